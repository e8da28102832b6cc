/*
 * Connects BindPhoneSecondView's annotated widget fields to the views of an inflated layout, and
 * clears them again later. The constructor runs on the UI thread before initView attaches the
 * watcher to these fields; unbind reverses it once.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class BindPhoneSecondView_ViewBinding<T extends BindPhoneSecondView> implements Unbinder {
  protected T target;

  @UiThread
  public BindPhoneSecondView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has a
    // different type.
    target.bindTip = Utils.findRequiredViewAsType(source, R.id.bind_tip, "field 'bindTip'", TextView.class);
    target.editValicode = Utils.findRequiredViewAsType(source, R.id.edit_valicode, "field 'editValicode'", EditText.class);
    target.btValicode = Utils.findRequiredViewAsType(source, R.id.bt_valicode, "field 'btValicode'", TextView.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.edit_psw, "field 'editPsw'", EditText.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view's references to all five widgets; the getters that read the fields cannot be
    // used after this.
    target.bindTip = null;
    target.editValicode = null;
    target.btValicode = null;
    target.editPsw = null;
    target.next = null;
  }
}
