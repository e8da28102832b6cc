/*
 * Looks up ModifyNickNameView's input field and counter by id when constructed, failing if either
 * is missing or has another widget type. unbind nulls both fields.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class ModifyNickNameView_ViewBinding<T extends ModifyNickNameView> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyNickNameView_ViewBinding(T target, View source) {
    this.target = target;

    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", EditText.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editNickname = null;
    target.textCount = null;

    this.target = null;
  }
}
