/*
 * The title's right button posts the view's nickname with the session user id to
 * /User/updateUserInfo and shows a loading indicator. Any success sets the reload flags and closes
 * the page.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.ModifyNickNameView;

import unnamed.AppConfig;
import unnamed.HttpMethod;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.UserSession;

/**
 * Edits the nickname. Once saved, the profile page and the mine tab reload.
 */
@Route(path = "/activity/ModifyNickNameActivity")
public class ModifyNickNameActivity extends BasePresentActivity<ModifyNickNameView> {

    @Override
    public Class<ModifyNickNameView> getViewClass() {
        return ModifyNickNameView.class;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right) {
            // An empty name stops here with a tip, and nothing is sent.
            if (viewDelegate.getNickName().isEmpty()) {
                viewDelegate.showTip("昵称不能为空");
                return;
            }
            request(this, HttpMethod.POST, "/User/updateUserInfo", RequestParams.create()
                    .put("userId", UserSession.getInstance().getUserId())
                    .put("userName", viewDelegate.getNickName())
                    .getParams(), BaseBean.class, RequestOptions.create().setShowLoading(true));
        }
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        // The bean is not inspected: this page sends only the one request, so any success counts.
        // The flags are set rather than posted, so the profile page and the mine tab find them
        // when they next check.
        AppConfig.RefreshFlags.needsReload = true;
        AppConfig.RefreshFlags.mineNeedRefresh = true;
        viewDelegate.finishPage();
    }
}
