/*
 * Hosts the app's tabbed main screen. It is opened through a router path with a tab index and a
 * child index, and it switches the view delegate's tabs from the launch intent, from later intents
 * and from a web link cached for deferred handling. On create it uploads the push id for a
 * logged-in user, logs the active user, checks the server for a newer release and requests runtime
 * permissions. It also turns media-picker results into a release post, sending a single video
 * through a trimming screen first. A second back press within one second quits the app.
 */
package com.quatelio.suona.presenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quatelio.suona.model.netbean.Update;
import com.quatelio.suona.model.netbean.info;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.presenter.activity.release.ReleaseActivity;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.fragment.FragemntDialogUpdateApk;
import com.quatelio.suona.view.MainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.ApiRequests;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import unnamed.CacheManager;
import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.HttpClient;
import unnamed.LogUtil;
import unnamed.ParamsBuilder;
import unnamed.PageType;
import unnamed.PlaybackManager;
import unnamed.PresenterFactory;
import unnamed.RequestParams;
import unnamed.ServiceRouter;
import unnamed.UpdateChecker;
import unnamed.UserSession;

/**
 * The same path string is compared against cached web links in onResume, so a link to this screen
 * switches tabs instead of being routed.
 */
@Route(path = "/activity/MainActivity")
public class MainActivity extends BasePresentActivity<MainView> {

    /**
     * Injected from the "position" extra and used once in onCreate, after super.onCreate, to pick
     * the initial tab.
     */
    @Autowired
    int position;  // 对应 fragment 的所处位置

    /**
     * Starts at 0, so the first back press always shows the exit tip, because the current time
     * minus 0 is far above the 1000 ms window.
     */
    private long lastBackPressTime = 0;

    public static void start(FragmentActivity context)
    {
        // Opens tab 0 with child index 1.
        startAt(context, 0, 1);
    }

    public static void startAt(FragmentActivity context, int position, int childPosition) {
        // The "position" and "childPosition" entries sent here are the extras that onNewIntent
        // reads back when this activity is already running and receives the intent again.
        navigate(context, "/activity/MainActivity", new Map[]{ParamsBuilder.create()
                .put("flag1", Integer.valueOf(71303168))
                .put("position", Integer.valueOf(position))
                .put("childPosition", Integer.valueOf(childPosition))
                .getParams()});
    }

    @Override
    public void onPresenterAttached() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The push id upload and the active-user log run before the tab is selected. The update
        // check and the permission request start after it.
        restoreSession();

        initAppState();

        selectPosition(position);

        checkUpdate();

        // If the stored flag reads false, it is written as true, so from then on auto-play reads
        // as enabled.
        boolean isAutoPlayVideo = CacheManager.getInstance().getBoolean("auto_play_video");

        if (!isAutoPlayVideo)
            CacheManager.getInstance().putBoolean("auto_play_video", true);

        requestPermissions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // -1 marks a missing extra, so an intent without "position" leaves the current tab
        // unchanged.
        int newPosition = intent.getIntExtra("position", -1);
        if (newPosition != -1)
            selectPosition(newPosition);

