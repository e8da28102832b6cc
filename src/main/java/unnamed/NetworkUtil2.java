/*
 * Tells playback code whether the device is on Wi-Fi or mobile data, and whether to warn before
 * playing over mobile data. The consent lives in a static field, so it is shared by all callers
 * and is lost when the process ends.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network kind for video playback: off Wi-Fi the user is warned once, and the consent lasts
 * until the app ends.
 */
public class NetworkUtil2 {

    private static boolean mobileDataPlayAllowed;

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is active but still connecting counts as neither Wi-Fi nor mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True on mobile data until the user has agreed to play over it.
     */
    public static boolean shouldWarnMobileData(Context context) {
        // Returns true while consent has not been given and the active network is mobile. Once
        // setMobileDataPlayAllowed(true) has run, it returns false until the process restarts or
        // the flag is set back to false.
        return !mobileDataPlayAllowed && isMobileNetwork(context);
    }

    public static void setMobileDataPlayAllowed(boolean allowed) {
        mobileDataPlayAllowed = allowed;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity == null ? null : connectivity.getActiveNetworkInfo();
    }
}
