/*
 * Shows the user results of a search and lets the user follow or unfollow people from that list. A
 * SearchEvent clears the list and stores the keyword and search source. If the tab is visible, the
 * first page is fetched at once; otherwise pendingLoad defers it until setUserVisibleHint reports
 * visibility. Both paths set forceLoad before calling loadPage(1), because loadPage refuses page 1
 * without it. onSuccess replaces the list for the first page or a new keyword, appends later
 * pages, and reports search start and end counts to EventTracker.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.ListUser;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.SearchResultUserView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.AttentionEvent;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.RefreshState;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.SearchEvent;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/fragment/FragmentSearchResultUser")
public class FragmentSearchResultUser extends BaseRvFragment<SearchResultUserView> {

    /**
     * keyword and searchId come from the latest SearchEvent. searchId stays null until the first
     * event, and while it is null the end-of-search tracking is skipped.
     */
    private String keyword, searchId;

    /**
     * pendingLoad marks a search that arrived while the tab was hidden, and visible mirrors the
     * last visibility hint. keywordChanged makes onSuccess replace rather than append, and it is
     * cleared once a page other than 1 is requested.
     */
    private boolean pendingLoad, visible, keywordChanged = false;

    private boolean forceLoad = false;

    /**
     * Result count of the last first-page response, sent with the end-of-search event. It holds 10
     * until a first page with a non-null list arrives.
     */
    private int lastCount = 10;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off, so page 1 is reloaded by a new search rather than by pulling the
        // list.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void loadPage(int index) {
        // A page-1 request made while forceLoad is false returns without fetching anything.
        if (!forceLoad && page == 1) {
            return;
        }

        if (index != 1) {
            keywordChanged = false;
        }

        pendingLoad = false;
        // The blocking loading indicator is shown only for a first page that the refresh layout is
        // not already showing progress for.
        boolean showLoading = index == 1 && refreshLayout.getState() != RefreshState.Refreshing;
        request(this, HttpMethod.POST, "/Search/user", RequestParams.create()
                .put("keywords", "" + keyword)
                .put("index", "" + index).getParams(), ListUser.class, RequestOptions.create().setShowLoading(showLoading));
    }

    @Override
    public Class getViewClass() {
        return SearchResultUserView.class;
    }

    public static FragmentSearchResultUser newInstance() {
        return (FragmentSearchResultUser) ServiceRouter.getInstance().navigate("/fragment/FragmentSearchResultUser");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSearchKeyWord(SearchEvent event) {
        viewDelegate.showBlankEmptyView();
        viewDelegate.setUsers(new ArrayList<>());
        keyword = event.getKeyword();
        searchId = event.getSource();
        keywordChanged = true;
        // Resetting page to 1 makes both the immediate path and the deferred path treat the next
        // response as a fresh list.
        page = 1;
        if (visible) {
            forceLoad = true;
            loadPage(1);
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            if (pendingLoad) {
                forceLoad = true;
                loadPage(1);
            }
        } else {
            visible = false;
            try {
                if (searchId == null) {
                    return;
                }

                // Reports the end of the current search with its keyword and lastCount when the
                // tab is hidden. Any exception from tracking is caught and printed, so a
                // visibility change does not fail here.
                EventTracker.getInstance().trackEndSearch(searchId, keyword, "用户", lastCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserRelationship(AttentionEvent event) {
        // Only events posted by this fragment's own view delegate send a follow request; events
        // from other views are ignored.
        if (event.getSource() == viewDelegate) {
            ApiRequests.follow(this, event.getUserId(), "" + event.getType());
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        if (bean instanceof ListUser) {
            // Example: after a new search, page is 1 and keywordChanged is true, so the list is
            // replaced. A later load with index 2 clears keywordChanged, so its result is appended
            // once page is no longer 1.
            if (page == 1 || keywordChanged) {
                refreshLayout.finishRefresh();
                viewDelegate.setUsers(((ListUser) bean).data.getList());

                // When the list is null, the count update and start-of-search tracking are
                // skipped, and lastCount keeps its previous value.
                if (((ListUser) bean).data.getList() != null) {
                    lastCount = ((ListUser) bean).data.getList().size();
                    EventTracker.getInstance().trackStartSearch(searchId, keyword, "用户", ((ListUser) bean).data.getList().size());
                }
            } else {
                refreshLayout.finishLoadMore();
                viewDelegate.addUsers(((ListUser) bean).data.getList());
            }
            viewDelegate.hideLoading();
            viewDelegate.checkNoMore(((ListUser) bean).data.getList());
            viewDelegate.showEmptyView();
        } else if (bean instanceof AddFollowBlack) {
            // Sets the shared followUserChanged flag so other screens that read it can tell follow
            // state changed, then updates the relation shown in the view.
            AppConfig.RefreshFlags.followUserChanged = true;
            viewDelegate.updateRelation("" + ((AddFollowBlack) bean).data.relation);
        }
    }

    @Override
    public void onLoadData() {

    }
}
