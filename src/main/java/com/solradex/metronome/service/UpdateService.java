/*
 * Checks for a newer APK and downloads it through the system DownloadManager. Building the service
 * starts an asynchronous request at once, and UpdateCheckCallback handles the reply. The callback
 * reads the package-private listener and context fields, and calls back into getCurrentVersion,
 * shouldUpdate and showUpdateDialog. The context should be an Activity: it hosts the AlertDialog
 * and is cast for the permission request.
 */
package com.solradex.metronome.service;

import com.solradex.metronome.util.ServerSetting;
import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateService {
    private OkHttpClient client;
    private boolean isShowDialog;
    /**
     * Null is allowed; every callback path checks it before calling finish.
     */
    UpdateListener listener;
    public interface UpdateListener {
        void finish(String downloadUrl, boolean shouldUpdate);
    }
    private static final String GITEE_UPDATE_URL = "https://updates.example/metronome/raw/master/update";
    /**
     * Shared with UpdateCheckCallback for its toasts, and used for the dialog and the
     * DownloadManager lookup.
     */
    Context context;

    public UpdateService(UpdateListener listener,Context context, boolean isShowDialog) {
        this.context = context;
        this.listener = listener;
        this.isShowDialog = isShowDialog;
        // Connect is capped at 10 seconds, and read and write at 30; a timeout reaches
        // UpdateCheckCallback.onFailure.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Every field is assigned before this call, so the callback can already rely on them when
        // the request returns.
        checkCustomUpgrade(isShowDialog);
    }


    private void checkCustomUpgrade(boolean isShowDialog) {
        Request request = new Request.Builder()
                .url(ServerSetting.url(GITEE_UPDATE_URL))
                .build();

        // enqueue returns at once, and the result arrives later on an OkHttp worker thread.
        client.newCall(request).enqueue(new UpdateCheckCallback(this, isShowDialog));
    }

    // 显示更新对话框
    final void showUpdateDialog(String version, String desc, String updateUrl) {
        // Must run on the main thread; UpdateCheckCallback posts this call through a main-looper
        // Handler.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version)
                .setMessage(desc)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // The click passes the service context, not the dialog's context, to the
                    // download.
                    startDownload(context, updateUrl);
                })
                .setNegativeButton("稍后更新", null)
                .show();
    }


    // 开始下载APK
    private void startDownload(Context context, String downloadUrl) {
        // On Android 13 (TIRAMISU) and later the storage permission is not checked. Below that it
        // must already be granted, or request code 1 asks for it; the cast there throws
        // ClassCastException if the context is not an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {

            // The URL comes unchanged from the server's updateUrl field.
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 设置通知栏标题
            request.setTitle("文件下载")
                    .setDescription("正在下载: " + downloadUrl);

            // 设置通知栏可见性
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // 设置下载位置为下载目录
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, "metronome.apk");

            // 获取下载管理器
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // getSystemService can return null, so the null check stops a NullPointerException
            // before enqueue.
            if (downloadManager != null) {
                // 开始下载
                downloadManager.enqueue(request);
                Toast.makeText(context, "下载已开始，请在系统通知栏查看下载进度", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "下载失败: 无法获取下载服务", Toast.LENGTH_LONG).show();
            }
        } else {
            // 没有权限，请求权限
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    // 获取当前版本号
    final String getCurrentVersion() {
        // The result has the form versionName.versionCode, so versionName "2.3" and versionCode 15
        // give "2.3.15". The server's version must use this exact form.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback is compared like a real version, so the server value "1.0.1" would
            // count as up to date.
            return "1.0.1";
        }
    }

    // 版本号字符串不同即视为需要更新，出错时不更新
    final boolean shouldUpdate(String currentVersion, String latestVersion) {
        try {
            Log.e("currentVersion",currentVersion);
            Log.e("currentVersion",latestVersion);
            // Any string difference means an update, even an older server version: "2.3.15"
            // against "2.3.14" returns true.
            return !latestVersion.equals(currentVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
