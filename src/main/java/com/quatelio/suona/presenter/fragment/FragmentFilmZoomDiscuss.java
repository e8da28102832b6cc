/*
 * Shows a paged list of discussion notes for one film, named by mrId, in an order stored in
 * CacheManager. Every page load first re-reads that order through applyOrder, so a change takes
 * effect on the next request. RefreshByOrder scrolls to the top and reloads page 1 when a reload
 * is needed. Like, delete, report and collect actions arrive as main-thread events filtered by
 * their delegate, send a request, and are finished in onSuccess by response type. Playback
 * progress is saved when the fragment pauses or is hidden.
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
import com.quatelio.suona.view.FilmZoomDiscussView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.ChooseItem;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.KeyedRef;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.ParamsBuilder;
import unnamed.PlaybackManager;
import unnamed.ProgressSaver;
import unnamed.RefreshState;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextHolder;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentFilmZoomDiscuss")
public class FragmentFilmZoomDiscuss extends BaseRvFragment<FilmZoomDiscussView> {
    String userId;
    @Autowired
    String mrId;
    @Override
    public void loadPage(int page) {
//更新排序
        applyOrder();
        // The last argument is true only for a first page that was not started by a pull to
        // refresh.
        ApiRequests.fetchMovieNoteList(this, mrId, orderValue,page, (page == 1&&refreshLayout.getState()!= RefreshState.Refreshing));
    }

    @Override
    public Class getViewClass() {
        return FilmZoomDiscussView.class;
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    /**
     * The mrId key matches the one the injector reads back into the field.
     */
    public static FragmentFilmZoomDiscuss newInstance(String mrId) {
        return (FragmentFilmZoomDiscuss) ServiceRouter.getInstance().navigate("/fragment/FragmentFilmZoomDiscuss",
                ParamsBuilder.create().put("mrId",mrId).getParams());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReport(CountedRef event) {
        if (event.getItem() != viewDelegate) {
            return;
        }
        ApiRequests.fetchReportThemes(this, event.getCount());
    }

    /**
     * The order code used by the last load, compared with the stored code so that an unchanged
     * order can skip a reload.
     */
    private String orderBy = "0";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshByOrder(TextHolder event) {
        // Only an event whose text is fragmentDiscuss, with no change in the stored order, is
        // skipped; any other text reloads even when the order is unchanged.
        if (event.getText().equals("fragmentDiscuss") && CacheManager.getInstance()
                .getString("film_zoom_order_by", "0").equals(orderBy)) {
                    return;
        }
            viewDelegate.rvAuto.scrollToPosition(0);
           page = 1;
           loadPage(1);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(AlbumLabel event) {
        if (event.getItem() != viewDelegate) {
            return;
        }
        ApiRequests.deleteNote(this, event.getLabel(), true);
    }
    String orderValue;
    /**
     * Maps the stored codes 0, 1 and 2 to request values 1, 2 and 3. Any other code leaves
     * orderValue as the previous load set it, which is null on the first load. userId is also
     * refreshed from the session.
     */
    private void applyOrder() {
        userId = UserSession.getInstance().getUserId();
        orderBy = CacheManager.getInstance().getString("film_zoom_order_by", "0");
        switch (orderBy) {
            case "0":
                orderValue = "1";
                viewDelegate.showNetError(false);
                break;
            case "1":
                orderValue = "2";
                viewDelegate.showNetError(false);
                break;
            case "2":
                orderValue = "3";
                viewDelegate.showNetError(true);
                break;
        }
    }

    /** 刷新当前显示的影评 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshNoteFromOtherActivity(NoteOpenOptions event) {
        viewDelegate.updateNote(event.getNote(),event.isAutoPlay());
    }

    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);

        if (data instanceof Newest) {
            // Page 1 replaces the notes and ends the refresh, while later pages append and end the
            // load-more; checkNoMore runs in both cases.
            if (page==1) {
               refreshLayout.finishRefresh();
               viewDelegate.setNotes(((Newest) data.data).getNewest());
           }else {
                refreshLayout.finishLoadMore();
                viewDelegate.appendNotes(((Newest) data.data).getNewest());
            }
            viewDelegate.checkNoMore(((Newest) data.data).getNewest());

        }else if ((data instanceof Zan)){
            // zanCancelled was set when the like request was sent.
            viewDelegate.updatePraiseState(zanCancelled);
        }else if ((data instanceof DeleteNote)) {
            AppConfig.RefreshFlags.noteChanged = true;
            viewDelegate.onDeleteSuccess();
        } else if (data instanceof Report) {
            // The note is taken when the report themes arrive and is captured by the lambda, so
            // the report targets that note even if the current note changes before a choice is
            // made.
            Note note = viewDelegate.getCurrentNote();
            DialogUtils.showChooseList((AppCompatActivity)getActivity(),
                    (ArrayList) data.data,
                    (item, position) -> reportNote(note,item,position));
        } else if (data instanceof ReportDetail){
            viewDelegate.showTip(getString(R.string.thanks));
        }
    }

    private void reportNote(Note note, ChooseItem item, int position) {
        //举报
        Report report = (Report) item;
        // The chosen item is cast to Report, and its id is sent with the note's id and type.
        ApiRequests.submitReport(this,report.getId(),note.getNoteId(),
                note.getFnType(),null);

        //埋点
        EventTracker.getInstance().trackReportNote(note.getNoteId(),note.getNote(),
                report.getId(),report.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(KeyedRef event) {
        if (event.getItem() != viewDelegate) {
            return;
        }
        collectNote(event.getName());

    }

    private void collectNote(String noteId) {
        ApiRequests.fetchNoteCollectStatus(this,noteId);
    }
    boolean zanCancelled;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void zanOrCancel(LikeEvent event) {
        if (event.getSource() != viewDelegate) {
            return;
        }
        // A like state of 1 sends 2 and sets zanCancelled to false; any other state sends 1 and
        // sets it to true.
        zanCancelled = event.getLikeState() != 1;
        ApiRequests.starNote(this,event.getTargetId(),event.getTargetType(),
                event.getLikeState() == 1 ? 2 : 1, Zan.class);
    }


    @Override
    public void onPause() {
        super.onPause();

        // The null checks cover a pause that comes before the delegate or its player exists.
        if (viewDelegate!= null && viewDelegate.playerHelper != null) {
            ProgressSaver.saveProgress(viewDelegate.playerHelper.getCurrentPlayer());
        }
    }
    boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

//         恢复播放
        if (getUserVisibleHint()) {
            visibleToUser = true;
            PlaybackManager.onResume();
        } else {
            visibleToUser = false;
            //保存播放进度
            if (viewDelegate!= null && viewDelegate.playerHelper != null) {
                ProgressSaver.saveProgress(viewDelegate.playerHelper.getCurrentPlayer());
            }
        }
    }
}
