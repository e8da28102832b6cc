/*
 * Edits the logged-in user's profile. It loads the profile with a POST to /Account/userInfo and
 * sends single-field updates (gender, birthday, portrait) to /User/updateUserInfo, reloading the
 * profile after each update succeeds. Changing the avatar is a chain of steps: permission request,
 * picture selector result, Qiniu token request, file upload, portrait update, then profile reload.
 * All responses arrive in onSuccess and are told apart by type; failures and errors hide the
 * second loading indicator. Static flags in AppConfig.RefreshFlags link this screen to others:
 * needsReload triggers a reload on resume, and mineNeedRefresh is set after a gender or avatar
 * change.
 */
package com.quatelio.suona.presenter.activity.usercenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.feimulibrary.http.model.BaseBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.Constant;
import com.qiniu.upload.QiniuUploadHelper;
import com.qiniu.upload.UploadLisenter;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.QiniuToken;
import com.quatelio.suona.model.netbean.UpdateBirthDay;
import com.quatelio.suona.model.netbean.UpdateHeader;
import com.quatelio.suona.model.netbean.UpdateSex;
import com.quatelio.suona.model.netbean.UserInfo;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.usercenter.UserInfoView;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequests;
import unnamed.DateSelectEvent;
import unnamed.HttpMethod;
import unnamed.PermissionRequester;
import unnamed.RefHolder;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import unnamed.AppConfig;
import unnamed.UserSession;
import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/UserInfoActivity")
public class UserInfoActivity extends BasePresentActivity<UserInfoView> {

