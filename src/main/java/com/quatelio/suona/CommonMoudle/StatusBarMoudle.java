/*
 * Lets JavaScript set, reset and measure the status bar through StatusBarUtil. The two setters
 * queue their work on a main-looper Handler that all instances share, with a 250 ms delay. They
 * look up the activity only when that work runs. The height is read at once on the calling thread.
 */
package com.quatelio.suona.CommonMoudle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.quatelio.suona.Utils.StatusBarUtil;

public class StatusBarMoudle extends ReactContextBaseJavaModule {
    /**
     * Static, so one queue bound to the main looper serves every instance, and posted runnables
     * run on the UI thread.
     */
    private static Handler mSDKHandler = new Handler(Looper.getMainLooper());
        /**
     * 在UI线程中延迟运行
     * @param runnable 需要运行的代码块
     */
    private static void runOnMainThread(Runnable runnable) {
        // Every call waits 250 ms. Calls posted with the same delay still run in the order they
        // were posted.
        mSDKHandler.postDelayed(runnable,250);
    }
    public StatusBarMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "StatusBarMoudle";
    }

    @ReactMethod
    public void setStatusBarColor(final String color, final boolean darkmode, final boolean isTranslucent) {
        StatusBarMoudle.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the task runs, not when the call arrives, so it
                // may have changed by then; with none the call does nothing.
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                StatusBarUtil.setStatusBarColor(activity,color, darkmode,isTranslucent);
            }
        });
    }
       @ReactMethod
    public void resetStatusBar() {
        StatusBarMoudle.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                StatusBarUtil.resetStatusBar(activity);
            }
        });

    }
    @ReactMethod
    public void getStatusBarHeight(Promise promise) {
        // Unlike the setters, this runs immediately with the activity current at call time and
        // resolves whatever int StatusBarUtil returns.
        int height = StatusBarUtil.getStatusBarHeight(getCurrentActivity());
        promise.resolve(height);
    }

}
