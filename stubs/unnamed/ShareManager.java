package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stands in for the app's share wrapper over Umeng share (ShareAction with a UMWeb of the
 * ShareInfo). No platform SDK is present, so nothing is shared: each share reports onStart, then
 * onError, so the share sheet goes on. The ShareInfo is not read.
 */
public class ShareManager {
    private static ShareManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void shareToMoments(Activity activity, Object shareInfo, UMShareListener listener) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, listener);
    }

    public void shareToWechat(Activity activity, Object shareInfo, UMShareListener listener) {
        share(SHARE_MEDIA.WEIXIN, listener);
    }

    public void shareToQzone(Activity activity, Object shareInfo, UMShareListener listener) {
        share(SHARE_MEDIA.QZONE, listener);
    }

    public void shareToQq(Activity activity, Object shareInfo, UMShareListener listener) {
        share(SHARE_MEDIA.QQ, listener);
    }

    public void shareToWeibo(Activity activity, Object shareInfo, UMShareListener listener) {
        share(SHARE_MEDIA.SINA, listener);
    }

    private void share(SHARE_MEDIA platform, UMShareListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            listener.onStart(platform);
            listener.onError(platform, new UnsupportedOperationException(platform + " share is not available"));
        });
    }
}
