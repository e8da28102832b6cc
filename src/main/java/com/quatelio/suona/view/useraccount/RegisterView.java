/*
 * Registration screen with a verification code field and a password field. The Next button is
 * enabled only while both fields hold non-blank text, and a text watcher re-checks this on every
 * edit to either field. The send button gets a countdown timer through startCountDown, and the
 * trimmed field values are read through the getters.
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

public class RegisterView extends BaseToolbarView {
    @BindView(R.id.register_tip)
    TextView registerTip;
    @BindView(R.id.edit_valicode)
    EditText editValicode;
    @BindView(R.id.bt_valicode)
    TextView btValicode;
    @BindView(R.id.edit_psw)
    EditText editPsw;
    @BindView(R.id.next)
    Button next;
    private SendCodeTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }


    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setCustomTitle("手机号注册");
        getToolbar().setBackgroundColor(getColorById(R.color.white));
        // Next starts out disabled because the watcher only runs when text changes, so two fields
        // that start empty would otherwise leave it enabled.
        next.setEnabled(false);
        editPsw.addTextChangedListener(inputWatcher);
        editValicode.addTextChangedListener(inputWatcher);
        btValicode.setText("发送验证码");
        btValicode.setTextColor(getActivity2().getResources().getColor(R.color.color_22262D));
        ClickUtils.bindClick(this, next);
        ClickUtils.bindClick(this, btValicode);
    }
    
    /**
     * Runs for 60000 ms with a tick every 1000 ms, which makes 60 ticks, and hands btValicode to
     * the timer. Each call creates a new SendCodeTimer.
     */
    public void startCountDown(){
        timer = new SendCodeTimer(60000, 1000, btValicode);
        timer.start();
    }

    /**
     * main is wrapped in braces in the text given to HighlightTextBuilder, with separate highlight
     * and normal colors. A null or empty main leaves the tip as it was.
     */
    public void showValidateCodeTip(String main){
        if (!TextUtils.isEmpty(main)) {
            registerTip.setText(
                    HighlightTextBuilder.from("验证码已经发到" + "{" + main + "}" + "上啦")
                            .setHighlightColor(getColorById(R.color.color_FDB12E))
                            .setNormalColor(getColorById(R.color.color_999999))
                            .build()
            );
        }
    }
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are checked whichever one changed. Text made only of spaces trims to ""
            // and counts as empty, so "  " in either field keeps Next disabled.
            if (!"".equals(editValicode.getText().toString().trim()) && !"".equals(editPsw.getText().toString().trim())) {
                next.setEnabled(true);
            } else {
                next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns the value trimmed, just as the enabling check trims it, so surrounding spaces never
     * reach the caller.
     */
    public String getEditPsw() {
        return editPsw.getText().toString().trim();
    }

    public String getEditValicode() {
        return editValicode.getText().toString().trim();
    }

    @Override
    public void finishPage() {
        // The keyboard is hidden, using editValicode as the anchor view, before the base class
        // finishes the page.
        KeyboardUtil.hideKeyboard(getActivity2(), editValicode);
        super.finishPage();
    }
}
