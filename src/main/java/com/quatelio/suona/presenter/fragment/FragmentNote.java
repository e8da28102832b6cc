package com.quatelio.suona.presenter.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.model.netbean.UserNote;
import com.quatelio.suona.model.other.DeleteFailNote;
import com.quatelio.suona.model.other.PushMessage;
import com.quatelio.suona.presenter.base.BasePresentFragment;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import org.greenrobot.eventbus.EventBus;
import unnamed.NoteListView;
import unnamed.NoteUpdateEvent;
import unnamed.RefreshNoteListEvent;
import unnamed.ReleaseStateChanged;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentNote")
public class FragmentNote extends BasePresentFragment<NoteListView> {

    private LinkedHashMap<String, List<UserNote.NoteItem>> noteGroups = new LinkedHashMap<>();
    @Override
    public Class<NoteListView> getViewClass() {
        return NoteListView.class;
    }

    public static FragmentNote newInstance() {
        return (FragmentNote) ServiceRouter.getInstance().navigate("/fragment/FragmentNote");
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // The view may not exist yet when the visibility hint arrives before creation, so it is
        // checked for null first.
        if (!isUserVisible && viewDelegate != null) {
            viewDelegate.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Reloads only when the fragment is shown again and notes changed while it was hidden,
            // then clears the flag so the reload happens once.
            if(AppConfig.RefreshFlags.noteChanged) {
                viewDelegate.reloadNotes();
                AppConfig.RefreshFlags.noteChanged = false;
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
        // The flag is cleared even when no user is logged in, so a change made while logged out
        // does not trigger a reload later.
        if (AppConfig.RefreshFlags.noteChanged) {
            if(UserSession.getInstance().isLoggedIn()) {
                viewDelegate.reloadNotes();
            }
            AppConfig.RefreshFlags.noteChanged = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkReleaseFail(ReleaseStateChanged event) {
        if(event!=null){
            viewDelegate.refreshAfterReleaseFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNoteList(NoteUpdateEvent event){
        if(event!=null){
            // A push message first tells other note lists to refresh, then reloads this one.
            // DeleteFailNote is accepted but does nothing.
            if (event.data instanceof PushMessage) {
                EventBus.getDefault().post(new RefreshNoteListEvent());
                viewDelegate.reloadNotes();
            } else if (event.data instanceof DeleteFailNote) {

            }
        }
    }
}
