/*
 * Shows the user's own notes in a RecyclerView fed by UserNoteAdapter, under a bar that counts
 * failed releases. initView hides the toolbar, attaches the adapter and its empty layout, points
 * the bar at the failed-release screen and reads the failure count once. refreshAfterReleaseFail
 * recounts and then asks the hosting FragmentNote to reload from the top. The two view fields are
 * assigned by NoteListView_ViewBinding, so they are used only after super.initView.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.UserNoteAdapter;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragmentNote;

/**
 * The own notes tab of the user centre (FragmentNote), year headers and notes, under a bar that
 * counts the failed releases and opens their list.
 */
public class NoteListView extends BaseToolbarView {

    @BindView(R.id.rv_note)
    RecyclerView rvNote;
    @BindView(R.id.tv_release_fail)
    TextView releaseFailBar;

    private UserNoteAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
        rvNote.setLayoutManager(new LinearLayoutManager(getActivity2()));
        adapter = new UserNoteAdapter();
        // setEmptyView with a layout id inflates into the attached list, so the adapter must be
        // bound to rvNote before that call.
        adapter.bindToRecyclerView(rvNote);
        adapter.setEmptyView(R.layout.include_rv_note_empty_null);
        ClickUtils.setOnClick(releaseFailBar, v -> BasePresentActivity.navigate("/activity/ReleaseFailActivity"));
        showReleaseFails();
    }

    private void showReleaseFails() {
        // The count is the size of the failList returned by record(null, null); 0 hides the bar
        // with GONE so it takes no space, and 3 shows it with text starting with "3".
        int count = ReleaseFailRecorder.record(null, null).failList.size();
        releaseFailBar.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        releaseFailBar.setText(count + "条笔记发布失败，点击查看");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stops the list's scrolling when the tab is left; the list plays no video.
     */
    public void pause() {
        // rvNote is null once the binding is cleared, so pause may still be called after unbind
        // without failing.
        if (rvNote != null) {
            rvNote.stopScroll();
        }
    }

    /**
     * Asks the page to load the notes again from the first page.
     */
    public void reloadNotes() {
        // Scrolls to the top first so the reloaded first page is in view; the cast needs this view
        // to belong to a FragmentNote and throws otherwise.
        rvNote.scrollToPosition(0);
        ((FragmentNote) getFragment()).refresh();
    }

    /**
     * A release ended, failed or was re-sent: the bar counts the failed ones again and the notes
     * are reloaded.
     */
    public void refreshAfterReleaseFail() {
        // Recounts before reloading, so the bar matches the stored failures while the list
        // refreshes.
        showReleaseFails();
        reloadNotes();
    }
}
