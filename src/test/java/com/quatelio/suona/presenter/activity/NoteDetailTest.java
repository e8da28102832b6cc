package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;
import unnamed.PlaybackManager;
import unnamed.UserSession;

/**
 * The note page as the other screens open it: by note or by id, with a comment to jump to; its
 * comment and note actions against the stand-in.
 */
public class NoteDetailTest extends AppTest {

    /** A message opens note 1 by id at comment 1 with the comment box; the note and its comments show. */
    @Test
    public void opensANoteByIdAtItsComment() throws Exception {
        login("13800000002", "123456");
        NoteDeatilPageActivity page = open("1", "1", "1");

        assertTrue(ApiServer.answered().contains("POST /note/noteDetail 1000"));
        assertEquals("1", comment(page, 1).getReplayId());
        RecyclerView list = page.findViewById(R.id.rv_note);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= 2 && layout.findLastVisibleItemPosition() >= 2);
        assertEquals("", page.commentId);
        assertTrue(((EditText) page.findViewById(R.id.et_content)).hasFocus());
    }

    /** A comment by a writer with no avatar (none of a new user's) shows, the avatar load failing. */
    @Test
    public void showsACommentWhoseWriterHasNoAvatar() throws Exception {
        login("13800000002", "123456");
        Request clear = new Request.Builder().url(host + "/User/updateUserInfo")
                .header("AUTHORIZATION", UserSession.getInstance().getToken())
                .post(new FormBody.Builder().add("portrait", "").build()).build();
        new OkHttpClient().newCall(clear).execute().close();
        NoteDeatilPageActivity page = open("1", "", "");
        assertEquals("2", comment(page, 0).getReplayUser().getUserId());
        row(page, 1);
        settle();
        assertFalse(page.isFinishing());
    }

    /** Comment, reply to another's comment, like it, report it, delete one's own. */
    @Test
    public void commentsRepliesLikesReportsAndDeletes() throws Exception {
        login("13800000001", "123456");
        NoteDeatilPageActivity page = open("1", "", "");

        send(page, "第一次看就哭了");
        waitFor(() -> page.viewDelegate.getAdapter().getData().size() == 3);
        assertEquals("第一次看就哭了", comment(page, 0).getComment());
        // Made just now, it reads as today's time; the note from 2018 shows its date.
        assertTrue(((TextView) row(page, 1).findViewById(R.id.tv_publish_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("2018年12月12日", ((TextView) row(page, 0).findViewById(R.id.tv_publish_time)).getText().toString());

        row(page, 2).findViewById(R.id.tv_comment).performClick();
        send(page, "我也记得");
        waitFor(() -> page.viewDelegate.getAdapter().getData().size() == 4);
        assertEquals("2", comment(page, 0).getReplayTo().getUserId());

        row(page, 2).findViewById(R.id.iv_more).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /note/star 1000"));

        popup(page, 3).performClick();
        choose(1);
        waitFor(() -> ApiServer.answered().contains("POST /Report/addReport 1000"));

        popup(page, 4).performClick();
        confirm();
        waitFor(() -> page.viewDelegate.getAdapter().getData().size() == 3);
        assertTrue(ApiServer.answered().contains("POST /note/commentDel 1000"));
    }

    /** Like, share (copy link), report, collect and follow the author of another's note. */
    @Test
    public void likesSharesReportsCollectsAndFollows() throws Exception {
        login("13800000003", "654321");
        NoteDeatilPageActivity page = open("3", "", "");
        TextView praise = page.findViewById(R.id.tv_praise);

        page.findViewById(R.id.lay_praise).performClick();
        waitFor(() -> "1".equals(praise.getText().toString()));

        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(host + "/h5/#/note?data="));

        page.viewDelegate.getToolbar().getRightImage().performClick();
        choose(1);
        choose(1);
        waitFor(() -> ApiServer.answered().contains("POST /Report/addReport 1000"));

        page.findViewById(R.id.iv_collect).performClick();
        settle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentCollectNote));

        page.findViewById(R.id.lay_follow).performClick();
        waitFor(() -> "已关注".equals(((TextView) page.findViewById(R.id.tv_user_state)).getText().toString()));
    }

    /** A guest's collect tap opens the login page and no folder sheet. */
    @Test
    public void aGuestsCollectTapOpensLoginOnly() {
        NoteDeatilPageActivity page = open("3", "", "");
        page.findViewById(R.id.iv_collect).performClick();
        next(LoginRegisterActivity.class);
        settle();
        assertFalse(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentCollectNote));
    }

    /** The author deletes the note from the menu and the page closes. */
    @Test
    public void deletesOwnNote() throws Exception {
        login("13800000001", "123456");
        NoteDeatilPageActivity page = open("2", "", "");
        page.viewDelegate.getToolbar().getRightImage().performClick();
        choose(1);
        confirm();
        waitFor(page::isFinishing);
        assertTrue(ApiServer.answered().contains("POST /note/notedel 1000"));
    }

    /** A video note plays over Wi-Fi through the player stand-in, goes full screen, and back leaves it. */
    @Test
    public void playsTheVideoAndGoesFullScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        onWifi();
        NoteDeatilPageActivity page = open("4", "", "");
        CustomVideoPlayer player = page.viewDelegate.getVideoPlayer();
        waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertTrue(PlaybackManager.getInstance().isPlaying());

        player.getFullscreenButton().performClick();
        settle();
        assertTrue(player.getCurrentPlayer().isIfCurrentIsFullscreen());
        page.onBackPressed();
        settle();
        assertFalse(player.getCurrentPlayer().isIfCurrentIsFullscreen());
        assertFalse(page.isFinishing());
    }

    /** A double tap on a video note's picture, where no double-tap action is set, does nothing. */
    @Test
    public void aDoubleTapOnTheVideoIsTakenQuietly() {
        NoteDeatilPageActivity page = open("4", "", "");
        View picture = page.viewDelegate.getVideoPlayer().findViewById(R.id.surface_container);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            picture.dispatchTouchEvent(MotionEvent.obtain(time, time + 60 * i, actions[i], 10, 10, 0));
        }
        assertFalse(page.isFinishing());
    }

    private NoteDeatilPageActivity open(String noteId, String commentId, String openComment) {
        Note note = new Note();
        note.setNoteId(noteId);
        note.setEmptyWithNoteId(true);
        NoteDeatilPageActivity.openNoteDetail(note, commentId, "", "", "", openComment);
        NoteDeatilPageActivity page = next(NoteDeatilPageActivity.class);
        waitFor(() -> ApiServer.answered().stream().anyMatch(l -> l.startsWith("POST /note/noteComment")));
        settle();
        return page;
    }

    private static Comment comment(NoteDeatilPageActivity page, int index) {
        return (Comment) page.viewDelegate.getAdapter().getData().get(index);
    }

    /** The row at an adapter position (the note header is position 0). */
    private static View row(NoteDeatilPageActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.rv_note);
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void send(NoteDeatilPageActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_content)).setText(text);
        tap(page.findViewById(R.id.bt_send));
    }

    /** Taps a view a second after the last tap, as the app's click guard lets through. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Long-presses a comment row and returns the popup's second entry (delete or report). */
    private static View popup(NoteDeatilPageActivity page, int position) {
        row(page, position).findViewById(R.id.tv_comment).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.tv_text);
    }

    /** Confirms the latest confirm dialog. */
    public static void confirm() {
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** Taps the given one-based row of the latest choose-list sheet once it shows. */
    public static void choose(int row) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog == null ? null : dialog.findViewById(R.id.rv_choose);
            return list != null && dialog.isShowing() && list.findViewHolderForAdapterPosition(row - 1) != null;
        });
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose);
        list.findViewHolderForAdapterPosition(row - 1).itemView.performClick();
        settle();
    }
}
