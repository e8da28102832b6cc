/*
 * Reads the running app's own version name from the package manager and returns an empty string
 * instead of null or a lookup failure, so callers can show or log it without checks.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's own facts.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
