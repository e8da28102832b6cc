/*
 * Reads the phone number from the intent that start built. The code button requests an SMS code
 * with the registration code type, and next registers with the entered code and password. A
 * ValidateCode answer starts the resend countdown and records that a code was sent. A User answer
 * logs the user in through loggedIn, which waits for the log answers before leaving. The end of
 * registration is tracked with the sent flag and the outcome.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.ValidateCode;
import com.quatelio.suona.view.useraccount.RegisterView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.PageType;

/**
 * Registration of a new phone number: an SMS code and a password, after which the user is logged
 * in.
 */
public class RegisterActivity extends LoginStepActivity<RegisterView> {

    /**
     * The /User/sendCode type for registration.
     */
    private static final String CODE_TYPE = "1";

    private String phone;
    /**
     * Set by the first ValidateCode answer and never reset, so the end event tells whether any
     * code was requested on this page.
     */
    private boolean codeSent;

    /**
     * Package-private: only login pages in this package open it, passing the phone and the
     * PageType to return to.
     */
    static void start(Activity activity, String phone, PageType from) {
        activity.startActivity(new Intent(activity, RegisterActivity.class)
                .putExtra(LoginRegisterActivity.KEY_PHONE, phone)
                .putExtra(LoginRegisterActivity.KEY_FROM, from));
    }

    @Override
    public Class<RegisterView> getViewClass() {
        return RegisterView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE);
        EventTracker.getInstance().trackStartPhoneReg(phone);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_valicode:
                ApiRequests.sendValidateCode(this, phone, CODE_TYPE);
                break;
            case R.id.next:
                ApiRequests.register(this, phone, viewDelegate.getEditValicode(), viewDelegate.getEditPsw());
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        // Super runs first, so LoginStepActivity sees log answers before this class tests for its
        // own beans.
        super.onSuccess(bean);
        if (bean instanceof ValidateCode) {
            codeSent = true;
            viewDelegate.startCountDown();
            viewDelegate.showValidateCodeTip(((ValidateCode) bean).data.phone);
        } else if (bean instanceof User) {
            EventTracker.getInstance().trackEndPhoneReg(phone, codeSent, true);
            loggedIn((User) bean);
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // Only a failed register call ends the tracked registration; a failed code request leaves
        // it open.
        if (bean instanceof User) {
            EventTracker.getInstance().trackEndPhoneReg(phone, codeSent, false);
        }
    }
}
