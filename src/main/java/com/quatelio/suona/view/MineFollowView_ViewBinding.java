/*
 * Copies the all_folder RecyclerView from source into MineFollowView.allFolder, and unbind clears
 * that field and the target again.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MineFollowView_ViewBinding<T extends MineFollowView> implements Unbinder {
  protected T target;

  @UiThread
  public MineFollowView_ViewBinding(T target, View source) {
    this.target = target;

    target.allFolder = Utils.findRequiredViewAsType(source, R.id.all_folder, "field 'allFolder'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.allFolder = null;

    this.target = null;
  }
}
