/*
 * Registers the app's native code with React Native. When the host builds its bridge, it calls
 * this package once for the modules that JavaScript can call and once for the view managers that
 * back native components. Every module receives the same ReactApplicationContext, and the only
 * native view is the video player. Adding a module to the list below is what makes it reachable
 * from JavaScript.
 */
package com.quatelio.suona;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quatelio.suona.Channel.ChannelMoudle;
import com.quatelio.suona.CommonMoudle.NativeVideoPlayer;
import com.quatelio.suona.CommonMoudle.NativeVideoPlayerMoudle;
import com.quatelio.suona.CommonMoudle.OrientationMoudle;
import com.quatelio.suona.CommonMoudle.PermissionGrantMoudle;
import com.quatelio.suona.CommonMoudle.StatusBarMoudle;
import com.quatelio.suona.GeneralInfo.GeneralInfoMoudle;
import com.quatelio.suona.Location.LocationMoudle;
import com.quatelio.suona.PLVideo.PLVideoCutModule;
import com.quatelio.suona.PLVideo.PLVideoUploaderMoudle;
import com.quatelio.suona.PLVideo.VideoFramesPhotoMoudle;
import com.quatelio.suona.VersionUpload.UpLoadVersionMoudle;
import com.quatelio.suona.acrCloud.AcrCloudModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules and its video view manager, as React Native's host asks for them.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new instance of each module is made on every call. Arrays.asList gives a fixed-size
        // list, so callers cannot add to it.
        return Arrays.<NativeModule>asList(
                new ChannelMoudle(reactContext),
                new NativeVideoPlayerMoudle(reactContext),
                new OrientationMoudle(reactContext),
                new PermissionGrantMoudle(reactContext),
                new StatusBarMoudle(reactContext),
                new GeneralInfoMoudle(reactContext),
                new LocationMoudle(reactContext),
                new PLVideoCutModule(reactContext),
                new PLVideoUploaderMoudle(reactContext),
                new VideoFramesPhotoMoudle(reactContext),
                new UpLoadVersionMoudle(reactContext),
                new AcrCloudModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList is immutable; to add another native view, replace it with a list that
        // holds every manager.
        return Collections.<ViewManager>singletonList(new NativeVideoPlayer());
    }
}
