/*
 * Butter Knife binding for CollectNoteView: the constructor finds its two labels, the collect
 * button, the RecyclerView and the SmartRefreshLayout by id and assigns them to the view's fields.
 * unbind sets all five fields back to null and then drops the target, so it can run only once.
 * These fields must be bound before initView runs, since initList and initViews use them.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class CollectNoteView_ViewBinding<T extends CollectNoteView> implements Unbinder {
  protected T target;

  @UiThread
  public CollectNoteView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or names a view of another type, so
    // a layout change breaks binding right away.
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    target.tvSelectFloder = Utils.findRequiredViewAsType(source, R.id.tv_select_floder, "field 'tvSelectFloder'", TextView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.rvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'rvAuto'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields keeps the view from holding the inflated views after unbind.
    target.tvCancle = null;
    target.tvSelectFloder = null;
    target.tvCollect = null;
    target.rvAuto = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
