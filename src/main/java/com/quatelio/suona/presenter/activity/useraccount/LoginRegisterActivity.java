/*
 * Entry to all login routes. A typed number is checked with checkPhone and sent to
 * checkRegistered: a success opens LoginActivity, and the failure code 1002 opens
 * RegisterActivity. A social authorization goes to socialLogin, and its User answer goes to
 * loggedIn. onLoginDone then sends an account without a phone to BindPhoneFirstActivity. The
 * static helpers are shared by the other login pages: checking numbers, reading the from page,
 * saving a login and leaving all login pages at once.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.R;
import com.quatelio.suona.interfaces.LoginInterceptorImp;
import com.quatelio.suona.model.netbean.IsRegister;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.useraccount.LoginRegisterView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import unnamed.ActivityStack;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.EventTracker;
import unnamed.PageType;
import unnamed.ParamsBuilder;
import unnamed.UserSession;

/**
 * Login entry: the phone number, then password login for a registered number or registration for
 * a new one; or QQ, WeChat and Weibo sign-in. Opened from many places with the page it came from.
 */
@Route(path = "/activity/LoginRegisterActivity")
public class LoginRegisterActivity extends LoginStepActivity<LoginRegisterView> {

    /**
     * Keys of the intent extras shared by the login pages.
     */
    static final String KEY_FROM = "from";
    static final String KEY_PHONE = "phone";

    /**
     * The code /User/isRegister answers for a number with no account.
     */
    private static final int CODE_NOT_REGISTERED = 1002;

    /**
     * Set when next is tapped and read again when checkRegistered answers.
     */
    private String phone;
    /**
     * Set on each authorization and used to name the platform in tracking; null until one happens.
     */
    private SHARE_MEDIA authPlatform;

    public static void start(PageType from) {
        navigate("/activity/LoginRegisterActivity", ParamsBuilder.create().put(KEY_FROM, from).getParams());
    }

