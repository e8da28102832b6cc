/*
 * Lets the user pick a film for a release post. If a film is already attached, it is shown;
 * otherwise the user's related films are loaded, with hot films used when that list is empty. A
 * keyword search is also offered, paged through loadPage. Every network result arrives in
 * onSuccess, which checks the response type and hands the result to the view delegate. Choosing a
 * film either returns it as the activity result, when opened from the release page, or writes it
 * into the release post and starts ReleaseActivity. The page field, set before each search
 * request, tells onSuccess whether to end a refresh or a load-more.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.FeedBack;
import com.quatelio.suona.model.netbean.FilmInfo;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.SearchReleaseFilm;
import com.quatelio.suona.model.netbean.UserAboutFilm;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.usercenter.SearchReleaseFilmView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.PageType;
import unnamed.ParamsBuilder;
import unnamed.UserSession;

@Route(path = "/activity/SearchReleaseFilmActivity")
public class SearchReleaseFilmActivity extends BaseRvActivity<SearchReleaseFilmView> {

    @Autowired
    ReleasePost       releasePost;
    @Autowired
    PageType fromType;

    /**
     * Launches this screen through the router with request code 2006. The "releasePost" and
     * "fromType" keys are the ones the generated injector reads back into the fields.
     */
    public static void start(FragmentActivity activity, ReleasePost releasePost, PageType type) {
        navigate(activity, "/activity/SearchReleaseFilmActivity", 2006, ParamsBuilder.create()
                .put("releasePost", releasePost)
                .put("fromType", type)
                .getParams());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no attached film id, pull-to-refresh is turned off and the user's related films are
        // requested. With an id, that film is shown and both refresh and load-more are turned off,
        // so no list request is made.
        if (releasePost == null || releasePost.filmInfo == null || TextUtils.isEmpty(releasePost.filmInfo.id)) {
            refreshLayout.setEnableRefresh(false);
            requestFilmList();
        } else {
            viewDelegate.showFilm(releasePost.filmInfo);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        EventTracker.getInstance()
                .trackStartSourceMovie();
    }

    @Override
    public Class<SearchReleaseFilmView> getViewClass() {
        return SearchReleaseFilmView.class;
    }

    @Override
    public void onPresenterAttached() {

    }

    public void showEmptyState() {
        ApiRequests.fetchHotFilms(this, "1");
    }

    public void requestFilmList() {
        ApiRequests.fetchUserRelatedMovies(this, UserSession.getInstance()
                .getUserId());
    }

    public ReleasePost getReleasePost() {
        return releasePost;
    }

    /**
     * Requires releasePost to be non-null; onCreate's first branch also runs when it is null.
     */
    public FilmInfo getFilmInfo() {
        return releasePost.filmInfo;
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof UserAboutFilm) {
            // An empty related-film list falls back to the hot-film request, whose HotFilm
            // response comes back through this method.
            if (((UserAboutFilm) response).data.list.size() == 0) {
                showEmptyState();
            } else {
                viewDelegate.onBeanReceived(response);
            }
        } else if (response instanceof SearchReleaseFilm) {
            // Page 1 is a fresh search, so it ends the refresh animation; any later page ends
            // load-more. For example, loadPage(3) sets page to 3, and its response calls
            // finishLoadMore.
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            viewDelegate.onBeanReceived(response);
        } else if (response instanceof FeedBack) {
            viewDelegate.showMessage("　　 √　　\n反馈成功啦！");
            viewDelegate.disableFeedback();
        } else if (response instanceof HotFilm) {
            viewDelegate.onBeanReceived(response);
        }
    }

    @Override
    public void onFailure(BaseBean response) {
        super.onFailure(response);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * Stores the page before the request so onSuccess can tell a first page from a later one;
     * the keyword comes from the view each time.
     */
    @Override
    public void loadPage(int page) {
        this.page = page;
        ApiRequests.searchMovies(this, viewDelegate.getKeyword(), page + "");
    }

    /**
     * Despite its name, this sends the film name as feedback for the current user. The FeedBack
     * response shows a confirmation and disables feedback in the view.
     */
    public void searchFilms(String filmName) {
        ApiRequests.submitFeedback(this, UserSession.getInstance()
                .getUserId(), filmName);
    }

    public void selectFilm(FilmInfo filmInfo) {
        // From the release page, the chosen film goes back as the "film" extra with RESULT_OK and
        // this screen closes. From anywhere else, the film is written into releasePost and
        // ReleaseActivity starts, which needs releasePost to be non-null.
        if (fromType == PageType.RELEASE) {
            Intent intent = new Intent();
            intent.putExtra("film", filmInfo);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            releasePost.filmInfo = filmInfo;
            ReleaseActivity.start(releasePost);
        }
    }
}
