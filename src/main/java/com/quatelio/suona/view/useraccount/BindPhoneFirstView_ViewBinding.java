/*
 * Connects BindPhoneFirstView's annotated widget fields to the views of an inflated layout, and
 * clears them again later. The constructor runs on the UI thread and must finish before initView
 * touches any field; unbind reverses it once.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class BindPhoneFirstView_ViewBinding<T extends BindPhoneFirstView> implements Unbinder {
  protected T target;

  @UiThread
  public BindPhoneFirstView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has
    // another type, so the layout must contain all five ids.
    target.bindTip = Utils.findRequiredViewAsType(source, R.id.bind_tip, "field 'bindTip'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    target.xieyi = Utils.findRequiredViewAsType(source, R.id.xieyi, "field 'xieyi'", TextView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step2, "field 'step2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these nulls, BindPhoneFirstView.getPhone returns "" through its null check.
    target.bindTip = null;
    target.editPhone = null;
    target.next = null;
    target.xieyi = null;
    target.step2 = null;
  }
}
