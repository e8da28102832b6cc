/*
 * Checks TopicDetailActivity for topic 1 when a note's label opens it. notes reads the adapter's
 * own list, so the assertions look at the data the screen holds rather than at bound views. Topic
 * 1's seed notes come newest first as 8, 5 and 1. The paging test adds ten more notes as user 3 to
 * push the topic past one page. The deletion test posts a NoteOpenOptions event on the default
 * EventBus.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;
import unnamed.NoteOpenOptions;
import unnamed.UserSession;

/** A topic opened from a note's label, its notes, a like and joining the topic. */
public class TopicDetailTest extends AppTest {

    @Test
    public void showsTheTopicAndItsNotesLikesOneAndJoins() throws Exception {
        login("13800000002", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        TopicDetailActivity.launch("1", "首页");
        TopicDetailActivity topic = next(TopicDetailActivity.class);
        RecyclerView list = topic.findViewById(R.id.rv_topics);
        waitFor(() -> notes(list).size() == 3);
        // Adapter position 0 holds the topic's title row, so the notes start at position 1.
        assertEquals("那些让你落泪的结局", ((TextView) row(list, 0).findViewById(R.id.tv_topic)).getText().toString());

        // note 5 (newest first: 8, 5, 1) is not yet liked by user 2
        settle();
        Note note = notes(list).get(1);
        assertEquals("5", note.getNoteId());
        // Row 2 is note index 1 (note 5), because the title row takes position 0.
        row(list, 2).findViewById(R.id.lay_praise).performClick();
        // Waiting for both the server's success line and the flag on the same Note object shows
        // the adapter's item was updated in place.
        waitFor(() -> ApiServer.answered().contains("POST /note/star 1000") && note.getIsLike() == 1);
        // The like count goes from 0 to 1 for a note user 2 had not liked.
        assertEquals(1, note.getLikeNum());

        topic.findViewById(R.id.bt_join).performClick();
        next(SearchReleaseFilmActivity.class);
    }

    /** A topic of more than a page of notes: a pull loads it again, the list's end its next page. */
    @Test
    public void refreshesOnAPullAndLoadsMoreAtTheEnd() throws Exception {
        login("13800000003", "654321");
        // Ten more notes on topic 1 make 13 in all, more than the first page of 10.
        for (int i = 0; i < 10; i++) {
            Request insert = new Request.Builder().url(host + "/note/noteInsert")
                    .header("AUTHORIZATION", UserSession.getInstance().getToken())
                    .post(new FormBody.Builder().add("content", "话题笔记" + i).add("topicId", "1").build()).build();
            new OkHttpClient().newCall(insert).execute().close();
        }
        TopicDetailActivity.launch("1", "首页");
        TopicDetailActivity topic = next(TopicDetailActivity.class);
        RecyclerView list = topic.findViewById(R.id.rv_topics);
        // The first page holds only 10, so the three seed notes wait for the next page.
        waitFor(() -> notes(list).size() == 10);

        // Counting the noteList answers before the pull lets the wait detect exactly one more
        // request.
        long loads = ApiServer.answered().stream().filter("POST /note/noteList 1000"::equals).count();
        ((SmartRefreshLayout) topic.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> ApiServer.answered().stream().filter("POST /note/noteList 1000"::equals).count() == loads + 1);
        settle();
        // Still 10 after the refresh, so a refresh replaces the first page rather than appending a
        // copy of it.
        assertEquals(10, notes(list).size());

        // Each scroll moves by one list height; the cap of 20 ends the loop if more never loads,
        // and the assertion below then reports the real count.
        for (int i = 0; i < 20 && notes(list).size() < 13; i++) {
            list.scrollBy(0, list.getHeight());
            settle();
        }
        assertEquals(13, notes(list).size());
    }

    /** A note deleted on another page leaves the topic's list, and only that note. */
    @Test
    public void aNoteDeletedElsewhereLeavesOnlyItsRow() {
        TopicDetailActivity.launch("1", "首页");
        TopicDetailActivity topic = next(TopicDetailActivity.class);
        RecyclerView list = topic.findViewById(R.id.rv_topics);
        waitFor(() -> notes(list).size() == 3);
        // Note 8 is first, and the true flag is what makes the page treat it as deleted.
        EventBus.getDefault().post(new NoteOpenOptions(notes(list).get(0), true));
        settle();
        // Only note 8 leaves, and 5 and 1 keep their order.
        assertEquals(Arrays.asList("5", "1"), notes(list).stream().map(Note::getNoteId).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    private static List<Note> notes(RecyclerView list) {
        // The unchecked cast holds because the list's adapter holds Note items; getData is the
        // list it shows.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<Note, ?>) list.getAdapter()).getData();
    }
}
