/*
 * Shows another user's centre page and runs the follow, block and report actions for that user.
 * Every request goes through BasePresentActivity.request with this activity as the callback, so
 * all answers come back to onSuccess, which tells them apart by bean class. UserInfo fills the
 * view. AddFollowBlack marks other pages for refresh, then either hands the block result to the
 * view or reloads the profile. Report opens a choice list, and ReportDetail thanks the user.
 * relationType is the only state shared between a click and its answer, so it must be set before
 * the follow call goes out.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.OtherCenterView;

import java.util.ArrayList;

import unnamed.ApiRequests;
import unnamed.AppConfig;
import unnamed.ChooseItem;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.ParamsBuilder;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.UserSession;

/**
 * Another user's centre: profile header, their notes, watched films and folders, follow, block and
 * report.
 */
@Route(path = "/activity/OtherCenterActivity")
public class OtherCenterActivity extends BasePresentActivity<OtherCenterView> {

    /**
     * Report type of a user in /Report/themeList and /Report/addReport.
     */
    private static final int REPORT_TYPE_USER = 8;

    /**
     * The relation change ("1" follow, "2" block, "3" unfollow, "4" unblock) the last
     * /Account/follow answer belongs to.
     */
    private String relationType;

    /**
     * Routes here with the id as a String extra under "uid", which getOtherUid reads before any
     * link query.
     */
    public static void open(String uid) {
        navigate("/activity/OtherCenterActivity", ParamsBuilder.create().put("uid", uid).getParams());
    }

    @Override
    public Class<OtherCenterView> getViewClass() {
        return OtherCenterView.class;
    }

    /**
     * The viewed user's id: the "uid" extra of open(), or the "uid" or "userId" query of a link
     * routed to this page.
     */
    public String getOtherUid() {
        // An explicit extra wins over a link: the raw URI is only parsed when no "uid" extra was
        // passed.
        String uid = getIntent().getStringExtra("uid");
        String link = getIntent().getStringExtra(ARouter.RAW_URI);
        if (uid == null && link != null) {
            Uri uri = Uri.parse(link);
            // For example a routed link ending in ?userId=42 with no uid gives "42"; with both
            // queries present, uid is used.
            uid = uri.getQueryParameter("uid") != null ? uri.getQueryParameter("uid") : uri.getQueryParameter("userId");
        }
        // Returns an empty string rather than null, so the request params and the list pages
        // always receive a String.
        return uid == null ? "" : uid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile is loaded once at creation; the view exists by now because super.onCreate
        // builds it.
        loadUserInfo();
    }

    @Override
    public void onLoadData() {
        // A reload tap on the error overlay repeats the same profile request.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // setDisplayError(true) is handed on to onError; without a network the base request passes
        // it with the ConnectException directly.
        request(this, HttpMethod.POST, "/Account/userInfo",
                RequestParams.create().put("userId", getOtherUid()).getParams(), UserInfo.class,
                RequestOptions.create().setDisplayError(true));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_fans:
                // Both lists open for the viewed user, not for the signed-in one.
                MyFansActivity.open(getOtherUid());
                break;
            case R.id.bt_followed:
                MyFollowActivity.open(getOtherUid());
                break;
            case R.id.text_follow:
                // Relation changes need a signed-in user; otherwise the login page opens and
                // nothing is sent.
                if (!UserSession.getInstance().isLoggedIn()) {
                    navigate("/activity/LoginRegisterActivity");
                    return;
                }
                // 0 not followed: follow; 1 and 2 followed: unfollow; 3 blocked: unblock.
                switch (viewDelegate.getRelation()) {
                    case 0:
                        changeRelation("1");
                        break;
                    case 1:
                    case 2:
                        changeRelation("3");
                        break;
                    case 3:
                        changeRelation("4");
                        break;
                }
                break;
        }
    }

    /**
     * Sends a relation change for the viewed user: "1" follow, "2" block, "3" unfollow, "4" unblock.
     */
    public void changeRelation(String type) {
        // Stored before the request so onSuccess can tell which change the AddFollowBlack answer
        // belongs to; a second change sent before the first answer overwrites it.
        relationType = type;
        ApiRequests.follow(this, getOtherUid(), type);
        // Only follow and block are tracked; unfollow and unblock send the request alone.
        if ("1".equals(type)) {
            EventTracker.getInstance().trackFollowUser("个人主页", "", "");
        } else if ("2".equals(type)) {
            EventTracker.getInstance().trackBlackList(getOtherUid(), "");
        }
    }

    public void openReportPage() {
        if (!UserSession.getInstance().isLoggedIn()) {
            navigate("/activity/LoginRegisterActivity");
            return;
        }
        // Fetches the report reasons for a user; the answer arrives in onSuccess as a Report bean.
        ApiRequests.fetchReportThemes(this, REPORT_TYPE_USER);
    }

    @Override
    public void onSuccess(BaseBean bean) {
        // The base clears loading and the reload overlay before the bean is dispatched by type.
        super.onSuccess(bean);
        if (bean instanceof UserInfo) {
            viewDelegate.onBeanReceived(bean);
        } else if (bean instanceof AddFollowBlack) {
            // Flags read elsewhere so the follow lists and the own centre reload after any
            // relation change.
            AppConfig.RefreshFlags.followUserChanged = true;
            AppConfig.RefreshFlags.mineNeedRefresh = true;
            // The view's answer to a relation change is the block message; the other changes
            // show in the reloaded profile.
            if ("2".equals(relationType)) {
                viewDelegate.onBeanReceived(bean);
            } else {
                loadUserInfo();
            }
        } else if (bean instanceof Report) {
            // The reasons are shown as choices; picking one submits a user report with the chosen
            // reason id, the viewed uid and an empty string as the last argument, and that answer
            // comes back as ReportDetail.
            DialogUtils.showChooseList(this, (ArrayList<ChooseItem>) bean.data, (item, position) ->
                    ApiRequests.submitReport(this, ((Report) item).getId(), getOtherUid(), REPORT_TYPE_USER, ""));
        } else if (bean instanceof ReportDetail) {
            viewDelegate.showTip(getString(R.string.thanks));
        }
    }
}
