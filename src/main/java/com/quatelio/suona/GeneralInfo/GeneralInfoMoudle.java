/*
 * Exposes three calls to JavaScript under the name GeneralInfo: toggling the current activity's
 * keep-screen-on window flag, reporting whether the app's notifications are enabled, and opening
 * the app's system settings page. Only the screen-lock call moves to the main thread, through a
 * handler bound to the main looper.
 */
package com.quatelio.suona.GeneralInfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GeneralInfoMoudle extends ReactContextBaseJavaModule {
    public GeneralInfoMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread, where window flags are
     * changed.
     */
    private Handler mSDKHandler = new Handler(Looper.getMainLooper());

    private void runOnMainThread(Runnable runnable) {
        // A zero delay queues the runnable behind work already pending on the main thread instead
        // of running it inline.
        mSDKHandler.postDelayed(runnable, 0);
    }

    @Override
    public String getName() {
        return "GeneralInfo";
    }

    @ReactMethod
    public void setScreenLockStatus(final boolean status) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null) {
                    return;
                }
                // true clears FLAG_KEEP_SCREEN_ON so the screen may lock again; false sets it and
                // keeps the screen awake.
                if (status) {
                    activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    @ReactMethod
    public void hasNotificationPermission(Promise promise) {
        NotificationManagerCompat manager = NotificationManagerCompat
                .from(getReactApplicationContext());
        boolean isOpened = manager.areNotificationsEnabled();
        promise.resolve(isOpened);
    }

    @ReactMethod
    public void jumpToSetting() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

        // Builds a package:<this app's package name> URI so the details settings screen opens on
        // this app.
        Uri uri = Uri.fromParts("package", this.getReactApplicationContext()
                .getPackageName(), null);
        intent.setData(uri);
        getCurrentActivity().startActivity(intent);
    }
}
