package com.quatelio.suona.VersionUpload;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Downloads the new version's APK (extras "path" and "versionName") with the DownloadManager and
 * opens the installer when it is done.
 */
public class DownLoadService extends Service {
    private BroadcastReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String version = intent.getStringExtra("versionName");
        File apk = new File(Environment.getExternalStorageDirectory() + "/feimu/feimu" + version + ".apk");
        if (apk.exists()) {
            if (isOwnUpdate(this, apk)) {
                install(apk);
                stopSelf();
                return START_NOT_STICKY;
            }
            apk.delete();
        }
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("path")));
        // Android 10 and later refuse a public directory that is not a standard one, so the same
        // file is named by its path.
        apk.getParentFile().mkdirs();
        request.setDestinationUri(Uri.fromFile(apk));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        final long taskId = dm.enqueue(request);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == taskId) {
                    if (isOwnUpdate(context, apk)) {
                        install(apk);
                    } else {
                        apk.delete();
                    }
                    stopSelf();
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return START_NOT_STICKY;
    }

    /**
     * Whether the file is an archive of this app's package. Any app with storage access can write
     * the shared folder; the installer then takes an update of this package only when it is signed
     * with the app's own key.
     */
    public static boolean isOwnUpdate(Context context, File apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.quatelio.suona.fileProvider", apk),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
