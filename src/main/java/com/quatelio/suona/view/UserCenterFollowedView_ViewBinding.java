/*
 * Butter Knife binding for UserCenterFollowedView: the constructor finds the recycler and the
 * refresh layout in the root view and assigns them to the target's fields, and unbind nulls them
 * again.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class UserCenterFollowedView_ViewBinding<T extends UserCenterFollowedView> implements Unbinder {
  protected T target;

  @UiThread
  public UserCenterFollowedView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'rvAuto'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAuto = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
