/*
 * Binds the splash image and countdown label of a SetupView from the inflated source by id, and
 * unbind sets both fields to null and drops the target. A missing id or mismatched view type makes
 * findRequiredViewAsType throw, and a second unbind throws IllegalStateException.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class SetupView_ViewBinding<T extends SetupView> implements Unbinder {
  protected T target;

  @UiThread
  public SetupView_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.countdownProgressView = Utils.findRequiredViewAsType(source, R.id.countdownProgressView, "field 'countdownProgressView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.countdownProgressView = null;

    this.target = null;
  }
}
