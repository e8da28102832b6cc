/*
 * The title's right button posts the view's signature with the session user id to
 * /User/updateUserInfo and shows a loading indicator. Any success sets the reload flags and closes
 * the page.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.ModifySignView;

import unnamed.AppConfig;
import unnamed.HttpMethod;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.UserSession;

/**
 * Edits the signature; an empty one clears it. Once saved, the profile page and the mine tab reload.
 */
@Route(path = "/activity/ModifySignActivity")
public class ModifySignActivity extends BasePresentActivity<ModifySignView> {

    @Override
    public Class<ModifySignView> getViewClass() {
        return ModifySignView.class;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No emptiness check here, unlike the nickname page, so an empty signature is sent as it
        // is.
        if (v.getId() == R.id.title_right) {
            request(this, HttpMethod.POST, "/User/updateUserInfo", RequestParams.create()
                    .put("userId", UserSession.getInstance().getUserId())
                    .put("signature", viewDelegate.getSign())
                    .getParams(), BaseBean.class, RequestOptions.create().setShowLoading(true));
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        // The answer's bean is not inspected; the only request this page sends is the update
        // above.
        AppConfig.RefreshFlags.needsReload = true;
        AppConfig.RefreshFlags.mineNeedRefresh = true;
        viewDelegate.finishPage();
    }
}
