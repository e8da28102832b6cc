/*
 * Resets the password of the number passed in by LoginActivity. The code is sent only when the
 * user asks for it, after which the countdown and the sent tip start. Next sends the number, code
 * and new password to findPassword. Success shows a tip and closes the page; failure only records
 * the outcome.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.FindPsw;
import com.quatelio.suona.model.netbean.ValidateCode;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.useraccount.FindPasswordView;

import unnamed.ApiRequests;
import unnamed.EventTracker;

/**
 * A new password for a registered phone number, set with an SMS code; back on the login page the
 * user then logs in with it.
 */
public class FindPasswordActivity extends BasePresentActivity<FindPasswordView> {

    /**
     * The /User/sendCode type for a password reset.
     */
    private static final String CODE_TYPE = "2";

    /**
     * Comes from the caller and is not edited on this page.
     */
    private String phone;

    static void start(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, FindPasswordActivity.class)
                .putExtra(LoginRegisterActivity.KEY_PHONE, phone));
    }

    @Override
    public Class<FindPasswordView> getViewClass() {
        return FindPasswordView.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE);
        EventTracker.getInstance().trackStartForgetPassword(phone);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_valicode:
                // No code is sent on opening, unlike the binding second step; the first one comes
                // from this button.
                ApiRequests.sendValidateCode(this, phone, CODE_TYPE);
                break;
            case R.id.next:
                ApiRequests.findPassword(this, phone, viewDelegate.getValicode(), viewDelegate.getPsw());
                break;
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof ValidateCode) {
            viewDelegate.startCountDown();
            // The tip names the number from the answer.
            viewDelegate.showSentTip(((ValidateCode) bean).data.phone);
        } else if (bean instanceof FindPsw) {
            EventTracker.getInstance().trackEndForgetPassword(phone, true);
            viewDelegate.showTip("密码已重置，请重新登录");
            // Closing returns to LoginActivity, which still holds the same number.
            viewDelegate.finishPage();
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        // Failed code requests are not tracked here.
        if (bean instanceof FindPsw) {
            EventTracker.getInstance().trackEndForgetPassword(phone, false);
        }
    }
}
