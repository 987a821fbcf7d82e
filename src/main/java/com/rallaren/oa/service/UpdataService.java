package com.rallaren.oa.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.LogUtils;

import java.io.File;

/**
 * 说明：自动升级服务，使用自带的下载器进行文件下载
 */
public class UpdataService extends Service {
    private static final String TAG = "UpdataService";
    // 下载的保存路径
    private String downloadDirectory = "/download/";
    private DownloadManager downloadManager;
    private String downloadUrl;
    private DownloadCompleteReceiver downloadReceiver;

    class DownloadCompleteReceiver extends BroadcastReceiver {
        private void installApk(Uri fileUri, Context context) {
            LogUtils.debugWithTag("UpdataService", "installAPK");
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < 23) {
                // 为了兼容6.0以下版本
                Intent intent = new Intent();
                // 执行动作
                intent.setAction(Intent.ACTION_VIEW);
                // 执行的数据类型
                intent.setDataAndType(fileUri,
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (sdkVersion >= 24) {
                installFromDownloadsDir(context);
            } else {
                File pathFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + downloadDirectory + "jingyeyun.apk");
                if (pathFile.exists()) {
                    openFile(pathFile, context);
                }
            }
        }

        // Android N 及以上通过 FileProvider 安装
        public void installFromDownloadsDir(Context context) {
            File destDir2 = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jingyeyun.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri = FileProvider.getUriForFile(
                    context, "com.rallaren.oa.activity.FileProvider", destDir2);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        private void openDownloadedApk(Context context) {
            File pathFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + downloadDirectory + "jingyeyun.apk");
            if (pathFile.exists()) {
                openFile(pathFile, context);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long reference = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadManager.getUriForDownloadedFile(reference) != null) {
                    installApk(downloadManager.getUriForDownloadedFile(reference), context);
                } else {
                    Toast.makeText(context, R.string.net_err, Toast.LENGTH_SHORT).show();
                }
                stopSelf();
            }
        }
    }

    public String getMimeType(File file) {
        String name = file.getName();
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        // 获取文件后缀名对应的Mime类型。
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    public void openFile(File f, Context context) {
        Intent intent = new Intent();
        // 声明需要启动新的 Task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置 Action 为 android.intent.action.VIEW
        intent.setAction(Intent.ACTION_VIEW);
        // 获取 MimeType
        String type = getMimeType(f);
        // 设置 intent 的 DataAndType 属性。
        intent.setDataAndType(Uri.fromFile(f), type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void startDownload() {
        LogUtils.debugWithTag(TAG, "initDownManager");
        //获取DownloadManager的实例
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //创建下载完成的广播接收器
        downloadReceiver = new DownloadCompleteReceiver();
        // 初始化请求对象
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //允许在移动网络和WiFi下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //禁止漫游时下载
        request.setAllowedOverRoaming(false);
        //获取MimeType并设置下载文件的类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        //在通知栏显示下载进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // sdcard的目录下的download文件夹
        request.setDestinationInExternalPublicDir(downloadDirectory, "jingyeyun.apk");
        request.setTitle(getString(R.string.version_update_title));
        //加入到文件下载管理器的下载队列进行下载
        downloadManager.enqueue(request);
        //注册一个broadcastReceiver,监听下载完成事件
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debugWithTag(TAG, "onStartCommand");
        downloadUrl = intent.getStringExtra("downloadurl");
        LogUtils.debugWithTag(TAG, "downloadurl:" + downloadUrl);
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + downloadDirectory + "jingyeyun.apk";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            startDownload();
            Toast.makeText(getApplicationContext(), R.string.update_alert, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.net_err, Toast.LENGTH_SHORT).show();
        }
        return START_NOT_STICKY;
    }
}
