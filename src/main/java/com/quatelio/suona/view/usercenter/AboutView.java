/*
 * Shows the about screen: a white toolbar, the installed version name, and an update row whose tip
 * icon appears only when UpdateChecker reports an update. Clicks on the update row are handed to
 * ClickUtils together with this view. Received beans go straight to the base class.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;

import unnamed.AppInfo;
import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.UpdateChecker;

public class AboutView extends BaseToolbarView {


    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.update_version)
    RelativeLayout updateVersion;
    @BindView(R.id.update_tip)
    ImageView updateTip;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setCustomTitle("关于飞幕");
        ClickUtils.bindClick(this,updateVersion);
        // The version name gets a v prefix, so a version name of 1.2.0 displays as v1.2.0.
        version.setText("v" + AppInfo.getVersionName(getActivity2()));
        updateTip.setVisibility(UpdateChecker.hasUpdate()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }


}
