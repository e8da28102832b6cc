/*
 * Drives the settings screen. On creation it measures the cache folder off the main thread and
 * shows the size. Clicks open sub-screens through the router, clear the caches, or ask the user to
 * confirm logout. A successful Logout response revokes the third-party authorization that matches
 * the user's login platform, clears the session, records the sign-out, and finishes into
 * MainActivity.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Logout;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.SettingsView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import unnamed.ApiRequests;
import unnamed.CacheUtils;
import unnamed.ConfirmListener;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.PlaybackManager;
import unnamed.ShareUtils;
import unnamed.UserSession;

@Route(path = "/activity/SettingsActivity")
public class SettingsActivity extends BasePresentActivity<SettingsView> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCacheSize();
    }

    @Override
    public void onPresenterAttached() {

    }

    @Override
    public Class<SettingsView> getViewClass() {
        return SettingsView.class;
    }

    // 计算缓存大小
    private void loadCacheSize() {

        // doInBackground runs on a worker thread, so walking the cache folder does not block the
        // UI. onPostExecute runs on the main thread, which is where the view may be updated. Both
        // delegate to the helper methods below.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return computeCacheSize(params);
            }

            @Override
            protected void onPostExecute(String s) {
                onCacheSizeLoaded(s);
            }

            // Measures the folder at CacheUtils.getCachePath and formats the byte count as a
            // display string; params is not used.
            protected String computeCacheSize(Void... params) {
                File file = new File(CacheUtils.getCachePath());
                String size = CacheUtils.formatSize(CacheUtils.getFolderSize(file));
                return size;
            }

            protected void onCacheSizeLoaded(String result) {
                // Calls AsyncTask's own onPostExecute, whose default does nothing, before showing
                // the size.
                super.onPostExecute(result);
                viewDelegate.setCacheSize(result);
            }

        };
        // Runs with no arguments, so params is an empty array.
        task.execute();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.user_info:

                navigate("/activity/UserInfoActivity");

                break;
            case R.id.user_feedback:

                navigate("/activity/FeedBackActivity");

                break;
            case R.id.user_xieyi:

                navigate("/activity/AgreeMentActivity");
                EventTracker.getInstance()
                        .trackUserAgreement();

                break;
            case R.id.about:

                navigate("/activity/AboutActivity");

                break;
            // Empties the app cache folder, releases playback, and clears both the memory and disk
            // image caches, all on the main thread. The shown size is then blanked rather than
            // measured again.
            case R.id.clear_cache:
                CacheUtils.clearDirectory(CacheUtils.getCachePath(), false);
                PlaybackManager.getInstance()
                        .release(this);
                ImageLoader.clearMemoryCache();
                CacheUtils.clearDirectory(ImageLoader.getDiskCacheDir(this), false);
                viewDelegate.setCacheSize("");
                break;
            case R.id.logout:
                //退出登陆
                DialogUtils.showConfirmDialog(this, "温馨提示", "确定退出登录吗?", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ApiRequests.logout(SettingsActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof Logout) {
            // The user record is read here, before the session is cleared below.
            User user = UserSession.getInstance()
                    .getUserInfo().data;
            // Platform 1 maps to SHARE_MEDIA.QQ, 2 to WEIXIN and 3 to SINA. Each is revoked only
            // if the share SDK reports it as authorized. Any other value skips revocation, but the
            // session is still cleared.
            switch (user.platform) {
                case 1:
                    if (UMShareAPI.get(this)
                            .isAuthorize(this, SHARE_MEDIA.QQ)) {
                        ShareUtils.getInstance()
                                .deleteAuth(this, SHARE_MEDIA.QQ, null);
                    }
                    break;
                case 2:
                    if (UMShareAPI.get(this)
                            .isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
                        ShareUtils.getInstance()
                                .deleteAuth(this, SHARE_MEDIA.WEIXIN, null);
                    }
                    break;
                case 3:
                    if (UMShareAPI.get(this)
                            .isAuthorize(this, SHARE_MEDIA.SINA)) {
                        ShareUtils.getInstance()
                                .deleteAuth(this, SHARE_MEDIA.SINA, null);
                    }
                    break;
            }
            UserSession.getInstance()
                    .clear();
            EventTracker.getInstance()
                    .trackSignOut();
            // The screen finishes first, then MainActivity is started with the arguments 0 and 1.
            finish();
            MainActivity.startAt(this, 0, 1);
        }
    }

    @Override
    public void onFailure(BaseBean response) {
        super.onFailure(response);
    }
}
