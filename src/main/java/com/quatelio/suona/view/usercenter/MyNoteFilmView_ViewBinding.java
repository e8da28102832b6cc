/*
 * Butter Knife binding that assigns MyNoteFilmView's grid and refresh layout from the source view
 * and sets them to null on unbind.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MyNoteFilmView_ViewBinding<T extends MyNoteFilmView> implements Unbinder {
  protected T target;

  @UiThread
  public MyNoteFilmView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing or the view has a different type, so the layout must contain
    // both views.
    target.rvAuto = Utils.findRequiredViewAsType(source, R.id.rv_auto, "field 'rvAuto'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; target is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAuto = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
