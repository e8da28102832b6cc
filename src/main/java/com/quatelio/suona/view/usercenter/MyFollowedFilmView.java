/*
 * Lists the films a user follows, with the toolbar bar hidden. Rows come from paged MyFollowFilm
 * responses delivered to onBeanReceived: the list is replaced when the host FragmentMyFollowFilm
 * is on page 1 and appended to otherwise. Tapping a row opens FilmZoomActivity for that film's
 * mrId. updateEmptyView picks the own-user or other-user empty layout by comparing the session
 * user id with the viewed id.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.MyFollowFilmAdapter;
import com.quatelio.suona.model.netbean.MyFollowFilm;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowFilm;

import java.util.Collection;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;
import unnamed.UserSession;

public class MyFollowedFilmView extends BaseToolbarView {
    MyFollowFilmAdapter adapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.film_list)
    RecyclerView filmList;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);

        getToolbar().setBarVisible(false);
        setupAdapter();
    }

    private void setupAdapter() {
        layoutManager = new LinearLayoutManager(getActivity2());
        adapter = new MyFollowFilmAdapter();
        filmList.setLayoutManager(layoutManager);
        // bindToRecyclerView also installs the adapter on filmList, so no setAdapter call follows.
        adapter.bindToRecyclerView(filmList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MyFollowFilm item = (MyFollowFilm) baseQuickAdapter.getItem(i);
                // mrId becomes the id string through concatenation with "", and both remaining
                // arguments are passed as empty strings.
                FilmZoomActivity.start(getActivity2(), item.mrId + "", "", "");
            }
        });
    }

    public void updateEmptyView(String targetUserId) {
        // Before setupAdapter has run the adapter is null, and either branch then does nothing.
        if (UserSession.getInstance().getUserId().equals(targetUserId)) {
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_my_film_empty);
            }
        } else {
            if (adapter != null) {
                adapter.setEmptyView(R.layout.include_his_film_empty);
            }
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onBeanReceived(BaseBean baseBean) {
        super.onBeanReceived(baseBean);
        if (baseBean instanceof MyFollowFilm) {
            MyFollowFilm through = (MyFollowFilm) baseBean;
            // The host fragment must be FragmentMyFollowFilm or the cast throws; page 1 replaces
            // the rows, and any later page appends them.
            if (((FragmentMyFollowFilm) getFragment()).page == 1) {
                adapter.replaceData((Collection) through.data);
            } else {
                adapter.addData((Collection) through.data);
            }
            checkNoMore((List) through.data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_follow_film;
    }
}
