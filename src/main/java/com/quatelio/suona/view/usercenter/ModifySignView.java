/*
 * Screen for editing the user's signature, with a toolbar whose right-hand view is routed to this
 * view's click handling, an edit field and a live length counter. A text watcher on the field
 * recolours the counter and switches the toolbar action on or off as the text changes. getSign
 * returns the trimmed text or a fixed fallback. finishPage hides the soft keyboard before the base
 * class closes the page.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;

import unnamed.KeyboardUtil;
import unnamed.ClickUtils;
import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

public class ModifySignView extends BaseToolbarView {

    @BindView(R.id.edit_sign)
    EditText editSign;

    @BindView(R.id.text_count)
    TextView textCount;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);

        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setCustomTitle("修改个性签名");
        getToolbar().setRightText("保存");
        // Enabled from the start, and the watcher only changes it once the text changes, so an
        // untouched field leaves the action usable.
        getToolbar().getRightImage().setEnabled(true);
        // Clicks on the toolbar's right view are dispatched to this view through ClickUtils.
        ClickUtils.bindClick(this, getToolbar().getRightImage());

        editSign.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only empty text disables the action and greys the counter; any non-empty length
                // keeps it enabled, whichever colour the counter gets.
                if (s.toString().length() > 0) {
                    // At exactly 23 characters, the field's maxLength, the counter turns red.
                    if (s.toString().length() == 23) {
                        getToolbar().getRightImage().setEnabled(true);
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    } else {
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                        getToolbar().getRightImage().setEnabled(true);
                    }
                } else {
                    textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    getToolbar().getRightImage().setEnabled(false);
                }

                // The counter shows the untrimmed length over 23, so five typed characters give
                // "5/23" and an emptied field gives "0/23".
                textCount.setText(s.toString().length() + "/23");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void finishPage() {
        // 关闭软键盘
        KeyboardUtil.hideKeyboard(getActivity2(), editSign);
        super.finishPage();
    }

    public String getSign() {
        // Trimming makes whitespace-only input count as empty: "  hi " returns "hi", while "   "
        // returns the fixed fallback signature.
        String temp = editSign.getText().toString().trim();
        return TextUtils.isEmpty(temp) ? "个性签名我还在酝酿，剧情发展到位再告诉你" : temp;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_sign;
    }
}
