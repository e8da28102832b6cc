/*
 * The constructor looks up the three AboutView widgets by id in the source view and casts each
 * one. unbind clears them again, so the view holds no widget references afterwards.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class AboutView_ViewBinding<T extends AboutView> implements Unbinder {
  protected T target;

  @UiThread
  public AboutView_ViewBinding(T target, View source) {
    this.target = target;

    // This lookup fails at bind time if the layout lacks the id or has a different widget type
    // there.
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.updateVersion = Utils.findRequiredViewAsType(source, R.id.update_version, "field 'updateVersion'", RelativeLayout.class);
    target.updateTip = Utils.findRequiredViewAsType(source, R.id.update_tip, "field 'updateTip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.version = null;
    target.updateVersion = null;
    target.updateTip = null;

    this.target = null;
  }
}
