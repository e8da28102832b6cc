/*
 * A 2xx answer reports progress 1.0 and then complete(key); any other status gives onfail with the
 * code and body, and a network error gives onfail with "-1" and the exception message.
 */
package com.qiniu.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.AppConfig;
import unnamed.HttpEngine;

/**
 * Stands in for the app's Qiniu upload helper (com.qiniu.upload, not served): a Qiniu-style form
 * upload (fields token, key and file) of one file to AppConfig.uploadHost, on OkHttp. The listener
 * is told on the main thread, as Qiniu's SDK does.
 */
public class QiniuUploadHelper {
    private static final QiniuUploadHelper INSTANCE = new QiniuUploadHelper();

    private QiniuUploadHelper() {
    }

    public static QiniuUploadHelper getInstance() {
        return INSTANCE;
    }

    public void uploadFile(File file, String key, String token, UploadLisenter listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(AppConfig.uploadHost).post(body).build();
        Handler main = new Handler(Looper.getMainLooper());
        HttpEngine.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onfail("-1", String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    main.post(() -> {
                        listener.progress(1.0);
                        listener.complete(key);
                    });
                } else {
                    main.post(() -> listener.onfail(String.valueOf(response.code()), answer));
                }
            }
        });
    }
}
