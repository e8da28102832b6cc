/*
 * Shows film results for a search keyword that arrives by EventBus. Pull-to-refresh is off, so
 * more results come only through load-more. A new keyword clears the list and either loads page
 * one at once, if the tab is visible, or marks the search pending until setUserVisibleHint reports
 * the tab visible. onSuccess treats page one or a newly changed keyword as a fresh result set,
 * replacing the films and recording their count. It appends later pages, and the start and end of
 * a search go to EventTracker.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.ListFilm;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.SearchResultFilmView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.RefreshState;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.SearchEvent;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/fragment/FragmentSearchResultFilm")
public class FragmentSearchResultFilm extends BaseRvFragment<SearchResultFilmView>{

    private String keyword;
    private String searchSource;
    /**
     * True from a new keyword until a page other than one is requested, which lets onSuccess treat
     * the response as a fresh result set.
     */
    private boolean keywordChanged = false;
    private boolean pendingSearch;
    private boolean isVisibleToUser;
    /**
     * Must be true for a page-one load to proceed. It is set by a new keyword or a pending search
     * and is never cleared in this class.
     */
    private boolean forceReload = false;
    /**
     * Size of the latest first-page result, reported when the search ends; it starts at ten.
     */
    private int pageSize = 10;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results grow only by load-more, because pulling to refresh is disabled.
        refreshLayout.setEnableRefresh(false);
    }

    public static FragmentSearchResultFilm newInstance() {
        return (FragmentSearchResultFilm) ServiceRouter.getInstance().navigate("/fragment/FragmentSearchResultFilm");
    }



    @Override
    public void onLoadData() {

    }

    @Override
    public void loadPage(int index) {
        // Before any search has set forceReload, a call while page is 1 does nothing, so loads
        // requested with no keyword are dropped.
        if(!forceReload && page==1) return;
        if (index != 1) {
            keywordChanged = false;
        }
        // Any load that gets past the guard consumes a deferred search.
        pendingSearch = false;

        // Loading is shown only for page one when no refresh animation is running.
        final boolean showLoading = (index == 1) && (refreshLayout.getState() != RefreshState.Refreshing);
        request(this, HttpMethod.POST, "/Search/movie",
                RequestParams.create().put("keywords", "" + keyword).put("index", "" + index).getParams(),
                ListFilm.class,
                RequestOptions.create().setShowLoading(showLoading));
    }

    @Override
    public Class getViewClass() {
        return SearchResultFilmView.class;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchKeyWord(SearchEvent event) {
        viewDelegate.showBlankEmptyView();
        viewDelegate.setFilms(new ArrayList());
        keyword = event.getKeyword();
        searchSource = event.getSource();
        keywordChanged = true;
        // Resetting page makes the response replace the list that was just cleared.
        page = 1;
        if (isVisibleToUser) {
            forceReload = true;
            loadPage(1);
        } else {
            // A hidden tab defers the request until setUserVisibleHint sees it become visible.
            pendingSearch = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            if (pendingSearch) {
                forceReload = true;
                loadPage(1);
            }
        } else {
            this.isVisibleToUser = false;
        }
        try {
            // End-of-search tracking runs on every visibility change, whether shown or hidden,
            // once a search has set the source.
            if(searchSource==null) return;
            EventTracker.getInstance().trackEndSearch(searchSource, keyword, "影视剧", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(BaseBean responseBean) {
        if (responseBean instanceof ListFilm) {
            // For example, after a keyword change the first response closes the refresh indicator,
            // replaces the films and sets pageSize to the number of films returned.
            if (page == 1 || keywordChanged) {
                refreshLayout.finishRefresh();
                viewDelegate.setFilms(((ListFilm) responseBean.data).getList());
                if(((ListFilm) responseBean.data).getList() !=null) {
                    pageSize = ((ListFilm) responseBean.data).getList().size();
                    EventTracker.getInstance().trackStartSearch(searchSource, keyword, "影视剧",
                            ((ListFilm) responseBean.data).getList().size());
                }
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.addFilms(((ListFilm) responseBean.data).getList());
            }
            viewDelegate.hideLoading();
            viewDelegate.checkNoMore(((ListFilm) responseBean.data).getList());
            viewDelegate.showEmptyView();
        }
    }
}
