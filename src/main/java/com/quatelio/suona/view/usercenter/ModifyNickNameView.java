/*
 * Screen for editing the nickname, with a save action and a 15-character counter. initView
 * disables save, registers the click handler, and attaches a text listener that updates the
 * counter and the save state. getNickName gives the trimmed text, and finishPage hides the
 * keyboard before the page closes.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;

public class ModifyNickNameView extends BaseToolbarView {

    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.edit_nickname)
    EditText editNickname;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setCustomTitle("修改昵称");
        getToolbar().setRightText("保存");
        //确保点击事件监听
        getToolbar().getRightImage().setEnabled(false);
        ClickUtils.bindClick(this, getToolbar().getRightImage());
        //监听输入内容的变化
        editNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables save; the length is measured before trimming, so
                // spaces alone count.
                if (s.toString().length() > 0) {
                    // At exactly 15 characters the counter turns red and reads 15/15.
                    if (s.toString().length() == 15) {
                        getToolbar().getRightImage().setEnabled(true);
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    } else {
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                        getToolbar().getRightImage().setEnabled(true);
                    }

                } else {
                    // Clearing the field disables save and resets the counter to grey.
                    textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    getToolbar().getRightImage().setEnabled(false);
                }
                textCount.setText(s.toString().length() + "/15");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void finishPage() {
        // The keyboard is hidden through editNickname before the base class finishes the page.
        KeyboardUtil.hideKeyboard(getActivity2(),editNickname);
        super.finishPage();
    }

    public String getNickName() {
        return editNickname.getText().toString().trim();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }
}
