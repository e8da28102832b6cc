/*
 * Hosts a WebFragment for a routed url and title and brackets the screen's lifetime with tracking
 * calls. Campaign tracking runs when the screen is opened from a banner. H5 ad page tracking runs
 * whenever the shared AppConfig.H5AdPage.pageUrl is not empty, and that url is cleared once its
 * end event is sent.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.WebFragment;

import unnamed.CommonUtils;
import unnamed.EventTracker;
import unnamed.ParamsBuilder;
import unnamed.PageType;
import unnamed.AppConfig;
import unnamed.WebPageView;

@Route(path = "/activity/WebActivity")
public class WebActivity extends BasePresentActivity<WebPageView> {
    @Autowired
    String url;
    @Autowired
    String title;
    @Autowired
    PageType fromType;

    /**
     * The three values travel as route parameters, and ARouter fills the autowired fields from
     * them.
     */
    public static void openWeb(@NonNull String url, String title, PageType fromType) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .put("url", url)
                .put("title", title)
                .put("fromType", fromType);
        navigate("/activity/WebActivity", paramsBuilder.getParams());
    }

    @Override
    public Class<WebPageView> getViewClass() {
        return WebPageView.class;
    }

    public WebFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing the container's contents means a re-created activity installs a fresh fragment
        // for the same url and title.
        webFragment = WebFragment.newInstance(url, title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_web, webFragment)
                .commit();
        if (fromType == PageType.BANNER) {
            EventTracker.getInstance().trackStartCampaignDetail(url);
        }
        if (!CommonUtils.isEmpty(AppConfig.H5AdPage.pageUrl)) {
            EventTracker.getInstance().trackStartH5AdPage(AppConfig.H5AdPage.pageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fromType == PageType.BANNER) {
            EventTracker.getInstance().trackEndCampaignDetail(url);
        }
        if (!CommonUtils.isEmpty(AppConfig.H5AdPage.pageUrl)) {
            EventTracker.getInstance().trackEndH5AdPage(AppConfig.H5AdPage.pageUrl);
            // Clearing the shared url stops a later WebActivity from tracking the same ad page
            // again.
            AppConfig.H5AdPage.pageUrl = "";
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it can go back, the press is consumed without calling super,
        // so the activity stays open.
        boolean canWebGoBack = webFragment.canGoBack();
        if (!canWebGoBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadData() {

    }


}
