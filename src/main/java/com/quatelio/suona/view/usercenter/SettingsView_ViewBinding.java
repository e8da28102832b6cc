/*
 * Fills the nine SettingsView fields marked with BindView from the inflated layout and clears them
 * on unbind. Each lookup fails at once if the id is missing or the view has another type, so the
 * layout must contain all nine ids. After unbind the target is dropped and a second unbind throws
 * IllegalStateException. SettingsView.setCacheSize then sees a null size and skips the update.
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

public class SettingsView_ViewBinding<T extends SettingsView> implements Unbinder {
  protected T target;

  @UiThread
  public SettingsView_ViewBinding(T target, View source) {
    this.target = target;

    target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfo'", RelativeLayout.class);
    target.userXieyi = Utils.findRequiredViewAsType(source, R.id.user_xieyi, "field 'userXieyi'", RelativeLayout.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", RelativeLayout.class);
    // size is assigned in a different order from the field declarations; each lookup is
    // independent, so the order has no effect.
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clear_cache, "field 'clearCache'", RelativeLayout.class);
    target.userFeedback = Utils.findRequiredViewAsType(source, R.id.user_feedback, "field 'userFeedback'", RelativeLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.updateTip = Utils.findRequiredViewAsType(source, R.id.update_tip, "field 'updateTip'", ImageView.class);
    target.enableAuto = Utils.findRequiredViewAsType(source, R.id.enable_auto, "field 'enableAuto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field doubles as the bound flag, so it guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userInfo = null;
    target.userXieyi = null;
    target.about = null;
    target.size = null;
    target.clearCache = null;
    target.userFeedback = null;
    target.logout = null;
    target.updateTip = null;
    target.enableAuto = null;

    this.target = null;
  }
}
