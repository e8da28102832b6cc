/*
 * Shows the fans of the user id from the intent, ten per page. onCreate sets the title and empty
 * view for that id and loads page 1, and onLoadData reloads the current page. Fans answers go to
 * the view and end the refresh on page 1 or the load-more on any other page. A follow request
 * sends type "1" or "3". An AddFollowBlack answer goes to the view, and when that request fails
 * the view drops its pending follow.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Fans;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.usercenter.MyFansView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.ParamsBuilder;

/**
 * A user's fans, paged; follow back and open a fan's centre.
 */
@Route(path = "/activity/MyFansActivity")
public class MyFansActivity extends BaseRvActivity<MyFansView> {

    private static final int PAGE_ROW = 10;

    public static void open(String userId) {
        navigate("/activity/MyFansActivity", ParamsBuilder.create().put("userId", userId).getParams());
    }

    @Override
    public Class<MyFansView> getViewClass() {
        return MyFansView.class;
    }

    private String getUid() {
        String userId = getIntent().getStringExtra("userId");
        // Returns an empty string when no userId extra was given, so the view and the requests
        // never get null.
        return userId == null ? "" : userId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.updateTitleAndEmptyView(getUid());
        loadPage(1);
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    @Override
    protected void loadPage(int index) {
        // The page and row counts go to the API as strings; for example, page 2 is sent as "2"
        // with "10" rows.
        ApiRequests.fetchFansList(this, getUid(), "" + index, "" + PAGE_ROW);
    }

    public void openFanProfile(Fans fans) {
        OtherCenterActivity.open(fans.fansId);
    }

    /**
     * type "1" follows the fan back, "3" unfollows.
     */
    public void updateFollow(Fans fans, String type) {
        ApiRequests.follow(this, fans.fansId, type);
        // Only a follow is tracked, with the fan's flyCode and name; an unfollow is sent
        // untracked.
        if ("1".equals(type)) {
            EventTracker.getInstance().trackFollowUser("粉丝列表", fans.flyCode, fans.userName);
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof Fans) {
            viewDelegate.onBeanReceived(bean);
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else if (bean instanceof AddFollowBlack) {
            viewDelegate.onBeanReceived(bean);
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (bean instanceof AddFollowBlack) {
            viewDelegate.dropPendingFollow();
        }
    }
}
