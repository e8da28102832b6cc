/*
 * Loads the signed-in user's own notes page by page and shows them grouped by release year, each
 * group led by a header row. refresh clears the groups and starts at page one. Each successful
 * page is merged into noteGroups, the whole row list is rebuilt for the adapter, and a full page
 * triggers the next request. Hiding the fragment pauses the view, while a raised note-changed flag
 * or a pushed message makes the view reload.
 */
package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.UserNote;
import com.quatelio.suona.model.other.DeleteFailNote;
import com.quatelio.suona.model.other.PushMessage;
import com.quatelio.suona.presenter.base.BasePresentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpMethod;
import unnamed.NoteListView;
import unnamed.NoteUpdateEvent;
import unnamed.RefreshNoteListEvent;
import unnamed.ReleaseStateChanged;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentNote")
public class FragmentNote extends BasePresentFragment<NoteListView> {

    /**
     * Maps each year to its notes, in order of first appearance. It accumulates across pages and
     * is emptied only by refresh.
     */
    private LinkedHashMap<String, List<UserNote.NoteItem>> noteGroups = new LinkedHashMap<>();
    @Override
    public Class<NoteListView> getViewClass() {
        return NoteListView.class;
    }

    public static FragmentNote newInstance() {
        return (FragmentNote) ServiceRouter.getInstance().navigate("/fragment/FragmentNote");
    }

    /**
     * Note list type of one user's notes.
     */
    private static final int TYPE_USER_NOTES = 3;
    private static final int PAGE_ROW = 10;

    /**
     * The page of the own notes being loaded; the pages are loaded one after another until one
     * comes back short.
     */
    private int index = 1;

    @Override
    public void onPresenterAttached() {
        // Attaching the presenter and the base class's load hook both start a fresh load from page
        // one.
        refresh();
    }

    @Override
    public void onLoadData() {
        refresh();
    }

    /**
     * Loads the signed-in user's notes again from the first page.
     */
    public void refresh() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // Without a session there is no user id to request, so nothing is cleared or loaded.
            return;
        }
        // Cleared before page one so that notes from an earlier load do not appear twice.
        noteGroups.clear();
        loadNotes(1);
    }

    private void loadNotes(int index) {
        // Stored so onSuccess knows which page to request next.
        this.index = index;
        // Request errors are displayed only for the first page; failures on later pages stay
        // silent.
        request(this, HttpMethod.POST, "/note/noteList",
                RequestParams.create().put("type", TYPE_USER_NOTES + "")
                        .put("userId", UserSession.getInstance().getUserId())
                        .put("index", index + "")
                        .getParams(),
                UserNote.class,
                RequestOptions.create().setShowLoading(false).setDisplayError(index == 1));
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof UserNote) {
            // A missing data body or list counts as an empty page. That still rebuilds the rows
            // and ends the paging.
            List<UserNote.NoteItem> notes = bean.data == null ? null : ((UserNote) bean.data).newest;
            if (notes == null) {
                notes = new ArrayList<>();
            }
            Calendar calendar = Calendar.getInstance();
            for (UserNote.NoteItem note : notes) {
                // releaseTime is in seconds, while Calendar takes milliseconds, hence the factor
                // of 1000. Fields are read in the device's default time zone.
                calendar.setTimeInMillis(note.releaseTime * 1000);
                note.year = String.valueOf(calendar.get(Calendar.YEAR));
                // Calendar months are zero-based, so 1 is added before the suffix character; for
                // example, MONTH 0 becomes "1" plus the suffix.
                note.month = (calendar.get(Calendar.MONTH) + 1) + "月";
                // The day is zero-padded to two digits; for example, 5 becomes "05".
                note.day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
                List<UserNote.NoteItem> group = noteGroups.get(note.year);
                if (group == null) {
                    group = new ArrayList<>();
                    noteGroups.put(note.year, group);
                }
                group.add(note);
            }
            // Each year is a header row followed by that year's notes.
            List<UserNote.NoteItem> rows = new ArrayList<>();
            // The rows are rebuilt from every group on each page, so replaceData always receives
            // all loaded notes, not just the new page.
            for (java.util.Map.Entry<String, List<UserNote.NoteItem>> entry : noteGroups.entrySet()) {
                UserNote.NoteItem header = new UserNote.NoteItem();
                header.noteYear = entry.getKey();
                rows.add(header);
                rows.addAll(entry.getValue());
            }
            viewDelegate.getAdapter().replaceData(rows);
            // A page with ten or more notes asks for the next one; for example, pages of 10, 10
            // and 4 notes make three requests and then stop.
            if (notes.size() >= PAGE_ROW) {
                loadNotes(index + 1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // The null check covers visibility calls that arrive before the view delegate exists.
        if (!isUserVisible && viewDelegate != null) {
            viewDelegate.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Reloads only when the fragment is shown again and notes changed while it was hidden;
            // the films tab, told after this one, reads the flag too and clears it.
            if(AppConfig.RefreshFlags.noteChanged) {
                viewDelegate.reloadNotes();
            }
        } else {
            if (viewDelegate != null) {
                viewDelegate.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The films tab, resumed after this one, reads the flag too and clears it.
        if (AppConfig.RefreshFlags.noteChanged) {
            if(UserSession.getInstance().isLoggedIn()) {
                // The reload happens only while a user is signed in.
                viewDelegate.reloadNotes();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkReleaseFail(ReleaseStateChanged event) {
        if(event!=null){
            // Any non-null release-state event refreshes the view, whatever its content.
            viewDelegate.refreshAfterReleaseFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNoteList(NoteUpdateEvent event){
        if(event!=null){
            if (event.data instanceof PushMessage) {
                // The pushed message is rebroadcast as a RefreshNoteListEvent for other
                // subscribers before this list reloads.
                EventBus.getDefault().post(new RefreshNoteListEvent());
                viewDelegate.reloadNotes();
            } else if (event.data instanceof DeleteFailNote) {

            }
        }
    }
}
