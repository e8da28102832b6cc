/*
 * Requests the agreement once the presenter is attached and passes an AgreeMent answer to the
 * view; other answers reach only the base class.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.model.netbean.AgreeMent;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.AgreementView;

import unnamed.ApiRequests;

/**
 * The user agreement, as the server sends it.
 */
@Route(path = "/activity/AgreeMentActivity")
public class AgreeMentActivity extends BasePresentActivity<AgreementView> {

    @Override
    public Class<AgreementView> getViewClass() {
        return AgreementView.class;
    }

    @Override
    public void onPresenterAttached() {
        // Each call of onPresenterAttached sends one fetch, and its answer arrives in onSuccess.
        ApiRequests.fetchAgreement(this);
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof AgreeMent) {
            viewDelegate.onBeanReceived(response);
        }
    }
}
