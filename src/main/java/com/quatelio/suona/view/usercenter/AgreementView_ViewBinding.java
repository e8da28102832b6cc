/*
 * Binds the single content text view of AgreementView by id and releases it in unbind. unbind may
 * run only once, because a second call sees a null target and throws.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class AgreementView_ViewBinding<T extends AgreementView> implements Unbinder {
  protected T target;

  @UiThread
  public AgreementView_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;

    this.target = null;
  }
}
