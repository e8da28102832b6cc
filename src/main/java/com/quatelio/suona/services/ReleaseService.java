/*
 * Publishes one note in the background: it reads a ReleasePost from the intent, gets a Qiniu
 * upload token, uploads the media, and then posts the note to the server. Both HTTP requests
 * report to this class as its HttpCallback, and onSuccess tells them apart by response type: a
 * QiniuToken starts the uploads, and a ReleaseNote ends the release. A video post uploads the
 * video, then its cover image, then inserts the note. A picture post uploads each picture in
 * parallel and inserts the note once every callback has come back. releasePost.status is set to 1
 * at the start, then to 2 on success or 3 on failure. Each outcome posts ReleaseStateChanged on
 * EventBus, updates the dialog on the top activity's UI thread, and clears AppConfig.isUploading.
 */
package com.quatelio.suona.services;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.feimulibrary.http.model.BaseBean;
import com.qiniu.upload.QiniuUploadHelper;
import com.qiniu.upload.UploadLisenter;
import com.quatelio.suona.model.netbean.QiniuToken;
import com.quatelio.suona.model.netbean.ReleaseNote;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.model.other.UploadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import io.reactivex.Observable;
import unnamed.DialogUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.JsonUtil;
import io.reactivex.ObservableSource;
import unnamed.ReleaseFailRecorder;
import unnamed.ReleaseStateChanged;
import unnamed.RequestOptions;
import unnamed.RequestParams;
import io.reactivex.ObservableTransformer;
import unnamed.ToastHelper;
import unnamed.ToggleFlag;
import unnamed.UserSession;

public class ReleaseService extends IntentService implements HttpCallback<BaseBean> {

    /**
     * The post being published, taken from the intent; upload callbacks fill in its noteVideoUrl
     * and noteNetUrls before insertNote sends them.
     */
    private ReleasePost releasePost;
    private boolean isLast;
    /**
     * Results of finished uploads, cleared before each upload round and serialized to JSON as the
     * note's noteUrls.
     */
    private List<UploadData> uploadedData = new ArrayList<>();
    /**
     * Pictures that were missing or failed to upload; a picture round is complete when
     * uploadedData.size() equals picList.size() minus this count, and it is reset to 0 before the
     * note is inserted.
     */
    private int failCount = 0;


    public ReleaseService() {
        // The name given to the IntentService constructor names its worker thread; onHandleIntent
        // runs on that thread, not on the UI thread.
        super("releaseService");
    }

