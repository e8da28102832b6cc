package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.SmartToolbar;
import com.quatelio.suona.view.weidget.scrollnumber.MultiScrollNumber;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;

import unnamed.ViewFinder;

/**
 * Looks up each required view by id in the inflated layout and assigns it to the matching MineView
 * field; unbind reverses this.
 */
public class MineView_ViewBinding<T extends MineView> implements Unbinder {
  protected T target;

  @UiThread
  public MineView_ViewBinding(T target, View source) {
    this.target = target;

    target.smartToolBar = ViewFinder.findRequiredViewAsType(source, R.id.smart_tool_bar, "field 'smartToolBar'", SmartToolbar.class);
    target.headImage = ViewFinder.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.nickName = ViewFinder.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.sign = ViewFinder.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.sexImage = ViewFinder.findRequiredViewAsType(source, R.id.sex_image, "field 'sexImage'", ImageView.class);
    target.fansCount = ViewFinder.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
    target.followCount = ViewFinder.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = ViewFinder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.btFans = ViewFinder.findRequiredViewAsType(source, R.id.bt_fans, "field 'btFans'", LinearLayout.class);
    target.btFollowed = ViewFinder.findRequiredViewAsType(source, R.id.bt_followed, "field 'btFollowed'", LinearLayout.class);
    target.appbarLayout = ViewFinder.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.cordingLayout = ViewFinder.findRequiredViewAsType(source, R.id.cording_layout, "field 'cordingLayout'", CoordinatorLayout.class);
    target.toModify = ViewFinder.findRequiredViewAsType(source, R.id.to_modify, "field 'toModify'", TextView.class);
    // statusbar and layMine are found as plain View, so no cast check is made for them.
    target.statusbar = ViewFinder.findRequiredView(source, R.id.statusbar, "field 'statusbar'");
    target.layMine = ViewFinder.findRequiredView(source, R.id.lay_mine, "field 'layMine'");
    target.jinxuan = ViewFinder.findRequiredViewAsType(source, R.id.jinxuan, "field 'jinxuan'", MultiScrollNumber.class);
    target.huozan = ViewFinder.findRequiredViewAsType(source, R.id.huozan, "field 'huozan'", MultiScrollNumber.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the views be garbage collected after the view is destroyed; any
    // later use of them fails with a null reference.
    target.smartToolBar = null;
    target.headImage = null;
    target.nickName = null;
    target.sign = null;
    target.sexImage = null;
    target.fansCount = null;
    target.followCount = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.btFans = null;
    target.btFollowed = null;
    target.appbarLayout = null;
    target.cordingLayout = null;
    target.toModify = null;
    target.statusbar = null;
    target.layMine = null;
    target.jinxuan = null;
    target.huozan = null;

    this.target = null;
  }
}
