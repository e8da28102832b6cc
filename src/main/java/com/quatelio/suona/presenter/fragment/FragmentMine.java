/*
 * Presents the logged-in user's profile page. It loads the user info, keeps the bottom popup and
 * child pages in step with the fragment's hidden state, and builds the profile share. loadUserInfo
 * posts to /Account/userInfo only when a session exists, and onSuccess keeps the result in
 * userInfo for the share dialog before passing it to the view. Several events and the shared
 * AppConfig.RefreshFlags.mineNeedRefresh flag trigger reloads. When no one is logged in, showing
 * or resuming the page switches MainActivity back to position 0.
 */
package com.quatelio.suona.presenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.MyFansActivity;
import com.quatelio.suona.presenter.activity.usercenter.MyFollowActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.base.BasePresentFragment;
import com.quatelio.suona.view.MineView;
import com.bravofen.encryption.RSAHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpMethod;
import unnamed.JsonUtil;
import unnamed.MessageEvent;
import unnamed.NoteOpenOptions;
import unnamed.PageType;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.ServiceRouter;
import unnamed.ShareInfo;
import unnamed.ShowPopupEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserInfoRefreshEvent;
import unnamed.UserSession;

@Route(path = "/fragment/FragmentMine")
public class FragmentMine extends BasePresentFragment<MineView> {

    /**
     * Latest user info response; the share action stops with a tip while this or its data is null.
     */
    private UserInfo userInfo;
    /**
     * Remembers a requested popup so it can be shown again when the page is unhidden;
     * ShowPopupEvent sets and clears it.
     */
    boolean popWindowShown = false;

    @Override
    public Class<MineView> getViewClass() {
        return MineView.class;
    }


