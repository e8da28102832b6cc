/*
 * Shows a paged list of notes in a user-center tab and handles like, delete, report and collect
 * actions that its view raises through EventBus. Most subscribers act only on events whose source
 * is this fragment's own view delegate; each sends a request through ApiRequests, and onSuccess
 * dispatches the response by its bean type. Video playback is released when the tab becomes
 * visible, and its progress is saved when the tab is hidden or paused. The folderNeedRefresh flag
 * reloads page 1 on resume or show, and a successful delete sets noteChanged for other note lists.
 */
package com.quatelio.suona.presenter.fragment;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.UserCenterFollowedView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.KeyedRef;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.PlaybackManager;
import unnamed.ProgressSaver;
import unnamed.RequestOptions;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/UserCenterFragmentFollowed")
public class UserCenterFragmentFollowed extends BaseRvFragment<UserCenterFollowedView> {

    /**
     * Both fields default to -1 and are overwritten by the injector. A requestType of -1 makes
     * loadPage skip the request.
     */
    @Autowired
    int requestType = -1;

    @Autowired
    int fromType = -1;

    /**
     * The like state expected after the pending like request; it is passed to the view when the
     * Zan response arrives.
     */
    boolean liked;

    private int currentPage = 0;

    @Override
    public Class<UserCenterFollowedView> getViewClass() {
        return UserCenterFollowedView.class;
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible releases every video through PlaybackManager. Hiding saves the current
        // player's progress, with a guard because the delegate or its player may not exist yet.
        if (getUserVisibleHint()) {
            PlaybackManager.releaseAllVideos();
        } else {
            if (viewDelegate != null && viewDelegate.videoPlayer != null) {
                ProgressSaver.saveProgress(viewDelegate.videoPlayer.getCurrentPlayer());
            }
        }
    }

    public int getFromType() {
        return fromType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.fetchReportThemes(this, event.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.deleteNote(this, event.getLabel(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshNoteFromOtherActivity(NoteOpenOptions event) {
        // Note updates from other screens are applied without checking their source.
        viewDelegate.replaceOrRemoveNote(event.getNote(), event.isAutoPlay());
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof Newest) {
            // loadPage sets page, so a request for page 1 replaces the notes and any other page
            // appends them.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.setNotes(((Newest) bean).data.getNewest());
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendNotes(((Newest) bean).data.getNewest());
            }
            viewDelegate.checkNoMore(((Newest) bean).data.getNewest());
        } else if (bean instanceof Zan) {
            viewDelegate.showNetError(liked);
        } else if (bean instanceof DeleteNote) {
            AppConfig.RefreshFlags.noteChanged = true;
            viewDelegate.onNoteDeleted();
        } else if (bean instanceof Report) {
            // The selected note is read when the report themes arrive, and the chosen theme is
            // reported against that note.
            Note note = viewDelegate.getSelectedNote();
            DialogUtils.showChooseList((AppCompatActivity) getActivity(), (ArrayList<ChooseItem>) bean.data,
                    (item, index) -> UserCenterFragmentFollowed.this.reportNote(note, item, index));
        } else if (bean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        }
    }

    private void reportNote(Note note, ChooseItem item, int index) {
        // The chosen item is cast to Report, so the list shown must hold Report items. Its id and
        // content go to the report request and to tracking.
        Report report = (Report) item;
        ApiRequests.submitReport(this, report.getId(), note.getNoteId(), note.getFnType(), null);
        EventTracker.getInstance().trackReportUser(note.getFlyCode(), "note", report.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(KeyedRef event) {
        if (event.getItem() == viewDelegate) {
            collectItem(event.getName());
        }
    }

    private void collectItem(String flyCode) {
        ApiRequests.fetchNoteCollectStatus(this, flyCode);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Does the same reload as onResume, for a tab that is shown again through show or hide.
        // The flag is cleared so the reload happens once.
        if (!hidden && AppConfig.RefreshFlags.folderNeedRefresh) {
            loadPage(1);
            AppConfig.RefreshFlags.folderNeedRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.RefreshFlags.folderNeedRefresh) {
            loadPage(1);
            AppConfig.RefreshFlags.folderNeedRefresh = false;
        }
    }

    @Override
    public void loadPage(int index) {
        // page is updated before the requestType check, so even a skipped load changes which
        // branch onSuccess takes.
        page = index;
        if (requestType == -1) {
            return;
        }
        // Requests the list for the session user, with errors displayed and no loading indicator.
        // The two "0" arguments are fixed.
        ApiRequests.fetchNoteList(this, requestType, "0", "0", UserSession.getInstance().getUserId(), index
                , RequestOptions.create().setDisplayError(true).setShowLoading(false));
        // Page 1 is tracked as a refresh, and any other page as a load.
        if (index == 1) {
            EventTracker.getInstance().trackRefresh("我的个人中心");
        } else {
            EventTracker.getInstance().trackLoad("我的个人中心");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // Example: a likeState of 1 sends 2 and expects liked to be false; any other state
            // sends 1 and expects liked to be true.
            liked = event.getLikeState() != 1;
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), event.getLikeState() == 1 ? 2 : 1, Zan.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves playback progress on pause, matching the save done when the tab is hidden.
        if (viewDelegate != null && viewDelegate.videoPlayer != null) {
            ProgressSaver.saveProgress(viewDelegate.videoPlayer.getCurrentPlayer());
        }
    }
}
