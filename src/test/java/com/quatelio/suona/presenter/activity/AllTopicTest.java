/*
 * Opens the search page, follows its all-topics link and checks the topic list the next page loads
 * from ApiServer.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;

import org.junit.Test;

/** Every topic, from the search page's "all topics" link. */
public class AllTopicTest extends AppTest {

    @Test
    public void listsEveryTopic() {
        SearchAllActivity.launch();
        SearchAllActivity search = next(SearchAllActivity.class);
        search.findViewById(R.id.tv_all_topic).performClick();
        AllTopicActivity all = next(AllTopicActivity.class);
        RecyclerView list = all.findViewById(R.id.rv_all_topics);
        // The list fills asynchronously, so the titles are read only after waitFor has been given
        // the condition that all four topics are in.
        waitFor(() -> topics(list).size() == 4);
        assertEquals("那些让你落泪的结局", topics(list).get(0).getTitle());
        assertEquals("太空与孤独", topics(list).get(3).getTitle());
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Topic> topics(RecyclerView list) {
        // Reads the adapter's backing data, not the bound rows, so topics that are off screen
        // count too.
        return ((BaseQuickAdapter<Topic, ?>) list.getAdapter()).getData();
    }
}
