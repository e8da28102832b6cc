/*
 * Shows the paged list of films that a given user follows, with the user id taken from the routing
 * arguments. loadPage requests one page of ten. onSuccess closes the refresh or load-more
 * indicator, using the base class's page counter to choose, and hands the result to the view.
 * onResume reloads from page one when another screen has raised the shared follow-film flag.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.MyFollowFilm;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.usercenter.MyFollowedFilmView;

import unnamed.AppConfig;
import unnamed.ApiRequests;
import unnamed.ParamsBuilder;
import unnamed.ServiceRouter;

@Route(path = "/fragment/FragmentMyFollowFilm")
public class FragmentMyFollowFilm extends BaseRvFragment<MyFollowedFilmView>{

    @Autowired
    String userId;

    @Override
    public Class<MyFollowedFilmView> getViewClass() {
        return MyFollowedFilmView.class;
    }

    @Override
    public void loadPage(int index) {
        // The page index and the fixed size of ten are sent as strings; for example, index 3 is
        // sent as "3" and "10".
        ApiRequests.fetchFollowedMovies(this, userId, index + "", "10");
    }

    public static FragmentMyFollowFilm newInstance(String userId) {
        return (FragmentMyFollowFilm) ServiceRouter.getInstance().navigate("/fragment/FragmentMyFollowFilm",
                ParamsBuilder.create().put("userId", userId).getParams());
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.updateEmptyView(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppConfig.RefreshFlags.followFilmChanged) {
            AppConfig.RefreshFlags.followFilmChanged = false;
            // Clearing the flag first means one change causes one reload. Resetting page makes
            // onSuccess treat the response as a fresh first page.
            page = 1;
            loadPage(1);
        }
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onSuccess(BaseBean responseBean) {
        super.onSuccess(responseBean);
        if (responseBean instanceof MyFollowFilm) {
            // Page 1 means the list was reloaded from the start, so the refresh indicator is
            // closed. Any other page closes the load-more indicator instead.
            if (page == 1) {
                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            } else {
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore();
            }
            viewDelegate.onBeanReceived(responseBean);
        }
    }
}
