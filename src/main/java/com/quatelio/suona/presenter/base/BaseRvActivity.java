/*
 * Activity base for paged lists held in a SmartRefreshLayout with id refreshLayout in the
 * delegate's root view. Pull-to-refresh resets page to 1 and load-more advances it, and both pass
 * the number to the subclass's loadPage. The failure and error handlers finish whichever gesture
 * is running, and for a failed load-more they step page back so that a retry asks for the same
 * page.
 */
package com.quatelio.suona.presenter.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.feimulibrary.http.model.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;
import unnamed.RefreshState;

public abstract class BaseRvActivity<T extends BaseToolbarView> extends BasePresentActivity<T> {
    /**
     * 1-based page counter; the failure handlers use page == 1 to tell a refresh from a load-more.
     */
    public int page = 1;

    public SmartRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout = (SmartRefreshLayout) viewDelegate.getRootView().findViewById(R.id.refreshLayout);
        // Load-more starts disabled; subclasses must enable it before loadNextPage can ever run.
        refreshLayout.setEnableLoadMore(false);
        bindRefreshListeners(refreshLayout);
    }

    private void bindRefreshListeners(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::refreshPage);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::loadNextPage);
    }


    private void refreshPage(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadPage(page);

    }


    /**
     * page is incremented before the request and stepped back if that request fails.
     */
    private void loadNextPage(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadPage(page);

    }


    /**
     * Called with 1 on refresh and with the advanced number on load-more.
     */
    protected abstract void loadPage(int page);


    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            // For example, if page 3 fails while the layout is Loading, page drops to 2 and the
            // next load-more requests 3 again.
            if (refreshLayout.getState() == RefreshState.Loading) {
                page--;
            }
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        super.onError(t,displayError);
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            if (refreshLayout.getState() == RefreshState.Loading) {
                page--;
            }
            refreshLayout.finishLoadMore();
        }
    }
}
