/*
 * Tests VideoDetailActivity as reached through its static openVideoDetail entry, in two routes: a
 * topic's list (second argument 4 with a topic id) and a single note (-1 with empty strings). Each
 * test builds the Note it opens by posting to /note/noteDetail, then takes the started page with
 * next() and waits on network results with waitFor or settle. The action tests check the page's
 * own counters and ApiServer.answered(), which holds each answered request as method, path and
 * result code.
 */
package com.quatelio.suona.presenter.activity;

import static com.quatelio.suona.presenter.activity.NoteDetailTest.choose;
import static com.quatelio.suona.presenter.activity.NoteDetailTest.confirm;
import static com.quatelio.suona.presenter.activity.NoteDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.AppConfig;
import unnamed.UserSession;

/**
 * The video page as the feeds open it: a swipe list of notes of one kind, and its actions.
 */
public class VideoDetailTest extends AppTest {

    /**
     * ShadowMediaPlayer's media info provider is static, so it is set before every test: any
     * source the page plays reports a 10000 ms duration instead of whatever another test class
     * left, such as the trimmer tests' 70000.
     */
    @Before
    public void playable() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** A topic's note opens the list of that topic's notes (route key tId). */
    @Test
    public void listsTheNotesOfTheTopic() throws Exception {
        // The 4 and the topic id "1" select the topic route, unlike the -1 and empty strings that
        // open() passes for a single note.
        VideoDetailActivity.openVideoDetail(note("1"), 4, "1", "", "");
        VideoDetailActivity page = next(VideoDetailActivity.class);
        // More than one entry means the topic's notes have arrived alongside the opened one;
        // checking earlier would see only the note passed in.
        waitFor(() -> page.viewDelegate.getAdapter().getData().size() > 1);

        assertEquals("1", page.topicId);
        List<?> notes = page.viewDelegate.getAdapter().getData();
        assertTrue(notes.stream().allMatch(n -> "1".equals(((Note) n).getTopicId())));
        assertTrue(notes.stream().anyMatch(n -> "8".equals(((Note) n).getNoteId())));
        // The open note heads the list once: the list sent leaves it out.
        assertEquals(notes.size(), notes.stream().map(n -> ((Note) n).getNoteId()).distinct().count());
    }

    /** Comment, like, follow the author and report another's video note. */
    @Test
    public void commentsLikesFollowsAndReports() throws Exception {
        login("13800000001", "123456");
        VideoDetailActivity page = open("4");

        ((EditText) page.findViewById(R.id.et_content)).setText("书架那场太好了");
        tap(page.findViewById(R.id.bt_send));
        // The count reads "2" only after the sent comment is counted, so the note is expected to
        // start with one comment.
        waitFor(() -> "2".equals(((TextView) page.findViewById(R.id.tv_comment)).getText().toString()));

        tap(page.findViewById(R.id.lay_praise));
        // The praise tap changes the shown count, and the test waits for it to read "0"; the
        // result depends on the note's like count and this user's like state as the server holds
        // them.
        waitFor(() -> "0".equals(((TextView) page.findViewById(R.id.tv_praise)).getText().toString()));

        // The avatar inside the info bar is the follow control; the test waits for the server to
        // have answered the follow request with 1000.
        tap(page.findViewById(R.id.lay_bar_info).findViewById(R.id.iv_logo));
        waitFor(() -> ApiServer.answered().contains("POST /Account/follow 1000"));

        tap(page.findViewById(R.id.my_tool_bar).findViewById(R.id.title_right));
        // Two picks in a row: one in the menu the title's right button opens, then one in the list
        // that pick opens, ending in the report request.
        choose(2);
        choose(1);
        waitFor(() -> ApiServer.answered().contains("POST /Report/addReport 1000"));
    }

    /** The author deletes the video note from the menu and the page closes. */
    @Test
    public void deletesOwnVideoNote() throws Exception {
        login("13800000003", "654321");
        VideoDetailActivity page = open("4");
        tap(page.findViewById(R.id.my_tool_bar).findViewById(R.id.title_right));
        // For the note's author the same menu position leads to deletion, and confirm() accepts
        // the dialog that follows before the page closes.
        choose(2);
        confirm();
        // The page finishing is waited on first, so the delete request must have been answered by
        // the time the assertion runs.
        waitFor(page::isFinishing);
        assertTrue(ApiServer.answered().contains("POST /note/notedel 1000"));
    }

    /** The video page as the note page's video opens it: that note only. */
    public static VideoDetailActivity open(String noteId) throws Exception {
        // Unlike the topic route's 4 and topic id, -1 with empty strings carries no topic, so the
        // page opens with this note only.
        VideoDetailActivity.openVideoDetail(note(noteId), -1, "", "", "");
        VideoDetailActivity page = next(VideoDetailActivity.class);
        // settle lets the page's startup requests finish before the caller taps anything.
        settle();
        return page;
    }

    /** A note as the feeds hold it for the session's user, from the stand-in. */
    public static Note note(String noteId) throws Exception {
        Request.Builder request = new Request.Builder().url(AppConfig.baseUrl + "/note/noteDetail")
                .post(new FormBody.Builder().add("noteId", noteId).build());
        // The token is sent only when logged in, so the note's like and follow state is seen as
        // the session's user sees it; without a session the note is fetched anonymously.
        if (UserSession.getInstance().isLoggedIn()) {
            request.header("AUTHORIZATION", UserSession.getInstance().getToken());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The first entry of the parsed Newest list is taken, so an empty data list throws
            // here; try-with-resources closes the response either way.
            Note note = new Gson().fromJson(response.body().string(), Newest.class).data.getNewest().get(0);
            // The note comes straight from the detail endpoint rather than a feed, so the entry
            // page a feed would set is set here by hand.
            note.setEntryPage("推荐");
            return note;
        }
    }
}
