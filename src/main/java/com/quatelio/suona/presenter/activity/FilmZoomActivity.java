/*
 * Drives a film page. mrId comes from the intent or from saved state, fetchMovieDetail loads the
 * film, and the first successful detail answer binds the header and starts tracking. Follow taps
 * come back from the view as NamedRef events, are sent as followMovie, and their answer is passed
 * to the view with the type that was requested. movieDetail acts as the gate for the whole page:
 * follows, binding and end tracking all wait for it.
 */
package com.quatelio.suona.presenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;
import com.quatelio.suona.model.netbean.FollowMovie;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.FilmZoomView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.NamedRef;
import unnamed.ParamsBuilder;

/**
 * A film's page: its header, follow and unfollow, and its notes (FragmentFilmZoomDiscuss, hosted
 * by the view once the detail has arrived).
 */
@Route(path = "/activity/FilmZoomActivity")
public class FilmZoomActivity extends BasePresentActivity<FilmZoomView> {
    @Autowired
    String mrId;
    @Autowired
    String entryPage;
    @Autowired
    String showFrom;
    /**
     * Stays null until the first detail answer arrives and is never replaced after that.
     */
    private FilmZoomDeatil movieDetail;
    /**
     * The follow request in flight: "2" follow, "1" unfollow.
     */
    private String followType;

    public static void start(Activity activity, String mrId, String entryPage, String showFrom) {
        navigate(activity, "/activity/FilmZoomActivity",
                ParamsBuilder.create()
                        .put("mrId", mrId)
                        .put("entryPage", entryPage)
                        .put("showFrom", showFrom)
                        .getParams());
    }

    @Override
    public Class<FilmZoomView> getViewClass() {
        return FilmZoomView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved id overrides whatever the intent held; onSaveInstanceState
        // writes it back each time.
        if (savedInstanceState != null) {
            mrId = savedInstanceState.getString("mrId");
        }
        ApiRequests.fetchMovieDetail(this, mrId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mrId", mrId);
    }

    @Override
    public void onLoadData() {
        // A retry requests the same film; onSuccess drops the answer if a detail is already bound.
        ApiRequests.fetchMovieDetail(this, mrId);
    }

    public FilmZoomDeatil getMovieDetail() {
        return movieDetail;
    }

    /**
     * Posted by this page's view when the follow button is tapped (and, for unfollowing, confirmed).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followMovie(NamedRef event) {
        // Only taps from this page's own view count, and only after the film has loaded, because
        // its id is needed for the request.
        if (event.getItem() != viewDelegate || movieDetail == null) {
            return;
        }
        // The answer is not inspected for the action, so it is remembered here. For example, name
        // "2" sends a follow, and on success onFollowResult("2") runs.
        followType = event.getName();
        ApiRequests.followMovie(this, movieDetail.getId(), followType);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof FilmZoomDeatil) {
            // A reload after an error brings the same film again; the header and the notes tab
            // are built once.
            if (bean.data == null || movieDetail != null) {
                return;
            }
            movieDetail = (FilmZoomDeatil) bean.data;
            viewDelegate.bindFilmDetail(movieDetail);
            // A null entryPage or showFrom is tracked as an empty string.
            EventTracker.getInstance().trackStartMovieDetail(entryPage == null ? "" : entryPage,
                    showFrom == null ? "" : showFrom, movieDetail.getId(), movieDetail.getMovieName());
        } else if (bean instanceof FollowMovie) {
            viewDelegate.onFollowResult(followType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The end event is only sent if the start event was, which happens once movieDetail is
        // set, so the two stay paired.
        if (movieDetail == null) return;
        EventTracker.getInstance().trackEndMovieDetail(entryPage == null ? "" : entryPage,
                showFrom == null ? "" : showFrom, movieDetail.getId(), movieDetail.getMovieName());
    }
}
