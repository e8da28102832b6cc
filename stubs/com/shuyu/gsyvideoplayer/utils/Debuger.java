package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stands in for GSYVideoPlayer's Debuger: the player's debug log.
 */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        // Logs every call at debug level, unlike the library, which logs only once debugging is
        // enabled.
        Log.d(TAG, String.valueOf(log));
    }
}
