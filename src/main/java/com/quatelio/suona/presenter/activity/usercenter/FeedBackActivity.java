/*
 * start routes here with the origin PageType as "fromType", and onCreate reads it back, using
 * PageType.DEFAULT when it is absent. The title's right button submits the view's text with the
 * session user id. A FeedBack answer goes to the view, is tracked with the same text and closes
 * the page.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FeedBack;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.FeedBackView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.PageType;
import unnamed.ParamsBuilder;
import unnamed.UserSession;

/**
 * Feedback form: the settings' general feedback, or the film-source feedback of the sound
 * recognition page (PageType.HEARSOUND).
 */
@Route(path = "/activity/FeedBackActivity")
public class FeedBackActivity extends BasePresentActivity<FeedBackView> {

    public static void start(PageType from) {
        navigate("/activity/FeedBackActivity", ParamsBuilder.create().put("fromType", from).getParams());
    }

    @Override
    public Class<FeedBackView> getViewClass() {
        return FeedBackView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the page was opened without a fromType extra, for example by a plain route to
        // its path.
        PageType from = (PageType) getIntent().getSerializableExtra("fromType");
        // Called for every type: it also installs the text watcher that enables the submit button.
        viewDelegate.setFeedbackType(from == null ? PageType.DEFAULT : from);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_right) {
            ApiRequests.submitFeedback(this, UserSession.getInstance().getUserId(), viewDelegate.getContent());
        }
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof FeedBack) {
            viewDelegate.onBeanReceived(response);
            // The content is read again after the answer, so it is whatever the field holds then,
            // before finishPage closes the page.
            EventTracker.getInstance().trackFeedback(viewDelegate.getContent());
            viewDelegate.finishPage();
        }
    }
}
