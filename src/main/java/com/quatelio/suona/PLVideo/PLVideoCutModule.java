/*
 * Trims a video file between two times for JavaScript under the name QiniuCutter, writing the
 * result into the app's files directory and reporting back only through device events.
 * startCuttingAtFilePath builds an output path, creates a trimmer, stores it in a field and starts
 * it with the shared save listener. cancelCutting acts on whichever trimmer was stored last, so it
 * needs a prior start.
 */
package com.quatelio.suona.PLVideo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class PLVideoCutModule extends ReactContextBaseJavaModule {

    private PLShortVideoTrimmer trimmer;

    public PLVideoCutModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QiniuCutter";
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @ReactMethod
    public void startCuttingAtFilePath(String filePath, int from, int to) {
        File rootFile = new File(this.getReactApplicationContext().getFilesDir(), "RecgFeimuDownload");
        // Creates RecgFeimuDownload/fly/video under the files directory, including missing
        // parents, before the trimmer writes there.
        new File(rootFile, "fly/video").mkdirs();
        // The extension, including its dot, is copied onto the output name; a file name with no
        // dot gives .mp4.
        int dotIndex = filePath.lastIndexOf(".");
        // For /x/clip.mov the dot follows the last slash, giving .mov; for /a.b/clip the only dot
        // sits in a folder name, so .mp4 is used.
        String videoType = dotIndex > filePath.lastIndexOf("/") ? filePath.substring(dotIndex) : ".mp4";

        DateFormat bf = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 获取当前时间值
        Date date = new Date();
        String format = bf.format(date);
        // The output name is the current time to the millisecond, then merge, then the extension,
        // so starts in different milliseconds get distinct files.
        trimmer = new PLShortVideoTrimmer(getReactApplicationContext(), filePath, rootFile.getPath() + "/fly/video/" + format + "merge" + videoType);
        // from and to arrive in seconds and are scaled to milliseconds, so 2 and 5 trim from 2000
        // to 5000.
        trimmer.trim(from * 1000, to * 1000, plVideoSaveListener);
    }

    /**
     * 取消剪切
     */
    @ReactMethod
    public void cancelCutting() {
        trimmer.cancelTrim();
    }

    @ReactMethod
    public void addListener() {

    }

    /**
     * 视频剪切保存监听
     */
    PLVideoSaveListener plVideoSaveListener = new PLVideoSaveListener() {
        // Results go out as events: cutCompletion with url, cutFailure with the error code as a
        // string under data, and cutProcess with progress. A cancel emits nothing.
        @Override
        public void onSaveVideoSuccess(String destFile) {
            WritableMap params = Arguments.createMap();
            params.putString("url", destFile);
            sendEvent(getReactApplicationContext(), "cutCompletion", params);
        }

        @Override
        public void onSaveVideoFailed(final int errorCode) {
            WritableMap params = Arguments.createMap();
            params.putString("data", "" + errorCode);
            sendEvent(getReactApplicationContext(), "cutFailure", params);
        }

        @Override
        public void onSaveVideoCanceled() {

        }

        @Override
        public void onProgressUpdate(float percentage) {
            System.out.println("suhao: " + percentage);
            WritableMap params = Arguments.createMap();
            params.putDouble("progress", percentage);
            sendEvent(getReactApplicationContext(), "cutProcess", params);
        }
    };

    private void sendEvent(ReactApplicationContext reactContext,
                           String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                eventName, params);
    }

}
