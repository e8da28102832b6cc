/*
 * Hosts the home screen's tabbed pages, keeps the unread-message badge current and handles the
 * header's message and search buttons. When a user is logged in, the unread count is fetched in
 * onResume and on each MessageEvent. onSuccess stores it in AppConfig.unreadCount and then has the
 * view redraw the badge.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.MessageCount;
import com.quatelio.suona.presenter.activity.SearchAllActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.base.BasePresentFragment;
import com.quatelio.suona.view.MainPageView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.MessageEvent;
import unnamed.PageType;
import unnamed.ServiceRouter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentMainPage")
public class FragmentMainPage extends BasePresentFragment<MainPageView> {

    @Override
    public Class<MainPageView> getViewClass() {
        return MainPageView.class;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the view resets the visibility of its child pages.
        if (!hidden)
            viewDelegate.resetFragmentVisibility();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The count request needs a session, but the view's login check runs on every resume.
        if (UserSession.getInstance().isLoggedIn()) {
            ApiRequests.fetchMessageTotal(this);
        }
        viewDelegate.initLoginCheck();
    }

    @Override
    public void onPresenterAttached() {

    }

    public static FragmentMainPage newInstance() {
        return (FragmentMainPage) ServiceRouter.getInstance().navigate("/fragment/FragmentMainPage");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_content:
                // Logged-out users are sent to login instead, and the start of login is tracked
                // under the home page label.
                if (UserSession.getInstance().isLoggedIn()) {
                    BasePresentActivity.navigate("/activity/MessageActivity");
                } else {
                    LoginRegisterActivity.start(PageType.DEFAULT);
                    EventTracker.getInstance().trackStartLogIn("首页");
                }
                break;
            case R.id.bt_search:
                SearchAllActivity.launch();

                break;
        }
    }


    public void setTabIndex(int index) {
        viewDelegate.selectPage(index);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageCount(MessageEvent event) {
        if (event != null) {
            // The badge is redrawn from the stored count at once, then the count is fetched again
            // when a user is logged in.
            viewDelegate.updateMessageCount();
            if (UserSession.getInstance().isLoggedIn()) {
                ApiRequests.fetchMessageTotal(this);
            }
        }
    }


    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);
        if (data instanceof MessageCount) {
            // The count is stored globally before the badge is redrawn.
            AppConfig.unreadCount = ((MessageCount) data).data.unread;
            viewDelegate.updateMessageCount();
        }
    }
}
