/*
 * Only logDebug writes anything, via Log.d with the given tag; info, warn and error messages are
 * accepted and dropped.
 */
package unnamed;

import android.util.Log;

public class LogUtil {

    public static boolean debugEnabled = true;

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }


    public static void logInfo(String message) {
    }

    public static void logWarn(String message) {
    }

    public static void logError(String message) {
    }


}
