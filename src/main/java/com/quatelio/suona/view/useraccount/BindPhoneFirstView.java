/*
 * Drives the first phone-binding screen. It has a phone field whose contents switch both the next
 * button and the tip text, plus a close icon, a white status bar and a white toolbar. The binding
 * class fills the widget fields before initView uses them. ClickUtils.bindClick hands the
 * agreement text and next to this view, and the host reads the typed number through getPhone.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;

public class BindPhoneFirstView extends BaseToolbarView {
    @BindView(R.id.bind_tip)
    TextView bindTip;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.xieyi)
    TextView xieyi;
    @BindView(R.id.step2)
    LinearLayout step2;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        setStatusBarWhite();

        getToolbar().setLeftIcon(R.mipmap.pic_close);

        getToolbar().setBackgroundColor(getColorById(R.color.white));
        getToolbar().setCustomTitle("绑定手机号");

        // Starts disabled because the field is empty on entry; the watcher below is the only code
        // that enables it.
        next.setEnabled(false);

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. An empty field, for example after the last digit is deleted,
                // disables next and restores the tip from the string resource. Any other content,
                // even a single character, enables next and shows the literal tip. No format check
                // is made here.
                if (TextUtils.isEmpty(s.toString())) {
                    next.setEnabled(false);
                    bindTip.setText(getActivity2().getResources().getString(R.string.bind_tip));
                } else {
                    bindTip.setText("绑定手机号，找到更多好友");
                    next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ClickUtils.bindClick(this, xieyi);
        ClickUtils.bindClick(this, next);
    }

    /**
     * Returns the raw, untrimmed text. The null check yields "" once the field has been cleared,
     * for example after the binding's unbind.
     */
    public String getPhone() {
        if (editPhone == null) {
            return "";
        }
        return editPhone.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_first;
    }

    @Override
    public void finishPage() {
        // editPhone is handed to KeyboardUtil before the superclass call, while the field is still
        // set.
        KeyboardUtil.hideKeyboard(getActivity2(), editPhone);
        super.finishPage();
    }
}
