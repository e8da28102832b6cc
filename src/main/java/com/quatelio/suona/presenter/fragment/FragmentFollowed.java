/*
 * Shows a paged, pull-to-refresh list of notes whose source depends on fromType: the home followed
 * feed, the user's own note list, another user's note list, or a note folder. loadPage builds the
 * note-list request from fromType, requestType, requestUid and folderId. onSuccess sends each
 * response, by its bean type, to the view delegate and the refresh layout. EventBus handlers
 * compare the event's item with viewDelegate, so that among several instances only the one whose
 * view raised an action handles it. Video progress is saved when the page pauses or loses its
 * visible hint, and playback resumes when the page gains it.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.RemoveNoteFromFolder;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.FollowedView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.NoteCollectEvent;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FolderChangedEvent;
import unnamed.KeyedRef;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.OnStateChangeListener;
import unnamed.PageType;
import unnamed.ParamsBuilder;
import unnamed.PlaybackManager;
import unnamed.ProgressSaver;
import unnamed.HomeDoubleTapEvent;
import unnamed.RefreshState;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentFollowed")
public class FragmentFollowed extends BaseRvFragment<FollowedView> {

    /**
     * loadPage returns without requesting or tracking anything while this is -1.
     */
    @Autowired(name = "requestType")
    int requestType = -1;
    @Autowired(name = "requestUID")
    String requestUid = "";
    @Autowired(name = "fromType")
    PageType fromType;
    @Autowired(name = "folderId")
    String folderId;
    /**
     * Praise state set in zanOrCancel before the star request and applied to the view when the Zan
     * response arrives.
     */
    boolean zanned;
    private OnStateChangeListener pageChangeListener;
    private View headerView = null;
    public boolean showHeader;
    /**
     * Last state seen by the page change listener; playback restarts only when a different state
     * arrives.
     */
    private int lastState = 0;
    /**
     * Mirrors the user-visible hint, so the home double-tap refresh only acts on the list
     * currently shown.
     */
    boolean userVisible;

    @Override
    public Class<FollowedView> getViewClass() {
        return FollowedView.class;
    }


    @Override
    public void onPresenterAttached() {
        // Loads the page number currently held by the base fragment.
        loadPage(page);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When visible, shared playback resumes. When hidden, the current player's progress is
        // saved; the null checks are needed because the hint can change before the view delegate
        // or its scroll helper exists.
        if (getUserVisibleHint()) {
            userVisible = true;
            PlaybackManager.onResume();
        } else {
            userVisible = false;
            if (viewDelegate != null && viewDelegate.videoScrollHelper != null) {
                ProgressSaver.saveProgress(viewDelegate.videoScrollHelper.getCurrentPlayer());
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A header stored by setHeaderView before the view existed is attached here; addHeader
        // covers the case where the view is already bound.
        if (viewDelegate != null && headerView != null) {
            viewDelegate.onReloadClicked(headerView);
        }
        if (viewDelegate != null) {
            viewDelegate.setPageType(fromType);
            viewDelegate.showNetError(showHeader);
            viewDelegate.setSourcePage(folderId);
        }

    }

    public static FragmentFollowed newInstance(int requestType, String requestUid, PageType fromType, String folderId) {
        // The argument keys must match the @Autowired names on the fields, since the injector
        // reads them back by those names.
        return (FragmentFollowed) ServiceRouter.getInstance().navigate("/fragment/FragmentFollowed",
                ParamsBuilder.create().put("requestType", requestType).put("requestUID", requestUid).put("fromType", fromType).put("folderId", folderId).getParams());
    }


    public void setRequestUid(String requestUid) {
        this.requestUid = requestUid;
    }


    public String getRequestUid() {
        return requestUid;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    private void requestNewest() {
        // Passes "2" when a user is logged in and "1" otherwise; the HotFilm response is bound in
        // onSuccess.
        ApiRequests.fetchHotFilms(this, UserSession.getInstance().isLoggedIn() ? "2" : "1");
    }

    public void loadNote(Note note) {
        // Asks the server to remove the note from this fragment's folderId. The
        // RemoveNoteFromFolder branch of onSuccess then updates the view and posts
        // FolderChangedEvent.
        ApiRequests.removeNoteFromFolder(this, note.getNoteId(), folderId);

    }


    public void setHeaderView(View view) {
        // Only stored here; onViewCreated applies it once the view delegate exists.
        headerView = view;
    }


    /**
     * 添加自定义的头
     */
    public void addHeader(View view) {
        if (viewDelegate != null) {
            viewDelegate.onReloadClicked(view);
        }
    }

    public PageType getFromType() {
        return fromType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the view is already bound here; viewDelegate is not null-checked as it is elsewhere.
        viewDelegate.setFromIndex(fromType == PageType.INDEX_PAGE);
        viewDelegate.setOwnerId(requestUid);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        // Events reach every registered instance, so the identity check keeps the request to the
        // fragment whose view posted it. The report themes come back through the Report branch of
        // onSuccess.
        if (event.getItem() == viewDelegate) {
            ApiRequests.fetchReportThemes(this, event.getCount());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel albumLabel) {
        if (albumLabel.getItem() == viewDelegate) {
            // The result is handled by the DeleteNote branch of onSuccess.
            ApiRequests.deleteNote(this, albumLabel.getLabel(), true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshNoteFromOtherActivity(NoteOpenOptions options) {
        // Only pages of a different type apply the updated note; every instance sharing this
        // fromType skips it.
        if (options.getPageType() != getFromType()) {
            viewDelegate.updateNote(options.getNote(), options.isAutoPlay());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(HomeDoubleTapEvent event) {

        // Hidden lists ignore the double tap; the visible one scrolls to the top before starting
        // the refresh animation.
        if (userVisible) {
            viewDelegate.scrollToTop();
            refreshLayout.autoRefresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataCollect(NoteCollectEvent event) {
        // Only folder pages react. A removed note is dropped from the view, while any other
        // collect change resets to page 1 and reloads the folder.
        if (fromType == PageType.MINE_FOLDER) {
            if (event.isRemoved()) {
                viewDelegate.removeCurrentNote();
            } else {
                page = 1;
                loadPage(1);
            }
        }
    }


    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);

        if (data instanceof Newest) {
            // Page 1 replaces the list and ends the refresh; later pages append and end the
            // load-more. In both cases checkNoMore receives the same batch.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.replaceNotes(((Newest) data.data).getNewest());
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendNotes(((Newest) data.data).getNewest());
            }
            viewDelegate.checkNoMore(((Newest) data.data).getNewest());
        } else if (data instanceof Zan) {
            // Applies the state stored in zanOrCancel; the response body is not read.
            viewDelegate.updatePraiseState(zanned);
        } else if (data instanceof DeleteNote) {
            // Marks the own note lists stale, then broadcasts the deleted note tagged with this
            // fromType so other pages update while this one skips it.
            AppConfig.RefreshFlags.noteChanged = true;
            viewDelegate.onDeleteSuccess();
            EventBus.getDefault().post(new NoteOpenOptions(viewDelegate.getSelectedNote(), true, fromType));
        } else if (data instanceof Report) {
            // The note is captured now, so the report is filed against the note selected when the
            // themes arrived, even if the selection changes while the dialog is open.
            final Note note = viewDelegate.getSelectedNote();
            DialogUtils.showChooseList((AppCompatActivity) getActivity(), (ArrayList) data.data, (item, position) -> submitReport(note, item, position));
        } else if (data instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        } else if (data instanceof HotFilm) {
            HotFilm hotFilm = (HotFilm) data;
            viewDelegate.bindHotFilm(hotFilm.data);

        } else if (data instanceof RemoveNoteFromFolder) {
            viewDelegate.onRemoveSuccess();
            EventBus.getDefault().post(new FolderChangedEvent());
        }

    }

    private void submitReport(Note data, ChooseItem item, int position) {
        // The chosen item is cast to Report because the dialog lists the Report objects from
        // data.data. The submit result comes back as ReportDetail and shows a thanks tip.
        ApiRequests.submitReport(this, ((Report) item).getId(), data.getNoteId(), data.getFnType(), null);
        EventTracker.getInstance().trackReportNote(data.getNoteId(), data.getNote(), ((Report) item).getId(), ((Report) item).getContent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(KeyedRef event) {
        // The event's name is used as the id for the collect-status request.
        if (event.getItem() == viewDelegate) {
            loadByUid(event.getName());
        }
    }

    private void loadByUid(String uid) {
        ApiRequests.fetchNoteCollectStatus(this, uid);
    }


    @Override
    public void loadPage(int page) {
        // 关注未登录无需获取数据
        if (!UserSession.getInstance().isLoggedIn() && (fromType == PageType.INDEX_PAGE || fromType == PageType.MINE_NOTE_LIST)) {
            return;
        }

        if (requestType == -1) {
            return;
        }
        // True only for page 1 while the layout is not already refreshing. An initial load passes
        // true; a load during a pull-to-refresh or autoRefresh passes false, as does every later
        // page.
        boolean loadMore = page == 1 && refreshLayout != null && refreshLayout.getState() != RefreshState.Refreshing;

        // The home and own-list pages always use the logged-in user's id, overriding the injected
        // requestUid.
        if ((fromType == PageType.MINE_NOTE_LIST || fromType == PageType.INDEX_PAGE) && UserSession.getInstance().isLoggedIn()) {
            requestUid = UserSession.getInstance().getUserId();

        }
        // Folder pages filter by folderId together with requestUid. Other pages pass requestUid,
        // or "0" when it is empty, along with an empty folder id.
        if (fromType == PageType.MINE_FOLDER || fromType == PageType.OTHER_FOLDER) {
            ApiRequests.fetchNoteList(this, "", requestType, "0", "0", requestUid, page, loadMore, "0", folderId);
        } else {
            if (!TextUtils.isEmpty(requestUid)) {
                ApiRequests.fetchNoteList(this, "", requestType, "0", "0", requestUid, page, loadMore, "0", "");
            } else {
                ApiRequests.fetchNoteList(this, "", requestType, "0", "0", "0", page, loadMore, "0", "");
            }
        }


        // The home label is the default tracking label, so folder pages and any type not listed
        // below are reported under it.
        String pageName = "首页关注列表";
        if (fromType == PageType.OTHER_NOTE_LIST) {
            pageName = "TA的个人中心";
        } else if (fromType == PageType.INDEX_PAGE) {
            pageName = "首页关注列表";
        } else if (fromType == PageType.MINE_NOTE_LIST) {
            pageName = "个人笔记列表";
        }
        // Page 1 is tracked as a refresh and, on the home page, also refetches hot films; later
        // pages are tracked as loads.
        if (page == 1) {
            EventTracker.getInstance().trackRefresh(pageName);
            if (fromType == PageType.INDEX_PAGE) {
                requestNewest();
            }
        } else {
            EventTracker.getInstance().trackLoad(pageName);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // Traced: likeState 1 gives zanned false and action 2; any other state gives zanned
            // true and action 1.
            zanned = event.getLikeState() != 1;
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), event.getLikeState() == 1 ? 2 : 1, Zan.class);
        }

    }


    public OnStateChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public void initPageChangeListener() {
        // Until this runs, getPageChangeListener returns null.
        pageChangeListener = state -> {
            onStateChanged(state);
        };

    }

    private void onStateChanged(int state) {

        // Repeated reports of the same state are ignored, so the video restarts only when the
        // state actually changes.
        if (state != lastState) {
            viewDelegate.playCurrentVideo();
            lastState = state;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Same progress save as when the visible hint is lost, with the same null checks.
        if (viewDelegate != null && viewDelegate.videoScrollHelper != null) {
            ProgressSaver.saveProgress(viewDelegate.videoScrollHelper.getCurrentPlayer());
        }
    }
}
