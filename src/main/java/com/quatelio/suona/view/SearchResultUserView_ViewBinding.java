/*
 * Wires the views of a SearchResultUserView. The constructor finds the list and the refresh layout
 * by id in the inflated source and assigns them to the target's fields, and unbind clears those
 * fields and drops the target. Utils.findRequiredViewAsType throws if an id is missing or has the
 * wrong view type.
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

public class SearchResultUserView_ViewBinding<T extends SearchResultUserView> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultUserView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvAllUsers = Utils.findRequiredViewAsType(source, R.id.rv_all_users, "field 'rvAllUsers'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAllUsers = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
