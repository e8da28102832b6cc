/*
 * Shows the post-failure screen. Its only logic is checkReleaseFailList, which EventBus calls on
 * the main thread for each posted ToggleFlag. That method passes the flag's enabled value on to
 * viewDelegate.showNetError.
 */
package com.quatelio.suona.presenter.activity.release;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.release.ReleaseFailView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ToggleFlag;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/ReleaseFailActivity")
public class ReleaseFailActivity extends BasePresentActivity<ReleaseFailView> {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public Class<ReleaseFailView> getViewClass() {
        return ReleaseFailView.class;
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkReleaseFailList(ToggleFlag tab) {
        // A null event is ignored, leaving the view as it was.
        if (tab != null) {
            viewDelegate.showNetError(tab.enabled);
        }
    }
}
