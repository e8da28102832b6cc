/*
 * Gives JavaScript location permission checks and requests, plus a one-shot coarse location lookup
 * turned into a place description. getLocationInfo picks the best enabled low-power provider,
 * confirms permission, reads that provider's last known fix without requesting updates, and hands
 * it to updateWithNewLocation. That method reverse-geocodes the fix and resolves the promise with
 * coordinates and address fields. The LocationManager is fetched lazily and shared between the
 * permission check and the lookup.
 */
package com.quatelio.suona.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationMoudle extends ReactContextBaseJavaModule {

    public LocationMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LocationMoudle";
    }

    @ReactMethod
    public void checkLocatPermission(Promise promise) {
        boolean isGranted = checkPermission();
        promise.resolve(isGranted);
    }

    /**
     * On API 23 and later, either fine or coarse runtime permission counts as granted. On older
     * releases it instead returns true only when the best enabled provider already holds a cached
     * fix.
     */
    private boolean checkPermission() {
        boolean isGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 权限
            isGranted = ActivityCompat.checkSelfPermission(
                    this.getReactApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(
                    this.getReactApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Fetched here as well because this branch may run before getLocationInfo has set the
            // field.
            if (locationManager == null) {
                locationManager = (LocationManager) this
                        .getReactApplicationContext().getSystemService(
                                Context.LOCATION_SERVICE);
            }
            String provider = judgeProvider(locationManager);

            if (provider != null) {
                Location location = locationManager
                        .getLastKnownLocation(provider);
                isGranted = location != null;
            }
        }
        return isGranted;
    }

    @ReactMethod
    public void requestPermission(final Promise promise) {
        Activity currentActivity = getCurrentActivity();

        List<String> pressions = new ArrayList<String>();
        // Only coarse location is requested, under request code 1, which the listener checks
        // before answering.
        pressions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        ((PermissionAwareActivity) currentActivity)
                .requestPermissions(
                        pressions.toArray(new String[pressions.size()]), 1,
                        new PermissionListener() {

                            @Override
                            public boolean onRequestPermissionsResult(
                                    int requestCode, String[] permissions,
                                    int[] grantResults) {
                                if (requestCode == 1) {
                                    // an interrupted request delivers no results
                                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        promise.resolve(true);
                                    } else {
                                        promise.resolve(false);
                                    }
                                }
                                // Returning true lets the host activity drop this listener after
                                // one result.
                                return true;
                            }
                        });

    }

    // 定位对象
    private LocationManager locationManager;

    @ReactMethod
    public void getLocationInfo(Promise promise) {
        if (locationManager == null) {
            locationManager = (LocationManager) this
                    .getReactApplicationContext().getSystemService(
                            Context.LOCATION_SERVICE);
        }

        // The provider is found before permission is checked, so with no enabled provider the
        // promise is rejected with the no-provider message even when permission is missing.
        String provider = judgeProvider(locationManager);
        boolean isGranted = checkPermission();
        if (provider != null) {
            if (!isGranted) {
                // Rejection codes are strings: 200 for missing permission, and 111 both for no
                // cached fix and for no usable provider.
                promise.reject("200", "没有定位权限");
                return;
            }

            // Only the cached fix is read and no updates are requested, so a device that has never
            // located anything yields null here.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                @SuppressWarnings("unused")
                Double longitude = location.getLongitude();
                @SuppressWarnings("unused")
                Double latitude = location.getLatitude();
            } else {
                promise.reject("111", "无法提供位置");
                return;
            }

            updateWithNewLocation(location, promise);
        } else {
            promise.reject("111", "没有可用的位置提供器");
        }

    }

    private String judgeProvider(LocationManager locationManager) {

        // Asks for coarse accuracy at low power with no altitude, bearing or cost. getBestProvider
        // with true only considers enabled providers and returns null when none fits.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        String best = locationManager.getBestProvider(criteria, true);
        return best;
    }

    private Geocoder geocoder;

    private void updateWithNewLocation(Location location, Promise promise) {
        geocoder = new Geocoder(this.getReactApplicationContext());
        String mcityName = "";
        String mProvinceName = "";
        String mCountryName = "";
        String mDistrict = "";
        String mAddress = "";
        double lat = 0.0;
        double lng = 0.0;
        List<Address> addList = null;
        if (location != null) {
            // 获取纬度
            lat = location.getLatitude();
            // 获取经度
            lng = location.getLongitude();
        } else {
            System.out.println("无法获取地理信息");
        }
        try {
            // At most one result is requested. If this throws IOException, the list stays null and
            // the promise still resolves with coordinates and empty address fields.
            addList = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addList != null && addList.size() > 0) {
            // Each pass overwrites every field, so with several results the last would win; with
            // the limit of 1 only the single address is read.
            for (int i = 0; i < addList.size(); i++) {
                Address add = addList.get(i);

                mAddress = add.getAddressLine(0);
                // The city name is assigned, not appended, so a null locality stays null and is
                // caught by the null check below.
                mcityName = add.getLocality();
                mCountryName = add.getCountryName();
                mProvinceName = add.getAdminArea();
                mDistrict = add.getSubLocality();
            }
        }

        // Keys are fixed for the JavaScript side. Any geocoder field that came back null is sent
        // as an empty string, so every key is always present as a string.
        WritableMap info = Arguments.createMap();
        info.putDouble("longitude", lng);
        info.putDouble("latitude", lat);
        info.putString("cityName", mcityName == null?"":mcityName);
        info.putString("country", mCountryName == null?"":mCountryName);
        info.putString("province", mProvinceName == null?"":mProvinceName);
        info.putString("district", mDistrict == null?"":mDistrict);
        info.putString("address", mAddress == null?"":mAddress);
        promise.resolve(info);
    }

}
