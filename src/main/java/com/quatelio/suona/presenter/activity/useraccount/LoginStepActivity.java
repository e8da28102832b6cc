/*
 * Shared base of the login steps: a subclass calls loggedIn with the server's User, which passes
 * it to LoginRegisterActivity.saveLogin and keeps the number of answers that call returns. Each
 * log answer, success or failure, counts one down. So does every error of any request. The last
 * answer calls onLoginDone, which leaves for the page held in from.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.presenter.base.BasePresentActivity;

import unnamed.BaseToolbarView;
import unnamed.PageType;

/**
 * A login page (entry, password login, registration): after a login it waits for the answers of
 * the push id upload and the login log, since finishing the page would end those requests, then
 * leaves the login pages for the page it came from.
 */
abstract class LoginStepActivity<V extends BaseToolbarView> extends BasePresentActivity<V> {

    protected PageType from;
    private int pendingLogs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = LoginRegisterActivity.fromOf(this);
    }

    protected void loggedIn(User answer) {
        pendingLogs = LoginRegisterActivity.saveLogin(this, answer);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (LoginRegisterActivity.isLogAnswer(bean)) {
            onLogAnswered();
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        super.onFailure(bean);
        if (LoginRegisterActivity.isLogAnswer(bean)) {
            onLogAnswered();
        }
    }

    @Override
    public void onError(Throwable t, boolean displayError) {
        super.onError(t, displayError);
        onLogAnswered();
    }

    private void onLogAnswered() {
        // The > 0 test stops answers that arrive before loggedIn, or after the count reached zero,
        // from going negative or finishing twice. For example, if saveLogin returned 2, the first
        // answer leaves 1 and the second calls onLoginDone.
        if (pendingLogs > 0 && --pendingLogs == 0) {
            onLoginDone();
        }
    }

    protected void onLoginDone() {
        LoginRegisterActivity.leave(this, from);
    }
}
