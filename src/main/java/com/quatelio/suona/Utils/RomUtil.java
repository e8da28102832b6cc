/*
 * Detects two vendor systems: MIUI through a system property read by reflection, and Flyme through
 * the build's display string.
 */
package com.quatelio.suona.Utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, for the status bar's icon colour.
 */
public class RomUtil {

    public static boolean isMiui() {
        // The property is empty on other systems, and systemProperty also turns any failure into
        // an empty string, so both cases read as false.
        return !systemProperty("ro.miui.ui.version.name").isEmpty();
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // falls back to an empty string.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