        int childPosition = intent.getIntExtra("childPosition", -1);
        // The child index is passed with newPosition exactly as read from the intent.
        if (childPosition != -1)
            viewDelegate.dispatchToFragment(newPosition, childPosition);
    }


    public void selectPosition(int position) {
        viewDelegate.switchTab(position);
    }

    @SuppressLint("CheckResult")
    private void checkUpdate() {
        // Posts the app's built-in version code and app type "2". A successful response goes to
        // onUpdateReceived, and an error goes to onUpdateFailed, which only logs it.
        HttpClient.postObservable(AppConfig.baseUrl + "/Sys/getLatest",
                RequestParams.create().put("versionCode", "20190327")
                        .put("appType", "2").getParams(),
                Update.class, null)
                .subscribe((Consumer<Object>) points -> onUpdateReceived(points),
                        (Consumer<Object>) errMsg -> onUpdateFailed(errMsg));
    }

    private void onUpdateReceived(Object update) {
        Update u = (Update) update;
        // Any response code other than 1000 is ignored, and nothing is cached.
        if (u.code != 1000)
            return;
        Update uu = ((Update) update).data;
        // The payload is cached before the version and type checks, so it is stored even when no
        // dialog follows.
        CacheManager.getInstance().put("key_update_app", uu);

        // A dialog is considered only when the server's version code parses as larger than the
        // built-in one and its app type matches the "2" sent in the request.
        if (!isNewerVersion(uu.getInfo().getVersionCode())
                || !uu.getInfo().getAppType().equals("2"))
            return;

        final info info = uu.getInfo();
        // Level "1" shows nothing. "2" shows a dialog the user can dismiss. "3" shows the same
        // dialog with cancel disabled. Any other value falls through and shows nothing.
        switch (uu.getInfo().getUpdateLevel()) {
            case "1":
                break;
            case "2":
                DialogUtils.showUpdateApkDialog(this).setUpdateInfo(info);
                EventTracker.getInstance().trackShowUpdateFrom("推荐页");
                break;
            case "3":
                FragemntDialogUpdateApk fragemntDialogUpdateApk = DialogUtils.showUpdateApkDialog(this);
                fragemntDialogUpdateApk.setCancelable(false);
                fragemntDialogUpdateApk.setUpdateInfo(info);
                EventTracker.getInstance().trackShowUpdateFrom("推荐页");
                break;
        }
    }

    private static void onUpdateFailed(Object errMsg) {
        LogUtil.logWarn(errMsg.toString());
    }

    /**
     * A version string that is not a number, such as "v2", makes Long.parseLong throw, which
     * counts as not newer. A value one above the built-in constant returns true, and an equal
     * value returns false.
     */
    private boolean isNewerVersion(String s) {
        long vc;
        try {
            vc = Long.parseLong(s);
        } catch (Exception ex) {
            return false;
        }
        return vc > 20190327L;
    }

    @Override
    public Class<MainView> getViewClass() {
        return MainView.class;
    }


    /**
     * The presenter asks for all listed permissions in one request and reports a single Boolean to
     * onPermissionResult.
     */
    private void requestPermissions() {
        // 请求权限
        PresenterFactory.createPresenter(this).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.REORDER_TASKS,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe((Consumer<Boolean>) result -> onPermissionResult(result));
    }

    private static void onPermissionResult(Boolean result) {
        result.booleanValue();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void restoreSession() {
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        // The push id is uploaded only when a user is logged in and a registration id has already
        // been stored.
        if (isLogin && !TextUtils.isEmpty(AppConfig.registrationId)) {
            ApiRequests.uploadPushId(this, UserSession.getInstance().getUserId());
        }
    }

    private void initAppState() {
        ApiRequests.logActiveUser(this);
    }

    public void openMinePage() {
        LoginRegisterActivity.start(PageType.MINE);
    }

    @Override
    public void onBackPressed() {
        // If PlaybackManager handles the back press, it is consumed here and the default back
        // handling is skipped.
        if (PlaybackManager.backFromWindowFull(this))
            return;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        PlaybackManager.onResume();

        // The link in "key_web_url" is handled only once HttpClient invokes this idle callback.
        // Re-registering on every resume replaces any earlier callback.
        HttpClient.setIdleCallback2(new Runnable() {
            @Override
            public void run() {
                // Returning early skips the clearing at the end, so the cached link and this
                // callback stay in place for a later call.
                if (UpdateChecker.isForceUpdate())
                    return;

                String url = CacheManager.getInstance().getString("key_web_url");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();

                    // A link to this activity is handled here by switching tabs rather than
                    // routing. Every query parameter value is parsed as a tab index regardless of
                    // its name, so with several parameters the last one wins. A non-numeric value
                    // is skipped.
                    if ("/activity/MainActivity".equals(path)) {
                        Set<String> paramNames = uri.getQueryParameterNames();
                        for (String paramName : paramNames) {
                            try {
                                selectPosition(Integer.parseInt(uri.getQueryParameter(paramName)));
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    } else {
                        // Any other link is routed, and links to the other-user center are also
                        // tracked with the current user's id and nickname.
                        ServiceRouter.getInstance().open(url);

                        if (url.contains("/activity/OtherCenterActivity")) {
                            EventTracker.getInstance().trackStartUserDetail(
                                    "H5用户个人主页",
                                    UserSession.getInstance().getUserId(),
                                    UserSession.getInstance().getNickname());
                        }
                    }
                }
                // The link is cleared and the callback removed after handling, so the same link is
                // not processed again on the next idle call.
                CacheManager.getInstance().put("key_web_url", "");
                HttpClient.setIdleCallback2(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            ArrayList<UploadData> uploadDatas = new ArrayList<>();
            ReleasePost post = new ReleasePost();
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Several selected items become one image post. Each path ending in ".gif"
                    // gets data type "2", and every other path gets "1", with width and height
                    // stored as strings.
                    if (selectList.size() > 1) {
                        // 图册手记
                        for (LocalMedia media : selectList) {
                            UploadData uploadData = new UploadData(media.getPath(),
                                    media.getWidth() + "", media.getHeight() + "",
                                    media.getPath().endsWith(".gif") ? "2" : "1");
                            uploadDatas.add(uploadData);
                        }

                        post.index = "1";
                        post.type = "1";
                        post.isVideo = false;
                        post.datas = uploadDatas;
                        ReleaseActivity.start(post);
                        EventTracker.getInstance().trackStartNoting("相册", "图片笔记", false, "");
                    } else if (selectList.size() == 1) {
                        // 单张上传
                        int pictureType = PictureMimeType.isPictureType(selectList.get(0).getPictureType());
                        // A single image builds the same image post as the multi-select branch,
                        // with one entry.
                        LocalMedia media = selectList.get(0);
                        switch (pictureType) {
                            case PictureConfig.TYPE_IMAGE:
                                // 图册手记
                                UploadData uploadData = new UploadData(media.getPath(),
                                        media.getWidth() + "", media.getHeight() + "",
                                        media.getPath().endsWith(".gif") ? "2" : "1");
                                uploadDatas.add(uploadData);
                                post.index = "1";
                                post.type = "1";
                                post.isVideo = false;
                                post.datas = uploadDatas;
                                ReleaseActivity.start(post);
                                EventTracker.getInstance().trackStartNoting("相册", "图片笔记", false, "");
                                break;
                            // A single video is not posted directly. The trimmer is opened with
                            // request code 2003, and its result returns to the 2003 case below.
                            case PictureConfig.TYPE_VIDEO:
                                // Video
                                navigate(this, "/activity/VideoTrimmerActivity", 2003,
                                        new Map[]{ParamsBuilder.create().put("path", media.getPath()).getParams()});
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // The trimmer's result carries the video path, the cut range, the length and a
                // thumbnail. Missing cut extras read as 0.
                case 2003:
                    post.index = "1";
                    post.type = "2";
                    String videoPath = data.getStringExtra("video_path");
                    long cutStartAt = data.getLongExtra("video_cut_start", 0);
                    long cutEndAt = data.getLongExtra("video_cut_end", 0);
                    long cutDuration = data.getLongExtra("video_cut_length", 0);

                    String thumd = data.getStringExtra("video_thumd");

                    // A missing flag defaults to true, so the post treats the video as needing a
                    // trim.
                    boolean isNeedTrim = data.getBooleanExtra("is_need_trim", true);

                    post.fnCutStartAt = cutStartAt;
                    post.fnCutEndAt = cutEndAt;
                    post.fnCutDuration = cutDuration;
                    post.noteLocalUrls = thumd;
                    post.isNeedTrim = isNeedTrim;
                    post.isVideo = true;

                    // 视频手记
                    uploadDatas.add(new UploadData(videoPath, "", "", ""));
                    // A video post carries one UploadData entry with only the path set and empty
                    // size and type strings.
                    post.datas = uploadDatas;
                    ReleaseActivity.start(post);
                    EventTracker.getInstance().trackStartNoting("相册", "视频笔记", false, "");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 5000 ms shows the tip and stores 5000. A press at 5600 ms gives
            // a gap of 600, which is not above 1000, so the app exits. A press at 6200 ms would
            // instead show the tip again and store the new time.
            if (currentTime - lastBackPressTime > 1000) {
                viewDelegate.showTip("再按一次退出程序");
                lastBackPressTime = currentTime;
                return true;
            } else {
                AppConfig.isAppRunning = false;
                // Clears the running flag before asking ActivityStack to close the app.
                ActivityStack.getInstance().exitApp((Context) this);
            }
        }
        // After the exit call, and for every other key, the event still reaches the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
