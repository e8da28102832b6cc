/*
 * Creates AppReactPackage on a ReactApplicationContext built over the Robolectric application and
 * checks each native module through behavior the JVM can observe. Before each test the modules are
 * indexed by getName, so tests fetch them by their JS names. Promise-based methods are called
 * through call, which passes a proxy promise and turns how it was settled into a string such as
 * "resolve 0". Tests that need a window first attach an activity with onHostResume.
 */
package com.quatelio.suona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quatelio.suona.CommonMoudle.NativeVideoPlayerMoudle;
import com.quatelio.suona.CommonMoudle.OrientationMoudle;
import com.quatelio.suona.CommonMoudle.StatusBarMoudle;
import com.quatelio.suona.GeneralInfo.GeneralInfoMoudle;
import com.quatelio.suona.Location.LocationMoudle;
import com.quatelio.suona.PLVideo.VideoFramesPhotoMoudle;
import com.quatelio.suona.VersionUpload.DownLoadService;
import com.quatelio.suona.VersionUpload.UpLoadVersionMoudle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * README's React Native example: the host's part where the JVM can do it. The package is created
 * with a ReactApplicationContext as React Native's host creates it, its modules and view manager
 * are listed by their JS names, and the methods that need no native map (React Native's
 * WritableNativeMap lives in its native runtime) are called with a promise that records its answer.
 */
public class AppReactPackageTest extends AppTest {
    private ReactApplicationContext context;
    private Map<String, NativeModule> modules;

    @Before
    public void createPackage() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        modules = new HashMap<>();
        for (NativeModule module : new AppReactPackage().createNativeModules(context)) {
            // Keyed by getName, the name JS uses; if two modules shared a name, only the later one
            // would remain.
            modules.put(module.getName(), module);
        }
    }

    @Test
    public void createsEveryModuleAndTheViewManager() {
        // Both sides are TreeSets, so creation order does not matter and only the exact set of
        // twelve names is compared.
        assertEquals(new TreeSet<>(Arrays.asList("ACRCloud", "ChannelName", "GeneralInfo", "LocationMoudle",
                "NativeVideoPlayerMoudle", "PermissonGrantMoudle", "QiniuCutter", "QiniuUploader", "StatusBarMoudle",
                "UpLoadVersion", "VideoFramesPhoto", "orientation")), new TreeSet<>(modules.keySet()));
        List<ViewManager> managers = new AppReactPackage().createViewManagers(context);
        // Compared as a list, so exactly one view manager is expected.
        assertEquals(Arrays.asList("NativeVideoPlayer"),
                managers.stream().map(ViewManager::getName).collect(Collectors.toList()));
    }

    @Test
    public void orientationFollowsTheConfiguration() {
        OrientationMoudle module = (OrientationMoudle) modules.get("orientation");
        assertEquals("resolve PORTRAIT", call(p -> module.getOrientation(p)));
        // The "+land" qualifier changes only the orientation of the running configuration, so the
        // second call must report landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("resolve LANDSCAPE", call(p -> module.getOrientation(p)));
    }

    @Test
    public void statusBarHeightIsTheFrameworkDimension() {
        Activity activity = resumedActivity();
        // The expected value is the framework's own status_bar_height dimen in pixels, read from
        // the same activity's resources.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals("resolve " + activity.getResources().getDimensionPixelSize(id),
                call(p -> ((StatusBarMoudle) modules.get("StatusBarMoudle")).getStatusBarHeight(p)));
    }

    @Test
    public void screenLockKeepsTheScreenOnUntilReleased() {
        Activity activity = resumedActivity();
        GeneralInfoMoudle module = (GeneralInfoMoudle) modules.get("GeneralInfo");
        // Passing false means the screen may not lock, so FLAG_KEEP_SCREEN_ON must be set; passing
        // true must clear it again.
        module.setScreenLockStatus(false);
        // The window is read only after the main looper is drained, so any change the module
        // posted has been applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        module.setScreenLockStatus(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void locationPermissionIsReported() {
        LocationMoudle module = (LocationMoudle) modules.get("LocationMoudle");
        // Robolectric grants no runtime permission by default, so the first check must answer
        // false.
        assertEquals("resolve false", call(p -> module.checkLocatPermission(p)));
        // Coarse location alone must be enough for the module to answer true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("resolve true", call(p -> module.checkLocatPermission(p)));
    }

    @Test
    public void videoTimeIsZeroWithNoPlayer() {
        // No player has been created, so the current time must resolve to 0 rather than reject.
        assertEquals("resolve 0", call(p -> ((NativeVideoPlayerMoudle) modules.get("NativeVideoPlayerMoudle"))
                .getCurrentVideoTime(p)));
    }

    @Test
    public void versionDownloadIsQueued() {
        ((UpLoadVersionMoudle) modules.get("UpLoadVersion")).downAPK(host + "/app.apk", "2.0");
        // The shadow application records started services without running them, so the intent from
        // downAPK is taken from that record.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // The manifest must declare the service, or queryIntentServices finds no match.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(started, 0).size() == 1);
        // The service is driven by hand through create and startCommand, after which
        // DownloadManager's queue must hold a download with the same URI.
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(host + "/app.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void framesOfAnUnreadableVideoAreRefused() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath();
        // Registers an IOException for this data source in Robolectric's media player shadow; the
        // file is never created, and the promise must be rejected.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        assertTrue(call(p -> ((VideoFramesPhotoMoudle) modules.get("VideoFramesPhoto"))
                .getFramesPhotoAtPath(path, p)).startsWith("reject"));
    }

    private Activity resumedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this the context's current activity, which the modules use to reach
        // the window and resources.
        context.onHostResume(activity);
        return activity;
    }

    /** Calls a method with a promise and returns how it was settled: "resolve VALUE", "reject ..." or "". */
    private static String call(java.util.function.Consumer<Promise> method) {
        StringBuilder answer = new StringBuilder();
        // Every Promise method call appends its name and first argument, so resolve(0) gives
        // "resolve 0", a reject gives "reject" followed by its first argument, and no call gives
        // an empty string.
        method.accept((Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                (proxy, m, args) -> {
                    // Returning null is enough because every Promise method returns void.
                    answer.append(m.getName()).append(' ').append(args == null ? "" : args[0]);
                    return null;
                }));
        return answer.toString();
    }
}
