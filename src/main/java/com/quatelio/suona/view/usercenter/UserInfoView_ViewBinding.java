/*
 * Fills the twelve UserInfoView fields marked with BindView from the inflated layout, then clears
 * them on unbind. Each lookup fails at once if the id is missing from the layout or belongs to
 * another view type, so the layout must carry all twelve ids. unbind nulls every field and the
 * target, and because the target doubles as the bound flag, a second call throws
 * IllegalStateException. Fields are assigned in an order that differs from their declarations, but
 * each lookup is independent, so the order does not matter.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;

import butterknife.internal.Utils;

public class UserInfoView_ViewBinding<T extends UserInfoView> implements Unbinder {
  /**
   * Held until unbind and null afterwards.
   */
  protected T target;

  @UiThread
  public UserInfoView_ViewBinding(T target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", RelativeLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.userNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNickName'", RelativeLayout.class);
    target.feimuId = Utils.findRequiredViewAsType(source, R.id.feimu_id, "field 'feimuId'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", RelativeLayout.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", RelativeLayout.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.userBirthday = Utils.findRequiredViewAsType(source, R.id.user_birthday, "field 'userBirthday'", RelativeLayout.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.userSign = Utils.findRequiredViewAsType(source, R.id.user_sign, "field 'userSign'", RelativeLayout.class);
    target.userHeadImage = Utils.findRequiredViewAsType(source, R.id.user_head_image, "field 'userHeadImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userImage = null;
    target.nickName = null;
    target.userNickName = null;
    target.feimuId = null;
    target.userId = null;
    target.sex = null;
    target.userSex = null;
    target.birthday = null;
    target.userBirthday = null;
    target.sign = null;
    target.userSign = null;
    target.userHeadImage = null;

    this.target = null;
  }
}
