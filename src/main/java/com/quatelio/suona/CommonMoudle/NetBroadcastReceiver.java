/*
 * Forwards connectivity broadcasts to whichever listener sits in VideoPlayForRNView's static
 * netEvevt field, passing the NetUtils state of -1, 0 or 1.
 */
package com.quatelio.suona.CommonMoudle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Tells the React Native video view when the network changes.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so are broadcasts that arrive while no listener is set.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && VideoPlayForRNView.netEvevt != null) {
            VideoPlayForRNView.netEvevt.onNetChange(NetUtils.getNetWorkState(context));
        }
    }

    public interface NetEvevt {
        void onNetChange(int state);
    }
}
