/*
 * Completes binding. It shows that a code went to the phone and starts the resend countdown at
 * once, offers a resend, and sends the phone, code and password to bindPhone. On success it stores
 * the phone in the session, records the end of binding, closes the first step and leaves the login
 * pages through LoginRegisterActivity.leave. A failed bind only records the end as failed.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.BindPhone;
import com.quatelio.suona.model.netbean.ValidateCode;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.useraccount.BindPhoneSecondView;

import unnamed.ActivityStack;
import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.UserSession;

/**
 * Second step of binding a phone: the SMS code sent by the first step and a password for phone
 * login; the session then knows the phone.
 */
public class BindPhoneSecondActivity extends BasePresentActivity<BindPhoneSecondView> {

    private String phone;

    static void start(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, BindPhoneSecondActivity.class)
                .putExtra(LoginRegisterActivity.KEY_PHONE, phone)
                .putExtra(LoginRegisterActivity.KEY_FROM, activity.getIntent().getSerializableExtra(LoginRegisterActivity.KEY_FROM)));
    }

    @Override
    public Class<BindPhoneSecondView> getViewClass() {
        return BindPhoneSecondView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE);
        // The first step has just sent the code.
        viewDelegate.showSentTip(phone);
        viewDelegate.startCountDown();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_valicode:
                // Resends with the first step's code type, since this class has no constant of its
                // own.
                ApiRequests.sendValidateCode(this, phone, BindPhoneFirstActivity.CODE_TYPE);
                break;
            case R.id.next:
                ApiRequests.bindPhone(this, phone, viewDelegate.getValicode(), viewDelegate.getPsw());
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof ValidateCode) {
            viewDelegate.startCountDown();
            viewDelegate.showSentTip(((ValidateCode) bean).data.phone);
        } else if (bean instanceof BindPhone) {
            // The session gets the number bound here.
            UserSession.getInstance().setPhone(phone);
            trackEnd(true);
            // The first step is still open under this page and is closed by its class through the
            // stack.
            ActivityStack.getInstance().finishActivity(BindPhoneFirstActivity.class);
            // fromOf falls back to DEFAULT when no from extra came along.
            LoginRegisterActivity.leave(this, LoginRegisterActivity.fromOf(this));
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // Only bind failures are tracked; a failed resend is not.
        if (bean instanceof BindPhone) {
            trackEnd(false);
        }
    }

    private void trackEnd(boolean succeeded) {
        UserSession session = UserSession.getInstance();
        // The fourth argument is always true here; only the outcome varies.
        EventTracker.getInstance().trackEndBinding(session.getUserId(), session.getNickname(), phone, true, succeeded);
    }
}
