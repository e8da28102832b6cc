/*
 * Shows the search page's hot-topic tags. onCreate and each onLoadData ask for the topic list
 * without a loading dialog or error tip. onSuccess turns the answer into a list of titles plus the
 * topics themselves and hands both to the view. A tap on the all-topics entry opens the full topic
 * list, and any RefWrapper event on the bus hides the keyboard.
 */
package com.quatelio.suona.presenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.netbean.TopicWarp;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.SearchAllView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.RefWrapper;
import unnamed.RequestOptions;

/**
 * The search page: hot topics and the search history while no query has run; the view posts each
 * query as a SearchEvent to the note, film and user result lists.
 */
@Route(path = "/activity/SearchAllActivity")
public class SearchAllActivity extends BasePresentActivity<SearchAllView> {
    /** Hot topics shown as tags. */
    private static final int HOT_TOPICS = 10;

    public static void launch() {
        // Opens through the router path of the @Route above, so the two strings must stay equal.
        navigate("/activity/SearchAllActivity");
    }

    @Override
    public Class<SearchAllView> getViewClass() {
        return SearchAllView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchHotTopics();
    }

    @Override
    public void onLoadData() {
        fetchHotTopics();
    }

    private void fetchHotTopics() {
        // Asks for page 1 with HOT_TOPICS rows. Errors are not shown and only onSuccess reaches
        // the view, so a failed request never calls showTopics here.
        ApiRequests.fetchTopicList(this, 1, HOT_TOPICS, 1,
                RequestOptions.create().setShowLoading(false).setDisplayError(false));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_all_topic) {
            navigate("/activity/AllTopicActivity");
        }
    }

    /**
     * A result list began to scroll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultScrolled(RefWrapper event) {
        // The event's content is not read; every RefWrapper delivered on the main thread closes
        // the keyboard.
        viewDelegate.hideKeyboard();
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof TopicWarp) {
            ArrayList<Topic> topics = ((TopicWarp) bean.data).getList();
            // A missing list becomes empty, so showTopics still runs and gets two empty lists
            // rather than null.
            if (topics == null) {
                topics = new ArrayList<>();
            }
            // The title at each index belongs to the topic at the same index, so the view gets
            // both lists in the same order.
            ArrayList<String> names = new ArrayList<>();
            for (Topic topic : topics) {
                names.add(topic.getTitle());
            }
            viewDelegate.showTopics(names, topics);
        }
    }
}
