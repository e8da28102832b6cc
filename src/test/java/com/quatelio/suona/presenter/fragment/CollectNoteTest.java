package com.quatelio.suona.presenter.fragment;

import static com.quatelio.suona.presenter.activity.NoteDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The collect sheet as the note page opens it: the user's folders, collect into one, the success
 * bar linking the folder, the new-folder link.
 */
public class CollectNoteTest extends AppTest {

    /** Job 24: note 6 goes into the first folder; the bar opens that folder; the header opens a new folder. */
    @Test
    public void collectsIntoAFolder() throws Exception {
        login("13800000001", "123456");
        Note opened = new Note();
        opened.setNoteId("6");
        opened.setEmptyWithNoteId(true);
        NoteDeatilPageActivity.openNoteDetail(opened, "", "", "", "");
        NoteDeatilPageActivity page = next(NoteDeatilPageActivity.class);
        waitFor(() -> page.findViewById(R.id.iv_collect) != null && page.findViewById(R.id.iv_collect).hasOnClickListeners());

        tap(page.findViewById(R.id.iv_collect));
        waitFor(() -> sheet(page) != null && folders(page).getAdapter().getItemCount() == 3);
        RecyclerView folders = folders(page);

        ((ViewGroup) folders.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        assertEquals(NewFolderActivity.class.getName(), started().getComponent().getClassName());

        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(sheet(page).viewDelegate.getRootView().findViewById(R.id.tv_collect));
        waitFor(() -> ApiServer.answered().contains("POST /note/collect 1000") && sheet(page) == null);

        TextView bar = ShadowDialog.getLatestDialog().findViewById(R.id.tv_actor_name);
        assertEquals("已添加至 想再看一遍", bar.getText().toString());
        clickBar();
        assertEquals(FolderDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    private static void clickBar() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
    }

    private static Intent started() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView folders(NoteDeatilPageActivity page) {
        return sheet(page).viewDelegate.getRootView().findViewById(R.id.rv_auto);
    }

    private static FragmentCollectNote sheet(NoteDeatilPageActivity page) {
        return (FragmentCollectNote) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCollectNote).findFirst().orElse(null);
    }
}
