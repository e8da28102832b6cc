/*
 * Tests of the discussion list on a film page. open builds a bare FragmentActivity only to have a
 * context for FilmZoomActivity.start, takes the film page that launches and waits for its movie
 * detail. notes returns the BaseQuickAdapter's own list, so the assertions see the same Note
 * objects the rows are bound to. One test likes the top note and reports the second; the other
 * deletes the author's top note and checks that the menu of the row that moves up acts on that
 * row's note.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.ApiServer;

/** The notes on a film page, a like and a report. */
public class FilmZoomDiscussTest extends AppTest {

    @Test
    public void likesAndReportsANote() throws Exception {
        login("13800000003", "654321");
        FilmZoomActivity film = open("1");
        RecyclerView list = film.findViewById(R.id.rv_auto);
        waitFor(() -> notes(list).size() == 2);
        Note first = notes(list).get(0);
        // Keeps the starting like state so the toggle can be checked either way: 0 must become 1,
        // and 1 must become 0.
        int liked = first.getIsLike();

        row(list, 0).findViewById(R.id.lay_praise).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /note/star 1000"));
        settle();
        // first is the adapter's own object, so the star response must have updated it in place.
        assertEquals(1 - liked, first.getIsLike());

        row(list, 1).findViewById(R.id.iv_more).performClick();
        settle();
        // Row 1 of this menu opens the report reasons, which the page loads with Report/themeList.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose), 1).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /Report/themeList 1000"));
        settle();
        // Row 0 of the reasons picks the first theme and sends the report.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose), 0).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /Report/addReport 1000"));
        settle();
        assertEquals(film.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
    }

    /** After the author deletes a note, the menu of the row below acts on that row's note. */
    @Test
    public void afterADeleteTheMenuActsOnTheNoteInItsRow() throws Exception {
        login("13800000001", "123456");
        FilmZoomActivity film = open("1");
        RecyclerView list = film.findViewById(R.id.rv_auto);
        waitFor(() -> notes(list).size() == 2);
        // User 1 wrote note 8, so row 1 of its menu deletes, after the confirm below.
        assertEquals("8", notes(list).get(0).getNoteId());

        row(list, 0).findViewById(R.id.iv_more).performClick();
        settle();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose), 1).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /note/notedel 1000") && notes(list).size() == 1);

        // Moves the main looper on by 1.1 s so any delayed work queued after the delete has run
        // before the menu opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row(list, 0).findViewById(R.id.iv_more).performClick();
        settle();
        FragmentFilmZoomDiscuss discuss = (FragmentFilmZoomDiscuss) film.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFilmZoomDiscuss).findFirst().get();
        // The menu must hold note 1, which now fills row 0, not the deleted note 8.
        assertEquals("1", discuss.viewDelegate.getCurrentNote().getNoteId());
    }

    private static FilmZoomActivity open(String mrId) {
        android.support.v4.app.FragmentActivity home = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        FilmZoomActivity.start(home, mrId, "首页", "热门影片");
        FilmZoomActivity film = next(FilmZoomActivity.class);
        waitFor(() -> film.getMovieDetail() != null);
        return film;
    }

    @SuppressWarnings("unchecked")
    private static List<Note> notes(RecyclerView list) {
        // Unchecked cast: the list's adapter is assumed to be a BaseQuickAdapter of Note.
        return ((BaseQuickAdapter<Note, ?>) list.getAdapter()).getData();
    }
}
