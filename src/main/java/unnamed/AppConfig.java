package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings and shared state, all static.
 */
public class AppConfig {
    private static final String SETTINGS = "app_config.properties";

    /**
     * The API server, without a trailing slash.
     */
    public static String baseUrl;
    /**
     * The host of the H5 (share) pages.
     */
    public static String h5BaseUrl;
    /**
     * Where uploaded pictures and videos are served from; keys are appended to it.
     */
    public static String imageHost;
    /**
     * Where files are uploaded.
     */
    public static String uploadHost;
    /**
     * Requests go RSA-encrypted and answers are decrypted; share links carry encrypted params.
     */
    public static boolean encryptEnabled;
    /**
     * Logging of requests.
     */
    public static boolean debug;

    /**
     * Reads the settings from the app's assets; the system property "suona." + name overrides each.
     */
    public static void init(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (Exception e) {
            LogUtil.logError("AppConfig settings not read: " + e);
        }
        baseUrl = setting(settings, "baseUrl");
        h5BaseUrl = setting(settings, "h5BaseUrl");
        imageHost = setting(settings, "imageHost");
        uploadHost = setting(settings, "uploadHost");
        encryptEnabled = Boolean.parseBoolean(setting(settings, "encryptEnabled"));
        debug = Boolean.parseBoolean(setting(settings, "debug"));
    }

    private static String setting(Properties settings, String name) {
        return System.getProperty("suona." + name, settings.getProperty(name));
    }
}
