/*
 * Uploads a file for JavaScript under the name QiniuUploader, using a single uploader shared by
 * all calls, and reports progress and outcome only as device events. uploadFileAtPath attaches
 * both listeners before each start, so events from any upload flow through the same two listener
 * fields.
 */
package com.quatelio.suona.PLVideo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PLVideoUploaderMoudle extends ReactContextBaseJavaModule {

    public PLVideoUploaderMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QiniuUploader";
    }

    /**
     * Built in a field initializer, which runs after the super constructor has stored the React
     * context, so getReactApplicationContext is already valid here.
     */
    private PLShortVideoUploader shortVideoUploader = new PLShortVideoUploader(
            getReactApplicationContext(), new PLUploadSetting());

    /**
     * 开始上传
     */
    @ReactMethod
    public void uploadFileAtPath(String filePath, String token, String key) {
        shortVideoUploader.setUploadProgressListener(plUploadProgressListener);
        shortVideoUploader.setUploadResultListener(plUploadResultListener);
        // Arguments are passed as path, key, token, which differs from the order in which the
        // JavaScript call supplies token and key.
        shortVideoUploader.startUpload(filePath, key, token);
    }

    /**
     * 取消上传
     */
    @ReactMethod
    public void cancelUploading() {
        shortVideoUploader.cancelUpload();
    }

    // 上传监听
    PLUploadProgressListener plUploadProgressListener = new PLUploadProgressListener() {
        @Override
        public void onUploadProgress(String key, double percent) {
            WritableMap params = Arguments.createMap();
            // percent is forwarded unchanged under uploadPercent on the uploadProgress event.
            params.putDouble("uploadPercent", percent);
            sendEvent(getReactApplicationContext(), "uploadProgress", params);
        }
    };

    /**
     * Both outcomes share the uploadResult event: success sends error as the string -1 and failure
     * sends the message. The response JSON and the numeric failure code are not forwarded.
     */
    PLUploadResultListener plUploadResultListener = new PLUploadResultListener() {
        @Override
        public void onUploadVideoSuccess(JSONObject jsonResp) {
            WritableMap params = Arguments.createMap();
            params.putString("error", "-1");
            sendEvent(getReactApplicationContext(), "uploadResult", params);
        }

        @Override
        public void onUploadVideoFailed(int code, String msg) {
            WritableMap params = Arguments.createMap();
            params.putString("error", msg);
            sendEvent(getReactApplicationContext(), "uploadResult", params);
        }
    };

    private void sendEvent(ReactApplicationContext reactContext,
                           String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                eventName, params);
    }

}
