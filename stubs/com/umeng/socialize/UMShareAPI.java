package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stands in for Umeng share's UMShareAPI. No platform SDK is present, so no sign-in is ever
 * held: isAuthorize is always false.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Ignores both arguments, unlike Umeng's UMShareAPI, which reports whether a sign-in to that
     * platform is held.
     */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }
}
