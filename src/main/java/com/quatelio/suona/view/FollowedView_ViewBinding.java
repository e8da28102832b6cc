/*
 * Finds the rv_auto RecyclerView and the refreshLayout SmartRefreshLayout in the source view and
 * stores them in a FollowedView's fields; unbind clears them.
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

/** @noinspection ALL*/
public class FollowedView_ViewBinding<T extends FollowedView> implements Unbinder {
  protected T target;

  @UiThread
  public FollowedView_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view class throws here immediately.
    target.rvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'rvAuto'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAuto = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
