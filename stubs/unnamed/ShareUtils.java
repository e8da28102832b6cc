package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stands in for the app's sign-in wrapper over Umeng share (UMShareAPI.doOauthVerify /
 * deleteOauth). No platform SDK is present: a sign-in reports onStart, then onError, so the
 * login page goes on; deleting a sign-in, of which none is held, reports onComplete.
 */
public class ShareUtils {
    private static ShareUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void authorize(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            listener.onStart(platform);
            listener.onError(platform, UMAuthListener.ACTION_AUTHORIZE,
                    new UnsupportedOperationException(platform + " sign-in is not available"));
        });
    }

    public void deleteAuth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE,
                Collections.<String, String>emptyMap()));
    }
}
