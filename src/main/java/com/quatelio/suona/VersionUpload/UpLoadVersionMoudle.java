/*
 * React Native module that hands APK download requests from JavaScript to DownLoadService.
 */
package com.quatelio.suona.VersionUpload;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UpLoadVersionMoudle extends ReactContextBaseJavaModule {

    public UpLoadVersionMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.UpLoadVersion.
        return "UpLoadVersion";
    }

/**
 * 下载APK方法
 */
@ReactMethod
public void downAPK(String path,String versionName){
    // Starts DownLoadService with the APK path and version name as extras; the download itself
    // runs in that service.
    Intent intent = new Intent(this.getReactApplicationContext(), DownLoadService.class);
    intent.putExtra("path", path);
    intent.putExtra("versionName", versionName);
    this.getReactApplicationContext().startService(intent);
}

}
