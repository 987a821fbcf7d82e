/*
 * Application entry point that, once the stored privacy flag is set, initializes the meeting
 * library, network client, caches and object storage uploader, and routes network error events to
 * user messages. Activity lifecycle callbacks keep two counters: activities started but not yet
 * stopped, and activities created but not yet destroyed. notifyChange turns changes in the first
 * counter into starting or stopping MeetingNotificationService while an RTC room exists.
 * initMeeting runs either from onCreate or later from initPrivacyAfterMeeting, and registers this
 * object on the event bus so the two onEventMainThread handlers receive error codes.
 */
package cn.rongcloud.sealmeeting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.combine_bitmap.cache.PortraitDiskLruCache;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.sealmeeting.base.ActivityManager;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.net.RequestMsgUtil;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.service.MeetingNotificationService;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginActivity;
import cn.rongcloud.sealmeeting.util.BarUtil;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetinglib.util.LibRequestMsgUtil;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingApp extends MeetingLibApp {
    /**
     * Number of activities started and not yet stopped; zero means no screen of the app is
     * visible.
     */
    private int activeCount = 0;
    /**
     * Last foreground state seen by notifyChange, so the service is started or stopped only when
     * that state changes, not on every activity start or stop.
     */
    private boolean isActive;
    /**
     * Number of activities created and not yet destroyed; reaching zero means the app has no
     * screens left.
     */
    private int aliveCount=0;
    private SharedPreferences sp;
    /**
     * Set only by initMeeting, so it stays null until the privacy flag is set and initialization
     * has run.
     */
    private static UploadManager uploadManager;

    /**
     * 获取 object storage 上传manager
     */
    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * Must run at most once. A second run would register the event bus subscriber twice, which
     * doubles the error messages.
     */
    private void initMeeting() {
        initMeetingLib();
        ModelClient.getInstance().init(this, getMeetingServerUrl());
        RequestMsgUtil.init(MeetingLibApp.getApplication());
        ActivityManager.getInstance().init();
        PortraitDiskLruCache.getInstance().initDiskLruCache(MeetingLibApp.getApplication());
        BarUtil.init(this);
        CountDownManager.getInstance().init();
        LoadingDialogManager.getInstance().init();
        Configuration uploadConfig = new Configuration.Builder()
                .connectTimeout(90)
                .useHttps(true)
                .retryMax(3)
                .responseTimeout(90)
                .build();
        // 创建服务
        uploadManager = new UploadManager(uploadConfig);

        // Registered after the message helpers that the error handlers call have been initialized.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    /**
     * 当处于音视频通话的时候，用户切出应用到桌面
     */

    private void notifyChange(){
            // Example: moving from screen A to screen B starts B before A stops, so the count goes
            // 1, 2, 1 and never reaches zero; only leaving the app to the home screen drops it to
            // 0.
            if (activeCount > 0) {
                if (!isActive) {
                    //前台
                    isActive = true;
                    stopNotificationService();
                }
            } else {
                if (isActive) {
                    isActive = false;
                    // The service is started only when a room is joined and the cached call status
                    // is true, so leaving the app outside a call starts nothing.
                    if (RCRTCEngine.getInstance().getRoom()!=null&& CacheManager.getInstance().getMeetingCallStatus()){
                        // From Android 8.0 a background app must use startForegroundService, which
                        // obliges the service to call startForeground soon after it starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(MeetingApp.this,MeetingNotificationService.class);
                            startForegroundService(intent);
                        } else {
                            startService(new Intent(MeetingApp.this,MeetingNotificationService.class));
                        }
                    }
                }
            }
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                aliveCount ++;

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activeCount ++;
                notifyChange();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activeCount --;
                notifyChange();

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle
                    outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                aliveCount --;
                // When the last screen is destroyed the service is stopped, which covers the app
                // being closed while it is in the background.
                if (aliveCount==0){
                    stopNotificationService();
                }
            }
        });
    }

    private void stopNotificationService() {
        // Stops the service only while a room exists; with no room the call is skipped.
        if (RCRTCEngine.getInstance().getRoom()!=null){
            stopService(new Intent(this,MeetingNotificationService.class));
        }
    }

    /**
     * Runs the deferred initialization after the user accepts the privacy agreement; call it only
     * when onCreate skipped initMeeting because the stored flag was false.
     */
    public void initPrivacyAfterMeeting() {
        initMeeting();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the privacy agreement, so activities shown while it is accepted are
        // counted too.
        registerLifecycleCallbacks();
        // The privacy flag is stored under key privacy_agreement in the private config preferences
        // and defaults to false, so a fresh install skips initMeeting.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isPrivacyAgreement = sp.getBoolean("privacy_agreement", false);
        if (isPrivacyAgreement) {
            initMeeting();
        }

        // Screen adaptation uses millimetre subunits only, with dp and sp scaling turned off.
        AutoSizeConfig.getInstance().getUnitsManager().setSupportDP(false)
                .setSupportSP(false).setSupportSubunits(Subunits.MM);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Runs on the main thread because it shows a message and may start an activity. The code is
     * reposted as ResultCodeSendEvent so screens can react to it without subscribing to NetEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetEvent.NetErrorCodeEvent event) {
        RequestMsgUtil.showMsg(event.getErrorCode());
        EventBus.getDefault().post(new Event.ResultCodeSendEvent(event.getErrorCode()));
        // No valid sign-in (expired or never made): the meeting screens close and the sign-in opens.
        if (event.getErrorCode() == 10108) {
            ActivityManager.getInstance().finishAllActivity();
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
            // context.
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Works like the handler above but uses the library's message table, and opens no sign-in
     * screen for any code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetEvent.LibNetErrorCodeEvent event) {
        LibRequestMsgUtil.showMsg(event.getErrorCode());
        EventBus.getDefault().post(new Event.ResultCodeSendEvent(event.getErrorCode()));
    }


}
