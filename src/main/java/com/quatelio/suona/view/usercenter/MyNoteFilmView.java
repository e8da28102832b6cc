/*
 * Shows a user's films in a three-column vertical staggered grid with the toolbar hidden, feeding
 * data through UserCenterFilmAdapter. initView must run before replaceFilms or addFilms, because
 * the adapter is created there. setUserId supplies the id that is passed along when a film is
 * opened.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.UserCenterFilmAdapter;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.presenter.activity.usercenter.MyFilmZoomActivity;

import java.util.ArrayList;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

/**
 * 笔记   电影列表
 */

public class MyNoteFilmView extends BaseToolbarView {
    /**
     * Null until setUserId is called; onFilmClick forwards whatever value this holds at click
     * time.
     */
    String userId;

    @BindView(R.id.rv_auto)
    RecyclerView rvAuto;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    UserCenterFilmAdapter filmAdapter;


    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        getToolbar().setBarVisible(false);
        setupRecyclerView();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_film;
    }

    private void setupRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvAuto.setLayoutManager(layoutManager);
        filmAdapter = new UserCenterFilmAdapter();
        filmAdapter.bindToRecyclerView(rvAuto);
        // This empty layout is the default; showEmptyNullView can later swap in a different one.
        filmAdapter.setEmptyView(R.layout.include_rv_note_film_empty);
        filmAdapter.setOnItemClickListener(this::onFilmClick);
    }

    private void onFilmClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list, so each item there must be a
        // UserCenterFilm for this cast to hold.
        UserCenterFilm film = (UserCenterFilm) adapter.getData().get(position);
        MyFilmZoomActivity.open(film.getMr_id(), userId, film);
    }

    /**
     * Discards the current list in favour of the new one, whereas addFilms appends after the
     * existing items.
     */
    public void replaceFilms(ArrayList<UserCenterFilm> filmsData) {
        filmAdapter.replaceData(filmsData);
    }

    public void addFilms(ArrayList<UserCenterFilm> filmsData) {
        filmAdapter.addData(filmsData);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return filmAdapter;
    }

    public void showEmptyNullView() {
        // Skipped when called before initView, because the adapter does not exist yet.
        if (filmAdapter != null) {
            filmAdapter.setEmptyView(R.layout.include_rv_note_empty_null);
        }
    }

}
