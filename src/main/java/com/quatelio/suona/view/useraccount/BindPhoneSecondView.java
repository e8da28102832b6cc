/*
 * Drives the second phone-binding step, which has a verification-code field, a password field, a
 * send-code button and next. One shared watcher keeps next enabled only while both fields hold
 * non-blank text. The host starts the resend countdown with startCountDown, shows which number
 * received the code with showSentTip, and reads the trimmed inputs through getValicode and getPsw.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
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
import unnamed.SendCodeTimer;

public class BindPhoneSecondView extends BaseToolbarView {
    @BindView(R.id.bind_tip)
    TextView bindTip;
    @BindView(R.id.edit_valicode)
    EditText editValicode;
    @BindView(R.id.bt_valicode)
    TextView btValicode;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.next)
    Button next;

    /**
     * Holds the most recent timer; each startCountDown call replaces it with a new one.
     */
    private SendCodeTimer countDownTimer;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is attached to both fields, so it rereads both no matter which one
            // changed. Example: code "1234" with password "   " trims to an empty password, so
            // next stays disabled; typing "a" into the password field then enables it.
            if (!TextUtils.isEmpty(editValicode.getText().toString().trim()) && !TextUtils.isEmpty(editPsw.getText().toString().trim()))
                next.setEnabled(true);
            else
                next.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        setStatusBarWhite();

        getToolbar().setCustomTitle("绑定手机号");

        getToolbar().setBackgroundColor(getColorById(R.color.white));

        // Disabled until the watcher sees both fields filled.
        next.setEnabled(false);

        editPsw.addTextChangedListener(textWatcher);
        editValicode.addTextChangedListener(textWatcher);

        // Sets the starting label and colour of the send-code button, which startCountDown later
        // hands to the timer.
        btValicode.setText("发送验证码");
        btValicode.setTextColor(getActivity2().getResources().getColor(R.color.color_22262D));

        ClickUtils.bindClick(this, next);
        ClickUtils.bindClick(this, btValicode);
    }

    public void startCountDown() {
        // Built from 60000, 1000 and the button it acts on, then started at once.
        countDownTimer = new SendCodeTimer(60000, 1000, btValicode);
        countDownTimer.start();
    }

    public void showSentTip(String phone) {
        // With phone "12345", the template given to the builder is "验证码已发至 {12345}", together with
        // a highlight colour and a normal colour.
        bindTip.setText(HighlightTextBuilder.from("验证码已发至 {" + phone + "}")
                .setHighlightColor(getColorById(R.color.color_FDB12E))
                .setNormalColor(getColorById(R.color.color_999999))
                .build());
    }

    public String getPsw() {
        // Trimmed in the same way as the watcher's check, so surrounding spaces never reach the
        // caller.
        return editPsw.getText().toString().trim();
    }

    public String getValicode() {
        return editValicode.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_second;
    }

    @Override
    public void finishPage() {
        // Only the code field is passed to KeyboardUtil, and this happens before the superclass
        // call.
        KeyboardUtil.hideKeyboard(getActivity2(), editValicode);
        super.finishPage();
    }
}
