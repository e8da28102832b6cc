/*
 * Collects device and network details as plain strings for the login and activity logs. The Build,
 * locale and time zone values need no context. The rest query system services or settings, and
 * each one falls back to an empty string or "NONE" instead of null, so the values can be sent as
 * they are.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the device for the login and activity logs, all as strings ("" when unknown).
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Free bytes in the app's data partition.
     */
    public static String getFreeDiskSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBytes counts only the space that apps may use, which can be less than the
        // partition's total free space.
        return String.valueOf(stat.getAvailableBytes());
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCarrier(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both a missing telephony service and a null operator name give an empty string.
        return telephony == null || telephony.getNetworkOperatorName() == null ? "" : telephony.getNetworkOperatorName();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback.
     */
    public static String getIpAddress(Context context) {
        try {
            // Walks every interface in the order the system lists them. Collections.list throws a
            // NullPointerException on a null enumeration, and the catch below turns that into the
            // empty result.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 addresses adds
                    // nothing and the search moves on to the next interface.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            LogUtil.logWarn("ip address " + e.getMessage());
        }
        return "";
    }

    /**
     * The active network's kind: WIFI, MOBILE..., or NONE.
     */
    public static String getNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that is active but not yet connected also counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * "1" on a large screen, "0" otherwise.
     */
    public static String getTabletFlag(Context context) {
        // The mask keeps only the screen-size bits. The size constants rise from small to extra
        // large, so both large and extra-large screens give "1".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
    }

    public static String getUniqueId(Context context) {
        // This is the Settings.Secure ANDROID_ID; a null value becomes an empty string, as in the
        // other getters.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
