/*
 * Tests of the collect sheet (FragmentCollectNote) that a note's detail page opens. sheetOn logs
 * in, opens the page for a note id, taps the collect icon and waits until the sheet shows three
 * rows. Row 0 is a header whose first child is the new-folder link, and rows 1 and 2 are the
 * user's folders. backFromNewFolder follows that link and runs the page through pause to resume so
 * the folders load again. The helpers started, folders and sheet return the next launched intent,
 * the folder list and the sheet fragment, and sheet returns null once the sheet has closed.
 */
package com.quatelio.suona.presenter.fragment;

import static com.quatelio.suona.presenter.activity.NoteDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The collect sheet as the note page opens it: the user's folders, collect into one, the success
 * bar linking the folder, the new-folder link.
 */
public class CollectNoteTest extends AppTest {

    /** Note 6 goes into the first folder; the bar opens that folder; the header opens a new folder. */
    @Test
    public void collectsIntoAFolder() throws Exception {
        NoteDeatilPageActivity page = sheetOn("6").get();
        RecyclerView folders = folders(page);

        ((ViewGroup) folders.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        // started() takes this intent off the queue, so the next check sees only the launch that
        // follows.
        assertEquals(NewFolderActivity.class.getName(), started().getComponent().getClassName());

        // Row 1 is the first folder; ticking it enables the collect button tapped next.
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(sheet(page).viewDelegate.getRootView().findViewById(R.id.tv_collect));
        // The sheet counts as closed once the page's fragment manager no longer holds a
        // FragmentCollectNote.
        waitFor(() -> ApiServer.answered().contains("POST /note/collect 1000") && sheet(page) == null);

        // The success bar is the latest dialog, and its text names the folder from row 1.
        TextView bar = ShadowDialog.getLatestDialog().findViewById(R.id.tv_actor_name);
        assertEquals("已添加至 想再看一遍", bar.getText().toString());
        clickBar();
        assertEquals(FolderDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * A new folder asked for before any tick, then back on the sheet; then unticking the note's
     * only folder takes it out ("0" is an unticked folder, as the stand-in sends it).
     */
    @Test
    public void newFolderFirstThenUntickingTheOnlyFolder() throws Exception {
        // Note 1 already sits in its one folder, so ticking row 1 unticks it, and the collect
        // request removes the note with a cancel toast instead of the success bar.
        NoteDeatilPageActivity page = backFromNewFolder(sheetOn("1"));
        folders(page).findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(sheet(page).viewDelegate.getRootView().findViewById(R.id.tv_collect));
        waitFor(() -> ApiServer.answered().contains("POST /note/collect 1000") && sheet(page) == null);
        assertEquals("取消成功  ( ´△｀)", ShadowToast.getTextOfLatestToast());
    }

    /** Back from a new folder, the folders ticked on arrival count once: ticking one more collects. */
    @Test
    public void backFromNewFolderTickingAnotherCollects() throws Exception {
        NoteDeatilPageActivity page = backFromNewFolder(sheetOn("1"));
        // Row 2 is the folder not yet ticked; a clickable button shows that the folders ticked on
        // arrival were not counted a second time after the reload.
        folders(page).findViewHolderForAdapterPosition(2).itemView.performClick();
        View collect = sheet(page).viewDelegate.getRootView().findViewById(R.id.tv_collect);
        assertTrue(collect.isClickable());
        tap(collect);
        waitFor(() -> ApiServer.answered().contains("POST /note/collect 1000") && sheet(page) == null);
    }

    /** The sheet's new-folder link, then back on the sheet, which loads the folders again. */
    private static NoteDeatilPageActivity backFromNewFolder(ActivityController<NoteDeatilPageActivity> controller) {
        NoteDeatilPageActivity page = controller.get();
        ((ViewGroup) folders(page).findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        assertEquals(NewFolderActivity.class.getName(), started().getComponent().getClassName());
        // Runs the lifecycle a return from NewFolderActivity would run; the page must request the
        // folder list again on the way back.
        controller.pause().stop().restart().start().resume();
        // Two Favorites/list answers: one from opening the sheet, one from the return.
        waitFor(() -> ApiServer.answered().stream().filter("POST /Favorites/list 1000"::equals).count() == 2);
        // Lets the reloaded list bind its rows before callers read them by position.
        settle();
        return page;
    }

    /** User 1 opens a note's page by id, then its collect sheet with the user's two folders. */
    private ActivityController<NoteDeatilPageActivity> sheetOn(String noteId) throws Exception {
        login("13800000001", "123456");
        Note opened = new Note();
        opened.setNoteId(noteId);
        opened.setEmptyWithNoteId(true);
        NoteDeatilPageActivity.openNoteDetail(opened, "", "", "", "");
        ActivityController<NoteDeatilPageActivity> controller =
                Robolectric.buildActivity(NoteDeatilPageActivity.class, started()).setup();
        NoteDeatilPageActivity page = controller.get();
        // The icon only works once it has a listener, so tapping before that would do nothing.
        waitFor(() -> page.findViewById(R.id.iv_collect) != null && page.findViewById(R.id.iv_collect).hasOnClickListeners());
        tap(page.findViewById(R.id.iv_collect));
        // Three items: the header row and the user's two folders.
        waitFor(() -> sheet(page) != null && folders(page).getAdapter().getItemCount() == 3);
        return controller;
    }

    private static void clickBar() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
    }

    private static Intent started() {
        // peek only waits for a launch; get then removes it from the queue, so successive calls
        // return launches in the order they happened.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView folders(NoteDeatilPageActivity page) {
        return sheet(page).viewDelegate.getRootView().findViewById(R.id.rv_auto);
    }

    private static FragmentCollectNote sheet(NoteDeatilPageActivity page) {
        // Returns the first FragmentCollectNote among the page's fragments, or null when none is
        // attached.
        return (FragmentCollectNote) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCollectNote).findFirst().orElse(null);
    }
}
