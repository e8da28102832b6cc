/*
 * Lists all topics page by page on a list screen whose page counter and refresh layout come from
 * BaseRvActivity. Each request ends in onSuccess, which either replaces or appends the list
 * depending on the page number. A start event is tracked on create and the matching end event on
 * destroy.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.TopicWarp;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.AllTopicView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.RefreshState;
import unnamed.RequestOptions;

/**
 * Every topic, a page at a time; pull to refresh starts again from the first page.
 */
@Route(path = "/activity/AllTopicActivity")
public class AllTopicActivity extends BaseRvActivity<AllTopicView> {
    /**
     * Rows asked for per request.
     */
    private static final int PAGE_ROW = 10;

    @Override
    public Class<AllTopicView> getViewClass() {
        return AllTopicView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.getInstance().trackStartAllTopic();
        loadPage(page);
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    protected void loadPage(int page) {
        // Only a first page that was not started by a pull shows the loading dialog, because a
        // pull already shows the refresh header. For example, page 1 while the layout is
        // Refreshing gives false, and page 3 gives false whatever the state.
        boolean showLoading = page == 1 && refreshLayout.getState() != RefreshState.Refreshing;
        ApiRequests.fetchTopicList(this, 0, PAGE_ROW, page,
                RequestOptions.create().setShowLoading(showLoading));
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        // The response's data, not the bean itself, holds the page, so it is cast from bean.data.
        if (bean instanceof TopicWarp) {
            TopicWarp topics = (TopicWarp) bean.data;
            // Page 1 ends the pull and replaces the list; any later page ends load-more and
            // appends. Calling the wrong finish method would leave the other indicator spinning.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.replaceTopics(topics.getList());
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.addTopics(topics.getList());
            }
            // Both branches hand the page they just received to checkNoMore.
            viewDelegate.checkNoMore(topics.getList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.getInstance().trackEndAllTopic();
    }
}
