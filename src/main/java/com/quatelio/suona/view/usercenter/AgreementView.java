/*
 * Displays the user agreement: initView styles a white toolbar, and when a received bean is an
 * AgreeMent, its agreement text is parsed as HTML and shown in the content view.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AgreeMent;

import unnamed.BaseToolbarView;
import unnamed.FragmentArgs;

public class AgreementView extends BaseToolbarView {

    @BindView(R.id.content)
    TextView content;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        setStatusBarWhite();
        getToolbar().setBackgroundColor(getColorById(R.color.white));
        getToolbar().setCustomTitle("用户协议");
    }


    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        // Any other bean type goes to the base class only and leaves the content unchanged.
        if (bean instanceof AgreeMent){
            AgreeMent agreeMent = (AgreeMent) bean;
            content.setText(Html.fromHtml(agreeMent.data.agreement));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agree_ment;
    }
}
