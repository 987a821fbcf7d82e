/*
 * Splash screen that decides where a launch goes: to the login screen, or after an automatic login
 * to the main screen or to the notification, chat or share target named by the launching intent's
 * flag extra. onCreate runs initSession, initSplash and initRongIm in that order, and once the IM
 * config sync succeeds, autoLogin sends the stored credentials and starts the countdown. Entering
 * the main screen waits on two shared flags: rongReady, set by the IM login or the server reply,
 * and countdownDone, set by the timer or the skip button. Whichever of the two arrives second
 * calls enterMainIfReady. Server replies come back through onSuccess and onFailure, and screens
 * started for a result return through onActivityResult.
 */
package com.rallaren.oa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.rongcloud.rce.kit.SealNotificationReceiver;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.rallaren.oa.activity.personcenter.ChangePwdActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.chat.PushChatBean;
import com.rallaren.oa.bean.login.UserBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NotificationIntentUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ImageUtils;

import app.config.CodeTable;
import app.login.LoginApi;

import io.rong.imkit.conversation.extension.DefaultExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.push.RongPushClient;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 1.首次登陆去登陆界面，登录后登陆成功状态会保存
 * 2.再次登录先检测登陆状态，再判断是直接登陆还是去登陆界面
 */
public class WelcomeActivity extends MyBaseActivity implements CodeTable, ResultCallback, AuthTask.LoginStateObserver {

    private static final String TAG = "WelcomeActivity";
    private UserBean user;
    private OaApplication app;
    /**
     * Request codes for the self-verification and password-change screens; the login screen (2)
     * and the ad page (3) use literal request codes elsewhere.
     */
    private static final int REQUEST_CHANGE_PWD = 4;
    private static final int REQUEST_RELOGIN = 5;

    private OaDatabaseHelper loginPresenter;
    private LoginApi requestClient;
    private SharedPreferences prefs;
    /**
     * Notification payload from the launching intent; initSession may set it to null, and
     * goToNotification treats null and empty alike.
     */
    private String extras = "";
    protected int screenWidth;
    protected int screenHeight;
    private String deviceId;
    private String deviceModel;
    /**
     * Created in initSplash but only started by autoLogin; it is cancelled by the skip button and
     * in onStop.
     */
    private WelcomeCountdown countDownTimer;
    private String adUrl;
    /**
     * Both values come from the login reply and are handed to the main screen as home_alert_info
     * and txtype.
     */
    private String homeAlertInfo = "";
    private String txType = "";
    private Dialog dialog;

    private String notificationMessage = ""; //推送通知消息内容
    private String flag = "defult";//defult：默认，notification：通知栏消息，share_file：文件分享，chat：聊天推送
    /**
     * Splash length in seconds, read from prefs; a non-zero value also makes the skip button
     * appear after a successful login.
     */
    int welcomeTime = 0;
    /**
     * Countdown length in milliseconds; it stays at 100 when no custom splash is configured or the
     * launch is not a plain one.
     */
    private long delayMillis = 100;
    /**
     * Taken from the login reply and forwarded to every main-screen intent as welcome_image_flag.
     */
    private String welcomeImageUrl = "";
    /**
     * One half of the entry gate: set by a successful IM login, or directly when the IM login is
     * skipped.
     */
    private boolean rongReady = false;
    /**
     * Set by tapping the splash image; while it is true, enterMainIfReady opens the ad page
     * instead of the main screen.
     */
    private boolean adClicked = false;
    /**
     * The other half of the entry gate: set when the timer finishes, when skip is pressed or when
     * the user returns from the ad page.
     */
    private boolean countdownDone = false;
    /**
     * True when the server's privacy flag differs from the stored one; it forces the login screen
     * and is passed there as isPrivacyChange.
     */
    private boolean privacyChanged = false;
    /**
     * Passed to the login screen as isInitChatTask; it is set when the privacy agreement is
     * missing or the IM config sync fails.
     */
    private boolean initChatTask = false;

    public void clearLoginState() {
        resetLoginPrefs();
        goToLogin();
    }

