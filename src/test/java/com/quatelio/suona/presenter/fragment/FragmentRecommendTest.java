package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.AllTopicActivity;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.WebActivity;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import server.ApiServer;
import unnamed.NoteOpenOptions;


/** The recommend tab of the home screen. */
public class FragmentRecommendTest extends HomeTest {

    @Test
    public void showsTheStandInsNotesAndLoadsTheNextPage() throws Exception {
        // The three notes added by user 13800000003 come first and newest first, so the first row
        // is the third note.
        String token = token("13800000003", "654321");
        for (int i = 1; i <= 3; i++) {
            call("/note/noteInsert", token, "content", "第" + i + "条新笔记");
        }
        View page = page(home(), FragmentRecommend.class);
        RecyclerView list = loaded(page, R.id.rv_recommend);
        // The first page holds 10 notes; the next page brings one more, for 11 in all.
        assertEquals(10, notes(list).size());
        assertEquals("第3条新笔记", notes(list).get(0).getNote());
        waitFor(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv_banner)).getAdapter()).getData().size() == 2);

        scrollToEnd(list);
        waitFor(() -> notes(list).size() == 11);
        // The page that added the eleventh note was requested with index=2.
        assertTrue(lastSent("/note/noteList").contains("index=2"));
    }

    /** After a note changes on another page, the next page is still added once. */
    @Test
    public void aNoteChangedElsewhereLeavesTheNextPageAddedOnce() throws Exception {
        String token = token("13800000003", "654321");
        for (int i = 1; i <= 3; i++) {
            call("/note/noteInsert", token, "content", "第" + i + "条新笔记");
        }
        RecyclerView list = loaded(page(home(), FragmentRecommend.class), R.id.rv_recommend);
        // The event names the second note, as another page would after changing it; waiting for
        // more than 10 and then settling lets a doubled add show as a count above 11.
        EventBus.getDefault().post(new NoteOpenOptions(notes(list).get(1)));
        scrollToEnd(list);
        waitFor(() -> notes(list).size() > 10);
        settle();
        assertEquals(11, notes(list).size());
    }

    /** A refused video note shows the blocked text, and its player has no video to start. */
    @Test
    public void aRefusedVideoNoteDoesNotPlay() {
        assertTrue(ApiServer.review("4", false));
        RecyclerView list = loaded(page(home(), FragmentRecommend.class), R.id.rv_recommend);
        int index = 0;
        // Note 4's position depends on the seed, so the test searches the list for it.
        while (!notes(list).get(index).getNoteId().equals("4")) {
            index++;
        }
        // On Wi-Fi the player would start without asking, so a state still at normal after the tap
        // shows there is no video rather than a waiting prompt.
        onWifi();
        CustomVideoPlayer player = (CustomVideoPlayer) card(list, index, R.id.video_item_player);
        assertEquals("此内容因涉嫌违反相关法律法规和政策已被屏", notes(list).get(index).getNote());
        card(list, index, R.id.im_play_icon).performClick();
        settle();
        assertEquals(CustomVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void hotFilmAndBannerTapsOpenTheirPages() {
        View page = page(home(), FragmentRecommend.class);
        RecyclerView films = page.findViewById(R.id.rv_find_topics);
        waitFor(() -> films.getAdapter().getItemCount() > 0);
        // Two users wrote about the first hot film.
        assertEquals("2人参与", ((TextView) card(films, 0, R.id.tv_toplic_name)).getText().toString());
        card(films, 0, 0).performClick();
        next(FilmZoomActivity.class);

        // The banner strip repeats the stand-in's two banners: a topic, then an H5 page.
        RecyclerView banners = page.findViewById(R.id.rv_banner);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) banners.getAdapter()).getData().size() == 2);
        // The strip repeats two banners, so position 400 (400 mod 2 = 0) is the first, a topic,
        // and 401 is the second, the H5 page.
        card(banners, 400, 0).performClick();
        next(TopicDetailActivity.class);
        settle(); // the adapter drops a tap within 500 ms of the last
        card(banners, 401, 0).performClick();
        assertTrue(next(WebActivity.class).getIntent().getExtras().toString().contains(host + "/h5/"));
    }

    @Test
    public void showAllTopicsOpensTheTopicList() {
        View page = page(home(), FragmentRecommend.class);
        page.findViewById(R.id.tv_show_all).performClick();
        next(AllTopicActivity.class);
        waitFor(() -> answered().stream().anyMatch(l -> l.endsWith("/topic/list 1000")));
    }
}
