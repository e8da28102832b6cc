/*
 * Gives each app a local registration id and delivers messages by broadcast. Unlike the SDK, whose
 * getRegistrationID stays empty until JPush's server registers the device, this stub makes and
 * stores an id on its first call, even before init.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the JPush SDK's JPushInterface. Its real service gets the registration id and the
 * messages from JPush's own server, which can't be had. Here init gives the device an id of its
 * own (kept across starts) and tells the app as the SDK does, by a broadcast to the app's package;
 * {@link #push} stands for the push server and hands a custom message to the device with that id
 * the same way.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /** The devices started in this process, by registration id. */
    private static final Map<String, Context> devices = new ConcurrentHashMap<>();

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String id = getRegistrationID(app);
        devices.put(id, app);
        app.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = preferences.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    /**
     * The push server's part: delivers a custom message to the device registered under that id.
     * Returns false when no such device is started.
     */
    public static boolean push(String registrationId, String message) {
        Context device = registrationId == null ? null : devices.get(registrationId);
        if (device == null) {
            return false;
        }
        device.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(device.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
        return true;
    }
}
