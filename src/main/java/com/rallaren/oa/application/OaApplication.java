/*
 * Acts as the app's Application. At startup it loads the "config" preferences, registers itself on
 * the event bus and sets up the push-notification click handler. WebView, JPush and the delegate
 * implementation start only once the stored privacy_agreement flag is true. When the user agrees
 * later, initAfterPrivacy runs those steps and the Rong setup. Event-bus subscribers send the user
 * back to LoginActivity, clearing the task, when the IM client is kicked offline, a logout event
 * arrives or an inactive event is received. It also reads and writes the saved server address and
 * the logged-in username from the same preferences.
 */
package com.rallaren.oa.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.WelcomeActivity;
import com.rallaren.oa.application.config.ContextConfigListenerB;
import com.rallaren.oa.bean.chat.PushChatBean;
import com.rallaren.oa.utils.AppHolder;
import com.rallaren.oa.utils.DeviceInfoUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.ServerAddress;

import io.rong.imlib.RongIMClient;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class OaApplication extends ProxyApplication implements OAApi {

    public static final boolean RELEASE_FIRST = false;
    public static final String APP_TYPE = "2";
    /**
     * A public mutable flag that other classes can read or set; nothing in this class changes it.
     */
    public static boolean rceInitialized = false;

    public static boolean logEnabled = true;
    public static final String LOG_NAME = "oa_log";
    public static final String HTTP_LOG_NAME = "oa_http";

    /**
     * 日志输出时所使用的标识
     */
    public static final String logTag = "OaApplication";

    public static final String PUBLIC_URL = "http://203.0.113.10:8095/MobileOfficeOA/";
    public static final String INTRANET_URL = "http://192.168.6.177:80/";

    public static final String[] serverUrls = new String[]{
            "http://app.oa-portal.example:7700/",
            "http://app.oa-portal.example:7701/",
            "http://203.0.113.10:7700/",
            "http://203.0.113.11:7700/",
            "http://203.0.113.12:7700/",
            "http://203.0.113.10:7701/",
            "http://203.0.113.11:7701/",
            "http://203.0.113.12:7701/"
    };
    /**
     * 本应用及其关联应用的包名，第一个为本应用
     */
    public static final String[] appIds = new String[]{"com.rallaren.oa.activity"};
    public String saveUrl = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private SSLContext sslContext;

    private ContextConfigListenerB createDelegate() {
        try {
            return (ContextConfigListenerB) Class.forName("com.rallaren.oa.application.ImplementApplication").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initCore() {
        AppHolder.app = this;
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        EventBusUtil.getInstance().registerEventBus(this);
        ServerAddress.resetIpFlags(prefs);
        initWebView();
    }

    /**
     * Runs only after the privacy agreement, and only from initWebView in the main process. Any
     * exception is logged rather than thrown, so a push setup failure does not stop application
     * startup.
     */
    private void initJPush() {
        try {
            if (prefs.getBoolean("privacy_agreement", false)) {
                LogUtils.debugWithTag(logTag, "已同意隐私协议，开始初始化JPush");
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);

                //声明通知样式
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);

                //设置状态栏的小图标与通知栏的小图标
                builder.statusBarDrawable = R.drawable.jpush_notification_icon;
                // Registers the builder under builder id 1 so that id uses the custom status-bar
                // icon.
                JPushInterface.setPushNotificationBuilder(1, builder);

            } else {
                LogUtils.debugWithTag(logTag, "未同意隐私协议，延迟初始化JPush");
            }
        } catch (Exception e) {
            LogUtils.debugWithTag(logTag, "初始化极光推送异常");
            LogUtils.errorWithTag(logTag, e.toString());
        }
    }

    /**
     * Nothing happens until privacy_agreement is true, and nothing happens when the process name
     * is empty. The main process (process name equal to the package) creates and destroys a
     * WebView, then starts JPush and the delegate. Any other process on API 28 or later gets a
     * WebView data directory suffix of its own process name, since Android P does not let two
     * processes share one WebView data directory.
     */
    private void initWebView() {
        try {
            if (prefs.getBoolean("privacy_agreement", false)) {
                String processName = DeviceInfoUtils2.getCurrentProcessName(this);
                if (!TextUtils.isEmpty(processName)) {
                    if (processName.equals("com.rallaren.oa.activity")) {
                        LogUtils.debugWithTag(logTag, "已同意隐私协议，初始化Oa");
                        new WebView(this).destroy();
                        initJPush();
                        initImplementation();
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            WebView.setDataDirectorySuffix(processName);
                            LogUtils.debugWithTag(logTag, "非本包名下的webView初始化");
                        }
                    }
                }
            } else {
                LogUtils.debugWithTag(logTag, "未同意隐私协议，延迟初始化Oa");
            }
        } catch (Exception e) {
            LogUtils.errorWithTag(logTag, e.toString());
        }
    }

    /**
     * Only called from initAfterPrivacy; exceptions from initPrivacyAfterRce are logged and
     * swallowed.
     */
    private void initRongCloud() {
        try {
            LogUtils.debugWithTag(logTag, "已同意隐私协议，初始融云相关");
            initPrivacyAfterRce();
        } catch (Exception e) {
            LogUtils.debugWithTag(logTag, "初始融云相关异常");
            LogUtils.errorWithTag(logTag, e.toString());
        }
    }

    private void registerPushListener() {
        RongPushClient.setPushEventListener(new PushEventListener() {
            @Override
            public boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage msg) {
                return false;
            }

            @Override
            public void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage msg) {

            }

            // When MainActivityTemp is not in the recent tasks, the app restarts through
            // WelcomeActivity with flag "chat" for PRIVATE or GROUP conversations and "default"
            // for any other type. For example, a GROUP message tapped after the app was killed
            // opens WelcomeActivity with flag "chat". Otherwise MainActivityTemp opens with flag
            // "chat". Both paths pass a PushChatBean built from the target id, conversation type
            // and object name, clear the task, and return true.
            @Override
            public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage msg) {
                LogUtils.debugWithTag(logTag, "pushType:" + pushType);
                LogUtils.debugWithTag(logTag, "notificationMessage:" + JSON.toJSONString(msg));
                RongPushClient.ConversationType conversationType = msg.getConversationType();
                if (!DeviceInfoUtils2.isActivityInRecentTasks(OaApplication.this, MainActivityTemp.class)) {
                    LogUtils.debugWithTag(logTag, "首页不存在，重新启动app");
                    String flag;
                    switch (conversationType) {
                        case PRIVATE:
                        case GROUP:
                            flag = "chat";
                            break;
                        default:
                            flag = "default";
                            break;
                    }
                    Intent intent = new Intent(OaApplication.this, WelcomeActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("chat", new PushChatBean(msg.getTargetId(), conversationType, msg.getObjectName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    LogUtils.debugWithTag(logTag, "首页存在，不做处理，交给rong处理");
                    Intent intent = new Intent(OaApplication.this, MainActivityTemp.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("flag", "chat");
                    intent.putExtra("chat", new PushChatBean(msg.getTargetId(), conversationType, msg.getObjectName()));
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {

            }
        });


    }

    /**
     * super runs first, and ProxyApplication creates and binds the delegate there; MultiDex is
     * installed after that.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Reads the preference again on each call and returns an empty string when nothing is saved;
     * prefs is set only in onCreate, so calling this earlier fails.
     */
    public String getSaveUrl() {
        saveUrl = prefs.getString("saveUrl", "");
        return saveUrl;
    }


    /**
     * 服务器根地址：配置中保存的地址，否则为当前选用的serverUrls中的地址
     */
    @Override
    public String getBASE_URL3() {
        return ServerAddress.getBaseUrl(0, prefs);
    }

    /** 登录用户（登录时存入的username）；Context 已有 int getUserId()，故用此名 */
    public String getLoginUserId() { return prefs.getString("username", ""); }

    /**
     * Meant to run once the user has accepted the privacy agreement. By then privacy_agreement
     * must already be true, or initWebView still skips everything; the Rong setup runs in either
     * case.
     */
    public void initAfterPrivacy() {
        LogUtils.debugWithTag(logTag, "同意隐私协议后的延迟初始化");
        initWebView();
        initRongCloud();
    }


    /**
     * Priority 100 puts this subscriber ahead of default-priority ones for the same event. Only
     * KICKED_OFFLINE_BY_OTHER_CLIENT leads to action, and it opens LoginActivity with "coerce" and
     * the other-client-login extra.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onConnectionStatusChanged(Event.IMConnectionStatusChangeEvent event) {
        if (event.getConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("flag", "coerce");
            intent.putExtra(Const.OTHER_CLIENT_LOGIN, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * When LoginActivity is already in front, nothing happens, so the login screen is not stacked
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutLogin(Event.OutLoginEvent event){
        Activity currentActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof LoginActivity) {//当前是登录界面
        } else {//当前不在登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("flag", "coerce");
            intent.putExtra(Const.RE_LOGIN, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Unlike onOutLogin, this always opens LoginActivity, even when the user is already on it.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveInactive(Event.ReceiveInactiveEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("flag", "coerce");
        intent.putExtra(Const.RE_LOGIN, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected boolean enableSyncConfig() {
        //是否开启配置同步
        return false;
    }



    /**
     * 将地址保存到配置中。
     *
     * @param url
     */
    public void setSaveUrl(String url) {
        // commit writes synchronously, so a getSaveUrl right after this call already returns the
        // new value.
        prefsEditor = prefs.edit();
        prefsEditor.putString("saveUrl", url);
        prefsEditor.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the saved language before the change reaches the superclass, so the app keeps
        // its own chosen locale.
        LocaleUtils.setLanguage(this, LocaleUtils.getSavedLanguage());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // super.onCreate comes first, so the delegate's release runs before prefs, the event bus
        // and the push listener are set up.
        super.onCreate();
        initCore();
        registerPushListener();
    }
}