    /**
     * Turning off login_state and zidong_flag makes the next autoLogin go to the login screen;
     * commit writes synchronously, so the change is on disk before any navigation.
     */
    private void resetLoginPrefs() {
        SharedPreferences.Editor editor2 = prefs.edit();//保存用户登陆信息
        editor2.putBoolean("login_state", false);
        editor2.putBoolean("zidong_flag", false);
        editor2.putBoolean("JpushAliasFlag", false);
        editor2.commit();
    }

    private void loginRong(String token) {
        AuthTask.getInstance().login(prefs.getString("username", ""), "YOUR_CHAT_PASSWORD", "examplecloud", LoginStatus.LOGIN_STATUS.online);
    }

    private boolean isRestrictedDevice() {
        String username = prefs.getString("username", "");
        return deviceId.equals("1a2b3c4d5e6f7a8b") && !username.equals("000000");
    }

    /**
     * The click attribute binds taps to the public onClick method below, which switches on the
     * view id.
     */
    @ViewInject(id = R.id.show_iv, click = "onClick")
    ImageView welcomeImage;

    @ViewInject(id = R.id.skip_btn, click = "onClick")
    TextView skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        protectEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LogUtils.debugWithTag(TAG, "onCreate");
        // Every later step reads this prefs file, so it must be loaded before any branch runs.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);

