package com.quatelio.suona.presenter.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;
import com.quatelio.suona.presenter.fragment.FragemntDialogUpdateApk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.UserSession;

/**
 * The main screen's update check and dialog with its rules.
 */
public class UpdateDialogTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theUpdateDialogDownloadsAndInstallsTheApk() throws Exception {
        long id = download();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals(host + "/apk/feimu1.0.1.apk", request.getUri().toString());
        // The download manager's part: the stand-in's APK to the file the dialog named.
        File apk = new File(request.getDestination().getPath());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
            Files.write(apk.toPath(), response.body().bytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id that enqueue returned, and the service's receiver acts only
        // when EXTRA_DOWNLOAD_ID equals it; the idle below runs onReceive on the main looper.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.quatelio.suona.fileProvider/feimu/feimu1.0.1.apk"), install.getData());
        assertTrue(apk.length() > 0);
    }

    /** A download that fails is not installed, and its partial file is removed. */
    @Test
    public void aFailedDownloadIsNotInstalled() throws Exception {
        long id = download();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        File apk = new File(request.getDestination().getPath());
        // Three bytes are no package archive, so isOwnUpdate finds no package info and the
        // receiver deletes the file; the receiver decides by that check, not by the status set
        // next.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        request.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // Every activity started during the test is drained, and none may be the installer's view
        // intent.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
        assertFalse(apk.exists());
    }

    /** A file left in the folder that is not this app's package is not installed; the update is downloaded again. */
    @Test
    public void aLeftoverFileThatIsNotTheAppIsDownloadedAgain() throws Exception {
        // The file is written before the dialog's tap, so onStartCommand finds it already there,
        // rejects it by the package check and deletes it before enqueuing; download() still sees
        // exactly one request.
        File left = new File(Environment.getExternalStorageDirectory(), "feimu/feimu1.0.1.apk");
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), new byte[] {1, 2, 3});
        download();

        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
        assertFalse(left.exists());
    }

    /** Opens the main screen, taps the update dialog's download and returns the download's id. */
    private long download() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        FragemntDialogUpdateApk dialog = updateDialog(main);
        // The default seed's dialog can be closed, unlike the level 3 dialog in
        // levelThreeCannotBeCancelled.
        assertTrue(dialog.isCancelable());
        dialog.getDialog().findViewById(R.id.bt_download).performClick();
        settle();

        assertEquals(1, downloads().getRequestCount());
        // The unfiltered query returns every download, and since exactly one was enqueued, its
        // first row is the one the dialog started.
        try (Cursor cursor = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query())) {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void onlyANewerNumericVersionOfAppTypeTwoShowsADialog() throws Exception {
        // Each row is versionCode, appType and updateLevel, and none may show a dialog: a code
        // below the 20190501 that shows one at level 3, a dotted code, app type 1, and update
        // level 1.
        String[][] quiet = {{"20190101", "2", "2"}, {"1.0.2", "2", "2"}, {"20190501", "1", "2"}, {"20190501", "2", "1"}};
        for (String[] latest : quiet) {
            serveLatest(latest[0], latest[1], latest[2]);
            // The log is read only past this index, so a getLatest line from an earlier row cannot
            // end the wait before this screen's own check arrives.
            int before = ApiServer.answered().size();
            MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
            waitFor(() -> ApiServer.answered().subList(before, ApiServer.answered().size()).contains("POST /Sys/getLatest 1000"));
            settle();
            assertNull(String.join(",", latest), main.getSupportFragmentManager().findFragmentByTag("FragemntDialogUpdateApk"));
        }
    }

    @Test
    public void levelThreeCannotBeCancelled() throws Exception {
        serveLatest("20190501", "2", "3");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        FragemntDialogUpdateApk dialog = updateDialog(main);
        assertFalse(dialog.isCancelable());
        // Besides being not cancelable, the dialog hides its close button, and a full back press
        // (down, then up) leaves it showing.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.bt_close).getVisibility());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
    }



    private static FragemntDialogUpdateApk updateDialog(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FragemntDialogUpdateApk") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (FragemntDialogUpdateApk) main.getSupportFragmentManager().findFragmentByTag("FragemntDialogUpdateApk");
    }

    /** Restarts the stand-in with its seed's latest version changed. */
    private void serveLatest(String versionCode, String appType, String updateLevel) throws Exception {
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8), JsonObject.class);
        JsonObject latest = seed.getAsJsonObject("latest");
        latest.addProperty("versionCode", versionCode);
        latest.addProperty("appType", appType);
        latest.addProperty("updateLevel", updateLevel);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(UTF_8));
        // The property names the temporary seed for the start inside startServer, which also
        // resets the app's statics and points AppConfig at the new port; clearing it in finally
        // keeps later starts on the default seed.
        System.setProperty("server.seed", file.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("server.seed");
        }
    }
}
