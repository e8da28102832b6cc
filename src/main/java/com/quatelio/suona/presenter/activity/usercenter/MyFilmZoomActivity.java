/*
 * Lists one user's notes on one film. open puts the mrId, the user id and the film as JSON into
 * the route, and onCreate parses the film for the header and loads page 1. Card actions arrive as
 * EventBus events, and only those whose source or item is this page's view are handled. Each
 * handled event sends a request, and onSuccess dispatches the answers by bean type. Note changes
 * from other pages arrive as NoteOpenOptions and update the cards. This page tags its own deletion
 * posts with PageType.MY_FILM_ZOOM, so it skips them.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.model.netbean.Zan;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.MyFilmZoomView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import unnamed.AlbumLabel;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.CountedRef;
import unnamed.DialogUtils;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.NoteOpenOptions;
import unnamed.PageType;
import unnamed.ParamsBuilder;

/**
 * One user's notes on one film, paged, with the note-card actions.
 */
@Route(path = "/activity/MyFilmZoomActivity")
public class MyFilmZoomActivity extends BaseRvActivity<MyFilmZoomView> {

    private static final String PAGE_FROM = "个人影视笔记";

    /**
     * The like state the last like request asks for.
     */
    private boolean liked;

    /**
     * The film travels as JSON text, and getFilm parses it back.
     */
    public static void open(String mrId, String userId, UserCenterFilm film) {
        navigate("/activity/MyFilmZoomActivity", ParamsBuilder.create().put("mrId", mrId).put("userId", userId)
                .put("film", JsonUtil.getInstance().toJson(film)).getParams());
    }

    @Override
    public Class<MyFilmZoomView> getViewClass() {
        return MyFilmZoomView.class;
    }

    private String getMrId() {
        String mrId = getIntent().getStringExtra("mrId");
        return mrId == null ? "" : mrId;
    }

    private String getUid() {
        String userId = getIntent().getStringExtra("userId");
        return userId == null ? "" : userId;
    }

    private UserCenterFilm getFilm() {
        String film = getIntent().getStringExtra("film");
        // Returns null when no film extra was given, and showFilmInfo then receives null.
        return film == null ? null : JsonUtil.getInstance().fromJson(film, UserCenterFilm.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setPageFrom(PAGE_FROM);
        viewDelegate.setPageTag(PAGE_FROM);
        viewDelegate.showFilmInfo(getFilm());
        loadPage(1);
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    protected void loadPage(int index) {
        ApiRequests.fetchUserNoteList(this, getMrId(), index, getUid(), false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_all_note) {
            FilmZoomActivity.start(this, getMrId(), PAGE_FROM, PAGE_FROM);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLike(LikeEvent event) {
        if (event.getSource() == viewDelegate) {
            // A like state of 1 sends action 2 and sets liked to false. Any other state sends
            // action 1 and sets liked to true, the value a later Zan answer passes to the view.
            liked = event.getLikeState() != 1;
            ApiRequests.starNote(this, event.getTargetId(), event.getTargetType(), event.getLikeState() == 1 ? 2 : 1, Zan.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReport(CountedRef event) {
        if (event.getItem() == viewDelegate) {
            // The count the event carries is passed unchanged to the report-theme fetch.
            ApiRequests.fetchReportThemes(this, event.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(AlbumLabel event) {
        if (event.getItem() == viewDelegate) {
            ApiRequests.deleteNote(this, event.getLabel(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteChanged(NoteOpenOptions options) {
        // Skips events this page posted itself, which are tagged MY_FILM_ZOOM, and events without
        // a note.
        if (options.getPageType() != PageType.MY_FILM_ZOOM && options.getNote() != null) {
            viewDelegate.updateNote(options.getNote(), options.isAutoPlay());
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof Newest) {
            // A missing data block gives null notes, which setNotes, appendNotes and checkNoMore
            // receive unchanged.
            ArrayList<Note> notes = ((Newest) bean).data == null ? null : ((Newest) bean).data.getNewest();
            // Page 1 replaces the list and ends the refresh; later pages append to it and end the
            // load-more.
            if (page == 1) {
                viewDelegate.setNotes(notes);
                refreshLayout.finishRefresh();
            } else {
                viewDelegate.appendNotes(notes);
                refreshLayout.finishLoadMore();
            }
            viewDelegate.checkNoMore(notes);
        } else if (bean instanceof Zan) {
            // Passes the state the last like request asked for, as kept in liked, to showNetError.
            viewDelegate.showNetError(liked);
        } else if (bean instanceof DeleteNote) {
            // The current note is read before onNoteRemoved, so the posted event still carries the
            // deleted note.
            Note note = viewDelegate.getCurrentNote();
            AppConfig.RefreshFlags.noteChanged = true;
            AppConfig.RefreshFlags.mineNeedRefresh = true;
            viewDelegate.onNoteRemoved();
            if (note != null) {
                // Posted with true and MY_FILM_ZOOM; this page's onNoteChanged skips it, and other
                // subscribers receive it.
                EventBus.getDefault().post(new NoteOpenOptions(note, true, PageType.MY_FILM_ZOOM));
            }
        } else if (bean instanceof Report) {
            Note note = viewDelegate.getCurrentNote();
            // The note is captured when the themes arrive. The chosen theme's id is then reported
            // against that note, with empty text.
            DialogUtils.showChooseList(this, (ArrayList<ChooseItem>) bean.data, (item, position) ->
                    ApiRequests.submitReport(this, ((Report) item).getId(), note.getNoteId(), note.getFnType(), ""));
        } else if (bean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        }
    }
}
