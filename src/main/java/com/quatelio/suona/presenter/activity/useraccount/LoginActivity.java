/*
 * Logs a registered number in with a password. The number arrives from LoginRegisterActivity with
 * the from page, is shown in the tip, and is sent with the password to login. A User answer is
 * tracked and handed to loggedIn of LoginStepActivity, and a failed User answer is tracked as
 * failed. The forgotten-password button opens FindPasswordActivity with the same number.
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
import com.quatelio.suona.view.useraccount.LoginView;

import unnamed.ApiRequests;
import unnamed.EventTracker;
import unnamed.PageType;

/**
 * Password login for a registered phone number, with the way to reset a forgotten password.
 */
public class LoginActivity extends LoginStepActivity<LoginView> {

    private String phone;

    static void start(Activity activity, String phone, PageType from) {
        // The from page is passed on so the shared login code knows where to return.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .putExtra(LoginRegisterActivity.KEY_PHONE, phone)
                .putExtra(LoginRegisterActivity.KEY_FROM, from));
    }

    @Override
    public Class<LoginView> getViewClass() {
        return LoginView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE);
        viewDelegate.showPswTip(phone);
        EventTracker.getInstance().trackStartPasswordLogIn(phone);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                // The number was already checked on the entry page, so only the password is read
                // here.
                ApiRequests.login(this, phone, viewDelegate.getPsw());
                break;
            case R.id.forget_psw:
                FindPasswordActivity.start(this, phone);
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof User) {
            EventTracker.getInstance().trackEndPasswordLogIn(phone, true);
            // What happens after login, leaving the pages included, is up to loggedIn.
            loggedIn((User) bean);
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (bean instanceof User) {
            EventTracker.getInstance().trackEndPasswordLogIn(phone, false);
        }
    }
}