    /**
     * Replaces any dialog on screen with a fresh releasing dialog built from releasePost, so the
     * dialog matches the current status; it must run on the UI thread.
     */
    private Runnable updateDialogTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.getContext() != null) {
                dialog.dismiss();
            }
            dialog = DialogUtils.showReleasingDialog(ActivityStack.getInstance().getTopActivity(), releasePost);
        }
    };

    /**
     * Used only on success: dismisses the dialog without building a new one.
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.getContext() != null) {
                dialog.dismiss();
            }
        }
    };
    private Dialog dialog;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Set before any work starts; only onReleaseFailed and onReleaseSuccess clear it again.
        AppConfig.isUploading = true;
        // The intent must carry a ReleasePost under "releasepost"; everything below dereferences
        // releasePost.
        releasePost = (ReleasePost) intent.getSerializableExtra("releasepost");
        isLast = intent.getBooleanExtra("is_last", false);
        releasePost.status = 1;
        // Dialogs may only be touched on the UI thread, so the dialog task is posted to the top
        // activity.
        ActivityStack.getInstance().getTopActivity().runOnUiThread(updateDialogTask);
        //获取七牛token
        HttpClient.get(AppConfig.baseUrl + "/QiNiu/getUpToken", QiniuToken.class, this, new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable task) {
                return task;
            }
        }, RequestOptions.create().setShowLoading(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseBean data) {
        // A ReleaseNote is the response to insertNote, so reaching this branch means the whole
        // release went through.
        if (data instanceof ReleaseNote) {
            onReleaseSuccess();
            ToastHelper.getInstance().setMessage(ActivityStack.getInstance().getTopActivity(),
                    "发送成功 (⸝⸝⍢⸝⸝) ෆ")
                    .applyWhiteStyle()
                    .show();
            // Any exception thrown while tracking is only logged, so the success already reported
            // is not undone.
            try {
                EventTracker.getInstance().trackEndUpload(releasePost.isVideo ? "视频笔记" : "图片笔记",
                        true, "", releasePost.releaseContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data instanceof QiniuToken) {
            QiniuToken qiniuToken = (QiniuToken) data;
            // A video post goes video, then cover, then insert; a picture post clears noteVideoUrl
            // so insertNote sends an empty string for it.
            if (releasePost.isVideo) {
                uploadVideo(qiniuToken.data.token);
                EventTracker.getInstance().trackStartUpload("视频笔记");
            } else {
                releasePost.noteVideoUrl = "";
                uploadPictures(qiniuToken.data.token);
                EventTracker.getInstance().trackStartUpload("图片笔记");
            }
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(String token) {
        // The video path is the first entry of datas; a missing file fails the release before any
        // upload starts.
        final File file = new File(releasePost.datas.get(0).img);
        if (!file.exists()) {
            onReleaseFailed();
            return;
        }
        String random1 = UUID.randomUUID().toString().replaceAll("-", "");
        // Storage key is "fly/video/" + user id + 32-hex UUID + current millis + "." + extension;
        // for "clip.mp4" the extension is "mp4", and a name with no dot gives lastIndexOf -1, so
        // the whole name is used.
        String myRandom = "fly/video/" + UserSession.getInstance().getUserId() + random1 + System.currentTimeMillis() + "." +
                file.getName().substring(file.getName().lastIndexOf(".") + 1);

        QiniuUploadHelper.getInstance().uploadFile(file, myRandom, token, new UploadLisenter() {
            @Override
            public void complete(String url) {
                // The video URL is kept, and the cover image upload reuses the same token.
                releasePost.noteVideoUrl = url;
                uploadImageNote(token);
            }

            @Override
            public void onfail(String code, String message) {
                EventTracker.getInstance().trackEndUpload(releasePost.isVideo ? "视频笔记" : "图片笔记",
                        false, message, releasePost.releaseContent);
                onReleaseFailed();
            }

            @Override
            public void progress(double percent) {

            }
        });
    }


    /**
     * 上传笔记图片
     */
    private void uploadImageNote(String token) {
        // noteLocalUrls is the local path of the cover image uploaded alongside the video.
        final File file = new File(releasePost.noteLocalUrls);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and returns no
        // bitmap, so the size is read without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(releasePost.noteLocalUrls, options);

        String random1 = UUID.randomUUID().toString().replaceAll("-", "");
        String myNoteRandom = "fly/pic/" + UserSession.getInstance().getUserId() + random1 + System.currentTimeMillis() + "." +
                file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // Cleared so that noteNetUrls holds only this cover image.
        uploadedData.clear();
        QiniuUploadHelper.getInstance().uploadFile(file, myNoteRandom, token, new UploadLisenter() {
            @Override
            public void complete(String url) {
                // Width and height are sent as strings, and the type is "2" for a path ending in
                // ".gif", otherwise "1".
                uploadedData.add(new UploadData(url, options.outWidth + "", options.outHeight + "",
                        file.getPath().endsWith(".gif") ? "2" : "1"));
                releasePost.noteNetUrls = JsonUtil.getInstance().toJson(uploadedData);
                insertNote();
            }

            @Override
            public void onfail(String code, String message) {
                EventTracker.getInstance().trackEndUpload(releasePost.isVideo ? "视频笔记" : "图片笔记",
                        false, message, releasePost.releaseContent);
                onReleaseFailed();
            }

            @Override
            public void progress(double percent) {

            }
        });
    }


    /**
     * 上传多张图片
     */
    private void uploadPictures(String token) {
        // picList must not be empty here, or get(-1) throws.
        int lastPosition = releasePost.picList.size() - 1;
        //去掉最后一张加号图片
        if (TextUtils.isEmpty(releasePost.picList.get(lastPosition).img)) {
            releasePost.picList.remove(lastPosition);
        }
        // Cleared so that pictures from an earlier round are not sent again.
        uploadedData.clear();
        for (int i = 0; i < releasePost.picList.size(); i++) {
            // The 1-based index goes into the key ("fly/pic/" + index + user id + UUID + millis +
            // extension), right after the folder prefix.
            final int picIndex = i + 1;
            final UploadData picture = releasePost.picList.get(i);
            File file = new File(picture.img);
            //文件不存在
            if (!file.exists()) {
                // A missing file counts as a failure without an upload; if every picture is
                // missing, the release fails here and no callback will ever come.
                failCount++;
                if (failCount == releasePost.picList.size()) {
                    onReleaseFailed();
                }
                continue;
            }
            String random1 = UUID.randomUUID().toString().replaceAll("-", "");
            String myRandom = "fly/pic/" + picIndex + UserSession.getInstance().getUserId() + random1 + System.currentTimeMillis() + "." +
                    file.getName().substring(file.getName().lastIndexOf(".") + 1);
            QiniuUploadHelper.getInstance().uploadFile(file, myRandom, token, new UploadLisenter() {
                @Override
                public void complete(String url) {
                    // Callbacks add in the order uploads complete, so uploadedData may not follow
                    // picList order.
                    uploadedData.add(new UploadData(url, picture.width, picture.height, picture.type));
                    //所有图片已经上传完毕
                    if (uploadedData.size() == (releasePost.picList.size() - failCount)) {
                        failCount = 0;
                        String jsonData = JsonUtil.getInstance().toJson(uploadedData);
                        releasePost.noteNetUrls = jsonData;
                        insertNote();
                    }
                }

                @Override
                public void onfail(String code, String message) {
                    // A failed upload raises failCount, so the note can still be posted with the
                    // remaining pictures; when every picture failed, the release fails.
                    failCount++;
                    EventTracker.getInstance().trackEndUpload(releasePost.isVideo ? "视频笔记" : "图片笔记",
                            false, message, releasePost.releaseContent);
                    // Example: with 3 pictures, if two succeed and then one fails, failCount
                    // becomes 1 and uploadedData.size() 2 == 3 - 1, so the note is inserted;
                    // whichever callback arrives last triggers the insert.
                    if (failCount == releasePost.picList.size()) {
                        onReleaseFailed();
                    } else if (uploadedData.size() == (releasePost.picList.size() - failCount)) {
                        failCount = 0;
                        releasePost.noteNetUrls = JsonUtil.getInstance().toJson(uploadedData);
                        insertNote();
                    }
                }

                @Override
                public void progress(double percent) {

                }
            });
        }
    }

    /**
     * 插入笔记
     */
    private void insertNote() {
        // Posts the note with the uploaded URLs; the ReleaseNote response comes back to onSuccess,
        // and errors go to onError or onFailure.
        HttpClient.postObservable(AppConfig.baseUrl + "/note/noteInsert",
                RequestParams.create()
                        .put("index", releasePost.index)
                        .put("content", releasePost.releaseContent)
                        .put("type", releasePost.type)
                        .put("noteUrls", releasePost.noteNetUrls)
                        //视频笔记
                        .put("noteVideoUrl", releasePost.noteVideoUrl)
                        .put("movieId", releasePost.filmInfo.id)
                        .put("movieName", releasePost.filmInfo.name)
                        .put("topicId", releasePost.topicId)
                        .put("rule", releasePost.rule)
                        .put("pId", releasePost.pId)
                        .put("peId", releasePost.peId)
                        .put("epId", releasePost.epId)
                        .put("fnRecognizeTimepoint", releasePost.fnRecognizeTimepoint)
                        .put("fnRecognizeStartAt", releasePost.fnRecognizeStartAt)
                        .put("fnRecognizeEndAt", releasePost.fnRecognizeEndAt)
                        //剪辑参数
                        .put("fnCutStartAt", CommonUtils.getSeconds(releasePost.fnCutStartAt) + "")
                        .put("fnCutEndAt", CommonUtils.getSeconds(releasePost.fnCutEndAt) + "")
                        .put("fnCutDuration", CommonUtils.getSeconds(releasePost.fnCutDuration) + "")
                        .getParams(),
                ReleaseNote.class, this, new ObservableTransformer() {
                    @Override
                    public ObservableSource apply(Observable task) {
                        return task;
                    }
                }, RequestOptions.create().setShowLoading(false)
        );
    }


    @Override
    public void onError(Throwable error, boolean forward) {
        // Used for both the token request and the note insert, so a failure in either one fails
        // the release.
        onReleaseFailed();
    }

    @Override
    public void onFailure(BaseBean data) {
        onReleaseFailed();
    }


    /**
     * 笔记发布失败
     */
    private void onReleaseFailed() {
        // Status 3 marks the failure; the post is handed to ReleaseFailRecorder along with the
        // state change, and a ToggleFlag(false) event goes out.
        releasePost.status = 3;
        ReleaseFailRecorder.record(releasePost, null);
        EventBus.getDefault().post(new ToggleFlag(false));
        EventBus.getDefault().post(new ReleaseStateChanged());
        // Rebuilds the dialog from releasePost, which now has status 3, instead of dismissing it.
        ActivityStack.getInstance().getTopActivity().runOnUiThread(updateDialogTask);
        AppConfig.isUploading = false;
    }

    /**
     * 笔记发布成功
     */
    private void onReleaseSuccess() {
        releasePost.status = 2;
        EventBus.getDefault().post(new ReleaseStateChanged());
        // Only a post that came from a draft removes the cached "release_content" entry for the
        // current user.
        if (releasePost.isDraft) {
            CacheManager.getInstance().remove("release_content" + UserSession.getInstance().getUserId());
        }
        ActivityStack.getInstance().getTopActivity().runOnUiThread(dismissDialogTask);
        AppConfig.isUploading = false;
    }
}
