/*
 * Binds the comment panel's views to its target: the constructor finds each required view in
 * source by id, checks its type and stores it in the target's package-visible field, and unbind
 * clears all of them. The two calls must happen once each and in that order, since unbind throws
 * when the target has already been cleared.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.KeyboardLayout;

import butterknife.internal.Utils;

public class VideoCommentDetailView_ViewBinding<T extends VideoCommentDetailView> implements Unbinder {
  protected T target;

  @UiThread
  public VideoCommentDetailView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at bind time if the id is missing from the layout or the view
    // is of another type, so layout changes surface here first.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
    target.layKeyboard = Utils.findRequiredViewAsType(source, R.id.comment_bar, "field 'layKeyboard'", KeyboardLayout.class);
    target.layMaginTop = Utils.findRequiredViewAsType(source, R.id.lay_magin_top, "field 'layMaginTop'", FrameLayout.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'btSend'", Button.class);
    target.btClose = Utils.findRequiredViewAsType(source, R.id.bt_close, "field 'btClose'", Button.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvLeastComment = Utils.findRequiredViewAsType(source, R.id.tv_least, "field 'tvLeastComment'", TextView.class);
    target.ivVideoClick = Utils.findRequiredViewAsType(source, R.id.iv_video_click, "field 'ivVideoClick'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails with this exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.rvComment = null;
    target.layKeyboard = null;
    target.layMaginTop = null;
    target.btSend = null;
    target.btClose = null;
    target.etContent = null;
    target.tvLeastComment = null;
    target.ivVideoClick = null;

    // Dropping the target reference both marks the binding as cleared and lets the view object be
    // collected.
    this.target = null;
  }
}
