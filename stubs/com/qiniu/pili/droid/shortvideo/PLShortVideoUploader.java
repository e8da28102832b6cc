package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import unnamed.AppConfig;

/**
 * Stands in for Qiniu short video's PLShortVideoUploader: hands the file to qiniu-android-sdk's
 * UploadManager, which posts it as a form upload to AppConfig.uploadHost.
 */
public class PLShortVideoUploader {
    private final Context context;
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private volatile boolean cancelled;

    /**
     * The setting argument is ignored in this stub, and the upload always goes to
     * AppConfig.uploadHost; Qiniu's PLShortVideoUploader takes its upload options from the
     * PLUploadSetting it is given.
     */
    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.context = context;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String key, String token) {
        cancelled = false;
        final String uploadUrl = AppConfig.uploadHost;
        Uri upload = Uri.parse(uploadUrl);
        String domain = upload.getPort() > 0 ? upload.getHost() + ":" + upload.getPort() : upload.getHost();
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps("https".equals(upload.getScheme()))
                .urlConverter(url -> uploadUrl)
                .putThreshhold(1024 * 1024 * 1024)
                .build();
        UploadOptions options = new UploadOptions(null, null, false, (uploadKey, percent) -> {
            if (progressListener != null) {
                progressListener.onUploadProgress(uploadKey, percent);
            }
        }, () -> cancelled);
        new UploadManager(configuration).put(filePath, key, token, (uploadKey, info, response) -> {
            if (resultListener == null) {
                return;
            }
            if (info != null && info.isOK()) {
                resultListener.onUploadVideoSuccess(response);
            } else {
                resultListener.onUploadVideoFailed(info == null ? ResponseInfo.UnknownError : info.statusCode,
                        info == null ? "upload failed" : info.error);
            }
        }, options);
    }

    public void cancelUpload() {
        cancelled = true;
    }
}
