/*
 * Opens FilmZoomActivity the way a hot film on the home feed does and drives it against ApiServer.
 * open starts the page from a bare FragmentActivity and returns only after the movie detail has
 * arrived, so the tests can read the page at once. The tests cover following and unfollowing
 * through a confirm dialog, changing the note sort through the popup menu, the join button's
 * hand-off to ReleaseActivity, and opening the film info page. ids reads the note adapter's data
 * so that order can be compared as a list.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.base.BaseConfirmDialogFragment;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import server.ApiServer;

/** A film page opened from a hot film, following it, its sort, writing about it, its info. */
public class FilmZoomTest extends AppTest {

    @Test
    public void followsAndUnfollowsTheFilm() throws Exception {
        login("13800000003", "654321");
        FilmZoomActivity film = open("1");
        TextView state = film.findViewById(R.id.tv_state);
        assertEquals("海边的曼彻斯特", ((TextView) film.findViewById(R.id.tv_film_name)).getText().toString());
        assertEquals("关注", state.getText().toString());

        state.performClick();
        waitFor(() -> "已关注".equals(state.getText().toString()));
        // One second of main-looper time passes before the second tap, so it is not swallowed as a
        // quick repeat of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        state.performClick();
        settle();
        // An unfollow tap does not act at once: it shows a BaseConfirmDialogFragment, and its
        // confirm button is pressed here.
        film.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseConfirmDialogFragment)
                .map(f -> ((BaseConfirmDialogFragment) f).getDialog()).findFirst().get().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> "关注".equals(state.getText().toString()));
        // Following and unfollowing both post to followMovie, so two answered calls with code 1000
        // mean both steps reached the server.
        assertEquals(2, ApiServer.answered().stream().filter("POST /movies/followMovie 1000"::equals).count());
    }

    @Test
    public void sortsTheNotesByHeatAndWritesAboutTheFilm() throws Exception {
        login("13800000003", "654321");
        FilmZoomActivity film = open("1");
        RecyclerView list = film.findViewById(R.id.rv_auto);
        waitFor(() -> ids(list).size() == 2);
        // The order before any sort choice: note 8 before note 1.
        assertEquals(Arrays.asList("8", "1"), ids(list));

        film.findViewById(R.id.lay_drop).performClick();
        settle();
        // The sort menu is a PopupWindow whose whole content view is the RecyclerView of choices.
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(menu, 2).performClick();
        // heat: note 1 has two likes and two comments, note 8 two likes and one comment
        waitFor(() -> ids(list).equals(Arrays.asList("1", "8")));

        // Camera and storage access are granted up front, so the join tap's outcome depends only
        // on the started activity checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        film.findViewById(R.id.bt_join).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent release = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
    }

    @Test
    public void opensTheFilmInfo() throws Exception {
        // No login here: the film page and its info page are viewed as a guest.
        FilmZoomActivity film = open("2");
        film.findViewById(R.id.collapsingToolbarLayout).performClick();
        FilmDetailActivity info = next(FilmDetailActivity.class);
        assertEquals("千与千寻", ((TextView) info.findViewById(R.id.tv_film_name)).getText().toString());
        assertEquals("宫崎骏", ((TextView) info.findViewById(R.id.tv_derecoter)).getText().toString());
        // Exactly one movieDetail call means the info page reused the detail fetched when the film
        // page opened.
        assertTrue(ApiServer.answered().stream().filter(l -> l.startsWith("POST /movies/movieDetail")).count() == 1);
    }

    /** As a hot film on the home feed opens it. */
    static FilmZoomActivity open(String mrId) {
        // A bare FragmentActivity gives FilmZoomActivity.start a context to launch from.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FilmZoomActivity.start(home, mrId, "首页", "热门影片");
        FilmZoomActivity film = next(FilmZoomActivity.class);
        // Returns only once the detail is loaded, so callers can read the film name and follow
        // state straight away.
        waitFor(() -> film.getMovieDetail() != null);
        return film;
    }

    @SuppressWarnings("unchecked")
    static List<String> ids(RecyclerView list) {
        // Note ids in adapter order, e.g. ["8", "1"] before the sort change and ["1", "8"] after
        // it.
        return ((BaseQuickAdapter<Note, ?>) list.getAdapter()).getData().stream().map(Note::getNoteId)
                .collect(Collectors.toList());
    }
}
