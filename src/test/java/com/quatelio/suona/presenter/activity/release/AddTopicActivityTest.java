/*
 * Tests that the release editor's topic row leads to AddTopicActivity and that the chosen topic
 * comes back into the post. The topic screen's second row is tapped once the list holds more than
 * one entry; runForResult then hands that screen's result to the editor, and the test checks that
 * the screen finished, that the post's topicId matches the tapped topic, and that the editor's
 * topic title shows its title.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.model.other.ReleasePost;

import org.junit.Test;

/**
 * The editor's topic row opens the topic list (/topic/list) for a result; the tapped topic
 * comes back under 2004 and the editor shows it.
 */
public class AddTopicActivityTest extends AppTest {

    @Test
    public void pickedTopicReturnsToTheEditor() throws Exception {
        login("13800000001", "123456");
        ReleaseActivity editor = ReleaseActivityTest.openEditor(new ReleasePost());
        editor.findViewById(R.id.add_title).performClick();

        // One-element array so the lambda can keep the tapped topic for the checks after
        // runForResult.
        Topic[] picked = new Topic[1];
        AddTopicActivity topics = ReleaseActivityTest.runForResult(editor, AddTopicActivity.class, screen -> {
            RecyclerView list = screen.findViewById(R.id.rv_all_topics);
            waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() > 1);
            // settle lets the list lay out its rows, so the view holder at position 1 exists
            // before it is tapped.
            settle();
            picked[0] = (Topic) ((BaseQuickAdapter) list.getAdapter()).getData().get(1);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        assertTrue(topics.isFinishing());
        assertEquals(picked[0].getId(), editor.getReleasePost().topicId);
        assertEquals(picked[0].getTitle(), ((TextView) editor.findViewById(R.id.topic_title)).getText().toString());
    }
}
