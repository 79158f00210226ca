/*
 * Downloads an update APK with the system DownloadManager and opens the package installer once it
 * has arrived. download deletes any old file, enqueues the request, registers completeReceiver and
 * shows DownloadDialog, whose progress progressTask polls every 500 ms. The dialog reference is
 * the polling switch: closeDialog removes the pending poll and nulls it, and a poll that finds it
 * null stops. The receiver matches the stored downloadId, unregisters itself, then checks the
 * final status before installing.
 */
package com.garritia.mcollege.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.dialog.DownloadDialog;

import java.io.File;

/**
 * 下载新版本APK并安装
 * The APK is fetched by the system DownloadManager into the app's external files directory
 * (Download/apkName) with a notification; when it has arrived, the installer is opened. Meanwhile
 * DownloadDialog shows the progress. Its "后台下载" button lets an optional update go on in the
 * background (the notification remains); a forced update (updateType 1) keeps the dialog over the
 * app until the download ends, and the button only sends the app to the background.
 */
public class UpdateDownloader {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final long PROGRESS_INTERVAL = 500L;

    private Activity activity;
    private Context appContext;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; -1 until a download starts, then the key for progress queries and
     * for matching the completion broadcast.
     */
    private long downloadId = -1;
    private File apkFile;
    private DownloadDialog downloadDialog;
    /**
     * Main-looper handler, so each progress poll runs on the UI thread where the dialog is
     * updated.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateDownloader(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * @param apkName    保存的文件名
     * @param url        APK下载地址
     * @param updateType 1-强制升级
     */
    public void download(String apkName, String url, final int updateType) {
        apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        // An older file of the same name would make DownloadManager pick another name.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appContext.getString(R.string.app_name));
        request.setDescription("正在下载新版本");
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Same directory and name as apkFile, which install later hands to the installer.
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, apkName);

        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // Registered on the application context so completion is still received after this
        // activity is closed.
        appContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadDialog = new DownloadDialog(activity);
        downloadDialog.setListener(new DownloadDialog.DownloadBackListener() {
            @Override
            public void onBackClick() {
                // For a forced update the dialog and its polling stay up; the task only goes to
                // the background.
                if (updateType == 1) {
                    activity.moveTaskToBack(true);
                } else {
                    closeDialog();
                    ToastUtils.showShort("正在后台下载新版本");
                }
            }
        });
        downloadDialog.show();
        // The first poll runs after one interval, not at once.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    private void closeDialog() {
        handler.removeCallbacks(progressTask);
        if (downloadDialog != null) {
            downloadDialog.hide();
            downloadDialog = null;
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // No dialog means polling was stopped; returning without reposting ends the loop.
            if (downloadDialog == null) {
                return;
            }
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The total is not positive until the size is known, so nothing is shown
                        // then and division by zero is avoided; e.g. 5,242,880 of 10,485,760 bytes
                        // gives 50.
                        if (total > 0) {
                            downloadDialog.setProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads are skipped by id.
            if (id != downloadId) {
                return;
            }
            // Unregistering here means only the first matching completion is handled.
            appContext.unregisterReceiver(this);
            closeDialog();
            // The completion broadcast also comes for a failed download, so the stored status
            // decides between installing and the failure toast.
            if (isSuccessful()) {
                install();
            } else {
                ToastUtils.showShort("新版本下载失败，请稍后重试");
            }
        }
    };

    private boolean isSuccessful() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /**
     * 打开系统安装界面
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From API 24 a file Uri handed to another app throws, so a FileProvider content Uri with
        // a read grant is used; its authority must match a provider the app declares.
        if (Build.VERSION.SDK_INT >= 24) {
            // Same FileProvider authority as the camera capture in BaseWebView.
            uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        appContext.startActivity(intent);
    }
}
