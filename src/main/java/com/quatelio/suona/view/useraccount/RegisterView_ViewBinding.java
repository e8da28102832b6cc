/*
 * Butter Knife binding for RegisterView. The constructor looks up five views in source by id and
 * assigns them to the tip, code, send-button, password and Next fields, failing if any view is
 * missing or has the wrong type. unbind nulls all five fields and then the target.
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

public class RegisterView_ViewBinding<T extends RegisterView> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterView_ViewBinding(T target, View source) {
    this.target = target;

    target.registerTip = Utils.findRequiredViewAsType(source, R.id.register_tip, "field 'registerTip'", TextView.class);
    target.editValicode = Utils.findRequiredViewAsType(source, R.id.edit_valicode, "field 'editValicode'", EditText.class);
    target.btValicode = Utils.findRequiredViewAsType(source, R.id.bt_valicode, "field 'btValicode'", TextView.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.edit_psw, "field 'editPsw'", EditText.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. A second call throws instead of clearing fields on
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.registerTip = null;
    target.editValicode = null;
    target.btValicode = null;
    target.editPsw = null;
    target.next = null;

    this.target = null;
  }
}
