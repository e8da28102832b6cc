/*
 * Checks push handling against the test server. At start-up the app uploads its push registration
 * id with setUserJpush. ApiServer.review then passes or refuses a note, and the server pushes the
 * result back. The app shows a bar dialog on the front screen and asks again for the note list and
 * the message total; tests compare reply counts taken before the review with counts taken after
 * it. mineTab and myNote find the user's note on the mine tab, and cover reads the status text
 * over that row.
 */
package com.quatelio.suona.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.UserNote;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.fragment.FragmentNote;
import com.quatelio.suona.presenter.fragment.MineTabTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;
import unnamed.AppConfig;

/**
 * The push SDK's registration id reaches the server at start, and the reviewer's
 * verdict on a note comes back as a pushed message: the bar on the screen in front, the mine tab's
 * notes and the message count asked again.
 */
public class PushReceiverTest extends AppTest {

    @After
    public void noUploadLeft() {
        // AppConfig.isUploading is static; a publish in one test could leave it set for the next,
        // so it is reset after each test.
        AppConfig.isUploading = false;
    }

    /** Logged in as seed user 1 with the mine tab shown, the push id sent. */
    private MainActivity mineTab() throws Exception {
        // the SDK's registration broadcast, sent as the app started
        shadowOf(Looper.getMainLooper()).idle();
        login("13800000001", "123456");
        MainActivity main = mainScreen();
        // Waits for the registration id upload before the screen is used.
        waitFor(() -> count("POST /User/setUserJpush 1000") == 1);
        main.findViewById(R.id.tv_mine).performClick();
        // FragmentNote is found through MineTabTest.fragment, which also searches child fragments.
        waitFor(() -> MineTabTest.fragment(main, FragmentNote.class) != null);
        return main;
    }

    /** My note with this text on the mine tab, once listed. */
    private static UserNote.NoteItem myNote(MainActivity main, String text) {
        FragmentNote notes = MineTabTest.fragment(main, FragmentNote.class);
        // Waits until the note shows, then returns that same data object; text must match exactly.
        waitFor(() -> notes.viewDelegate.getAdapter().getData().stream().anyMatch(n -> text.equals(((UserNote.NoteItem) n).note)));
        return (UserNote.NoteItem) notes.viewDelegate.getAdapter().getData().stream()
                .filter(n -> text.equals(((UserNote.NoteItem) n).note)).findFirst().get();
    }

    /** The cover text on that note's row, null when hidden. */
    private static String cover(MainActivity main, UserNote.NoteItem note) {
        FragmentNote notes = MineTabTest.fragment(main, FragmentNote.class);
        RecyclerView list = notes.getView().findViewById(R.id.rv_note);
        // indexOf needs an object from the current data, so after the list reloads the test
        // fetches the note again before calling this.
        TextView cover = row(list, notes.viewDelegate.getAdapter().getData().indexOf(note)).findViewById(R.id.cover);
        // Both INVISIBLE and GONE give null.
        return cover.getVisibility() == View.VISIBLE ? cover.getText().toString() : null;
    }

    private static Dialog pushBar() {
        // The push bar is the latest dialog that contains note_image.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.note_image) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void passedNoteIsPushedAndItsBarOpensTheNote() throws Exception {
        MainActivity main = mineTab();
        // A note published through the release service starts in review, so its row shows the
        // in-review cover.
        ReleaseServiceTest.run(ReleaseServiceTest.publish("等着审核的一幕", "a.png"));
        UserNote.NoteItem mine = myNote(main, "等着审核的一幕");
        assertEquals("审核中", cover(main, mine));
        // Counts taken before the review; the push must bring list and message-total replies
        // beyond these.
        long lists = count("POST /note/noteList 1000");
        long totals = count("GET /Sys/messageTotal 1000");

        assertTrue(ApiServer.review(mine.noteId, true));
        Dialog bar = pushBar();
        assertEquals("审核通过啦！", ((TextView) bar.findViewById(R.id.snack_tip)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.share_image).getVisibility());
        waitFor(() -> count("POST /note/noteList 1000") > lists && count("GET /Sys/messageTotal 1000") > totals);
        // A passed note shows no cover.
        assertEquals(null, cover(main, myNote(main, "等着审核的一幕")));

        // The share icon opens the share sheet; a click on the bar's content view opens this
        // note's detail.
        bar.findViewById(R.id.share_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.copy) != null);
        ((ViewGroup) bar.findViewById(android.R.id.content)).getChildAt(0).performClick();
        NoteDeatilPageActivity page = next(NoteDeatilPageActivity.class);
        assertEquals(mine.noteId, ((Note) page.getIntent().getSerializableExtra("note")).getNoteId());
    }

    @Test
    public void refusedNoteShowsNoShareAndReadsViolation() throws Exception {
        MainActivity main = mineTab();
        UserNote.NoteItem mine = myNote(main, "程勇在车里看着窗外的那一幕，没有一句台词。");
        // The seed note starts with no cover; refusing it must show the violation cover.
        assertEquals(null, cover(main, mine));

        assertTrue(ApiServer.review(mine.noteId, false));
        Dialog bar = pushBar();
        // A refused note's bar hides both the share icon and the tip.
        assertEquals(View.GONE, bar.findViewById(R.id.share_image).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.snack_tip).getVisibility());
        waitFor(() -> "违规啦".equals(cover(main, myNote(main, "程勇在车里看着窗外的那一幕，没有一句台词。"))));
    }

}
