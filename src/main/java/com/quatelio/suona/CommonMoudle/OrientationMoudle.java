/*
 * Reports the current screen orientation to JS under the module name "orientation" by reading the
 * application's resource configuration.
 */
package com.quatelio.suona.CommonMoudle;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OrientationMoudle extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    public OrientationMoudle(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        mContext=reactContext;
    }
    @NonNull
    @Override
    public String getName() {
        return "orientation";
    }
    @ReactMethod
    public void getOrientation(Promise promise) {
        // Any orientation other than landscape, including an undefined one, resolves "PORTRAIT".
        if (mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            promise.resolve("LANDSCAPE");
        } else {
            promise.resolve("PORTRAIT");
        }
    }
}
