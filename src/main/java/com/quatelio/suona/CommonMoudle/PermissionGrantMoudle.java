package com.quatelio.suona.CommonMoudle;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionGrantMoudle extends ReactContextBaseJavaModule {
    public PermissionGrantMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this exact string, so changing it breaks every
        // caller.
        return "PermissonGrantMoudle";
    }

    @ReactMethod
    public void getStoragePermission(final Promise promise) {
        // 查看android授权获取android.permission.WRITE_EXTERNAL_STORAGE权限
        final Activity activity = getCurrentActivity();
        // Read before any request is made, this holds the raw rationale result, not a negated one,
        // and it only reaches JavaScript on the already-granted path below.
        final boolean hasShouleStorage =((PermissionAwareActivity)activity).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasStorage = false;
        // Runtime grants exist from API 23 (M); below it permissions are granted at install, so
        // storage counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasStorage = true;
            }else {
                hasStorage = false;
            }
        } else {
            // Pre-Marshmallow
            hasStorage = true;
        }
        // When storage is missing, the promise is settled later by requestPermission's listener
        // with the same two keys.
        if (!hasStorage) {
            requestPermission(promise);
        }else {
            WritableMap map = Arguments.createMap();
            map.putBoolean("hasStorage", hasStorage);
            map.putBoolean("hasShouleStorage", hasShouleStorage);
            promise.resolve(map);
        }
    }
    @ReactMethod
    public void getCameraPermissions(final Promise promise) {
        //android6.0以上对android.permission.CAMERA权限以及android.permission.WRITE_EXTERNAL_STORAGE权限进行校验
        boolean hasCamera = false;
        boolean hasStorage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                hasCamera = true;
            }else {
                hasCamera = false;
            }
            if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasStorage = true;
            }else {
                hasStorage = false;
            }
        } else {
            // Pre-Marshmallow
            hasCamera = cameraIsCanUse();
            hasStorage = true;
        }
        // Four cases: both missing asks for both, and one missing asks only for that one. For
        // example, camera granted and storage denied goes to requestPermissionStorage. Only both
        // granted resolves at once.
        if (!hasCamera && !hasStorage) {
            requestCameraPermission(promise);
        }else if (!hasCamera && hasStorage) {
            requestPermissionCamera(promise);
        }else if (!hasStorage && hasCamera) {
            requestPermissionStorage(promise);
        }else {
            WritableMap map = Arguments.createMap();
            map.putBoolean("hasCamera", hasCamera);
            map.putBoolean("hasStorage", hasStorage);
            // Nothing was requested here, so neither "should" flag can be set.
            map.putBoolean("hasShouldCamera", false);
            map.putBoolean("hasShouleStorage",false);
            promise.resolve(map);
        }
    }

    /**
     * Used only when the camera is already held, which is why both outcomes below report hasCamera
     * as true.
     */
    private void requestPermissionStorage(final Promise promise) {
        final Activity activity = getCurrentActivity();
        List<String> neededPermissions = new ArrayList<>();
        neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((PermissionAwareActivity) activity).requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 1, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                switch (requestCode) {
                    case 1: {
                        // Only one permission was requested, so index 0 is WRITE_EXTERNAL_STORAGE.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", true);
                            map.putBoolean("hasStorage", true);
                            map.putBoolean("hasShouldCamera", false);
                            map.putBoolean("hasShouleStorage",false);
                            promise.resolve(map);
                        } else {
                            boolean hasShould =false;
                            try {
                                // A rationale value of true means the user declined without
                                // choosing "don't ask again"; hasShouleStorage is then false.
                                hasShould = ((PermissionAwareActivity) activity).shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", true);
                            map.putBoolean("hasStorage", false);
                            map.putBoolean("hasShouldCamera", false);
                            // Negated rationale: a denial that leaves the rationale false, as
                            // after "don't ask again", gives hasShouleStorage true.
                            map.putBoolean("hasShouleStorage",!hasShould);
                            promise.resolve(map);
                        }
                        return true;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Used only when storage is already held, so hasStorage is reported true on both outcomes.
     */
    private void requestPermissionCamera(final Promise promise) {
        final Activity activity = getCurrentActivity();
        List<String> neededPermissions = new ArrayList<>();
        neededPermissions.add(Manifest.permission.CAMERA);
        ((PermissionAwareActivity) activity).requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 1, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Read inside the callback, so it reflects the answer just given. It is computed
                // before the request-code check and only used when the camera was denied.
                boolean hasShould = ((PermissionAwareActivity) getCurrentActivity()).shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA);
                switch (requestCode) {
                    case 1: {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", true);
                            map.putBoolean("hasStorage", true);
                            map.putBoolean("hasShouldCamera", false);
                            map.putBoolean("hasShouleStorage",false);
                            promise.resolve(map);
                        }
                        // 授权获取android.permission.CAMERA权限失败且再次授权请求被禁用
                        else {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", false);
                            map.putBoolean("hasStorage", true);
                            // For example, a denial with rationale false gives hasShouldCamera
                            // true, which tells the caller the dialog will not show again.
                            map.putBoolean("hasShouldCamera", !hasShould);
                            map.putBoolean("hasShouleStorage",false);
                            promise.resolve(map);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void requestCameraPermission(final Promise promise) {
       final Activity activity = getCurrentActivity();
        // The order of this list fixes grantResults: index 0 is CAMERA and index 1 is
        // WRITE_EXTERNAL_STORAGE, and every branch below relies on that order.
        List<String> neededPermissions = new ArrayList<>();
        neededPermissions.add(Manifest.permission.CAMERA);
        neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((PermissionAwareActivity) activity).requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 1, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Both rationale values are read after the dialog, once for each permission, and
                // they only matter in the denial branches.
                final boolean hasShouldCamera = ((PermissionAwareActivity) getCurrentActivity()).shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA);
                final boolean hasShouleStorage =((PermissionAwareActivity)getCurrentActivity()).shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                switch (requestCode) {
                    case 1: {
                        // The first three branches cover both granted, only storage granted and
                        // only camera granted. The final else therefore means both were denied.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", true);
                            map.putBoolean("hasStorage", true);
                            map.putBoolean("hasShouldCamera", false);
                            map.putBoolean("hasShouleStorage",false);
                            promise.resolve(map);
                        } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            // 授权获取android.permission.CAMERA权限请求失败
                            // 未授权获取android.permission.CAMERA权限请求之前从未拒绝过请求
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", false);
                            map.putBoolean("hasStorage", true);
                            map.putBoolean("hasShouldCamera", !hasShouldCamera);
                            map.putBoolean("hasShouleStorage", false);
                            promise.resolve(map);
                        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                            // 授权获取android.permission.WRITE_EXTERNAL_STORAGE权限请求失败
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", true);
                            map.putBoolean("hasStorage", false);
                            map.putBoolean("hasShouleStorage",false);
                            // Only storage was denied here, yet hasShouleStorage stays false and
                            // the storage rationale is not consulted.
                            map.putBoolean("hasShouldCamera", false);
                            promise.resolve(map);
                        }
                        // android.permission.CAMERA和android.permission.WRITE_EXTERNAL_STORAGE权限都被拒绝，且至少有一项不再显示授权说明
                        else {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasCamera", false);
                            map.putBoolean("hasStorage", false);
                            // Both flags get the same combined value. For example, a camera
                            // rationale of true and a storage rationale of false gives !true ||
                            // !false = true for both keys.
                            map.putBoolean("hasShouleStorage",!hasShouldCamera || !hasShouleStorage);
                            map.putBoolean("hasShouldCamera", !hasShouldCamera || !hasShouleStorage);
                            promise.resolve(map);
                        }
                    }
                }
                return true;
            }
        });
    }
    /**
     * This is the request path for getStoragePermission, so it resolves only the two storage keys
     * and no camera flags.
     */
    private void requestPermission(final Promise promise) {
        final Activity activity = getCurrentActivity();
        List<String> neededPermissions = new ArrayList<>();
        neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((PermissionAwareActivity) activity).requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 1, new PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Negated below, so a denial with no rationale left gives hasShouleStorage true.
                final boolean has =((PermissionAwareActivity)getCurrentActivity()).shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                switch (requestCode) {
                    case 1: {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasStorage", true);
                            map.putBoolean("hasShouleStorage", false);
                            promise.resolve(map);
                        } else {
                            final WritableMap map = Arguments.createMap();
                            map.putBoolean("hasStorage", false);
                            map.putBoolean("hasShouleStorage", !has);
                            promise.resolve(map);
                        }
                        return true;
                    }
                }
                return true;
            }
        });
    }
   /**
    * Probes the camera by opening it and round-tripping its parameters. Any exception on the way,
    * such as no camera or one held by another app, marks it unusable.
    */
   private boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // The camera is released whenever it was opened, even if the parameter step failed. A
        // failing release still returns the value already computed.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
   }
   // 获取联系人
    @ReactMethod
    public void getAllContacts(Promise promise) {
        // The Phone table holds one row per phone number, so a contact with two numbers yields two
        // entries, each carrying the same name.
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projects = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // 获得一个ContentResolver对象，来操作数据
        ContentResolver resolver = getReactApplicationContext().getContentResolver();
        Cursor cursor = null;
        WritableArray waArray = Arguments.createArray();
        try{
            // 得到游标; without the contacts permission this throws, and the promise is rejected
            cursor = resolver.query(phoneUri, projects,null, null, null);
            int idx = 0;
            // With no rows, isAfterLast is true at once, the loop is skipped and an empty array is
            // resolved.
            cursor.moveToFirst(); // 将游标移到首行
            while (!cursor.isAfterLast()) { // 直到最后一条记录时循环才停止
                //得到字段值
                String name = cursor.getString(0);
                String number = cursor.getString(1);

                WritableMap map = Arguments.createMap();
                // Each entry holds a single number string under "phoneNumbers" and the display
                // name under "givenName".
                map.putString("phoneNumbers", number);
                map.putString("givenName", name);

                waArray.pushMap(map);
                idx ++;
                cursor.moveToNext();// 将游标移到下一行
            }
            promise.resolve(waArray);
            return;
        }catch (Exception e) {
            // Any failure from the query or the cursor, including a null cursor, rejects with code
            // "105" and the exception message.
            promise.reject("105", e.getMessage());
            return ;
        }finally {
            // Runs after the resolve or reject, so the cursor is closed on both paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
