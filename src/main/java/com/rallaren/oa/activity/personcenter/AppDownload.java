/*
 * Offers client download links and update checks. onCreate creates a DownloadApi and an
 * UpdateChecker with this activity as callback and runs an automatic update check. onSuccess
 * parses the reply, shows the new-version dot, and opens the update dialog only after the user
 * pressed the check button. Updates go to an installed app market if one is found and opens.
 * Otherwise UpdataService downloads them, once storage permission is granted and external storage
 * is mounted. The Android button downloads the APK in this activity instead. Progress goes to
 * onDownloadLoading, and httpHandler holds the running download so cancel and onDestroy can stop
 * it.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.update.CheckUpdateBean;
import com.rallaren.oa.service.UpdataService;
import com.rallaren.oa.utils.AppMarketUtil;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.AssetTextUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.net.core.api.update.UpdateChecker;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

public class AppDownload extends MyBaseActivity  implements View.OnClickListener, DownloadCallback, CodeTable, ResultCallback{
    private static final String TAG10 = "AppDownload";
    @ViewInject(id = R.id.v_title_bar) DefaultTitleView titleBar;
    @ViewInject(id=R.id.download_ios_btn) ImageView iosDownloadButton;
    @ViewInject(id=R.id.download_android_btn)  ImageView androidDownloadButton;
    @ViewInject(id = R.id.tv_download_way1) TextView downloadWayOneText;
    @ViewInject(id = R.id.tv_download_way2) TextView downloadWayTwoText;
    @ViewInject(id = R.id.check_update_btn) LinearLayout checkUpdateButton;
    @ViewInject(id = R.id.new_vierson_flag_icon) ImageView newVersionFlagIcon;
    private SharedPreferences preferences;
    /**
     * Null until showDownloadProgressDialog runs, which is why onDownloadLoading checks each one.
     */
    private TextView speedText, progressText;
    private String currentVersion;
    private ProgressBarWithPercent progressBar;
    /**
     * Byte count from the previous progress callback, used for the per-callback speed; reset to 0
     * on success and failure.
     */
    private long downloadedBytes;
    private OaApplication app;
    /**
     * Set when a download starts and cleared on success or failure; the cancel button and
     * onDestroy stop it through this handle.
     */
    private HttpHandler httpHandler;
    private Dialog updateDialog,progressDialog2;
    /**
     * Set in onSuccess and read by showUpdateDialog for the update text, so the dialog must only
     * be built after a parsed reply.
     */
    private CheckUpdateBean checkUpdateResult;
    private DownloadApi downloader;
    private UpdateChecker updateChecker;
    /**
     * Stays false for the automatic check in onCreate; once the button sets it true, it stays true
     * for the rest of the activity's life.
     */
    private boolean checkRequested = false;//用来确认是否触发检查升级任务动作
    /**
     * 检查升级
     */
    private void requestUpdateCheck() {
        // Message 1 is sent only for button-started checks, while both result callbacks send
        // message 0.
        if(checkRequested){
            progressHandler.sendEmptyMessage(1);
        }
        // The request code passed here is the one matched in onSuccess's switch; the check also
        // sends the saved server URL, current version, username and device brand.
        updateChecker.checkUpdate(17821536, app.getSaveUrl(), currentVersion, preferences.getString("username", ""), Build.BRAND);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.pc_app_download);

        String wayText= getString(R.string.app_download_way1);
        // Colors the text between the full-width brackets in each download-method label.
        AssetTextUtils.colorBetween(wayText, '（', '）',getResources().getColor(R.color.color_text_selected), downloadWayOneText);
        wayText= getString(R.string.app_download_way2);
        AssetTextUtils.colorBetween(wayText, '（', '）',getResources().getColor(R.color.color_text_selected), downloadWayTwoText);

        iosDownloadButton.setOnClickListener(this);
        androidDownloadButton.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);

    }
    /**
     * 显示下载进度框
     */
    private void showDownloadProgressDialog(final String filePath) {
        // Cancel stops the running download, deletes the partial file at filePath and closes the
        // dialog; onClick assigns httpHandler right after this method returns.
        progressDialog2 = DialogHelper.createLoadingDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int buttonId = v.getId();
                switch (buttonId) {
                    case R.id.jmui_cancel_btn:
                        //取消下载并删除已下载的文件
                        httpHandler.stop();
                        File file=new File(filePath);
                        file.delete();
                        progressDialog2.cancel();
                        break;
                }
            }
        });
        // Sizes the dialog to 80% of screenWidth, for example 1080px gives 864px.
        progressDialog2.getWindow().setLayout((int) (0.8 * screenWidth), ActionBar.LayoutParams.WRAP_CONTENT);
        progressDialog2.show();
        speedText = (TextView) progressDialog2.findViewById(R.id.jmui_speed_tv);
        progressText = (TextView) progressDialog2.findViewById(R.id.jmui_progress_tv);
        progressBar = (ProgressBarWithPercent) progressDialog2.findViewById(R.id.pb_status);
    }
    private void startUpdateService(String url){
        //判断是否有SD卡的读取权限
        if (PermissionUtils.hasStoragePermission(this)) {
            // 判断是否安装有sd卡 如果有则启动service
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//SD卡必须装载
                // The service is matched by its class-name string, so renaming or moving
                // UpdataService means changing this string too. A running service only shows the
                // upgrading toast.
                boolean exists = isServiceRunning("com.rallaren.oa.service.UpdataService");
                if (!exists) {
                    Intent service = new Intent(this, UpdataService.class);
                    //在Intent存入URL
                    service.putExtra("downloadurl", url);
                    startService(service);
                } else {
                    Toast.makeText(this, R.string.upgrading, Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.showLongToast(this, R.string.jmui_sdcard_not_exist_toast);
            }
        } else {
            showStoragePermissionDialog();
        }
    }
    public void showUpdateDialog(String url) {
        // The update button first tries an installed app market. If none is found, or
        // openAppMarket returns false, the APK URL goes to UpdataService. Either way the dialog is
        // dismissed.
        updateDialog = DialogHelper.createTitleContentDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int buttonId = view.getId();
                switch (buttonId) {
                    case R.id.cancel_btn:
                        updateDialog.dismiss();
                        break;
                    case R.id.commit_btn:
                        //检验是否存在应用市场
                        //存在，则引流跳转；不存在，则平台内部下载
                        String[] appMarket=AppMarketUtil.findInstalledMarket(AppDownload.this);
                        if (appMarket==null) {
                            startUpdateService(url);
                        } else {
                            //引流跳转到应用市场，如果跳转失败，则进行内部下载
                            if(!AppMarketUtil.openAppMarket(AppDownload.this)){
                                startUpdateService(url);
                            }
                        }
                        updateDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, getString(R.string.soft_update_title), checkUpdateResult.getUpinfo(), getString(R.string.cancel_btn), getString(R.string.update_btn));
        updateDialog.getWindow().setLayout((int) (0.8 * screenWidth), ActionBar.LayoutParams.WRAP_CONTENT);
        //屏蔽搜索键
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show();
    }
    @Override
    public void onSuccess(int requestCode, String result) {
        Log.d(TAG10,result);
        progressHandler.sendEmptyMessage(0);
        switch (requestCode) {
            case 17821536: // 更新
                checkUpdateResult = com.alibaba.fastjson.JSON.parseObject(result, CheckUpdateBean.class);
                if (checkUpdateResult.getRet().equals("1001")) {
                    String flag = checkUpdateResult.getRes();
                    if(flag.trim().equals("1")){
                        newVersionFlagIcon.setVisibility(View.VISIBLE);
                        if(checkRequested){
                            try{
                                // upfilename is the download address later handed to
                                // UpdataService; a failure building the dialog is logged and shown
                                // as code_err.
                                showUpdateDialog(checkUpdateResult.getUpfilename());
                            }catch (Exception e){
                                LogUtils.errorWithTag(TAG10,e.toString());
                                Toast.makeText(this, R.string.code_err, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else if (flag.trim().equals("0")) {
                        Toast.makeText(this, R.string.soft_update_no, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, checkUpdateResult.getRetyy(), Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Any failed request ends with message 0 and a network error toast.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this,R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.download_ios_btn:
                Uri uri = Uri.parse("https://www.pgyer.com/YOUR_APP_ID");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.download_android_btn:
                //先行检测手机是否已安装了市场app，若有，则直接走市场安装流程
                String[] appMarket=AppMarketUtil.findInstalledMarket(this);
                if(appMarket==null){
                    //如果没有安装应用市场，则采取内部下载方式
                    //判断是否有SD卡的读取权限
                    if (PermissionUtils.hasStoragePermission(this)) {
                        // 判断是否安装有sd卡 如果有则下载
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//SD卡必须装载
                            // The progress dialog is shown before the download starts so the
                            // progress callbacks find their views; both calls use the same target
                            // file.
                            showDownloadProgressDialog(FileUtils2.getDownloadDirectory(this) + "officeapp.apk");
                            // This request code is the one onDownloadSuccess checks before showing
                            // the saved path.
                            httpHandler = downloader.downloadUpdate(181271554, app.getSaveUrl(), FileUtils2.getDownloadDirectory(this) + "officeapp.apk",preferences.getString("",""));
                        } else {
                            ToastUtils.showLongToast(this, R.string.jmui_sdcard_not_exist_toast);
                        }
                    } else {
                        showStoragePermissionDialog();
                    }
                }else{
                    AppMarketUtil.openAppMarket(this);
                }


                break;

            case R.id.check_update_btn:
                checkRequested = true;
                requestUpdateCheck();
                break;
            default:
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_download);
        LogUtils.debugWithTag(TAG10,"onCreate");
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        app=(OaApplication)getApplication();
        downloader=new DownloadApi(this);
        updateChecker=new UpdateChecker(this);
        currentVersion=AppUtils.getVersionName(this);
        initViews();
        //进页面自动检测更新，有升级任务后会给小红点提示，用户可以手动点击更新，查看更新日志后决定是否更新
        requestUpdateCheck();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still running so callbacks do not reach a destroyed screen.
        if(httpHandler!=null){
            httpHandler.stop();
        }
        LogUtils.debugWithTag(TAG10,"onDestroy");
    }

    @Override
    public void onDownloadFailure(int requestCode, Throwable t, int errorNo, String strMsg, String savePath) {
        // Deletes the partial file, closes the dialog and resets the download state so the button
        // can start again.
        File file=new File(savePath);
        if (file.exists()){
            file.delete();
        }
        progressDialog2.dismiss();
        httpHandler = null;
        downloadedBytes = 0;
        Toast.makeText(this,R.string.get_file_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadLoading(int requestCode, long totalSize, long currentSize) {
        if (progressBar != null) {
            // Percent done: 3 MB of 12 MB gives 25. If totalSize is 0, a zero currentSize gives
            // NaN, cast to 0, and a positive one gives Infinity, cast to Integer.MAX_VALUE.
            double frac = (currentSize * 1.0 / totalSize) * 100;
            progressBar.setProgress((int) frac);
        }
        if (speedText != null) {
            // Shows the bytes received since the previous callback with a "/s" suffix; for
            // example, 2,000,000 then 2,500,000 shows 500,000 bytes, formatted.
            String speedSize = FileUtils2.formatSize((currentSize - downloadedBytes));
            speedText.setText(speedSize + "/s");
        }
        if (progressText != null) {
            String fileProgress = FileUtils2.formatSize(currentSize) + "/" + FileUtils2.formatSize(totalSize);
            progressText.setText(fileProgress);
        }
        downloadedBytes = currentSize;

    }

    @Override
    public void onDownloadSuccess(int requestCode, File file) {
        LogUtils.debugWithTag(TAG10,"下载文件名称："+file.getName());
        //文件下载成功
        downloadedBytes = 0;
        // Resets the download state and closes the dialog before the success toast with the saved
        // path.
        progressDialog2.dismiss();
        httpHandler = null;
        switch (requestCode) {
            case 181271554:
                Toast.makeText(this, getString(R.string.file_download_to) + file.getPath(), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

}
