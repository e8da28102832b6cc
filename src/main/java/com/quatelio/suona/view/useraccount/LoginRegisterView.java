/*
 * Drives the entry screen, which offers phone entry and third-party sign-in through QQ, WeChat and
 * Weibo. The first character typed in the phone field swaps the step1 panel for step2 and enables
 * next. Each of the three icons starts ShareUtils authorization with one shared listener, whose
 * success result goes to LoginRegisterActivity.onAuthComplete. getPhone falls back to the phone
 * kept in UserSession when the field is empty.
 */
package com.quatelio.suona.view.useraccount;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;
import unnamed.ShareUtils;
import unnamed.UserSession;

public class LoginRegisterView extends BaseToolbarView {
    @BindView(R.id.auth_qq)
    ImageView authQQ;

    @BindView(R.id.auth_wechat)
    ImageView authWechat;

    @BindView(R.id.auth_weibo)
    ImageView authWeibo;

    @BindView(R.id.edit_phone)
    EditText editPhone;

    @BindView(R.id.next)
    Button next;
    @BindView(R.id.xieyi)
    TextView xieyi;

    @BindView(R.id.step1)
    LinearLayout step1;
    @BindView(R.id.step2)
    LinearLayout step2;

    /**
     * One listener serves all three platforms; the platform argument tells the activity which one
     * finished.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // The host activity must be a LoginRegisterActivity; any other host fails this cast with
        // ClassCastException when authorization completes.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ((LoginRegisterActivity) getActivity2()).onAuthComplete(data, platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On failure, the stack trace is printed and the stored authorization for that
            // platform is deleted, with no listener for the deletion.
            t.printStackTrace();
            ShareUtils.getInstance().deleteAuth(getActivity2(), platform, null);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);

        setStatusBarWhite();

        getToolbar().setLeftIcon(R.mipmap.pic_close);

        getToolbar().setBackgroundColor(getColorById(R.color.white));
        // The title is set to an empty string on this screen.
        getToolbar().setCustomTitle("");

        // Stays disabled until the first non-empty edit.
        next.setEnabled(false);

        // authQQ goes to loginWithQq, authWechat to onBackClicked and authWeibo to
        // onReloadClicked; each method authorizes exactly one platform.
        ClickUtils.setOnClick(authQQ, v -> loginWithQq(v));
        ClickUtils.setOnClick(authWechat, v -> onBackClicked(v));
        ClickUtils.setOnClick(authWeibo, v -> onReloadClicked(v));

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows step1 and hides step2. Any text shows step2, hides step1
                // and enables next. The empty branch changes only visibility, so next keeps
                // whatever state it had.
                if (TextUtils.isEmpty(s.toString())) {
                    step1.setVisibility(View.VISIBLE);
                    step2.setVisibility(View.GONE);
                } else {
                    step2.setVisibility(View.VISIBLE);
                    step1.setVisibility(View.GONE);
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

    @SensorsDataInstrumented
    private void loginWithQq(View view) {
        // Records the click with the Sensors Data tracker before the authorization request is
        // made.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // host must be a BasePresentActivity for this cast to succeed.
        ShareUtils.getInstance().authorize((BasePresentActivity) host, SHARE_MEDIA.QQ, authListener);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Same flow as loginWithQq, but for SHARE_MEDIA.WEIXIN.
        ShareUtils.getInstance().authorize((BasePresentActivity) host, SHARE_MEDIA.WEIXIN, authListener);
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Same flow as loginWithQq, but for SHARE_MEDIA.SINA.
        ShareUtils.getInstance().authorize((BasePresentActivity) host, SHARE_MEDIA.SINA, authListener);
    }


    /**
     * Resolves the phone in two stages. It returns "" while the field is unbound; otherwise it
     * returns the typed text, or the phone saved in UserSession when nothing is typed. Example: an
     * empty field with a saved "12345" returns "12345".
     */
    public String getPhone() {
        if (editPhone == null) {
            return "";
        }
        String phone = editPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            phone = UserSession.getInstance().getSavedPhone();
        }

        return phone;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    public void finishPage() {
        // editPhone is passed to KeyboardUtil before the superclass call.
        KeyboardUtil.hideKeyboard(getActivity2(), editPhone);
        super.finishPage();
    }
}
