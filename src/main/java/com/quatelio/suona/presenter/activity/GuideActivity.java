/*
 * Shows the first-run guide pages fetched on create. Whatever happens, the page always ends
 * through finishGuide: on a tap on the start button, on an empty answer, on a failed answer, and
 * on an error. In every case finishGuide sets the seen flag, opens the next screen and closes this
 * one.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Guide;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.GuideView;

import unnamed.ApiRequests;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * First-run guide: the guide pages from the server, and on the last page a start button that marks
 * the guide as seen ("key_is_first") and goes on as the splash screen does.
 */
@Route(path = "/activity/GuideActivity")
public class GuideActivity extends BasePresentActivity<GuideView> {

    /**
     * The guide pages' type in /Sys/coopenGuide (the splash screen's is "9").
     */
    private static final String GUIDE_TYPE = "1";

    @Override
    public Class<GuideView> getViewClass() {
        return GuideView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request's answer arrives in onSuccess, onFailure or onError.
        ApiRequests.openGuide(this, GUIDE_TYPE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn) {
            finishGuide();
        }
    }

    @Override
    public void onSuccess(BaseBean result) {
        super.onSuccess(result);
        // Guide keeps its page list in its own data field, so the bean itself is cast here rather
        // than its data.
        if (result instanceof Guide) {
            Guide guide = (Guide) result;
            // With no pages there is no start button to tap, so the guide ends at once.
            if (guide.data == null || guide.data.isEmpty()) {
                finishGuide();
            } else {
                viewDelegate.onBeanReceived(result);
            }
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // A failed answer also ends the guide, so a user is never stuck on a guide with no pages.
        finishGuide();
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        super.onError(t, displayError);
        finishGuide();
    }

    /**
     * The next screen, as SetupActivity.navigateNext picks it once the guide was seen: category
     * selection for a logged-in user with no categories, otherwise the main screen.
     */
    private void finishGuide() {
        // The flag is written before navigating, on every path out of the guide.
        CacheManager.getInstance().putBoolean("key_is_first", true);
        if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isCategorySelected()) {
            navigate("/activity/SelectFilmActivity");
        } else {
            MainActivity.start(this);
        }
        // The guide is closed so that Back does not return to it.
        finish();
    }
}
