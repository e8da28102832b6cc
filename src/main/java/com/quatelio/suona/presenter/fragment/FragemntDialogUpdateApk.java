/*
 * Shows a borderless, undimmed update dialog with a new version's name and change log. When the
 * user taps download and storage permission is granted, it fetches the package with the system
 * DownloadManager and opens the package installer. Update data comes through setUpdateInfo: before
 * the dialog is built it is only stored for initViews to wire up, and afterwards setUpdateInfo
 * rewires the button itself. Whether the close button and back key work is decided by canCancel
 * when onCreateDialog runs, so setCancelable must come first. A broadcast receiver waits for the
 * enqueued task and installs only a successful file that DownLoadService.isOwnUpdate returns true
 * for.
 */
package com.quatelio.suona.presenter.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatelio.suona.R;
import com.quatelio.suona.VersionUpload.DownLoadService;
import com.quatelio.suona.model.netbean.info;
import com.quatelio.suona.presenter.base.BaseDialogFragment;

import java.io.File;

import unnamed.CommonUtils;
import unnamed.EventTracker;
import unnamed.LogUtil;
import unnamed.PermissionRequester;

@Route(path = "/fragment/FragemntDialogUpdateApk")
public class FragemntDialogUpdateApk extends BaseDialogFragment {
    private TextView tvUpdate;
    private TextView tvVersion;
    private ImageView btClose;
    private TextView tvUpDetail;
    private TextView btDownload;
    /** 是否允许用户取消 */
    private boolean canCancel = true;
    private BroadcastReceiver receiver;
    private info infoBean;
    /** The download outlives the dialog, which is dismissed before it starts. */
    private Context appContext;

    /**
     * Captures the application context before anything else, since startDownload and installApk
     * use it; dimAmount 0 plus a transparent background leave only the layout's own drawing
     * visible.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.fragment_dialog_update_apk);
        initViews(d);
        return d;
    }

    /**
     * setCancelable stores the flag without calling super and this returns it; initViews reads it
     * once, so changing it after the dialog is built has no effect on the close button or back
     * key.
     */
    @Override
    public boolean isCancelable() {
        return canCancel;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.canCancel = cancelable;
    }

    private void initViews(Dialog dialog) {
        tvUpdate = (TextView) dialog.findViewById(R.id.tv_update);
        tvVersion = (TextView) dialog.findViewById(R.id.tv_app_version);
        btClose = (ImageView) dialog.findViewById(R.id.bt_close);
        tvUpDetail = (TextView) dialog.findViewById(R.id.tv_up_detail);
        btDownload = (TextView) dialog.findViewById(R.id.bt_download);

        // With canCancel false the close button is hidden and isBackKey consumes the back key, so
        // the user has no way to leave the dialog except by downloading.
        if (canCancel) {
            btClose.setOnClickListener(this::onCloseClicked);
        } else {
            btClose.setVisibility(View.GONE);
            dialog.setOnKeyListener(FragemntDialogUpdateApk::isBackKey);
        }
        // If infoBean is still null, the download button gets no listener here and depends on a
        // later setUpdateInfo call.
        if (infoBean != null) {
            if (canCancel) {
                // The cancelable path dismisses before asking for permission; the forced path
                // keeps the dialog showing, so its button text changes are seen.
                btDownload.setOnClickListener(this::onUpdateNowClick);
            } else {
                btDownload.setOnClickListener(v -> {
                    onDownloadClick(v);
                });
            }
            tvVersion.setText(CommonUtils.isEmpty(infoBean.getVersionName()) ? "" : infoBean.getVersionName());
            tvUpDetail.setText(CommonUtils.isEmpty(infoBean.getUpdateLog()) ? "" : infoBean.getUpdateLog());
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The tracking call runs whether or not permission is later granted.
     */
    private void onUpdateNowClick(View v) {
        dismiss();
        new PermissionRequester(getActivity()).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onUpdatePermissionResult);
        EventTracker.getInstance().trackShowUpdate();
    }

    /**
     * A denied permission does nothing, leaving the button clickable for another try.
     */
    private void onUpdatePermissionResult(Boolean granted) {
        if (granted) {
            startDownload(infoBean.getDownloadPath(), infoBean.getVersionName());
        }
    }

    private void onDownloadClick(View view) {
        new PermissionRequester(getActivity()).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }

    private void onStoragePermissionResult(Boolean granted) {
        if (granted) {
            startDownload(infoBean.getDownloadPath(), infoBean.getVersionName());
        }
    }

    /**
     * Before onCreateDialog the views are null, so only infoBean is stored; afterwards the button
     * listener is replaced by one that always dismisses first, regardless of canCancel, and uses
     * the passed info. info must not be null once the views exist, since its getter is called
     * directly.
     */
    public void setUpdateInfo(info info) {
        infoBean = info;
        if (btDownload != null) {
            btDownload.setOnClickListener(v -> onDownloadButtonClick(info, v));
        }
        if (tvUpDetail != null) {
            tvUpDetail.setText(CommonUtils.isEmpty(info.getUpdateLog()) ? "" : info.getUpdateLog());
        }
    }

    private void onDownloadButtonClick(info info, View v) {
        dismiss();
        new PermissionRequester(getActivity()).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> onInfoStoragePermissionResult(info, granted));
    }

