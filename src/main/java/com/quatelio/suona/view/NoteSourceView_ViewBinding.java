/*
 * Binds NoteSourceView's viewPager field to the view with that id under a root view, failing if it
 * is missing or not a ViewPager. unbind clears the field and the target, so a second call throws
 * IllegalStateException.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class NoteSourceView_ViewBinding<T extends NoteSourceView> implements Unbinder {
  protected T target;

  @UiThread
  public NoteSourceView_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;

    this.target = null;
  }
}
