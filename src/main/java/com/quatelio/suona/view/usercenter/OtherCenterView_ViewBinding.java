/*
 * Connects OtherCenterView's @BindView fields to views in an inflated layout and releases them
 * again. The constructor looks up each id in source and casts it to the field's type.
 * findRequiredViewAsType throws if a view is missing or has a different type, and names the field
 * in its message. unbind nulls the same fields and then the target, so a second unbind throws
 * IllegalStateException. The tab label fields are not set here, because initView assigns them
 * itself.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.scrollnumber.MultiScrollNumber;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;

import butterknife.internal.Utils;

public class OtherCenterView_ViewBinding<T extends OtherCenterView> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as its already-cleared marker.
   */
  protected T target;

  @UiThread
  public OtherCenterView_ViewBinding(T target, View source) {
    this.target = target;

    // Every field below must match a view of the right type under source, since a missing or
    // mismatched one throws during construction.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.textFollow = Utils.findRequiredViewAsType(source, R.id.text_follow, "field 'textFollow'", LinearLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.sexImage = Utils.findRequiredViewAsType(source, R.id.sex_image, "field 'sexImage'", ImageView.class);
    target.fansCount = Utils.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
    target.followCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
    target.titleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'titleLeft'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.btFans = Utils.findRequiredViewAsType(source, R.id.bt_fans, "field 'btFans'", LinearLayout.class);
    target.btFollowed = Utils.findRequiredViewAsType(source, R.id.bt_followed, "field 'btFollowed'", LinearLayout.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvUserState = Utils.findRequiredViewAsType(source, R.id.tv_user_state, "field 'tvUserState'", TextView.class);
    target.jinxuan = Utils.findRequiredViewAsType(source, R.id.jinxuan, "field 'jinxuan'", MultiScrollNumber.class);
    target.huozan = Utils.findRequiredViewAsType(source, R.id.huozan, "field 'huozan'", MultiScrollNumber.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking first makes a repeated unbind fail loudly instead of silently nulling fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headImage = null;
    target.textFollow = null;
    target.nickName = null;
    target.sign = null;
    target.sexImage = null;
    target.fansCount = null;
    target.followCount = null;
    target.titleLeft = null;
    target.titleRight = null;
    target.btFans = null;
    target.btFollowed = null;
    target.ivState = null;
    target.tvUserState = null;
    target.jinxuan = null;
    target.huozan = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.appbarLayout = null;

    // Cleared last, so the check above sees null on any later call.
    this.target = null;
  }
}
