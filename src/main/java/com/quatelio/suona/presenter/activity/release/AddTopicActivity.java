/*
 * Loads topics a page at a time into the list of BaseRvActivity and returns the one the user
 * picks. loadPage runs with the inherited page on create and on reload. onSuccess stops the
 * refresh or load-more indicator according to that page number, then hands the answer to the view.
 * finishWithTopic sends the pick back and closes the page.
 */
package com.quatelio.suona.presenter.activity.release;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.netbean.TopicWarp;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.release.AddTopicView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.RequestOptions;

/**
 * Picks the topic of a note; opened by ReleaseActivity for result 2004, the chosen topic goes back
 * as the "topic" extra.
 */
@Route(path = "/activity/AddTopicActivity")
public class AddTopicActivity extends BaseRvActivity<AddTopicView> {

    @Override
    public Class<AddTopicView> getViewClass() {
        return AddTopicView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPage(page);
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    protected void loadPage(int page) {
        // Ten topics per page; only page 1 shows the loading dialog, and later pages load without
        // it.
        ApiRequests.fetchTopicList(this, 0, 10, page, RequestOptions.create().setShowLoading(page == 1));
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof TopicWarp) {
            // Page 1 is a first load or pull-to-refresh and any higher page is a load-more, so the
            // matching indicator is stopped.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            viewDelegate.onBeanReceived(bean);
        }
    }

    /**
     * The first row ("不参与任何话题") has no id and clears the topic of the note.
     */
    public void finishWithTopic(Topic topic) {
        // The tracker is told whether a real topic was chosen: false for the row with no id, true
        // otherwise.
        EventTracker.getInstance().trackEndAddTopic(!TextUtils.isEmpty(topic.getId()), topic.getTitle());
        Intent intent = new Intent();
        // The whole Topic goes back, so the caller gets its id and title together.
        intent.putExtra("topic", topic);
        setResult(RESULT_OK, intent);
        finish();
    }
}
