/*
 * Connects FindPasswordView's annotated widget fields, including the findpsw_tip view, to an
 * inflated layout, and clears them again later. The constructor runs on the UI thread before
 * initView wires the watcher; unbind reverses it once.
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

public class FindPasswordView_ViewBinding<T extends FindPasswordView> implements Unbinder {
  protected T target;

  @UiThread
  public FindPasswordView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when source lacks the id or the view has another type.
    target.findpswTip = Utils.findRequiredViewAsType(source, R.id.findpsw_tip, "field 'findpswTip'", TextView.class);
    target.editValicode = Utils.findRequiredViewAsType(source, R.id.edit_valicode, "field 'editValicode'", EditText.class);
    target.btValicode = Utils.findRequiredViewAsType(source, R.id.bt_valicode, "field 'btValicode'", TextView.class);
    target.editPsw = Utils.findRequiredViewAsType(source, R.id.edit_psw, "field 'editPsw'", EditText.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Nulling target first means a second unbind throws rather than silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these nulls, the view's getters and showSentTip would dereference null fields.
    target.findpswTip = null;
    target.editValicode = null;
    target.btValicode = null;
    target.editPsw = null;
    target.next = null;
  }
}
