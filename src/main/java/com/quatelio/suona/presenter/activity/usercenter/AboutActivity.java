/*
 * Handles the about page's clicks. The update row opens the update dialog with the info of the
 * cached Update and tracks that the dialog was shown from this page. It does so only while
 * UpdateChecker reports an update.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Update;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.AboutView;

import unnamed.CacheManager;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.UpdateChecker;

/**
 * About page. Its update row shows the update that MainActivity's check cached under
 * "key_update_app"; LoginRouteInterceptor holds this route until the user has logged in.
 */
@Route(path = "/activity/AboutActivity")
public class AboutActivity extends BasePresentActivity<AboutView> {

    @Override
    public Class<AboutView> getViewClass() {
        return AboutView.class;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A click on the update row with no update pending gets only the base class's handling.
        if (view.getId() == R.id.update_version && UpdateChecker.hasUpdate()) {
            Update update = CacheManager.getInstance().get("key_update_app", Update.class);
            DialogUtils.showUpdateApkDialog(this).setUpdateInfo(update.getInfo());
            // The literal is the source label passed to the tracker.
            EventTracker.getInstance().trackShowUpdateFrom("关于");
        }
    }
}
