/*
 * Shows film search results in a vertical list whose rows open a film detail screen; setFilms
 * replaces the rows and addFilms appends more. initView hides the toolbar and builds the list, and
 * it must run before any setter because they all use the adapter created there. Every scroll of
 * the list posts a RefWrapper naming this view on the EventBus.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SearchResultFilmAdapter;
import com.quatelio.suona.model.netbean.SearchFilm;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;

import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import org.greenrobot.eventbus.EventBus;
import unnamed.RefWrapper;

public class SearchResultFilmView extends BaseToolbarView {
    @BindView(R.id.rv_all_films)
    RecyclerView rvAllFilms;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private SearchResultFilmAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBarVisible(false);
        initRecyclerView();
    }

    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
        rvAllFilms.setLayoutManager(layoutManager);
        adapter = new SearchResultFilmAdapter();
        // Bound to the list before setEmptyView, so the empty layout has a list to be inflated
        // against.
        adapter.bindToRecyclerView(rvAllFilms);
        adapter.setEmptyView(R.layout.include_search_empty);
        adapter.setOnItemClickListener(this::onItemClick);
        rvAllFilms.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires for each scroll step, so one fling posts many events.
                EventBus.getDefault().post(new RefWrapper(SearchResultFilmView.this));
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchFilm film = (SearchFilm) adapter.getData().get(position);
        // The film screen receives the clicked row's film id and two fixed source labels.
        FilmZoomActivity.start(getActivity2(), film.getId(), "搜索", "影视搜索结果页");
    }

    public void setFilms(List<SearchFilm> list) {
        adapter.replaceData(list);
    }

    public void addFilms(List<SearchFilm> list) {
        adapter.addData(list);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public void showEmptyView() {
        // Restores the normal empty layout; showBlankEmptyView swaps in the blank one, and
        // whichever was set last shows when the data is empty.
        adapter.setEmptyView(R.layout.include_search_empty);
    }

    public void showBlankEmptyView() {
        adapter.setEmptyView(R.layout.include_search_empty_blank);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result_film;
    }

}
