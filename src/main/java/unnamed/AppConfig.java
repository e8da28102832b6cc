/*
 * Holds global settings and cross-screen state as static fields. init reads the network and
 * feature settings from a properties asset, and a system property of the same name with the suona.
 * prefix wins over the asset. init must run before anything reads those fields. The nested holder
 * classes carry flags and values that one screen sets and another reads later.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings and shared state, all static.
 */
public class AppConfig {
    /**
     * The asset path, relative to the app's assets folder.
     */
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
     * A note is being uploaded by ReleaseService; set while it runs, cleared when it ends.
     */
    public static boolean isUploading;
    /**
     * The push id that ApiRequests.uploadPushId sends; nothing assigns it while the app has no
     * push receiver.
     */
    public static String registrationId;
    /**
     * Unread messages, as last fetched by the main page; the badge shows it.
     */
    public static int unreadCount;
    public static boolean isAppRunning;

    /**
     * Lists that must reload when they are shown again. A screen that changes the data sets the
     * flag; the list that shows the data reloads, then clears it.
     */
    public static class RefreshFlags {
        /**
         * A note was deleted: the own note lists reload.
         */
        public static boolean noteChanged;
        /**
         * A note was collected into a folder: the folder lists reload.
         */
        public static boolean folderNeedRefresh;
        /**
         * A user was followed, unfollowed or blocked: the followed users reload.
         */
        public static boolean followUserChanged;
        /**
         * A film was followed or unfollowed: the followed films reload.
         */
        public static boolean followFilmChanged;
        /**
         * The profile was edited: the mine page reloads the user info.
         */
        public static boolean mineNeedRefresh;
        public static boolean needsReload;
    }

    /**
     * The entry page of a started analytics event, kept for its end event.
     */
    public static class EntryPageHolder {
        public static String logInEntryPage;
        public static String bindingEntryPage;
        public static String userDetailEntryPage;
    }

    /**
     * The id of the page that opened the app through a deep link of type 7.
     */
    public static class ShaituSourcePageReferrer {
        public static String referrerId;
    }

    /**
     * The ad page shown in WebActivity, tracked on start and end.
     */
    public static class H5AdPage {
        public static String pageUrl;
    }

    /**
     * Reads the settings from the app's assets; the system property "suona." + name overrides each.
     */
    public static void init(Context context) {
        // If loading fails, the Properties object stays empty, so getProperty below returns null
        // rather than throwing.
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (Exception e) {
            LogUtil.logError("AppConfig settings not read: " + e);
        }
        // A key that is absent from both sources leaves its string field null.
        baseUrl = setting(settings, "baseUrl");
        h5BaseUrl = setting(settings, "h5BaseUrl");
        imageHost = setting(settings, "imageHost");
        uploadHost = setting(settings, "uploadHost");
        // Boolean.parseBoolean is true only for "true", in any letter case; a missing value (null)
        // or any other text gives false.
        encryptEnabled = Boolean.parseBoolean(setting(settings, "encryptEnabled"));
        debug = Boolean.parseBoolean(setting(settings, "debug"));
    }

    private static String setting(Properties settings, String name) {
        // The asset value is passed as the default of System.getProperty, so the system property
        // wins only when it is set. Example: with suona.debug=true set and debug=false in the
        // asset, debug becomes true.
        return System.getProperty("suona." + name, settings.getProperty(name));
    }
}
