/*
 * Wires NoteDeatilPageView's list, input box, send button, comment bar, notice layout and note
 * layout to the views found by id under a root view. Each lookup with findRequiredViewAsType fails
 * on a missing or wrongly typed view, naming the quoted field. unbind nulls all six fields and the
 * target, so calling it twice throws IllegalStateException.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.InterLinearLayout;
import com.quatelio.suona.view.weidget.KeyboardLayout;

import butterknife.internal.Utils;

public class NoteDeatilPageView_ViewBinding<T extends NoteDeatilPageView> implements Unbinder {
  protected T target;

  @UiThread
  public NoteDeatilPageView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvNote = Utils.findRequiredViewAsType(source, R.id.rv_note, "field 'rvNote'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'btSend'", Button.class);
    // The comment bar and the note layout are typed as the app's own KeyboardLayout and
    // InterLinearLayout, so the layout must use those classes for these ids.
    target.commentBar = Utils.findRequiredViewAsType(source, R.id.comment_bar, "field 'commentBar'", KeyboardLayout.class);
    target.layoutIllegal = Utils.findRequiredViewAsType(source, R.id.lay_illegal, "field 'layoutIllegal'", RelativeLayout.class);
    target.layNote = Utils.findRequiredViewAsType(source, R.id.lay_note, "field 'layNote'", InterLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNote = null;
    target.etContent = null;
    target.btSend = null;
    target.commentBar = null;
    target.layoutIllegal = null;
    target.layNote = null;

    this.target = null;
  }
}
