/*
 * Connects MineView's annotated view fields to an inflated view tree and releases them again. The
 * constructor looks up each id under source and stores the view in the matching field of target.
 * unbind later sets every field and the target back to null. The fields hold views only between
 * construction and unbind, and unbind may run only once.
 */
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

import butterknife.internal.Utils;

public class MineView_ViewBinding<T extends MineView> implements Unbinder {
  protected T target;

  @UiThread
  public MineView_ViewBinding(T target, View source) {
    this.target = target;

    target.smartToolBar = Utils.findRequiredViewAsType(source, R.id.smart_tool_bar, "field 'smartToolBar'", SmartToolbar.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.sexImage = Utils.findRequiredViewAsType(source, R.id.sex_image, "field 'sexImage'", ImageView.class);
    target.fansCount = Utils.findRequiredViewAsType(source, R.id.fans_count, "field 'fansCount'", TextView.class);
    target.followCount = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'followCount'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.btFans = Utils.findRequiredViewAsType(source, R.id.bt_fans, "field 'btFans'", LinearLayout.class);
    target.btFollowed = Utils.findRequiredViewAsType(source, R.id.bt_followed, "field 'btFollowed'", LinearLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.cordingLayout = Utils.findRequiredViewAsType(source, R.id.cording_layout, "field 'cordingLayout'", CoordinatorLayout.class);
    target.toModify = Utils.findRequiredViewAsType(source, R.id.to_modify, "field 'toModify'", TextView.class);
    // statusbar and layMine are fetched as plain View, with no cast.
    target.statusbar = Utils.findRequiredView(source, R.id.statusbar, "field 'statusbar'");
    target.layMine = Utils.findRequiredView(source, R.id.lay_mine, "field 'layMine'");
    target.jinxuan = Utils.findRequiredViewAsType(source, R.id.jinxuan, "field 'jinxuan'", MultiScrollNumber.class);
    target.huozan = Utils.findRequiredViewAsType(source, R.id.huozan, "field 'huozan'", MultiScrollNumber.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the target's references to the views.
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