    @Override
    public void onPresenterAttached() {
        // Also called from onCreate; both calls do nothing while logged out.
        loadUserInfo();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUserInfo();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the page closes the popup and the note fragment.
            viewDelegate.dismissPopup();
            viewDelegate.hideNoteFragment();
        } else {
            // Without a session, showing this page sends the main activity back to position 0.
            if (!UserSession.getInstance().isLoggedIn())
                ((MainActivity) getActivity()).selectPosition(0);
            // Posted to the view pager, so the pending refresh and the child visibility update run
            // on a later pass of the main thread's queue rather than inside this callback.
            viewDelegate.viewpager.post(new Runnable() {
                @Override
                public void run() {
                    refreshIfPending();
                    viewDelegate.setFragmentsHidden(hidden);
                }
            });

            // A remembered popup is shown again unless tab 2 is selected.
            if (popWindowShown && viewDelegate.currentTab != 2)
                viewDelegate.showPopup();

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // A hidden page skips the login check and the refresh; onHiddenChanged does both when it
        // is shown.
        if (isHidden())
            return;
        if (!UserSession.getInstance().isLoggedIn()) {
            ((MainActivity) getActivity()).selectPosition(0);
        }
        refreshIfPending();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNoteUpdate(NoteOpenOptions options) {
        // Every NoteOpenOptions broadcast reloads the info, whatever its page type.
        loadUserInfo();

    }


    public void refreshIfPending() {
        // The flag is cleared even when loadUserInfo sends nothing because no one is logged in.
        if (AppConfig.RefreshFlags.mineNeedRefresh) {
            loadUserInfo();
            AppConfig.RefreshFlags.mineNeedRefresh = false;
        }
    }


    public static FragmentMine newInstance() {
        return (FragmentMine) ServiceRouter.getInstance().navigate("/fragment/FragmentMine");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageCount(MessageEvent event) {
        // Only type 1 message events reload the info.
        if (event != null && event.type == 1) {

            if (UserSession.getInstance().isLoggedIn()) {
                loadUserInfo();
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageCount(UserInfoRefreshEvent event) {
        if (event != null && UserSession.getInstance().isLoggedIn()) {
            loadUserInfo();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setShowButtomPopWindow(ShowPopupEvent event) {
        // The popup is shown only while the page is visible, but the flag is kept so
        // onHiddenChanged can show it later. A hide event clears the flag and closes the popup at
        // once.
        if (event.isShow()) {
            popWindowShown = true;
            if (!isHidden()) {
                viewDelegate.showPopup();
            }
        } else {
            popWindowShown = false;
            viewDelegate.dismissPopup();

        }
        // The same show flag goes to the view's net-error display in both cases.
        viewDelegate.showNetError(event.isShow());
    }


    private void loadUserInfo() {
        if (UserSession.getInstance().isLoggedIn()) {
            // Errors from this request are displayed to the user.
            RequestOptions options = RequestOptions.create().setDisplayError(true);
            request(this, HttpMethod.POST, "/Account/userInfo",
                    RequestParams.create().put("userId", UserSession.getInstance().getUserId()).getParams(), UserInfo.class, options);

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.bt_fans:
                MyFansActivity.open(UserSession.getInstance().getUserId());
                break;
            case R.id.bt_followed:
                MyFollowActivity.open(UserSession.getInstance().getUserId());
                break;
            case R.id.to_modify:
                BasePresentActivity.navigate("/activity/UserInfoActivity");
                break;
            case R.id.title_left:
                if (UserSession.getInstance().isLoggedIn()) {
                    BasePresentActivity.navigate("/activity/SettingsActivity");
                } else {
                    LoginRegisterActivity.start(PageType.DEFAULT);
                    EventTracker.getInstance().trackStartLogIn("首页");
                }
                break;
            case R.id.title_right:
                ShareInfo shareInfo = new ShareInfo();
                Map<String, String> params = new HashMap<>();
                params.put("userId", UserSession.getInstance().getUserId());
                params.put("type", "3");
                params.put("status", "0");
                params.put("index", "1");
                // With encryption on, the same four parameters are sent as JSON, encrypted with
                // the client public key, in the data query value. Otherwise they are written out
                // as plain query parameters. Both URLs end with from=1.
                if (AppConfig.encryptEnabled) {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/center?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params)) + "&from=1";
                } else {
                    shareInfo.url = AppConfig.h5BaseUrl + "#/center?userId=" + UserSession.getInstance().getUserId() + "&type=3&status=0&index=1&from=1";
                }

                // The URL is built first, but sharing stops with a tip if the user info has not
                // loaded.
                if (userInfo == null || userInfo.data == null) {
                    viewDelegate.showTip("缺少参数");
                    return;
                }
                // An empty signature falls back to the default share text.
                shareInfo.text = TextUtils.isEmpty(userInfo.data.signature) ? "飞幕APP，记录你的影视生活。" : userInfo.data.signature;
                shareInfo.title = userInfo.data.userName + " | 我已在飞幕记录了" + userInfo.data.getFlyNum() + "条影视笔记";
                shareInfo.imageUrl = userInfo.data.portrait;
                shareInfo.weiboText = "我叫「" + userInfo.data.userName + "」，在@飞幕APP 记录喜欢的影视片段链接\uD83D\uDC48猛戳链接关注我，来飞幕记录你的影视生活！（via @飞幕APP）";
                shareInfo.extraText = "";
                shareInfo.weiboImageUrl = userInfo.data.portrait;
                shareInfo.noteId = UserSession.getInstance().getUserId();
                shareInfo.noteType = "8";
                // The callback tracks the channel and whether sharing succeeded, together with the
                // user's code and name.
                DialogUtils.shareWithShortUrl((MainActivity) getActivity(), shareInfo, false, false, null, new DialogUtils.ShareCallback() {
                    @Override
                    public void onResult(boolean ok, String channel) {
                        EventTracker.getInstance().trackShareMy(channel, ok, userInfo.data.flyCode, userInfo.data.userName);
                    }
                });

                break;

        }

    }


    public void setTabIndex(int tabIndex) {
        // Tab switching is delegated to the view.
        viewDelegate.switchTab(tabIndex);

    }


    @Override
    public void onSuccess(BaseBean data) {
        super.onSuccess(data);
        if (data instanceof UserInfo) {
            // Kept for the share action before the view binds it.
            userInfo = (UserInfo) data;
            viewDelegate.onBeanReceived(data);

        }
    }


}
