/*
 * Gives JS promise-based read access to the player that NativeVideoPlayer last marked as current,
 * resolving 0 when none is set. Each method reads the static pointer once for its null check and
 * again for its value, and none of them reject.
 */
package com.quatelio.suona.CommonMoudle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NativeVideoPlayerMoudle extends ReactContextBaseJavaModule {
    public NativeVideoPlayerMoudle(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }
    @NonNull
    @Override
    public String getName() {
        return "NativeVideoPlayerMoudle";
    }
    @ReactMethod
    public void getCurrentVideoTime(Promise promise) {
        if (NativeVideoPlayer.CURRENTVIDEOPLAY!=null){
            // Divides by 1000.0F so the fraction is kept; for example, 12500 becomes 12.5.
            promise.resolve(NativeVideoPlayer.CURRENTVIDEOPLAY.getPosition()/1000.0F);
        }
        else {
            promise.resolve(0);
        }
    }
    @ReactMethod
    public void getTotleVideoTime(Promise promise) {
        if (NativeVideoPlayer.CURRENTVIDEOPLAY!=null){
            // The total time is passed through as a float without scaling, unlike the current
            // time.
            promise.resolve((float) NativeVideoPlayer.CURRENTVIDEOPLAY.getTotleTime());
        }
        else {
            promise.resolve(0);
        }
    }
    @ReactMethod
    public void getVideoProgress(Promise promise) {
        if (NativeVideoPlayer.CURRENTVIDEOPLAY!=null){
            // Progress is passed through unchanged, as the view computes it.
            promise.resolve(NativeVideoPlayer.CURRENTVIDEOPLAY.getProgress());
        }
        else {
            promise.resolve(0);
        }
    }
}
