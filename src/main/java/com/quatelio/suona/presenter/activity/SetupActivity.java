/*
 * Runs the launch splash. It stores any deep-link URI from the launching intent in the cache, then
 * requests the splash guide if a network is available, and otherwise goes straight to the main
 * screen. A non-empty guide list keeps its first entry in guide, hands the bean to the view and
 * records the splash start. An empty or missing list moves on through navigateNext, while a failed
 * guide request or any error opens the main screen. Taps on the image or the countdown cancel the
 * countdown and call navigateNext, which picks the guide, category or main screen from cached and
 * session flags.
 */
package com.quatelio.suona.presenter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Guide;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.SetupView;

import unnamed.ApiRequests;
import unnamed.CacheManager;
import unnamed.DeepLinkRouter;
import unnamed.EventTracker;
import unnamed.NetworkUtil;
import unnamed.PageType;
import unnamed.UserSession;

@Route(path = "/activity/SetupActivity")
public class SetupActivity extends BasePresentActivity<SetupView> {
    /**
     * First entry of the guide response. It stays null until onSuccess gets a non-empty list, and
     * the click and genre code check it before use.
     */
    private Guide guide;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both the window and decor backgrounds are cleared before the base onCreate builds the
        // view.
        getWindow().setBackgroundDrawable(null);
        getWindow().getDecorView().setBackground(null);
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The full URI string is kept in the cache under key_web_url rather than being handled
            // on this screen.
            CacheManager.getInstance().put("key_web_url", uri.toString());
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            ApiRequests.openGuide(this, "9");
        } else {
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public Class<SetupView> getViewClass() {
        return SetupView.class;
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image:
                // An image tap only leaves the splash when a guide with a non-empty link has
                // loaded; otherwise the tap does nothing and the countdown keeps running.
                if (guide != null && !TextUtils.isEmpty(guide.link)) {
                    viewDelegate.cancelCountDown();
                    navigateNext();
                    // Routes to the guide's own target through DeepLinkRouter, passing its id,
                    // genre, title and link along with the SETUP page type.
                    reportSplashExposure();
                    if (guide != null) {
                        EventTracker.getInstance().trackEndSplash(guide.getId(),
                                "跳转链接",
                                getGenreText());
                    }
                }
                break;
            // A tap on the countdown view acts as a skip: it leaves whether or not a guide loaded,
            // and tracks the close only when one did.
            case R.id.countdownProgressView:
                viewDelegate.cancelCountDown();
                navigateNext();
                if (guide != null) {
                    EventTracker.getInstance().trackEndSplash(guide.getId(), "关闭广告", getGenreText());
                }
                break;
        }
    }

    private void reportSplashExposure() {
        DeepLinkRouter.route(guide.getId(),
                guide.getGenre(),
                guide.title,
                guide.link,
                "开屏页",
                "",
                PageType.SETUP,
                this);
    }

    public void navigateNext() {
        // While key_is_first reads false the user goes to the guide screen. Once it is true, a
        // logged-in user without selected categories goes to SelectFilmActivity, and everyone else
        // goes to MainActivity.
        if (!CacheManager.getInstance().getBoolean("key_is_first")) {
            navigate("/activity/GuideActivity");
            finish();
        } else {

            if (UserSession.getInstance().isLoggedIn()) {
                if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isCategorySelected()) {
                    navigate("/activity/SelectFilmActivity");
                    finish();
                } else {
                    MainActivity.start(this);
                    finish();
                }
            } else {
                MainActivity.start(this);
                finish();
            }
        }
        finish();
    }

    @Override
    public void onSuccess(BaseBean result) {
        super.onSuccess(result);
        if (result instanceof Guide) {
            Guide guideBean = (Guide) result;
            if (guideBean.data != null) {
                // An empty list is treated like having no splash, so the user moves on at once.
                if (guideBean.data.size() == 0) navigateNext();
                else {
                    guide = guideBean.data.get(0);
                    viewDelegate.onBeanReceived(result);
                    // The start event sends the response bean's id and title with the genre label
                    // of the first entry stored just above.
                    EventTracker.getInstance()
                            .trackStartSplash(guideBean.getId(),
                                    getGenreText(),
                                    guideBean.title);
                }
            } else {
                navigateNext();
            }
        }
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // Only a failed guide request leaves the screen here; failures for other bean types fall
        // through to the base handling.
        if (bean instanceof Guide) {
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public void onError(Throwable e, boolean faster) {
        super.onError(e, faster);
        MainActivity.start(this);
        finish();
    }

    /**
     * Maps genre codes 1 to 7 to the label sent with splash events. Any other code, or no guide,
     * gives an empty string. For example, a guide with genre 3 gets the label in case 3.
     */
    private String getGenreText() {
        String genereText = "";
        if (guide == null) {
            return "";
        }
        switch (guide.getGenre()) {
            case 1:
                genereText = "话题";
                break;
            case 2:
                genereText = "链接";
                break;
            case 3:
                genereText = "影视剧";
                break;
            case 4:
                genereText = "用户";
                break;
            case 5:
                genereText = "收藏夹";
                break;
            case 6:
                genereText = "笔记";
                break;
            case 7:
                genereText = "广告";
                break;
        }
        return genereText;
    }
}