    private void onInfoStoragePermissionResult(info info, Boolean granted) {
        if (granted) {
            startDownload(info.getDownloadPath(), info.getVersionName());
        }
    }

    /**
     * Needs the dialog's views to exist, as btDownload is touched. The target name is built from
     * version, e.g. "2.1" gives a file ending in "2.1.apk" under the external storage root;
     * installApk rebuilds the same path, so both must change together.
     */
    private void startDownload(String apklink, String version) {
        File oldfile = new File(Environment.getExternalStorageDirectory() + "/feimu/feimu"
                + version + ".apk");
        // A leftover file that isOwnUpdate returns true for is installed at once with no new
        // download; any other file is deleted so the new download can take its path.
        if (oldfile.exists()) {
            if (DownLoadService.isOwnUpdate(appContext, oldfile)) {
                installApk(appContext, version);
                return;
            }
            oldfile.delete();
        }
        // Disabling the button before enqueueing stops repeated taps from queuing duplicate
        // downloads; the catch block restores it.
        btDownload.setClickable(false);
        btDownload.setText(appContext.getText(R.string.downloading));
        DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apklink);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Android 10 and later refuse a public directory that is not a standard one, so the
            // same file is named by its path.
            oldfile.getParentFile().mkdirs();
            request.setDestinationUri(Uri.fromFile(oldfile));
            //通知中心是否可见
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            long mTaskId = dm.enqueue(request);

            dm.getUriForDownloadedFile(mTaskId);

            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // ACTION_DOWNLOAD_COMPLETE fires for every download on the device, so the receiver
            // matches the task id and unregisters only on a match. A failed or rejected file is
            // deleted, so a retry downloads afresh.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == mTaskId) {
                        context.unregisterReceiver(this);
                        if (isDownloadSuccessful(dm, id) && DownLoadService.isOwnUpdate(context, oldfile)) {
                            installApk(context, version);
                        } else {
                            LogUtil.logWarn("apk download did not complete or is not this app: " + id);
                            oldfile.delete();
                        }
                    }
                }
            };
            appContext.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
            btDownload.setClickable(true);
            btDownload.setText(appContext.getText(R.string.download));
        }
    }

    /**
     * A null cursor or a missing row, as when the download was removed, counts as failure, as does
     * any status other than STATUS_SUCCESSFUL; the cursor is closed in every case.
     */
    private static boolean isDownloadSuccessful(DownloadManager dm, long id) {
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            c.close();
        }
    }

    /**
     * From Android N an intent carrying a file Uri throws, so the FileProvider content Uri with a
     * temporary read grant is used there. getUriForFile runs on every version and throws if the
     * authority or path is not one the provider exposes. NEW_TASK is needed because the context
     * may be the application context rather than an activity.
     */
    private void installApk(Context context, String version) {
        File file = new File(Environment.getExternalStorageDirectory() + "/feimu/feimu"
                + version + ".apk");
        Uri uri = FileProvider.getUriForFile(context, "com.quatelio.suona.fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Committing with state loss allowed means showing after the activity saved its state does not
     * throw, though the dialog may then be lost on restore.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Returning true consumes both the press and release of back; every other key falls through to
     * the dialog's default handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
