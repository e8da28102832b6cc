/*
 * Drives the password-login screen, which has a tip naming the phone, a password field, next and a
 * forgotten-password link. The watcher keeps next enabled while the field is non-empty. The host
 * fills the tip through showPswTip and reads the raw password with getPsw.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.HighlightTextBuilder;
import unnamed.KeyboardUtil;

public class LoginView extends BaseToolbarView {
    @BindView(R.id.login_tip)
    TextView loginTip;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.forget_psw)
    TextView forgetPsw;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        setStatusBarWhite();

        getToolbar().setCustomTitle("登录");

        getToolbar().setBackgroundColor(getColorById(R.color.white));

        // Disabled on entry; the watcher toggles it from then on.
        next.setEnabled(false);

        editPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests for exact emptiness without trimming, so a password of only spaces enables
                // next.
                if ("".equals(s.toString())) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // next and forgetPsw are handed to ClickUtils.bindClick together with this view.
        ClickUtils.bindClick(this, next);
        ClickUtils.bindClick(this, forgetPsw);
    }

    public void showPswTip(String phone) {
        // With phone "12345", the builder receives "请输入{12345}的密码" along with the highlight and
        // normal colours.
        loginTip.setText(HighlightTextBuilder.from("请输入{" + phone + "}的密码")
                .setHighlightColor(getColorById(R.color.color_FDB12E))
                .setNormalColor(getColorById(R.color.color_999999))
                .build());
    }

    public String getPsw() {
        // Returned untrimmed, unlike the code screens' getPsw, so spaces are kept as typed.
        return editPsw.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void finishPage() {
        // The password field is handed to KeyboardUtil before the superclass call.
        KeyboardUtil.hideKeyboard(getActivity2(), editPsw);
        super.finishPage();
    }
}
