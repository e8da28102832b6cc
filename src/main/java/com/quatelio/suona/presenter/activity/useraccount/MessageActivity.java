/*
 * Requests message pages through ApiRequests and routes the answers. A Message page ends either
 * the refresh or the load-more spinner, depending on the page number, and goes to the view. A
 * follow answer (AddFollowBlack) goes to the view as well. Opening and destroying the page are
 * tracked as a pair.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Message;
import com.quatelio.suona.presenter.base.BaseRvActivity;
import com.quatelio.suona.view.useraccount.MessageView;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.MessageEvent;

/**
 * The user's messages (replies, comments, likes, new followers), paged; reading the first page
 * clears the unread count shown on the home page.
 */
@Route(path = "/activity/MessageActivity")
public class MessageActivity extends BaseRvActivity<MessageView> {

    @Override
    public Class<MessageView> getViewClass() {
        return MessageView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the page number that the inherited page field holds at creation.
        loadPage(page);
        EventTracker.getInstance().trackStartMessage();
    }

    @Override
    protected void loadPage(int page) {
        ApiRequests.fetchMessageList(this, page);
    }

    /**
     * Follows ("1") or unfollows ("3") the sender of a message.
     */
    public void trackEvent(String uid, String type) {
        ApiRequests.follow(this, uid, type);
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof Message) {
            // Page 1 is a refresh, so it ends the pull-to-refresh and resets the unread count; any
            // other page ends a load-more.
            if (page == 1) {
                refreshLayout.finishRefresh();
                // The server marks the messages read when it sends them.
                AppConfig.unreadCount = 0;
                // Subscribers to MessageEvent, such as the home page, redraw the unread count that
                // has just become zero.
                EventBus.getDefault().post(new MessageEvent());
            } else {
                refreshLayout.finishLoadMore();
            }
            viewDelegate.onBeanReceived(response);
        } else if (response instanceof AddFollowBlack) {
            viewDelegate.onBeanReceived(response);
        }
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so the end event pairs with the start tracked in onCreate.
        EventTracker.getInstance().trackEndMessage();
        super.onDestroy();
    }
}
