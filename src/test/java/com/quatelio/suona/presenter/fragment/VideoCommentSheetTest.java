/*
 * Runs the video page's comment sheet through one long scenario as the first seed user on note 4,
 * using NoteDetailTest's tap, choose and confirm helpers. Each step depends on the one before: the
 * sheet starts with one comment, a send makes two, a reply makes three and a delete brings it back
 * to two. The helpers find the sheet fragment, its rows by data index plus header rows, and the
 * single entry of the long-press popup. That entry deletes the user's own comment and reports
 * other people's.
 */
package com.quatelio.suona.presenter.fragment;

import static com.quatelio.suona.presenter.activity.NoteDetailTest.choose;
import static com.quatelio.suona.presenter.activity.NoteDetailTest.confirm;
import static com.quatelio.suona.presenter.activity.NoteDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.activity.VideoDetailTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The comment sheet of the video page: its list, send, reply, like, report and delete.
 */
public class VideoCommentSheetTest extends AppTest {

    /** The sheet lists the note's comments; the user comments, replies, likes, reports one and deletes their own. */
    @Test
    public void listsSendsRepliesLikesReportsAndDeletes() throws Exception {
        login("13800000001", "123456");
        VideoDetailActivity page = VideoDetailTest.open("4");
        tap(page.findViewById(R.id.lay_comment));
        // The sheet is added only after the tap, so the test waits for it and for its one seed
        // comment.
        waitFor(() -> sheet(page) != null && sheet(page).viewDelegate.getAdapter().getData().size() == 1);
        VideoCommentDetailFragmenrt sheet = sheet(page);

        send(sheet, "我也是");
        waitFor(() -> sheet.viewDelegate.getAdapter().getData().size() == 2);

        // Tapping a comment's text turns the next send into a reply to that comment.
        row(sheet, 1).findViewById(R.id.tv_comment).performClick();
        send(sheet, "同感");
        waitFor(() -> sheet.viewDelegate.getAdapter().getData().size() == 3);
        // Newest first: the reply sits at index 0 and points to user 2, the author of the comment
        // replied to.
        assertEquals("2", comment(sheet, 0).getReplayTo().getUserId());

        // Clicking iv_more on a row sends a star request, which the test waits to see answered.
        row(sheet, 2).findViewById(R.id.iv_more).performClick();
        waitFor(() -> ApiServer.answered().contains("POST /note/star 1000"));

        // Index 2 is the oldest comment, not the user's own, so the entry reports it; row 1 of the
        // theme list is picked.
        popup(sheet, 2).performClick();
        choose(1);
        waitFor(() -> ApiServer.answered().contains("POST /Report/addReport 1000"));
        assertTrue(ApiServer.answered().contains("POST /Report/themeList 1000"));

        // Index 0 is the user's own reply, so the entry deletes it once the confirm dialog is
        // accepted.
        popup(sheet, 0).performClick();
        confirm();
        waitFor(() -> sheet.viewDelegate.getAdapter().getData().size() == 2);
        assertTrue(ApiServer.answered().contains("POST /note/commentDel 1000"));
    }

    /**
     * Null until the sheet fragment is added, which the waits above rely on.
     */
    private static VideoCommentDetailFragmenrt sheet(VideoDetailActivity page) {
        return (VideoCommentDetailFragmenrt) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoCommentDetailFragmenrt).findFirst().orElse(null);
    }

    private static Comment comment(VideoCommentDetailFragmenrt sheet, int index) {
        return (Comment) sheet.viewDelegate.getAdapter().getData().get(index);
    }

    private static void send(VideoCommentDetailFragmenrt sheet, String text) {
        ((EditText) sheet.viewDelegate.getRootView().findViewById(R.id.et_content)).setText(text);
        tap(sheet.viewDelegate.getRootView().findViewById(R.id.bt_send));
    }

    /** The row of a comment by its index in the data (after the sheet's header). */
    private static View row(VideoCommentDetailFragmenrt sheet, int index) {
        RecyclerView list = sheet.viewDelegate.getRootView().findViewById(R.id.rv_comment);
        // Header rows shift positions: with one header, data index 2 is position 3.
        int position = index + sheet.viewDelegate.getAdapter().getHeaderLayoutCount();
        list.scrollToPosition(position);
        settle();
        // Without the settle, the scrolled-to holder may not be attached yet, and this call would
        // throw NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a comment and returns the popup's delete-or-report entry. */
    private static View popup(VideoCommentDetailFragmenrt sheet, int index) {
        row(sheet, index).findViewById(R.id.tv_comment).performLongClick();
        // Takes the latest popup the application shadow recorded, so it must be the one this long
        // press opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.tv_text);
    }
}