    @Override
    public Class<LoginRegisterView> getViewClass() {
        return LoginRegisterView.class;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                phone = viewDelegate.getPhone().trim();
                if (checkPhone(this, phone)) {
                    ApiRequests.checkRegistered(this, phone);
                }
                break;
            case R.id.xieyi:
                navigate("/activity/AgreeMentActivity");
                EventTracker.getInstance().trackUserAgreement();
                break;
        }
    }

    /**
     * The answer of a QQ, WeChat or Weibo authorization (Umeng's "uid", "name" and "iconurl").
     */
    public void onAuthComplete(Map<String, String> data, SHARE_MEDIA platform) {
        authPlatform = platform;
        // The platform goes as a string: QQ "1", WeChat "2", anything else "3".
        ApiRequests.socialLogin(this, String.valueOf(platformCode(platform)), data.get("uid"),
                data.get("name"), data.get("iconurl"));
    }

    @Override
    public void onSuccess(BaseBean bean) {
        super.onSuccess(bean);
        if (bean instanceof IsRegister) {
            // A success from checkRegistered means the number has an account.
            LoginActivity.start(this, phone, from);
        } else if (bean instanceof User) {
            User user = ((User) bean).data;
            EventTracker.getInstance().trackSocialLogIn(platformName(authPlatform), true, user.userId, user.userName);
            loggedIn((User) bean);
        }
    }

    @Override
    public void onFailure(BaseBean bean) {
        // This failure is handled before super.onFailure, so the base handling never sees it; only
        // the loading is hidden and registration opens with the same number.
        if (bean instanceof IsRegister && bean.code == CODE_NOT_REGISTERED) {
            viewDelegate.hideLoading();
            RegisterActivity.start(this, phone, from);
            return;
        }
        super.onFailure(bean);
        if (bean instanceof User) {
            // A failed social login is tracked with an empty id and name.
            EventTracker.getInstance().trackSocialLogIn(platformName(authPlatform), false, "", "");
        }
    }

    @Override
    protected void onLoginDone() {
        // A social account has no phone until one is bound; the login pages are left once it is.
        if (!UserSession.getInstance().isBindPhone()) {
            EventTracker.getInstance().trackStartBinding(platformName(authPlatform),
                    UserSession.getInstance().getUserId(), UserSession.getInstance().getNickname(), "");
            // The login pages stay open; BindPhoneSecondActivity calls leave at the end of
            // binding.
            BindPhoneFirstActivity.start(from);
            return;
        }
        super.onLoginDone();
    }

    /**
     * Refuses an empty or malformed number with a tip.
     */
    static boolean checkPhone(BasePresentActivity<?> activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            activity.viewDelegate.showTip("请输入手机号");
            return false;
        }
        // Exactly 11 digits with a leading 1: a 10-digit number, or one starting with 2, is
        // refused.
        if (!phone.matches("1\\d{10}")) {
            activity.viewDelegate.showTip("请输入正确的手机号");
            return false;
        }
        return true;
    }

    static PageType fromOf(BasePresentActivity<?> activity) {
        PageType from = (PageType) activity.getIntent().getSerializableExtra(KEY_FROM);
        // Pages opened without a from extra count as DEFAULT.
        return from == null ? PageType.DEFAULT : from;
    }

    /**
     * After any login: the session, the mine tab's reload, analytics' login, the push id and the
     * login log. Returns how many answers (of the push id and the log) to wait for before
     * {@link #leave}: finishing the page would end its requests.
     */
    static int saveLogin(BasePresentActivity<?> activity, User answer) {
        UserSession.getInstance().setUserInfo(answer);
        AppConfig.RefreshFlags.mineNeedRefresh = true;
        String userId = UserSession.getInstance().getUserId();
        EventTracker.getInstance().login2(userId);
        EventTracker.getInstance().trackEndLogIn(answer.data.phone);
        ApiRequests.uploadPushId(activity, userId);
        ApiRequests.logUserLogin(activity, userId);
        // An empty registrationId gives 1, any other gives 2.
        return TextUtils.isEmpty(AppConfig.registrationId) ? 1 : 2;
    }

    /**
     * The plain answers of the push id upload and the login log.
     */
    static boolean isLogAnswer(BaseBean bean) {
        // An exact class match, so subclasses such as User or IsRegister give false.
        return bean.getClass() == BaseBean.class;
    }

    /**
     * Closes the login pages, goes on with the route held until login, and returns to the mine tab
     * when the login came from there.
     */
    static void leave(BasePresentActivity<?> activity, PageType from) {
        // The LoginInterceptor service is looked up through the router; when it is present,
        // intercept goes on with the held route.
        LoginInterceptorImp held = (LoginInterceptorImp) ARouter.getInstance().build("/interface/LoginInterceptor")
                .navigation();
        if (held != null) {
            held.intercept();
        }
        // Only a login from MINE reopens MainActivity, with 1 and 0 passed to startAt.
        if (from == PageType.MINE) {
            MainActivity.startAt(activity, 1, 0);
        }
        ActivityStack.getInstance().finishActivity(LoginActivity.class);
        ActivityStack.getInstance().finishActivity(RegisterActivity.class);
        ActivityStack.getInstance().finishActivity(FindPasswordActivity.class);
        ActivityStack.getInstance().finishActivity(LoginRegisterActivity.class);
        // The calling page may not be in the list above, as with BindPhoneSecondActivity, so it
        // finishes itself too.
        activity.finish();
    }

    /**
     * The sign-in platform as the login log sends it: 1 QQ, 2 WeChat, 3 Weibo.
     */
    private static int platformCode(SHARE_MEDIA platform) {
        // Anything other than QQ and WEIXIN, Weibo included, gives 3.
        switch (platform) {
            case QQ:
                return 1;
            case WEIXIN:
                return 2;
            default:
                return 3;
        }
    }

    private static String platformName(SHARE_MEDIA platform) {
        // With no social sign-in recorded, the name is empty.
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return "微博";
        }
    }
}
