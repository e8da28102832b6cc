/*
 * Connects LoginRegisterView's eight annotated widget fields, including the three sign-in icons
 * and the two step panels, to an inflated layout, and clears them again later. The constructor
 * runs on the UI thread before initView attaches click handlers and the watcher; unbind reverses
 * it once.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class LoginRegisterView_ViewBinding<T extends LoginRegisterView> implements Unbinder {
  protected T target;

  @UiThread
  public LoginRegisterView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has a
    // different type, so the layout must define all eight ids.
    target.authQQ = Utils.findRequiredViewAsType(source, R.id.auth_qq, "field 'authQQ'", ImageView.class);
    target.authWechat = Utils.findRequiredViewAsType(source, R.id.auth_wechat, "field 'authWechat'", ImageView.class);
    target.authWeibo = Utils.findRequiredViewAsType(source, R.id.auth_weibo, "field 'authWeibo'", ImageView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.step1 = Utils.findRequiredViewAsType(source, R.id.step1, "field 'step1'", LinearLayout.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    target.xieyi = Utils.findRequiredViewAsType(source, R.id.xieyi, "field 'xieyi'", TextView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step2, "field 'step2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target before the fields makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are nulled, getPhone returns "" through its null check; the watcher and the
    // click handlers still refer to these fields.
    target.authQQ = null;
    target.authWechat = null;
    target.authWeibo = null;
    target.editPhone = null;
    target.step1 = null;
    target.next = null;
    target.xieyi = null;
    target.step2 = null;
  }
}