    /**
     * Holds the chosen image's path from onActivityResult until the QiniuToken response reads it;
     * it stays empty until a picture is picked.
     */
    private String imagePath = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile is also loaded from onPresenterAttached, and again from onResume when
        // flagged.
        loadUserInfo();
    }

    @Override
    public void onLoadNetworkEvent(RefHolder refHolder) {
        super.onLoadNetworkEvent(refHolder);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the profile when it was flagged for reloading
        if (AppConfig.RefreshFlags.needsReload) {
            loadUserInfo();
            // The flag is cleared once the reload is sent, so each time it is set causes one
            // reload.
            AppConfig.RefreshFlags.needsReload = false;
        }
    }

    @Override
    public Class<UserInfoView> getViewClass() {
        return UserInfoView.class;
    }

    @Override
    public void onPresenterAttached() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        // When logged out, nothing is requested and the view receives no profile.
        if (UserSession.getInstance()
                .isLoggedIn()) {
            request(this, HttpMethod.POST, "/Account/userInfo", RequestParams.create()
                    .put("userId", UserSession.getInstance()
                            .getUserId())
                    .getParams(), UserInfo.class, RequestOptions.create()
                    .setDisplayError(true));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_image:
                // Camera and storage permissions are requested together. handlePermissionResult
                // opens the gallery only when the emitted value is true, and otherwise shows a
                // prompt.
                new PermissionRequester(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe((Consumer<Boolean>) aBoolean -> handlePermissionResult(aBoolean));

                break;
            case R.id.user_nick_name:
                navigate("/activity/ModifyNickNameActivity");
                break;
            case R.id.user_sign:
                navigate("/activity/ModifySignActivity");
                break;
            // A birthday click does nothing here; birthday changes arrive as DateSelectEvent
            // instead.
            case R.id.user_birthday:
                break;
        }
    }

    private void handlePermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openPictureSelector();
        } else {
            viewDelegate.showMessage("请授予权限");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateChange(DateSelectEvent event) {
        // Only events whose source is this screen's view delegate are handled; events from any
        // other source are ignored.
        if (event.getSource() == viewDelegate) {
            updateBirthday(event.getValue());
        }
    }

    /**
     * Request code CHOOSE_REQUEST must match the case in onActivityResult.
     */
    private void openPictureSelector() {
        // Opens an image-only gallery with camera capture and compression, excluding GIFs. The
        // result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .setOutputCameraPath(Constant.IMAGE_CACHE)
                .compress(true)
                .compressMode(1)
                .glideOverride(160, 160)
                .isGif(false)
                .openClickSound(false)
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .compressGrade(4)
                .compressMaxKB(1024)
                .minimumCompressSize(500)
                .videoSecond(3 * 60 * 60)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * The three update methods differ only in the field sent and the response class. onSuccess
     * uses that class to tell which update finished; each one ends in a profile reload.
     */
    public void updateGender(String gender) {
        request(this, HttpMethod.POST, "/User/updateUserInfo", RequestParams.create()
                .put("userId", UserSession.getInstance()
                        .getUserId())
                .put("gender", gender)
                .getParams(), UpdateSex.class, RequestOptions.create()
                .setDisplayError(false)
                .setShowLoading(true));
    }

    public void updateBirthday(String birthday) {
        request(this, HttpMethod.POST, "/User/updateUserInfo", RequestParams.create()
                .put("userId", UserSession.getInstance()
                        .getUserId())
                .put("birthday", birthday)
                .getParams(), UpdateBirthDay.class, RequestOptions.create()
                .setDisplayError(false)
                .setShowLoading(true));
    }

    /**
     * Shows no loading dialog of its own. The avatar chain already showed showLoading2 in
     * onActivityResult, and that indicator is hidden when the reloaded UserInfo arrives.
     */
    public void updateHeader(String portrait) {
        request(this, HttpMethod.POST, "/User/updateUserInfo", RequestParams.create()
                .put("userId", UserSession.getInstance()
                        .getUserId())
                .put("portrait", portrait)
                .getParams(), UpdateHeader.class, RequestOptions.create()
                .setDisplayError(false)
                .setShowLoading(false));
    }

    @Override
    public void onSuccess(BaseBean response) {
        super.onSuccess(response);
        if (response instanceof UserInfo) {
            UserInfo                   userInfo  = (UserInfo) response;
            viewDelegate.onBeanReceived(response);
            // Ends the indicator started in onActivityResult, which stays up through the token,
            // upload, portrait update and reload.
            viewDelegate.hideLoading2();
        } else if (response instanceof UpdateSex) {
            loadUserInfo();
            AppConfig.RefreshFlags.mineNeedRefresh = true;
        } else if (response instanceof QiniuToken) {
            String token = ((QiniuToken) response).data.token;
            File   file  = new File(imagePath.replace("file://", ""));

            String uuid     = UUID.randomUUID()
                    .toString()
                    .replaceAll("-", "");
            // Builds a unique key from the user id, a dashless UUID, the current millis, and the
            // text after the last dot. For example, user 42 with "photo.jpg" gives
            // "avatar/42<uuid><millis>.jpg". For a name with no dot, lastIndexOf returns -1, so
            // the whole name is used as the extension.
            String filename = "avatar/" + UserSession.getInstance()
                    .getUserId() + uuid + System.currentTimeMillis() + "." + file.getName()
                    .substring(file.getName()
                                       .lastIndexOf(".") + 1);
            QiniuUploadHelper.getInstance()
                    .uploadFile(file, filename, token, new UploadLisenter() {
                        @Override
                        public void complete(String key) {
                            // The uploaded key is saved as the portrait; its UpdateHeader response
                            // triggers the reload.
                            updateHeader(key);
                            AppConfig.RefreshFlags.mineNeedRefresh = true;
                        }

                        @Override
                        public void onfail(String key, String error) {
                            // On upload failure, the error is shown and the indicator hidden; no
                            // portrait update is sent.
                            viewDelegate.showMessage(error);
                            viewDelegate.hideLoading2();
                        }

                        @Override
                        public void progress(double percent) {

                        }
                    });
        } else if (response instanceof UpdateHeader) {
            loadUserInfo();
        } else if (response instanceof UpdateBirthDay) {
            loadUserInfo();
        }
    }

    @Override
    public void onFailure(BaseBean response) {
        super.onFailure(response);
        viewDelegate.hideLoading2();
    }

    @Override
    public void onError(Throwable error, boolean isProduction) {
        super.onError(error, isProduction);
        viewDelegate.hideLoading2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // imagePath must be set before the token request, because the token response
                    // reads it to find the file.
                    imagePath = data.getStringExtra("crop_image");
                    viewDelegate.showLoading2();
                    requestQiniuToken();
                    break;
            }
        }
    }

    private void requestQiniuToken() {
        ApiRequests.fetchQiniuToken(this);
    }
}
