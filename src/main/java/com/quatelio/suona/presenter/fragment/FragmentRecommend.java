/*
 * Runs the recommended-notes feed. It shows a paged note list, loads banners and hot films with
 * the first page, ties auto-scroll and video playback to tab visibility, and handles note actions
 * such as like, collect, delete, report and dislike. Most actions arrive as EventBus events and
 * are handled only when the event's item or source is this fragment's own view delegate. Each
 * action sends a request through ApiRequests, and onSuccess routes every response type back to the
 * view.
 */
package com.quatelio.suona.presenter.fragment;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Banners;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.DislikeLabel;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.RecommendView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import io.reactivex.Observable;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.KeyedRef;
import unnamed.LikeEvent;
import unnamed.HomeDoubleTapEvent;
import unnamed.NoteOpenOptions;
import unnamed.PlaybackManager;
import unnamed.ProgressSaver;
import unnamed.RefreshState;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextPair;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentRecommend")
public class FragmentRecommend extends BaseRvFragment<RecommendView> {
    /**
     * Mirrors the visibility hint so that the double-tap refresh acts only on the visible tab.
     */
    boolean isVisibleToUser;
    /**
     * Computed from the LikeEvent before the request is sent, and applied by onSuccess when the
     * Zan response arrives.
     */
    boolean zanPending;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible enables auto-scroll and resumes playback. Becoming hidden disables
        // auto-scroll and saves the current player's progress.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            if (viewDelegate != null) {
                viewDelegate.setAutoScrollEnabled(true);
            }
            PlaybackManager.onResume();
        } else {
            this.isVisibleToUser = false;
            if (viewDelegate != null) {
               viewDelegate.setAutoScrollEnabled(false);
            }
            if (viewDelegate != null && viewDelegate.videoAutoPlayManager != null) {
                // Both null checks are needed because the hint can change before the view and its
                // auto-play manager exist.
                ProgressSaver.saveProgress(viewDelegate.videoAutoPlayManager.getCurrentPlayer());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewDelegate != null && viewDelegate.videoAutoPlayManager != null) {
            // Progress is also saved when the fragment pauses, which covers cases where the
            // visibility hint does not change.
            ProgressSaver.saveProgress(viewDelegate.videoAutoPlayManager.getCurrentPlayer());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_all:
                // Only the show-all view is handled; clicks on other views do nothing.
                BasePresentActivity.navigate("/activity/AllTopicActivity");
        }
    }

    @Override
    public Class<RecommendView> getViewClass() {
        return RecommendView.class;
    }

    public static FragmentRecommend newInstance() {
        return (FragmentRecommend) ServiceRouter.getInstance().navigate("/fragment/FragmentRecommend");
    }

    @Override
    public void onLoadData() {
        // Loads whatever page the base class's counter currently holds.
        loadPage(page);
    }

    private void loadBanners() {
        request(this, HttpMethod.GET, "/Sys/banner", RequestParams.create().getParams(), Banners.class,
                RequestOptions.create().setShowLoading(false));
    }

    private void loadHotFilm() {
        ApiRequests.fetchHotFilms(this, "1");
    }

    private void collectNote(String noteId) {
        ApiRequests.fetchNoteCollectStatus(this, noteId);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadPage(int index) {
        // The loading indicator is shown only for a first page that is not already showing the
        // pull-to-refresh animation, so the two never overlap.
        final boolean showLoading = (index == 1) && (refreshLayout.getState() != RefreshState.Refreshing);
        //获得最后一条笔记id
        String lastNoteId = "0";
        // Stays "0" when the view has no notes yet; otherwise the id of the last shown note is
        // sent with the request.
        if (viewDelegate.notes != null && viewDelegate.notes.size() > 0)
            lastNoteId = viewDelegate.notes.get(viewDelegate.notes.size() - 1).getNoteId();

        if (viewDelegate.getExposedTags() != null && viewDelegate.getExposedTags().size() != 0) {
            //拼接成逗号分隔的id串
            final String[] ids = {""};
            // This assumes Observable emits synchronously, so ids[0] is complete when the next
            // line reads it. The one-element array lets the lambda append to it.
            Observable.fromIterable(viewDelegate.getExposedTags()).subscribe(s -> appendId(ids, s), FragmentRecommend::logError);

            // With exposed tags, the joined tag ids are sent and the list scrolls to the top.
            // Without tags, the other overload is called with an empty string and the list stays
            // where it is.
            ApiRequests.fetchNoteList(this, 1, "0", "0", UserSession.getInstance().getToken(), index, showLoading, ids[0], lastNoteId);
            viewDelegate.scrollToTop();

        } else {
            ApiRequests.fetchNoteList(this, "", 1, "0", "0", UserSession.getInstance().getToken(), index, showLoading, lastNoteId, "");
        }

        // Page one also reloads the banners and hot films and is tracked as a refresh; later pages
        // are tracked as loads.
        if (index == 1) {
            EventTracker.getInstance().trackRefresh("最新");
            loadBanners();
            loadHotFilm();
        } else {
            EventTracker.getInstance().trackLoad("最新");
        }
    }

    private static void appendId(String[] ids, String s) {
        // The first id is appended bare and later ones with a leading comma; for example, "a",
        // "b", "c" become "a,b,c".
        if(CommonUtils.isEmpty(ids[0])) {
            ids[0] += s;
        } else {
            ids[0] += "," + s;
        }
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        // This is an identity check: events whose source is any other view are ignored.
        if (event.getSource() != viewDelegate) return;

        // A likeState of 1 sends action 2 and stores false. Any other state sends action 1 and
        // stores true.
        zanPending = event.getLikeState() != 1;
        ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(),
                event.getLikeState() == 1 ? 2 : 1, Zan.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(KeyedRef event) {
        if(event.getItem() != viewDelegate) return;
        collectNote(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel event) {
        if (event.getItem() != viewDelegate) return;
        ApiRequests.deleteNote(this, event.getLabel(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if(event.getItem() != viewDelegate) return;
        ApiRequests.fetchReportThemes(this, event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshNoteFromOtherActivity(NoteOpenOptions openOptions) {
        // Unlike the other handlers, this one has no source check, so any posted NoteOpenOptions
        // updates this feed's note.
        viewDelegate.updateNote(openOptions.getNote(), openOptions.isAutoPlay());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DislikeLabel(TextPair item) {
        if(item.getItem() != viewDelegate) return;
        ApiRequests.submitDislikeLabel(this, item.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(HomeDoubleTapEvent event){
        // Only the visible tab reacts, by scrolling to the top and starting an automatic refresh.
        if (isVisibleToUser) {
            viewDelegate.scrollToTop();
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onSuccess(BaseBean responseBean) {
        super.onSuccess(responseBean);
        if (responseBean instanceof Newest) {
            // Page one replaces the notes and later pages append them; in both cases checkNoMore
            // receives the same list.
            if (page == 1) {
                refreshLayout.finishRefresh();
                viewDelegate.replaceNotes(((Newest) responseBean.data).getNewest());
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendNotes(((Newest) responseBean.data).getNewest());
            }
            viewDelegate.checkNoMore(((Newest) responseBean.data).getNewest());
        } else if (responseBean instanceof Banners) {
            viewDelegate.setBanners(((Banners) responseBean.data).getBanners());
        } else if (responseBean instanceof HotFilm) {
            viewDelegate.setHotFilm(((HotFilm) responseBean).data);
        } else if(responseBean instanceof Zan) {
            viewDelegate.updatePraise(zanPending);
        } else if (responseBean instanceof DeleteNote) {
            // Raising this flag makes the notes tab reload its own list when it is next resumed or
            // shown.
            AppConfig.RefreshFlags.noteChanged = true;
            viewDelegate.onDeleteSuccess();
        } else if (responseBean instanceof Report) {
            // The current note is captured before the dialog opens, so the report goes to the note
            // that was current when the report themes arrived.
            Note note = viewDelegate.getCurrentNote();
            DialogUtils.showChooseList((AppCompatActivity) getActivity(),
                    ((ArrayList<ChooseItem>) responseBean.data),
                    (choice, which) -> {
                        submitReport(note, choice, which);
                    });
        } else if (responseBean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        } else if (responseBean instanceof DislikeLabel) {
            viewDelegate.showTip(getString(R.string.received_success));
        }
    }

    private void submitReport(Note note, ChooseItem report, int which) {
        // The cast requires every item in the choice list to be a Report.
        final Report report1 = (Report) report;
        ApiRequests.submitReport(this, report1.getId(), note.getNoteId(), note.getFnType(), null);
        EventTracker.getInstance().trackReportNote(note.getNoteId(), note.getNote(),
                report1.getId(), report1.getContent());
    }
}
