/*
 * Drives a verification-code and new-password screen with a tip line, a send-code button and next.
 * A single watcher, shared by both fields, enables next only while both trimmed values are
 * non-empty. The host starts the resend countdown with startCountDown, names the receiving number
 * with showSentTip and reads the inputs through getValicode and getPsw.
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
import unnamed.SendCodeTimer;

public class FindPasswordView extends BaseToolbarView {
    @BindView(R.id.findpsw_tip)
    TextView findpswTip;
    @BindView(R.id.edit_valicode)
    EditText editValicode;
    @BindView(R.id.bt_valicode)
    TextView btValicode;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.next)
    Button next;

    /**
     * Replaced by each startCountDown call.
     */
    private SendCodeTimer countDownTimer;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Compares the trimmed text of both fields with "" on every edit of either one. This
            // gives the same result as TextUtils.isEmpty, because toString never returns null.
            // Example: code "9" with password " x " enables next, and clearing the code disables
            // it again.
            if (!"".equals(editValicode.getText().toString().trim()) && !"".equals(editPsw.getText().toString().trim()))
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

        getToolbar().setCustomTitle("手机号注册");

        getToolbar().setBackgroundColor(getColorById(R.color.white));

        // Starts disabled because both fields are empty on entry.
        next.setEnabled(false);

        editPsw.addTextChangedListener(textWatcher);
        editValicode.addTextChangedListener(textWatcher);

        // Initial label and colour for the button that the countdown timer later receives.
        btValicode.setText("发送验证码");
        btValicode.setTextColor(getActivity2().getResources().getColor(R.color.color_22262D));

        ClickUtils.bindClick(this, next);
        ClickUtils.bindClick(this, btValicode);
    }

    public void startCountDown() {
        // Built from 60000, 1000 and the button, then started immediately.
        countDownTimer = new SendCodeTimer(60000, 1000, btValicode);
        countDownTimer.start();
    }

    public void showSentTip(String phone) {
        // The template built for phone "12345" is "验证码已发至 {12345}"; the builder gets it along with
        // the highlight and normal colours.
        findpswTip.setText(HighlightTextBuilder.from("验证码已发至 {" + phone + "}")
                .setHighlightColor(getColorById(R.color.color_FDB12E))
                .setNormalColor(getColorById(R.color.color_999999))
                .build());
    }

    public String getPsw() {
        // Trims in the same way as the watcher, so the value matches what enabled next.
        return editPsw.getText().toString().trim();
    }

    public String getValicode() {
        return editValicode.getText().toString().trim();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_psw;
    }

    @Override
    public void finishPage() {
        // Keyboard hiding uses the code field and runs before the superclass finishes the page.
        KeyboardUtil.hideKeyboard(getActivity2(), editValicode);
        super.finishPage();
    }
}
