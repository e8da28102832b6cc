/*
 * Shows note results for a search keyword delivered by EventBus, working the same way as the film
 * results tab but against the note search endpoint. A new keyword clears the list and loads page
 * one now, if the tab is visible, or later once it becomes visible. Load-more fetches further
 * pages while pull-to-refresh stays off. onSuccess replaces the notes for page one or a changed
 * keyword and appends otherwise; it also reports the search start with the result count, and
 * leaving the tab reports the search end.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.ListNote;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.SearchResultNoteView;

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

@Route(path = "/fragment/FragmentSearchResultNote")
public class FragmentSearchResultNote extends BaseRvFragment<SearchResultNoteView> {

    private String keyword;
    /**
     * Marks the first response after a new keyword so onSuccess replaces rather than appends. It
     * is cleared once a later page is requested.
     */
    private boolean keywordChanged = false;
    private String searchSource;
    private boolean isVisibleToUser;
    private boolean pendingSearch;
    /**
     * Gate for page-one loads in loadPage, raised by a new keyword or a pending search.
     */
    private boolean forceReload = false;
    /**
     * Result count of the latest first page, sent with the end-of-search event; it starts at ten.
     */
    private int pageSize = 10;

    public static FragmentSearchResultNote newInstance() {
        return (FragmentSearchResultNote) ServiceRouter.getInstance().navigate("/fragment/FragmentSearchResultNote");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results grow only by load-more, because pulling to refresh is disabled.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void loadPage(int index) {
        // Without forceReload, a page-one call returns early, so nothing is fetched before a
        // keyword arrives.
        if(!forceReload && page==1) return;
        if (index != 1) {
            keywordChanged = false;
        }
        pendingSearch = false;

        // Loading is shown only for page one when no refresh animation is running.
        final boolean showLoading = (index == 1) && (refreshLayout.getState() != RefreshState.Refreshing);
        request(this, HttpMethod.POST, "/Search/note",
                RequestParams.create().put("keywords", "" + keyword).put("index", "" + index).getParams(),
                ListNote.class,
                RequestOptions.create().setShowLoading(showLoading));
    }

    @Override
    public Class getViewClass() {
        return SearchResultNoteView.class;
    }

    @Override
    public void onLoadData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchKeyWord(SearchEvent event) {
        viewDelegate.showBlankEmptyView();
        viewDelegate.setNotes(new ArrayList());
        keyword = event.getKeyword();
        searchSource = event.getSource();
        keywordChanged = true;
        // Resetting page makes onSuccess replace the list that was just cleared.
        page = 1;
        if (isVisibleToUser) {
            forceReload = true;
            loadPage(1);
        } else {
            // The request is deferred: setUserVisibleHint issues it once the tab is shown.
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
            // Unlike the film tab, the end of a search is reported only when this tab is hidden,
            // and only after a search has set its source.
            try {
                if(searchSource==null) return;
                EventTracker.getInstance().trackEndSearch(searchSource, keyword, "笔记", pageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(BaseBean responseBean) {
        if (responseBean instanceof ListNote) {
            // For example, a first page of 7 notes replaces the list and sets pageSize to 7, while
            // a later page is appended and leaves pageSize unchanged.
            if (page == 1 || keywordChanged) {
                refreshLayout.finishRefresh();
                viewDelegate.setNotes(((ListNote) responseBean.data).getList());
                if(((ListNote) responseBean.data).getList() !=null) {
                    pageSize = ((ListNote) responseBean.data).getList().size();
                    EventTracker.getInstance().trackStartSearch(searchSource, keyword, "笔记",
                            ((ListNote) responseBean.data).getList().size());
                }
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.addNotes(((ListNote) responseBean.data).getList());
            }
            viewDelegate.hideLoading();
            viewDelegate.checkNoMore(((ListNote) responseBean.data).getList());
            viewDelegate.showEmptyView();
        }
    }

}
