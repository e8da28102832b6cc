/*
 * Shows the paged list of users that a given user follows, and lets the viewer follow them or open
 * their profile. Both list loaders post to the same follows-list endpoint with pageSize rows. Only
 * loadPage moves the shared page counter, which onSuccess, onFailure and onError read to close
 * either the refresh or the load-more indicator. Follow responses go to the view, and a failed
 * follow makes the view drop its pending change.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Fans;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.presenter.base.BaseRvFragment;
import com.quatelio.suona.view.usercenter.MyFollowedUserView;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.ParamsBuilder;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.ServiceRouter;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentMyFollowUser")
public class FragmentMyFollowUser extends BaseRvFragment<MyFollowedUserView> {

    /**
     * Rows per request, sent as pageRow.
     */
    public int pageSize = 10;
    @Autowired
    String userId;

    @Override
    public Class<MyFollowedUserView> getViewClass() {
        return MyFollowedUserView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.updateEmptyView(userId);
    }

    @Override
    public void onLoadData() {
        // The first load shows the loading indicator. Unlike loadPage, it leaves the page counter
        // and event tracking untouched.
        requestFollowList(page);
    }

    @Override
    public void loadPage(int index) {
        // Stored before the request so the callbacks compare against the page that was asked for;
        // for example, loadPage(3) makes onSuccess close the load-more indicator.
        page = index;
        request(this, HttpMethod.POST, "/Account/followsList",
                RequestParams.create().put("userId", "" + userId).put("pageNum", "" + page).put("pageRow", "" + pageSize).getParams(),
                Fans.class,
                RequestOptions.create().setShowLoading(false).setDisplayError(true));
        // Page one is tracked as a refresh, and later pages as a load.
        if (page == 1) {
            EventTracker.getInstance().trackRefresh("个人关注列表");
        } else {
            EventTracker.getInstance().trackLoad("个人关注列表");
        }
    }

    public void requestFollowList(int index) {
        request(this, HttpMethod.POST, "/Account/followsList",
                RequestParams.create().put("userId", "" + userId).put("pageNum", "" + index).put("pageRow", "" + pageSize).getParams(),
                Fans.class,
                RequestOptions.create().setShowLoading(true).setDisplayError(true));
    }

    public void toggleFollow(Fans bean, String follow) {
        // follow is forwarded to the API unchanged. Only the value "1" produces a tracking event;
        // any other value sends the request without one.
        ApiRequests.follow(this, bean.followId, follow);
        if("1".equals(follow)) {
            EventTracker.getInstance().trackFollowUser("个人关注列表",
                    bean.flyCode, bean.userName);
        }
    }

    public void showUserCenter(Fans fans) {
        // Opens the user centre by the followed user's followId. The tracking call reports the
        // signed-in user's id and nickname, not those of the opened user.
        OtherCenterActivity.open(fans.followId);
        EventTracker.getInstance().trackShowNote("个人关注列表",
                UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname());
    }

    @Override
    public void onSuccess(BaseBean responseBean) {
        super.onSuccess(responseBean);
        if (responseBean instanceof Fans) {
            // A Fans response is a list page. An AddFollowBlack response comes from toggleFollow
            // and is passed to the view without touching the indicators.
            viewDelegate.onBeanReceived(responseBean);
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else if (responseBean instanceof AddFollowBlack) {
            viewDelegate.onBeanReceived(responseBean);
        }
    }

    @Override
    public void onFailure(BaseBean responseBean) {
        super.onFailure(responseBean);
        if (responseBean instanceof AddFollowBlack) {
            // When a follow request fails, the view discards its pending follow change.
            viewDelegate.dropPendingFollow();
        }
        if (responseBean instanceof Fans) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onError(Throwable e, boolean toastMsg) {
        super.onError(e, toastMsg);
        // An error carries no response type, so the indicator for the current page is closed for
        // any failed request, including a follow.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public static FragmentMyFollowUser newInstance(String userId) {
        return (FragmentMyFollowUser) ServiceRouter.getInstance().navigate("/fragment/FragmentMyFollowUser",
                ParamsBuilder.create().put("userId", userId).getParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppConfig.RefreshFlags.followUserChanged) {
            AppConfig.RefreshFlags.followUserChanged = false;
            // loadPage(1) itself sets page to 1, so no separate reset is needed here.
            loadPage(1);
        }
    }
}