        // Without the privacy agreement, no device data is read and IM setup is skipped; the login
        // screen is told to initialize the chat task instead.
        if (!prefs.getBoolean("privacy_agreement", false)) {
            initChatTask = true;
            goToLogin();
            return;
        }
        // When other activities already sit below this one in the task and the launch came from
        // the launcher icon, this extra instance just closes and the running task stays in front.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        }
        // The order matters: initSession sets flag and the device fields that initSplash and the
        // login request read, and initSplash creates the countdown that autoLogin later starts.
        initSession();
        initSplash();
        initRongIm();
    }

    /**
     * Forwards the PushChatBean from the launching intent to the main screen; CLEAR_TOP closes
     * anything above an existing main-screen instance.
     */
    private void goToChat() {
        Intent intent2 = new Intent(this, MainActivityTemp.class);
        intent2.putExtra("flag", flag);
        intent2.putExtra("chat", (PushChatBean) getIntent().getSerializableExtra("chat"));
        intent2.putExtra("welcome_image_flag", welcomeImageUrl);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
        finish();
    }

    /**
     * There are three outcomes. With no extras, it shows an error and closes. With more_login set,
     * it goes to the login screen. Otherwise the main screen and the notification target open
     * together.
     */
    private void goToNotification() {
        try {
            if (!TextUtils.isEmpty(extras)) {
                if (!prefs.getBoolean("more_login", false)) {
                    LogUtils.debugWithTag(TAG, "处理通知栏消息，根据状态跳到相应的页面！");
                    Intent intentWebView = new Intent(this, MainActivityTemp.class);
                    intentWebView.putExtra("flag", flag);
                    intentWebView.putExtra("welcome_image_flag", welcomeImageUrl);
                    intentWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // startActivities stacks the notification target on top of the main screen, so
                    // backing out of the target lands on the main screen.
                    startActivities(new Intent[]{intentWebView, NotificationIntentUtils.buildIntent(WelcomeActivity.this, extras, notificationMessage)});
                    finish();
                } else {
                    Toast.makeText(this, R.string.net_err_login, Toast.LENGTH_SHORT).show();
                    // Resetting to defult makes goToLogin use the plain start-and-finish path
                    // instead of waiting for a result.
                    flag = "defult";
                    goToLogin();
                }
            } else {
                Toast.makeText(this, R.string.get_content_err, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            Toast.makeText(this, R.string.code_err, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void goToShareFile() {
        Intent intent2 = new Intent(this, MainActivityTemp.class);
        intent2.putExtra("flag", flag);
        intent2.putExtra("share_file", getIntent().getStringExtra("share_file"));
        intent2.putExtra("welcome_image_flag", welcomeImageUrl);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);
        finish();
    }

    private void initRongIm() {
        // Registered before the sync so that IM login callbacks reach this activity; onDestroy
        // removes it.
        AuthTask.getInstance().addLoginStateObserver(this);
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                LogUtils.debugWithTag(TAG, "IM初始化失败");
                ToastUtils.showShortToast(WelcomeActivity.this, R.string.login_failed);
                initChatTask = true;
                goToLogin();
            }

            @Override
            public void onSuccessSyncConfig() {
                // IM modules are set up only after a successful sync, because the app key comes
                // from the synced feature config.
                RongExtensionManager.init(getApplicationContext(), FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule(getApplicationContext()));
                ProviderConfig.init(getApplicationContext());
                ActivityLifecycleManager.getInstance().init(getApplicationContext());
                LockManager.getInstance().init(getApplicationContext());
                // privacy_policy gates auto login separately from the privacy_agreement check in
                // onCreate.
                if (!prefs.getBoolean("privacy_policy", false)) {
                    goToLogin();
                } else {
                    autoLogin();
                }
            }
        });
    }

    private void initSession() {
        loginPresenter = new OaDatabaseHelper(this);//用于登录信息的保存与删除

        app = (OaApplication) getApplication();
        // Device id and model are read only when the privacy agreement was accepted; otherwise
        // both are empty strings.
        if (prefs.getBoolean("privacy_agreement", false)) {
            requestClient = new LoginApi(this);
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceModel = android.os.Build.MODEL.toString();
        } else {
            deviceModel = "";
            deviceId = "";
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent intent = getIntent();
        // A missing flag extra becomes defult below, while extras and notificationMessage may stay
        // null.
        flag = intent.getStringExtra("flag");
        extras = intent.getStringExtra("extras");
        notificationMessage = intent.getStringExtra("notification_message");

        if (TextUtils.isEmpty(flag)) {
            flag = "defult";
        }
    }

    private void initSplash() {
        StatusBarUtil.setStatusBarStyle(this, false, 0, true);
        welcomeImage.setVisibility(View.VISIBLE);
        // Only a plain launch shows the configured splash; a notification, chat or share launch
        // keeps the layout image and the 100 ms default.
        if (flag.equals("defult")) {
            try {
                welcomeTime = prefs.getInt("welcome_time", 0);
                if (welcomeTime == 0) {
                    delayMillis = 100;
                    welcomeImage.setImageResource(R.drawable.welcome_page);
                } else {
                    // Example: a welcome_time of 3 gives 3000 ms, and the image comes from the
                    // cached welcome.img in the app files directory.
                    delayMillis = welcomeTime * 1000;
                    Bitmap bitmap = ImageUtils.decodeBitmap(FileUtils2.getFilesDirPath(WelcomeActivity.this) + "welcome.img");
                    welcomeImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                LogUtils.errorWithTag(TAG, e.toString());
                welcomeImage.setImageResource(R.drawable.welcome_page);
            }
        }
        // The timer ticks every second, but onTick does nothing and only onFinish matters; it is
        // not started here.
        countDownTimer = new WelcomeCountdown(delayMillis, 1000);
    }

    private void autoLogin() {
        try {
            // Both the auto-login switch and an earlier successful login are required; if either
            // is false, the user goes to the login screen.
            if (prefs.getBoolean("zidong_flag", false) && prefs.getBoolean("login_state", false)) {
                LogUtils.debugWithTag(TAG, "自动登录！");
                // 177271435：登录请求码
                requestClient.loginSystem(177271435, DesUtils.encrypt(prefs.getString("username", ""), 0), DesUtils.encrypt(
                        prefs.getString("password", ""), 0), deviceId, deviceModel, AppUtils.getVersionName(this), Build.VERSION.RELEASE);
                // The countdown starts together with the request, so the splash time and the
                // network wait overlap instead of adding up.
                countDownTimer.start();
            } else {
                LogUtils.debugWithTag(TAG, "需要手动登录！");
                goToLogin();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * code is the server's ret string; it decides what the commit button does, the cancel-button
     * text and whether the dialog can be dismissed. Cancel always leads to the login screen.
     */
    private void showLoginDialog(final String code, int show_str, String show_desc) {
        dialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        goToLogin();
                        break;
                    case R.id.jmui_commit_btn:
                        dialog.dismiss();
                        if (code.equals("1005")) {//申请在其它设备上登录
                            LogUtils.debugWithTag(TAG, "申请在其它设备上登录！");
                            // 1005 and 1006 send the same multi-device request, differing only in
                            // the last argument (1 or 2); the reply returns to onSuccess under
                            // request code 17728929.
                            requestClient.registerApp(17728929, prefs.getString("username", ""), user.getUserxm(), deviceId, deviceModel, "1");
                        } else if (code.equals("1006")) {//再次申请多设备登录申请
                            LogUtils.debugWithTag(TAG, "申请在其它设备上登录！");
                            requestClient.registerApp(17728929, prefs.getString("username", ""), user.getUserxm(), deviceId, deviceModel, "2");
                        } else if (code.equals("3000")) {//弹出验证窗口
                            // 3000 opens self-verification; an OK result continues to the
                            // password-change screen in onActivityResult.
                            SelfVerify.launch(WelcomeActivity.this, true, "3", prefs.getString("username", ""), REQUEST_CHANGE_PWD);
                        }
                        break;
                }
            }
        }, show_desc, code.equals("0") ? R.string.next_login_btn : R.string.cancel_login_btn, show_str);
        // For codes 1 and 3000, the dialog cannot be cancelled, and the key listener also consumes
        // the search key so that it cannot close the dialog.
        if (code.equals("1") || code.equals("3000")) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // The width is 80% of the screen width measured in initSession (for example, 1080 px gives
        // 864), and the height wraps its content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Copies the login reply into prefs, records whether the privacy flag changed, stores the
     * account locally and logs in to JMessage with the same credentials.
     */
    private void saveUserInfo() {
        SharedPreferences.Editor editor = prefs.edit();//保存用户登陆信息
        editor.putString("userxm", user.getUserxm());
        editor.putString("userbm", user.getUserbm());
        editor.putString("userzw", user.getUserzw());
        editor.putString("fcell", user.getFcell());
        editor.putString("femail", user.getFemail());
        editor.putString("fprimail", user.getFprimail());
        editor.putString("finterphone", user.getFinterphone());
        editor.putString("sex", user.getSex());
        editor.putString("fnickname", user.getFnickname());
        editor.putString("aztid", user.getAztid());
        editor.putString("registered_im_flag", user.getHbdl());
        editor.putString("usertoken", user.getUsertoken());
        editor.putString("rcetoken", user.getRcetoken());
        // isManager is true only when fgaoguan is exactly "1".
        editor.putBoolean("isManager", user.getFgaoguan().equals("1"));
        editor.putString("company", getString(R.string.company));
        // xstime must be a decimal integer string; it sets the splash length for the next launch,
        // because delayMillis for this launch was already fixed in initSplash.
        editor.putInt("welcome_time", Integer.valueOf(user.getXstime()));//欢迎界面倒计时时间(秒)

        String localPrivacyFlag = prefs.getString("privacy_flag", "");
        LogUtils.debugWithTag(TAG, ">>>>>>localPrivacyFlag" + localPrivacyFlag);
        LogUtils.debugWithTag(TAG, ">>>>>>userb.getYsxy()" + user.getYsxy());
        // The first login stores the server's privacy flag. Later logins only compare it, so a
        // mismatch keeps the old stored value and sets privacyChanged.
        if (TextUtils.isEmpty(localPrivacyFlag)) {
            editor.putString("privacy_flag", user.getYsxy());
        } else if (!localPrivacyFlag.equals(user.getYsxy())) {
            privacyChanged = true;
        }

        welcomeImageUrl = user.getDownlogintu();
        editor.commit();
        loginPresenter.saveAccount(prefs.getString("username", ""), prefs.getString("password", ""));
        JMessageClient.login(prefs.getString("username", ""), prefs.getString("password", ""), null);
    }

    /**
     * Single-button notice that cannot be cancelled, used for the multi-device reply; confirming
     * goes to the login screen.
     */
    private void showVerifyDialog(String message) {
        dialog = DialogHelper.createSingleButtonDialog(
                WelcomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.confirm_btn) {
                            goToLogin();
                            dialog.dismiss();
                        }
                    }
                }, message);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * A plain launch hands over to the login screen and finishes. The other three flags wait for
     * the login result under request code 2, so onActivityResult can continue to the original
     * target. A flag outside these four cases starts nothing.
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        intent.putExtra("isInitChatTask", initChatTask);
        intent.putExtra("isPrivacyChange", privacyChanged);
        // user is null when the flow ends before any login reply arrives, and PrivacyCode is then
        // left out.
        if (user != null) {
            intent.putExtra("PrivacyCode", user.getYsxy());
        }
        intent.putExtra("flag", flag);
        switch (flag) {
            case "defult":
                LogUtils.debugWithTag(TAG, "默认登录！");
                startActivity(intent);
                finish();
                break;
            case "notification":
                LogUtils.debugWithTag(TAG, "点击通知栏后的登录！");
                startActivityForResult(intent, 2);
                break;
            case "chat":
                LogUtils.debugWithTag(TAG, "点击通知栏后的登录！");
                startActivityForResult(intent, 2);
                break;
            case "share_file":
                LogUtils.debugWithTag(TAG, "第三方应用文件分享的登录！");
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Runs when the gate opens. With an ad tapped, IM ready and an ad URL present, it shows the ad
     * first; otherwise it marks the login as successful and routes by flag.
     */
    private void enterMainIfReady() {
        LogUtils.debugWithTag(TAG, ">>>>>>>mFlag:" + flag);
        if (flag.equals("defult") && adClicked && rongReady && !TextUtils.isEmpty(adUrl)) {
            openAdPage();
        } else {
            // Saving login_state as true here is what lets autoLogin proceed on the next launch,
            // as long as zidong_flag is also set.
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putBoolean("login_state", true);
            editor2.commit();
            Intent intent = new Intent();
            switch (flag) {
                case "defult":
                    LogUtils.debugWithTag(TAG, ">>>>>跳转首页");
                    intent.setClass(WelcomeActivity.this, MainActivityTemp.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("home_alert_info", homeAlertInfo);
                    intent.putExtra("txtype", txType);
                    intent.putExtra("welcome_image_flag", welcomeImageUrl);
                    startActivity(intent);
                    finish();
                    break;
                case "notification":
                    goToNotification();
                    break;
                case "chat":
                    goToChat();
                    break;
                case "share_file":
                    goToShareFile();
                    break;
            }
        }
    }

    /**
     * 广告跳转
     */
    private void openAdPage() {
        // Same condition as in enterMainIfReady, checked again because onClick calls this
        // directly. A tap before IM is ready does nothing now, but adClicked stays set, so the ad
        // opens once the gate is reached.
        if (flag.equals("defult") && adClicked && rongReady && !TextUtils.isEmpty(adUrl)) {
            Intent intent = new Intent(this, HomeWebActivity.class);
            intent.putExtra("webview_title", "");
            intent.putExtra("webview_url", adUrl);
            // The ad page's result comes back under request code 3.
            startActivityForResult(intent, 3);
        }
    }

    private void resolveHmsUpdate() {
        if (SealNotificationReceiver.needUpdate) {
            SealNotificationReceiver.needUpdate = false;
            RongPushClient.resolveHMSCoreUpdate(WelcomeActivity.this);
        }
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.debugWithTag(TAG, "onConnectSuccess");
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        LogUtils.debugWithTag(TAG, "Rong login fail,errorCode:" + errorCode);
        AppUtils.dismissProgress();
        goToLogin();
    }

    @Override
    public void onLoginSuccess() {
        LogUtils.debugWithTag(TAG, "Rong login onLoginSuccess");
        AppUtils.dismissProgress();
        // If the countdown is still running, WelcomeCountdown.onFinish performs the entry instead.
        rongReady = true;
        if (countdownDone) {
            enterMainIfReady();
        }
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
        LogUtils.debugWithTag(TAG, "onReLogin");
    }

    @Override
    public void onInactive() {
        LogUtils.debugWithTag(TAG, "onInactive");
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        if (requestCode == 177271435) {
            // The parsed user is read later by saveUserInfo, by goToLogin for PrivacyCode and by
            // the dialog's registerApp call.
            user = com.alibaba.fastjson.JSON.parseObject(result, UserBean.class);
            String ret = user.getRet();

            if (ret.equals("1001")) {//登录成功
                adUrl = user.getGgurl();
                saveUserInfo();
                // A changed privacy flag stops the flow here, after the settings have already been
                // saved.
                if (privacyChanged) {
                    goToLogin();
                } else {
                    homeAlertInfo = user.getTxinfo();
                    txType = user.getTxtype();
                    // The skip button appears only for a configured splash; the 100 ms default
                    // ends too quickly to need it.
                    if (welcomeTime != 0) {
                        skipBtn.setVisibility(View.VISIBLE);
                    }
                    // When hbdl is "0" or more_login is set, the IM login is skipped and rongReady
                    // is set directly, so enterMainIfReady runs without waiting for countdownDone.
                    if (user.getHbdl().equals("0") || prefs.getBoolean("more_login", false)) {
                        rongReady = true;
                        enterMainIfReady();
                        LogUtils.debugWithTag(TAG, ">>>>>>>>>>>>>管理员登录or多设备登录不注册IM");
                    } else {
                        LogUtils.debugWithTag(TAG, ">>>>>>>>>>>>>登录第二步注册IM");
                        // Otherwise the IM result arrives through onLoginSuccess or
                        // onLoginFailure.
                        loginRong(user.getUsertoken());
                    }
                }
            } else if (ret.equals("1002")) {//登录失败
                goToLogin();
                Toast.makeText(this, user.getRetyy(), Toast.LENGTH_SHORT).show();
            } else if (ret.equals("1005")) {
                // The login switches are cleared before the dialog, so the next launch does not
                // try auto login.
                resetLoginPrefs();
                showLoginDialog(ret, R.string.send_apply_btn, getString(R.string.login_1005));
            } else if (ret.equals("1006")) {
                resetLoginPrefs();
                showLoginDialog(ret, R.string.again_apply_btn, getString(R.string.login_1006) + prefs.getString("username", "") + getString(R.string.login_1006_2));
            } else if (ret.equals("3000")) {
                // 3000 keeps the saved login state and shows the server's message; any other ret
                // value leaves the splash as it is.
                showLoginDialog(ret, R.string.verify_btn, user.getRetyy());
            }
        } else if (requestCode == 17728929) {// 多设备登录申请
            HttpResultBean dialogInfo = com.alibaba.fastjson.JSON.parseObject(result, HttpResultBean.class);
            String ret = dialogInfo.getRet();
            // Both 1001 and 1002 show the server's message in a dialog that ends at the login
            // screen.
            if (ret.equals("1001") || ret.equals("1002")) {
                showVerifyDialog(dialogInfo.getRetyy());
            } else {
                goToLogin();
                Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Any network failure, whichever request it came from, falls back to the login screen.
        goToLogin();
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three deferred flags continue after a manual login; a cancelled login closes
        // the splash.
        if (requestCode == 2) {//用户登陆
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.debugWithTag(TAG, "手动登录完后的回调！");
                switch (flag) {
                    case "chat":
                        goToChat();
                        break;
                    case "notification":
                        goToNotification();
                        break;
                    case "share_file":
                        goToShareFile();
                        break;
                }
            } else {
                finish();
            }
        } else if (requestCode == 3) {//点击广告
            if (resultCode == Activity.RESULT_OK) {
                // Clearing adClicked stops enterMainIfReady from reopening the ad, and
                // countdownDone is forced to true because onStop cancelled the timer while the ad
                // was shown.
                adClicked = false;
                countdownDone = true;
                enterMainIfReady();
            }
        } else if (requestCode == REQUEST_CHANGE_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                // Verification passed, so the password-change screen follows; its OK result
                // retries the login.
                ChangePwdActivity.startForResult(this, TAG, prefs.getString("username", ""), "1", REQUEST_RELOGIN);
            }
        } else if (requestCode == REQUEST_RELOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // autoLogin sends the request again and restarts the countdown.
                autoLogin();
            }
        }
    }

    /**
     * 撑满屏幕倒计时，
     * 可设置跳过按钮做后续操作
     */
    class WelcomeCountdown extends CountDownTimer {
        //毫秒， 间隔时间
        public WelcomeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // 倒计时结束
            LogUtils.debugWithTag(TAG, "欢迎界面倒计时结束！");
            // Marks the countdown half of the gate; if IM is already ready, this call enters,
            // otherwise onLoginSuccess will.
            countdownDone = true;
            if (rongReady) {
                enterMainIfReady();
            }
        }
    }

    /**
     * Tapping the image only requests the ad. Skip cancels the timer and calls enterMainIfReady
     * directly, without checking rongReady.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_iv:
                adClicked = true;
                openAdPage();
                break;
            case R.id.skip_btn:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countdownDone = true;
                enterMainIfReady();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initRongIm.
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Override
    protected void onStop() {
        // Cancelling here keeps the timer from firing while another screen, such as the ad page,
        // covers the splash; returning from the ad sets countdownDone itself.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }
}
