/*
 * Looks up FeedBackView's counter, input field and tip label by id when constructed, and nulls all
 * three in unbind so that the view keeps no widget references afterwards.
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

public class FeedBackView_ViewBinding<T extends FeedBackView> implements Unbinder {
  protected T target;

  @UiThread
  public FeedBackView_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a different widget type in the layout, makes this lookup fail at bind time.
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    target.editFeedback = Utils.findRequiredViewAsType(source, R.id.edit_feedback, "field 'editFeedback'", EditText.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textCount = null;
    target.editFeedback = null;
    target.tip = null;

    this.target = null;
  }
}
