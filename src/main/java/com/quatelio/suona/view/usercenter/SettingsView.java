/*
 * Settings screen that sets up its toolbar, routes clicks on six rows to the view itself through
 * ClickUtils.bindClick, and shows the saved auto-play switch and whether an update is pending. The
 * switch writes straight to CacheManager, and the cache size text is filled in later through
 * setCacheSize.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.CacheManager;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.UpdateChecker;

public class SettingsView extends BaseToolbarView {
  @BindView(R.id.user_info) RelativeLayout userInfo;
  @BindView(R.id.user_xieyi) RelativeLayout userXieyi;
  @BindView(R.id.about) RelativeLayout about;
  @BindView(R.id.clear_cache) RelativeLayout clearCache;
  @BindView(R.id.user_feedback) RelativeLayout userFeedback;
  @BindView(R.id.logout) TextView logout;
  @BindView(R.id.size) TextView size;
  @BindView(R.id.update_tip) ImageView updateTip;
  @BindView(R.id.enable_auto) ImageView enableAuto;

  @Override
  public int getLayoutId() {
    return R.layout.activity_settings;
  }

  @Override
  public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
    super.initView(inflater, args);
    setStatusBarWhite();
    getToolbar().setCustomTitle("设置");
    getToolbar().setBackgroundResource(R.color.white);
    ClickUtils.bindClick(this, userInfo);
    ClickUtils.bindClick(this, userXieyi);
    ClickUtils.bindClick(this, about);
    ClickUtils.bindClick(this, clearCache);
    ClickUtils.bindClick(this, userFeedback);
    ClickUtils.bindClick(this, logout);
    // The switch state is read from the stored flag each time initView runs, so the view starts in
    // step with storage.
    boolean autoPlay = CacheManager.getInstance().getBoolean("auto_play_video");
    enableAuto.setSelected(autoPlay);
    ClickUtils.setOnClick(enableAuto, v -> onReloadClicked(v));
    updateTip.setVisibility(UpdateChecker.hasUpdate() ? View.VISIBLE : View.GONE);
  }

  @SensorsDataInstrumented
  private void onReloadClicked(View view) {
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
      // The stored value and the new selection are both the negation of the old state, because
      // isSelected is read before setSelected flips it: an unselected switch stores true and then
      // becomes selected.
      CacheManager.getInstance().putBoolean("auto_play_video", !enableAuto.isSelected());
      enableAuto.setSelected(!enableAuto.isSelected());
  }

  public void setCacheSize(String size) {
    // size is null once the binding has been cleared, so a late call does nothing.
    if (this.size != null) {
      this.size.setText(size);
    }
  }

  @Override
  public void onBeanReceived(BaseBean bean) {
    super.onBeanReceived(bean);
  }
  
}
