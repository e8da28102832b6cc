/*
 * Takes the phone number for a social account that has none, checks its form with
 * LoginRegisterActivity.checkPhone and asks for a binding SMS code. When the code is sent, the
 * second step opens with the number from the answer. The page it came from travels along in the
 * from extra, so the second step can leave the login pages the right way.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.ValidateCode;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.useraccount.BindPhoneFirstView;

import unnamed.ActivityStack;
import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.PageType;

/**
 * First step of binding a phone to the logged-in account: the number, to which an SMS code is
 * sent; the second step takes the code.
 */
public class BindPhoneFirstActivity extends BasePresentActivity<BindPhoneFirstView> {

    /**
     * The /User/sendCode type for binding.
     */
    static final String CODE_TYPE = "3";

    /**
     * Opened over the current page (or, with none, in a new task).
     */
    public static void start(PageType from) {
        // The page on top of the stack, which may be null or not an Activity.
        Context context = ActivityStack.getInstance().getTopActivity();
        Intent intent = new Intent(context == null ? FeimuApp.getInstance() : context, BindPhoneFirstActivity.class)
                .putExtra(LoginRegisterActivity.KEY_FROM, from);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // application is used together with that flag.
        if (!(context instanceof Activity)) {
            context = FeimuApp.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Class<BindPhoneFirstView> getViewClass() {
        return BindPhoneFirstView.class;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                String phone = viewDelegate.getPhone().trim();
                if (LoginRegisterActivity.checkPhone(this, phone)) {
                    // Sent only when checkPhone accepts the number; otherwise it has already shown
                    // a tip.
                    ApiRequests.sendValidateCode(this, phone, CODE_TYPE);
                }
                break;
            case R.id.xieyi:
                navigate("/activity/AgreeMentActivity");
                EventTracker.getInstance().trackUserAgreement();
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof ValidateCode) {
            // The number comes from the server's answer, not the field. This page stays open until
            // BindPhoneSecondActivity finishes it on success.
            BindPhoneSecondActivity.start(this, ((ValidateCode) bean).data.phone);
        }
    }
}
