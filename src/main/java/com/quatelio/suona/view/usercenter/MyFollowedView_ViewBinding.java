/*
 * Butter Knife binding that fills MyFollowedView's tab and pager fields from the inflated layout
 * and clears them again on unbind.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;

import butterknife.internal.Utils;

public class MyFollowedView_ViewBinding<T extends MyFollowedView> implements Unbinder {
  protected T target;

  @UiThread
  public MyFollowedView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails immediately if the id is absent or the view is not of the requested type,
    // so the layout must contain both views.
    target.followTab = Utils.findRequiredViewAsType(source, R.id.follow_tab, "field 'followTab'", TabLayout.class);
    target.followViewpager = Utils.findRequiredViewAsType(source, R.id.follow_viewpager, "field 'followViewpager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followTab = null;
    target.followViewpager = null;

    this.target = null;
  }
}
