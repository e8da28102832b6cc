/*
 * Keeps the login answer in memory and in CacheManager, loading it once when the singleton is
 * first built. Every getter works from the User's data object and treats a missing data or an
 * empty userId as logged out. The phone number is stored twice, inside the cached User and under
 * its own key, and clear leaves the second in place. The category flag is keyed by user id, so
 * each account keeps its own.
 */
package unnamed;

import android.text.TextUtils;

import com.feimulibrary.http.model.User;

/**
 * The logged-in account: the login answer (its data is the User with id, token, name, phone and
 * sign-in platform), kept through CacheManager so the session survives a restart of the app.
 * Getters return "" when no one is logged in.
 */
public class UserSession {

    private static final String KEY_USER = "session_user";
    private static final String KEY_PHONE = "session_phone";
    private static final String KEY_CATEGORY = "session_category_selected_";

    private static UserSession instance;

    private final CacheManager cache;
    private User userInfo;

    /**
     * Package-private so that a CacheManager can be passed in directly; getInstance passes the
     * shared one.
     */
    UserSession(CacheManager cache) {
        this.cache = cache;
        userInfo = cache.get(KEY_USER, User.class);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession(CacheManager.getInstance());
        }
        return instance;
    }

    /**
     * Stores the login answer; its token then goes with every request.
     */
    public void setUserInfo(User answer) {
        userInfo = answer;
        cache.put(KEY_USER, answer);
        // Only a non-empty phone overwrites the saved phone, so logging in through a platform
        // without a phone keeps the last number.
        if (account() != null && !TextUtils.isEmpty(account().phone)) {
            cache.put(KEY_PHONE, account().phone);
        }
    }

    /**
     * Records the phone number bound to the logged-in account.
     */
    public void setPhone(String phone) {
        if (account() != null) {
            // Writes the phone into the live User and caches the whole answer again so a restart
            // sees it; the saved-phone key is updated even when no one is logged in.
            account().phone = phone;
            cache.put(KEY_USER, userInfo);
        }
        cache.put(KEY_PHONE, phone);
    }

    /**
     * The login answer; its data is the User. Null when no one is logged in.
     */
    public User getUserInfo() {
        return userInfo;
    }

    private User account() {
        return userInfo == null ? null : userInfo.data;
    }

    public boolean isLoggedIn() {
        // An answer that has data but an empty userId counts as logged out, and then every getter
        // below returns empty.
        return account() != null && !TextUtils.isEmpty(account().userId);
    }

    public String getUserId() {
        return isLoggedIn() ? account().userId : "";
    }

    public String getToken() {
        return isLoggedIn() && account().token != null ? account().token : "";
    }

    public String getNickname() {
        return isLoggedIn() && account().userName != null ? account().userName : "";
    }

    public boolean isBindPhone() {
        return isLoggedIn() && !TextUtils.isEmpty(account().phone);
    }

    /**
     * The last phone number an account logged in or bound with; kept after logout to fill the
     * login form.
     */
    public String getSavedPhone() {
        return cache.getString(KEY_PHONE, "");
    }

    /**
     * The sign-in platform code, as the login log sends it: 0 phone, 1 QQ, 2 WeChat, 3 Weibo.
     */
    public String getUserType() {
        return isLoggedIn() ? String.valueOf(account().platform) : "";
    }

    /**
     * The sign-in platform by name.
     */
    public String getUserSource() {
        if (!isLoggedIn()) {
            return "";
        }
        // Any code other than 1 to 3, including 0, reads as phone.
        switch (account().platform) {
            case 1:
                return "QQ";
            case 2:
                return "微信";
            case 3:
                return "微博";
            default:
                return "手机号";
        }
    }

    public boolean isCategorySelected() {
        // When no one is logged in the key ends with an empty id, so every logged-out state reads
        // and writes the same flag.
        return cache.getBoolean(KEY_CATEGORY + getUserId());
    }

    public void setCategorySelected() {
        cache.putBoolean(KEY_CATEGORY + getUserId(), true);
    }

    /**
     * Logs out; the saved phone and the category choice stay.
     */
    public void clear() {
        userInfo = null;
        cache.remove(KEY_USER);
    }
}
