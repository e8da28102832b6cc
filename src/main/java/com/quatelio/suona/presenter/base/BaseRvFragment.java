/*
 * Fragment base for paged lists, driven by a SmartRefreshLayout with id refreshLayout that is
 * looked up in the delegate's root view once the view exists. onViewCreated binds the refresh and
 * load-more listeners and at once loads the current page. Refresh resets page to 1, load-more
 * advances it, and both pass the number to the subclass's loadPage. The failure and error handlers
 * finish the active gesture and undo the advance of a failed load-more.
 */
package com.quatelio.suona.presenter.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.feimulibrary.http.model.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;
import unnamed.RefreshState;

public abstract class BaseRvFragment<T extends BaseToolbarView> extends BasePresentFragment<T> {
    /**
     * The field keeps its value if the view is recreated, so onViewCreated then reloads the last
     * page reached rather than page 1.
     */
    public int page = 1;

    public SmartRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) viewDelegate.getRootView().findViewById(R.id.refreshLayout);
        // Load-more starts disabled; subclasses must enable it before loadNextPage can run.
        refreshLayout.setEnableLoadMore(false);
        bindRefreshListeners(refreshLayout);

    }

    private void bindRefreshListeners(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::refreshPage);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this::loadNextPage);
        // The first request is sent as part of binding, so the first page needs no pull gesture.
        loadPage(page);
    }


    private void refreshPage(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadPage(page);

    }


    private void loadNextPage(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request; onFailure and onError step it back if the layout is still
        // Loading.
        page++;
        loadPage(page);

    }


    protected abstract void loadPage(int page);


    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (page == 1) {
            // refreshLayout is null until onViewCreated assigns it, so a response arriving earlier
            // makes no layout call and leaves page unchanged.
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
                page--;
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        super.onError(t, displayError);
        if (page == 1) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } else {
            // For example, a load-more to page 4 that fails while Loading sets page back to 3.
            if (refreshLayout != null && refreshLayout.getState() == RefreshState.Loading) {
                page--;
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
        }
    }



}
