/*
 * Feedback entry screen with a submit action in the toolbar and a live character counter. initView
 * leaves submit disabled; setFeedbackType runs afterwards, chooses the length limit and registers
 * the text listener. That listener keeps the counter, its colour, the length filter and the submit
 * state in step with the text. getContent returns the trimmed text, and any received bean is
 * treated as a successful submission.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;
import unnamed.PageType;

public class FeedBackView extends BaseToolbarView {


    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.edit_feedback)
    EditText editFeedback;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * Limit shared by the counter and the input filter: 200 by default, 50 for the HEARSOUND type.
     */
    private int maxLength = 200;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundResource(R.color.white);
        getToolbar().setCustomTitle("意见反馈");
        getToolbar().setRightText("提交");
        //确保点击事件监听
        getToolbar().getRightImage().setEnabled(false);
        ClickUtils.bindClick(this, getToolbar().getRightImage());
    }

    public void setFeedbackType(PageType pageType) {
        if (pageType == PageType.HEARSOUND) {
            getToolbar().setCustomTitle("片源反馈");
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text size is 14sp.
            editFeedback.setTextSize(2, 14);
            editFeedback.setHint("小可爱想识别的是哪部影视剧呢？发给我们，会尽快为你更新哒 (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
            maxLength = 50;
            tip.setText("片源名称");
            textCount.setText("0/" + maxLength);
        }

        //监听输入内容的变化
        editFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths count the untrimmed text, so a lone space enables submit even though
                // getContent would then return an empty string.
                if (s.toString().length() > 0) {
                    // At the limit the counter turns red; with maxLength 50, typing the 50th
                    // character shows 50/50 in red. Both branches enable submit.
                    if (s.toString().length() == maxLength) {
                        getToolbar().getRightImage().setEnabled(true);
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_E02128));
                    } else {
                        textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                        getToolbar().getRightImage().setEnabled(true);
                    }
                    // A length filter with the current maxLength is reinstalled on each non-empty
                    // change, which keeps further input within the limit.
                    editFeedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                } else {
                    textCount.setTextColor(getActivity2().getResources().getColor(R.color.color_999999));
                    getToolbar().getRightImage().setEnabled(false);
                }
                textCount.setText(s.toString().length() + "/" + maxLength);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public String getContent() {
        return editFeedback.getText().toString().trim();
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        // Every bean that reaches this view shows the success tip after the base class has handled
        // it.
        showTip("√反馈成功啦！");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void finishPage() {
        // The keyboard is hidden through editFeedback before the base class finishes the page.
        KeyboardUtil.hideKeyboard(getActivity2(),editFeedback);
        super.finishPage();
    }
}
