/*
 * Exposes audio recognition to JavaScript as the native module ACRCloud, backed by one
 * AcrCloudManager created with the module. When React Native initializes the module, it sets up
 * the manager, switches on continuous recognition and registers a listener. That listener emits
 * each result as a fetchedResult device event, with the JSON in its data field. The module also
 * checks and requests the microphone permission, resolving a promise with hasAudio and
 * hasShouldAudio flags, and can open the app's settings page.
 */
package com.quatelio.suona.acrCloud;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AcrCloudModule extends ReactContextBaseJavaModule {


    AcrCloudManager manager = null;
    /**
     * Debug toasts stay hidden while this is false.
     */
    boolean debug = false;


    public AcrCloudModule(ReactApplicationContext reactContext) {
        super(reactContext);
        manager = new AcrCloudManager();
    }

    @Override
    public String getName() {
        return "ACRCloud";
    }

    @Override
    public void initialize() {
        manager.init(this.getReactApplicationContext());
        if (debug) {
            Toast.makeText(this.getReactApplicationContext(), "初始化acr",
                    Toast.LENGTH_SHORT).show();
        }
        // Continuous mode is the default here; JavaScript can switch it off through
        // setContinuationRecognition.
        this.manager.setContinuationRecognition(true);
        this.addResultEvent(new ResultListener() {
            @Override
            public void onResultEvent(ResultEvent event) {
                WritableMap params = Arguments.createMap();
                // fastjson parses the result and serializes it again, so JavaScript receives
                // fastjson's compact JSON string rather than the raw text.
                JSONObject jsonObject = JSONObject.parseObject(event.getResult());
                String resulet = jsonObject.toJSONString();
                params.putString("data", resulet);
                sendEvent(getReactApplicationContext(), "fetchedResult", params);
            }
        });


    }

    private void sendEvent(ReactApplicationContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // JavaScript subscribes through DeviceEventEmitter under the same event name.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public boolean canOverrideExistingModule() {
      // Keeps another module registered under the name ACRCloud from replacing this one.
      return false;
    }

    @ReactMethod
    public void setContinuationRecognition(boolean continuationRecognition) {
        manager.setContinuationRecognition(continuationRecognition);
    }

    @ReactMethod
    public void startRecognition() {
        if (debug) {
            Toast.makeText(this.getReactApplicationContext(), "开始",
                    Toast.LENGTH_SHORT).show();
        }
        manager.start();
    }

     @ReactMethod
    public void stopRecognition() {
         if (debug) {
             Toast.makeText(this.getReactApplicationContext(), "结束",
                     Toast.LENGTH_SHORT).show();
         }
         manager.stop();
     }

    @ReactMethod
    public void cancel() {
        if (debug) {
            Toast.makeText(this.getReactApplicationContext(), "取消",
                    Toast.LENGTH_SHORT).show();
        }
        manager.cancel();
    }

    @ReactMethod
    public void release() {
        if (debug) {
            Toast.makeText(this.getReactApplicationContext(), "取消",
                    Toast.LENGTH_SHORT).show();
        }
        manager.release();
    }


    @ReactMethod
    public void addResultEvent(ResultListener listener) {
        // Listeners join the manager's set and are called from its onResult.
        manager.addResultListener(listener);
    }

    @ReactMethod
    public void removeResultEvent(ResultListener listener) {
        manager.removeResultListener(listener);
    }




    @ReactMethod
    public void jumpToSetting() {
        getAppDetailSettingIntent();
    }

    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // The intent is started from the application context rather than an Activity, and Android
        // requires NEW_TASK in that case.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= 9){
            // API 9+ has the app-details screen, addressed by a package: URI for this app.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getReactApplicationContext().getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= 8){
            // Older releases reach the same screen through an explicit settings component and a
            // package-name extra.
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getReactApplicationContext().getPackageName());
        }
        getReactApplicationContext().startActivity(localIntent);
    }


    @Override
    public void onCatalystInstanceDestroy() {


    }

    @ReactMethod
    public void show( String msg) {
        // Shows any message passed from JavaScript as a short toast.
        Toast.makeText(this.getReactApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();

    }



    @ReactMethod
    public void hasMicrophonePermission(Promise promise) {
        boolean  hasAudio = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 (M) the permission is granted at runtime, so a self-check gives the
            // answer.
            hasAudio = (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.RECORD_AUDIO)
                    == PERMISSION_GRANTED);
        } else {
            try {
                // Below M the check is left to CheckAudioPermission; an exception there rejects
                // the promise with code "100".
                hasAudio = CheckAudioPermission.isHasPermission(getReactApplicationContext());
            } catch (Exception e) {
                promise.reject("100",e.getMessage());
            }
        }
        // When the permission is missing, the permission dialog's callback settles the promise
        // later, not this method.
        if (!hasAudio) {
            requestPermission(promise);
        } else {
            WritableMap map = Arguments.createMap();
            map.putBoolean("hasAudio",hasAudio);
            map.putBoolean("hasShouldAudio",false);
            promise.resolve(map);
        }
    }
    private void requestPermission(final Promise promise) {
        // The current activity must implement PermissionAwareActivity, which React Native's
        // activity does, because the cast below relies on it.
        Activity currentActivity = getCurrentActivity();
        List<String> missingPermissions = new ArrayList<>();
        missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        // The callback matches this same code so that it ignores results from other requests.
        final int REQUEST_PERMISSIONS_CODE = 1;
        ((PermissionAwareActivity) currentActivity).requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_PERMISSIONS_CODE, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Read after the dialog closes. After a denial, false is what Android reports once
                // it will no longer show the prompt, such as after the user asked not to be asked
                // again.
                boolean hasShouldAudio = ((PermissionAwareActivity) getCurrentActivity()).shouldShowRequestPermissionRationale(
                        Manifest.permission.RECORD_AUDIO);
                if (requestCode == REQUEST_PERMISSIONS_CODE) {
                    // A denial for which the rationale would still be shown resolves with both
                    // flags false.
                    if(grantResults[0] == PERMISSION_GRANTED){
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("hasAudio",true);
                        map.putBoolean("hasShouldAudio",false);
                        promise.resolve(map);
                    } else if(!hasShouldAudio) {
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("hasAudio",false);
                        map.putBoolean("hasShouldAudio",true);
                        promise.resolve(map);
                    } else {
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("hasAudio",false);
                        map.putBoolean("hasShouldAudio",false);
                        promise.resolve(map);
                    }
                }
                // Returning true lets React Native drop this listener once it has handled the
                // result.
                return true;
            }
        });
    }
}
