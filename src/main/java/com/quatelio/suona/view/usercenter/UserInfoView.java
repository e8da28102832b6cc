/*
 * Profile screen that shows avatar, nickname, id, gender, birthday and signature from a UserInfo
 * bean, and lets the user change gender and birthday. Gender is chosen from a three-item list and
 * sent to UserInfoActivity as a code string. Birthday opens a date picker seeded from
 * birthdayValue, which onBeanReceived keeps in step with the server value. The avatar, nickname
 * and signature rows are wired through ClickUtils.bindClick to the view itself, and a separate
 * loading dialog is shown and dismissed through showLoading2 and hideLoading2.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.model.other.Data4SelectItem;
import com.quatelio.suona.presenter.activity.usercenter.UserInfoActivity;
import com.quatelio.suona.presenter.base.BaseLoadingFragment;

import java.util.ArrayList;
import java.util.Date;

import unnamed.BaseToolbarView;
import unnamed.ChooseItem;
import unnamed.ClickUtils;
import unnamed.DialogUtils;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.ItemChooseListener;

public class UserInfoView extends BaseToolbarView {
    /**
     * Created lazily by showLoading2 and kept for reuse; hideLoading2 does nothing until it
     * exists.
     */
    private BaseLoadingFragment loadingFragment2;

    @BindView(R.id.user_image) RelativeLayout userImage;
    @BindView(R.id.user_nick_name) RelativeLayout userNickName;
    @BindView(R.id.user_id) RelativeLayout userId;
    @BindView(R.id.nick_name) TextView nickName;
    @BindView(R.id.feimu_id) TextView feimuId;
    @BindView(R.id.user_head_image) ImageView userHeadImage;
    @BindView(R.id.user_sex) RelativeLayout userSex;
    @BindView(R.id.user_birthday) RelativeLayout userBirthday;
    @BindView(R.id.user_sign) RelativeLayout userSign;
    @BindView(R.id.sex) TextView sex;
    @BindView(R.id.birthday) TextView birthday;
    @BindView(R.id.sign) TextView sign;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * Birthday last received, or empty when the server sent none or 0000-00-00; when it is empty
     * the picker starts at 1900-01-01.
     */
    private String birthdayValue = "";

    /**
     * The label order here fixes the positions that the gender listener maps to codes.
     */
    private ArrayList<ChooseItem> genderOptions = new ArrayList<ChooseItem>() {{
        add(new Data4SelectItem("男"));
        add(new Data4SelectItem("女"));
        add(new Data4SelectItem("保密"));
    }};

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setCustomTitle("个人信息");
        getToolbar().setBackgroundResource(R.color.white);
        ClickUtils.bindClick(this, userImage);
        ClickUtils.bindClick(this, userNickName);
        // userId is bound but gets no click handler.
        ClickUtils.setOnClick(userSex, (v -> onBackClicked(v)));
        ClickUtils.bindClick(this, userSign);
        ClickUtils.setOnClick(userBirthday, (v -> onReloadClicked(v)));
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        DialogUtils.showChooseListWithCancel(
                getActivity2(),
                genderOptions,
                new ItemChooseListener() {
                    @Override
                    public void onItemChoosen(ChooseItem chooseItem, int position) {
                        sex.setText(chooseItem.getContentText());
                        // The label text changes whatever the host is, but a code is sent only
                        // when the host is a UserInfoActivity.
                        if (getActivity2() instanceof UserInfoActivity) {
                            // Positions 1, 2 and 3 map to codes 2, 3 and 1, the same codes
                            // onBeanReceived shows as 男, 女 and 保密; any other position updates only
                            // the label.
                            switch (position) {
                                case 1:
                                    ((UserInfoActivity)getActivity2()).updateGender("2");
                                    break;
                                case 2:
                                    ((UserInfoActivity)getActivity2()).updateGender("3");
                                    break;
                                case 3:
                                    ((UserInfoActivity)getActivity2()).updateGender("1");
                                    break;
                            }
                        }

                    }
                });
    }


    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The picker receives this view, the current date, a title, and the stored birthday string
        // as its starting value.
        DialogUtils.showDatePicker(this, getActivity2(), new Date(), "选择生日", TextUtils.isEmpty(birthdayValue) ? "1900-01-01" : birthdayValue);
    }
 
  @Override
  public void onBeanReceived(BaseBean bean) {
      super.onBeanReceived(bean);
      if (bean instanceof UserInfo) {
          UserInfo userInfo = (UserInfo) bean;
          if (TextUtils.isEmpty(userInfo.data.portrait)) {
              userHeadImage.setImageResource(R.mipmap.icon_default_head);
          } else {
              ImageLoader.getInstance().loadImage(getActivity2(), userInfo.data.portrait, userHeadImage, userHeadImage.getDrawable());
          }
          // An empty value and 0000-00-00 both count as no birthday: a prompt is shown and
          // birthdayValue is cleared so the picker falls back to its default.
          if (!TextUtils.isEmpty(userInfo.data.birthday) && !"0000-00-00".equals(userInfo.data.birthday)) {
              birthday.setText(userInfo.data.birthday);
              birthdayValue = userInfo.data.birthday;
          } else {
              birthday.setText("输入生日信息");
              birthdayValue = "";
          }

          // Gender codes other than 1, 2 and 3 leave the previous label as it was.
          if ("1".equals(userInfo.data.gender)) {
              sex.setText("保密");
          } else if ("2".equals(userInfo.data.gender)) {
              sex.setText("男");
          } else if ("3".equals(userInfo.data.gender)) {
              sex.setText("女");
          }

          nickName.setText(userInfo.data.userName);

          // An empty signature keeps whatever text the layout or an earlier bean left.
          if (!TextUtils.isEmpty(userInfo.data.signature)) {
              sign.setText(userInfo.data.signature);
          }

          feimuId.setText(userInfo.data.flyCode);
      }
  }

    public void showLoading2() {
        if (loadingFragment2 == null) {
            loadingFragment2 = new BaseLoadingFragment();
        }

        // Returns early while the dialog is already showing, so repeated calls do not stack
        // dialogs.
        if (loadingFragment2.isShowing) {
            return;
        }

        FragmentManager fm = getActivity2().getSupportFragmentManager();
        // The lookup is by the tag loadingFragment; when no fragment is found, the dialog is shown
        // through showDialog.
        if (findFragment("loadingFragment") == null) {
            loadingFragment2.showDialog(fm);
        } else {
            fm.beginTransaction()
                    .show(loadingFragment2);
        }
    }

    public void hideLoading2() {
        if (loadingFragment2 != null) {
            loadingFragment2.dismiss();
        }
    }
}
