package com.rallaren.oa.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.lib.CacheTask;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.AppHideShowBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NetworkUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.PushSender;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;

import io.rong.imkit.IMCenter;
import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;

/**
 * Base for the app's screens. Sets up a loading dialog, screen metrics and saved-language
 * resources. Sends users to login or the welcome screen when app state is missing.
 */
public class MyBaseActivity extends FinalActivity implements CodeTable {
    private static final String TAG = "MyBaseActivity";
    public LoadingDialog2 progressDialog;
    protected float density;
    protected int densityDpi;
    protected int dp50;
    protected int screenHeight;
    protected int screenWidth;
    private SharedPreferences sharedPreferences;
    private Context context;
    private RongIMClient.ConnectionStatusListener connectionStatusListener;
    private String deviceId;
    private boolean hasStarted = false;
    protected Handler handler = new Handler();
    private long lastClickTime;
    private Timer timer;
    private TimerTask timerTask;
    WifiBroadcastReceiver wifiReceiver;
    WifiManager wifiManager;
    /**
     * 是否开启App数据守护，默认开启
     * 注意：请在MyBaseActivity#onCreate触发之前传递值
     */
    public boolean protectEnabled = true;

    /**
     * Message what 1 shows the loading dialog and any other value cancels it. It relies on
     * progressDialog, which onCreate sets.
     */
    @SuppressLint({"HandlerLeak"})
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MyBaseActivity.this.progressDialog.show();
            } else {
                MyBaseActivity.this.progressDialog.cancel();
            }
        }
    };

    private void initImConnection() {
    }

    /**
     * Runs on the Timer's own thread, not the UI thread. The first scan is immediate, then one
     * every 5000 ms.
     */
    private void startPolling() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timerTask == null) {
            this.timerTask = new TimerTask() {
                @Override
                public void run() {
                    NetworkUtils.startWifiScan(MyBaseActivity.this);
                }
            };
        }
        this.timer.schedule(this.timerTask, 0L, 5000L);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context mContext) {
        DisplayMetrics dMetrics = mContext.getResources().getDisplayMetrics();
        return dMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        DisplayMetrics dMetrics = mContext.getResources().getDisplayMetrics();
        return dMetrics.widthPixels;
    }

    /**
     * Intent is built from this activity, but the activity passed in is the one finished. The
     * logout broadcast goes out after the login screen is started.
     */
    private void gotoLogin(Activity activity, String flag) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        sendLogoutBroadcast();
        activity.finish();
    }

    private void registerWifiReceiver() {
        this.wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filters.addAction("android.net.wifi.STATE_CHANGE");
        filters.addAction("android.net.wifi.SCAN_RESULTS");
        registerReceiver(this.wifiReceiver, filters);
    }

    /**
     * Nothing is logged until WifiBroadcastReceiver has received a broadcast, because only that
     * sets wifiManager.
     */
    private void logWifiList() {
        List<ScanResult> wifiList = NetworkUtils.getWifiList(this);
        for (int i = 0; i < wifiList.size(); i++) {
            if (this.wifiManager != null) {
                LogUtils.debugWithTag(TAG, "wifi  " + i + "  SSID:  " + wifiList.get(i).SSID + "\n BSSID:  " + wifiList.get(i).BSSID + "\n level:  " + WifiManager.calculateSignalLevel(wifiList.get(i).level, 5));
            }
        }
    }

    public void showCustomDialog(int title, int message, boolean finish) {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this, title, message, finish);
        // Width is 80% of screenWidth, e.g. 1080 px gives 864. screenWidth is set in onCreate, so
        // before that the width is 0.
        dialog.getWindow().setLayout((int) (this.screenWidth * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the only place wifiManager is assigned.
            MyBaseActivity.this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo con = MyBaseActivity.this.wifiManager.getConnectionInfo();
            String action = intent.getAction();
            if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                LogUtils.debugWithTag(MyBaseActivity.TAG, "SCAN_RESULTS_AVAILABLE_ACTION 网络变化了");
                LogUtils.errorWithTag(MyBaseActivity.TAG, "wifi列表发生变化");
                MyBaseActivity.this.logWifiList();
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                LogUtils.debugWithTag(MyBaseActivity.TAG, "NETWORK_STATE_CHANGED_ACTION");
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                LogUtils.errorWithTag(MyBaseActivity.TAG, "--NetworkInfo--" + networkInfo.toString());
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    LogUtils.errorWithTag(MyBaseActivity.TAG, "wifi没连接上");
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    LogUtils.infoWithTag("=========", "连接到网络:" + con.getSSID());
                    LogUtils.errorWithTag(MyBaseActivity.TAG, "wifi已连接");
                    MyBaseActivity.this.logWifiList();
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    LogUtils.errorWithTag(MyBaseActivity.TAG, "wifi正在连接");
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context2) {
        // Saved language is applied before the base context is attached, so resources load in that
        // language. The result is then wrapped by the Rong configuration context.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(LocaleUtils.setLanguage(context2, LocaleUtils.getSavedLanguage())));
    }

    public void showMessageAlert() {
        PushSender.PushParams audioPushParams = new PushSender.PushParams();
        audioPushParams.action = 3;
        audioPushParams.enabled = true;
        audioPushParams.data = null;
        // The shared sequence is bumped before sending so each push gets a new number.
        PushSender.sequence++;
        PushSender.getInstance().send(getApplicationContext(), PushSender.sequence, audioPushParams);
    }

    public void forwardFileMessage(Uri uri) {
        try {
            FileMessage fileMessage = FileMessage.obtain(this, uri);
            Intent intent = new Intent(this, ForwardActivity.class);
            intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
            intent.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP, true);
            intent.putExtra(ForwardConst.FORWARD_MESSAGE, io.rong.imlib.model.Message.obtain("targetId", Conversation.ConversationType.PRIVATE, fileMessage));
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(e.toString());
            ToastUtils.showLongToast(this, R.string.code_err);
            finish();
        }
    }

    /**
     * A click within 500 ms of the last accepted click counts as fast. Rejected clicks do not move
     * lastClickTime. E.g. accepted at 1000, 1400 is rejected, 1600 is accepted.
     */
    public synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - this.lastClickTime < 500) {
            return true;
        }
        this.lastClickTime = time;
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Saved language is reapplied before super handles the new configuration.
        LocaleUtils.setLanguage(this, LocaleUtils.getSavedLanguage());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // protectEnabled must be set before this point, e.g. in a field initializer or
        // constructor. On early return, progressDialog, sharedPreferences and screen metrics stay
        // unset.
        if (CacheTask.getInstance().getTaskDispatcher() == null && protectEnabled) {
            restartApp();
            return;
        }
        this.context = this;
        // 当前Activity的Class对象名
        LogUtils.debugWithTag(TAG, getClass().getSimpleName());
        this.progressDialog = new LoadingDialog2(this, R.style.ddd);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        this.densityDpi = metrics.densityDpi;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        // Truncated to whole pixels, e.g. density 2.625 gives 131.
        this.dp50 = (int) (this.density * 50.0f);
        // Device id is read only once the privacy policy flag is true.
        if (this.sharedPreferences.getBoolean("privacy_policy", false)) {
            this.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            LogUtils.debugWithTag(TAG, ">>>>>deviceID:" + this.deviceId);
        }
        StatusBarUtil.setStatusBar(this, true, -1, true);
        // IM setup needs registered_im_flag "1" and more_login false.
        if (this.sharedPreferences.getString("registered_im_flag", "").equals("1") && !this.sharedPreferences.getBoolean("more_login", false)) {
            initImConnection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.connectionStatusListener != null) {
            // The listener is removed only if one was registered.
            IMCenter.getInstance().removeConnectionStatusListener(this.connectionStatusListener);
        }
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtils.debugWithTag(TAG, "系统回收");
        LogUtils.debugWithTag(TAG, "onSaveInstanceState, savedInstanceState = " + savedInstanceState);
    }

    public boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A null or empty list means false.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            // Matches the fully qualified class name exactly.
            if (className.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void checkLoginState(Activity activity, String flag) {
        boolean loggedIn = false;
        Intent intent = getIntent();
        // If the config file is missing, login_state has never been written. In that case any VIEW
        // intent goes straight to login.
        File f = new File(getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs/config.xml");
        if (f.exists()) {
            this.sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
            if (this.sharedPreferences != null) {
                if (this.sharedPreferences.getBoolean("login_state", false)) {
                    loggedIn = true;
                }
                LogUtils.debugWithTag(TAG, "on Resume \nsp!=null\tintent.getAction()=" + intent.getAction() + "\tlogin_state:" + loggedIn);
                // Only VIEW intents are redirected, and only when login_state is false.
                if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW") && !loggedIn) {
                    gotoLogin(activity, flag);
                }
            }
        } else {
            LogUtils.debugWithTag(TAG, "on Resume \nsp==null\tintent.getAction()=" + intent.getAction());
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                gotoLogin(activity, flag);
            }
        }
    }

    public void openFile(File file) {
        try {
            FileUtils2.openFile(this, file);
        } catch (Exception e) {
            ToastUtils.showLongToast(this, R.string.code_err);
        }
    }

    /**
     * 应用数据丢失时重启到欢迎页
     */
    protected void restartApp() {
        Log.i(MyBaseActivity.TAG, "应用重启：protectApp");
        Intent intent = new Intent();
        intent.setClassName(this, "com.rallaren.oa.activity.WelcomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 剔除 jync、yy_khfk、yy_sbgl 应用
     *
     * @param appList
     */
    public ArrayList<AppHideShowBean> filterHiddenApps(ArrayList<AppHideShowBean> appList) {
        Iterator<AppHideShowBean> iterator = appList.iterator();
        while (iterator.hasNext()) {
            AppHideShowBean app = iterator.next();
            if (app.getIdStr().contains("jync")) {
                iterator.remove();
            }
            if (app.getIdStr().contains("yy_khfk")) {
                iterator.remove();
            }
            if (app.getIdStr().contains("yy_sbgl")) {
                iterator.remove();
            }
        }
        return appList;
    }

    /**
     * 发送退出登录广播
     */
    public void sendLogoutBroadcast() {
        Intent intent = new Intent("com.rong.im.action.logout");
        sendBroadcast(intent);
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean("login_state", false);
        editor.putBoolean("JpushAliasFlag", false);
        // commit writes synchronously, so both flags are stored before the method returns.
        // sharedPreferences must already be set by onCreate or checkLoginState.
        editor.commit();
    }

    /**
     * 存储访问权限提示
     */
    public void showStoragePermissionDialog() {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this, R.string.permission_storage_alert1, R.string.permission_storage_alert2, false);
        dialog.getWindow().setLayout((int) (this.screenWidth * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 权限检测失败提示
     */
    public void showPermissionDialog(int title, int message) {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this, title, message, false);
        dialog.getWindow().setLayout((int) (this.screenWidth * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void showPermissionDialog(int title, int message, boolean finish) {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this, title, message, finish);
        dialog.getWindow().setLayout((int) (this.screenWidth * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void showPermissionDialog() {
        showPermissionDialog(R.string.permission_location_alert1, R.string.permission_location_alert2, false);
    }

    public void requestStoragePermission() {
        PermissionUtils.requestStoragePermissions(this);
    }

    /** 请求头fdata所用的版本号（versionName） */
    public String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
