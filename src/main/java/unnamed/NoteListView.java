package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.UserNoteAdapter;
import com.quatelio.suona.presenter.fragment.FragmentNote;

/**
 * The own notes tab of the user centre (FragmentNote), year headers and notes.
 */
public class NoteListView extends BaseToolbarView {

    @BindView(R.id.rv_note)
    RecyclerView rvNote;

    private UserNoteAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
        rvNote.setLayoutManager(new LinearLayoutManager(getActivity2()));
        adapter = new UserNoteAdapter();
        adapter.bindToRecyclerView(rvNote);
        adapter.setEmptyView(R.layout.include_rv_note_empty_null);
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
        if (rvNote != null) {
            rvNote.stopScroll();
        }
    }

    /**
     * Asks the page to load the notes again from the first page.
     */
    public void reloadNotes() {
        rvNote.scrollToPosition(0);
        ((FragmentNote) getFragment()).refresh();
    }

    /**
     * A release that failed may have left a local note in the list, so the notes are reloaded.
     */
    public void refreshAfterReleaseFail() {
        reloadNotes();
    }
}
