/*
 * Binds the video detail screen's views to a VideoDetailView: the constructor looks up each
 * required view in source by id and stores it in the target's package-visible field, and unbind
 * sets all of those fields back to null. Every field set in the constructor is cleared in unbind,
 * so a field added to one method has to be added to the other. Construction must come before
 * unbind, and unbind may run only once, because it throws when the target is already gone. After
 * unbind, the target's view fields are null, so code on that view that may run later has to check
 * them.
 */
package com.quatelio.suona.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.view.weidget.KeyboardLayout;
import com.quatelio.suona.view.weidget.SmartToolbar;

import butterknife.internal.Utils;

public class VideoDetailView_ViewBinding<T extends VideoDetailView> implements Unbinder {
  protected T target;

  @UiThread
  public VideoDetailView_ViewBinding(T target, View source) {
    // The target is kept so unbind can reach the same fields later.
    this.target = target;

    // Each lookup throws at bind time if the id is absent from the layout or the found view is not
    // of the named class, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_tool_bar, "field 'toolbar'", SmartToolbar.class);
    target.layRightContent = Utils.findRequiredViewAsType(source, R.id.lay_right_content, "field 'layRightContent'", ViewGroup.class);
    target.layBarInfo = Utils.findRequiredViewAsType(source, R.id.lay_bar_info, "field 'layBarInfo'", ViewGroup.class);
    target.layPraise = Utils.findRequiredViewAsType(source, R.id.lay_praise, "field 'layPraise'", LinearLayout.class);
    target.layComment = Utils.findRequiredViewAsType(source, R.id.lay_comment, "field 'layComment'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.rvScrollVideo = Utils.findRequiredViewAsType(source, R.id.iv_scroll_video, "field 'rvScrollVideo'", RecyclerView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    // The field named tvSay is bound to an EditText, so the layout's tv_say view must be an
    // editable text box.
    target.tvSay = Utils.findRequiredViewAsType(source, R.id.tv_say, "field 'tvSay'", EditText.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.layKeyboard = Utils.findRequiredViewAsType(source, R.id.lay_keyboard, "field 'layKeyboard'", KeyboardLayout.class);
    target.ivIslike = Utils.findRequiredViewAsType(source, R.id.iv_islike, "field 'ivIslike'", ImageView.class);
    target.layCommentBar = Utils.findRequiredViewAsType(source, R.id.lay_comment_bar, "field 'layCommentBar'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.bt_send, "field 'btSend'", Button.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    // This lookup checks only that the view exists, not its class, so lay_bottom may be any View.
    target.layButtom = Utils.findRequiredView(source, R.id.lay_bottom, "field 'layButtom'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise clear the fields of a target already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.layRightContent = null;
    target.layBarInfo = null;
    target.layPraise = null;
    target.layComment = null;
    target.ivShare = null;
    target.rvScrollVideo = null;
    target.tvContent = null;
    target.ivHead = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvLabel = null;
    target.tvSay = null;
    target.tvPraise = null;
    target.tvComment = null;
    target.layKeyboard = null;
    target.ivIslike = null;
    target.layCommentBar = null;
    target.etContent = null;
    target.btSend = null;
    target.titleRight = null;
    target.layButtom = null;
    target.refreshLayout = null;

    // Clearing the reference marks this binding as used and drops its hold on the view.
    this.target = null;
  }
}
