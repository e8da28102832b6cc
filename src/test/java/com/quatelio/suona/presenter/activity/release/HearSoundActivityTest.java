/*
 * Tests HearSoundActivity, which opens with a manual film search and can then listen for the film.
 * searched() logs in, starts the screen with an empty ReleasePost, types a query and waits for
 * exactly one result. One test then starts listening and advances time until the screen shows its
 * retry text with no match; the other taps the result and checks that the editor receives the
 * film.
 */
package com.quatelio.suona.presenter.activity.release;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.other.ReleasePost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The manual search the screen opens with, then listening for the film: the ACRCloud
 * stand-in answers "no match".
 */
public class HearSoundActivityTest extends AppTest {

    @Test
    public void manualSearchAndNoMatch() throws Exception {
        // Granting RECORD_AUDIO up front lets the listening start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HearSoundActivity hear = searched();

        hear.findViewById(R.id.imageview).performClick();
        TextView recordTime = hear.findViewById(R.id.record_time);
        // Every check advances the main looper by one second, so the recording timer moves on
        // until the screen shows its retry text.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "点击重新识别视频".equals(recordTime.getText().toString());
        });

        assertEquals(false, hear.isMatched());
    }

    /** A row of the search names the film for the note, as a match would. */
    @Test
    public void aSearchRowNamesTheFilm() throws Exception {
        RecyclerView results = searched().findViewById(R.id.search_list);
        // Tapping the single result starts ReleaseActivity with that film in its post: id "2", as
        // the asserts expect.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReleaseActivity release = next(ReleaseActivity.class);
        assertEquals("2", release.getReleasePost().filmInfo.id);
        assertEquals("千与千寻", release.getReleasePost().filmInfo.name);
    }

    /** The screen for a logged-in user, "千与" typed into its search and the one film found. */
    private HearSoundActivity searched() throws Exception {
        login("13800000001", "123456");
        HearSoundActivity hear = start(HearSoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HearSoundActivity.class).putExtra("releasePost", new ReleasePost()));
        EditText search = hear.findViewById(R.id.edit_search);
        // Focus comes before the text, then the main looper moves on 800 ms so work the text
        // change posts with a delay has run before the results are waited for.
        search.requestFocus();
        search.setText("千与");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        RecyclerView results = hear.findViewById(R.id.search_list);
        // Both the data count and a bound row are needed, since the row is tapped later.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().size() == 1
                && results.findViewHolderForAdapterPosition(0) != null);
        return hear;
    }
}
