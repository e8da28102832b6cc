/*
 * Butter Knife binding for MessageView. The constructor finds rv_all_fans in source and stores it
 * in rvAllFans, failing if the view is missing or is not a RecyclerView. unbind clears both the
 * field and the target, and a second call throws.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class MessageView_ViewBinding<T extends MessageView> implements Unbinder {
  protected T target;

  @UiThread
  public MessageView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvAllFans = Utils.findRequiredViewAsType(source, R.id.rv_all_fans, "field 'rvAllFans'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvAllFans = null;

    this.target = null;
  }
}
