/*
 * Application that sets up the kit's shared services at process start. It keeps the app context
 * for static use, starts the image loaders and registers the secret chat task with TaskManager. It
 * initialises the kit right away only when the privacy agreement flag is already stored; otherwise
 * initPrivacyAfterRce later runs the same initRce, followed by the meeting part. initRce chooses
 * the app server, registers the optional module tasks and calls TaskManager.init.
 */
package cn.rongcloud.rce.kit;

import android.content.Context;

import java.util.List;

import cn.rongcloud.common.BuildConfig;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.tasks.SecretChatTask;
import cn.rongcloud.rce.kit.ui.file.WordReadHelper;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.kit.config.ContactCardModule;
import cn.rongcloud.rce.kit.config.MomentModule;
import cn.rongcloud.rce.kit.config.RecognizerModule;
import cn.rongcloud.rce.kit.config.SightModule;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.sealmeeting.MeetingApp;

/**
 * 企业IM套件的Application：保存应用Context，并以所选的app server初始化TaskManager；会议部分随之初始化
 */
public class RceApp extends MeetingApp {
    private static final String TAG = "RceApp";
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // These run on every start, with or without the privacy agreement, unlike initRce.
        GlideManager.getInstance().init(context);
        RceGlideManager.getInstance().init(context);
        PortraitUtils.init(context);
        // The kit's own tasks join the task layer before its first init (secret chats' self-destruct times).
        if (TaskManager.getInstance() == null) {
            TaskManager.registerTask(SecretChatTask.getInstance());
        }
        // 已同意隐私协议后的再次启动：套件随应用初始化（会议部分由MeetingApp初始化）
        if (getSharedPreferences("config", MODE_PRIVATE).getBoolean("privacy_agreement", false)) {
            initRce();
        }
    }

    /**
     * 是否在初始化时先同步服务器配置
     */
    protected boolean enableSyncConfig() {
        return true;
    }

    /**
     * 用户同意隐私协议后初始化套件：服务器地址取服务器配置中选中的一项；随后初始化会议
     */
    protected void initPrivacyAfterRce() {
        initRce();
        initPrivacyAfterMeeting();
    }

    private void initRce() {
        WordReadHelper.init(this);
        // Falls back to the build's default server when no list is cached or no entry is checked.
        // If several entries are checked, the last one in the list wins.
        String appServer = BuildConfig.Def_App_Server;
        List<ServerConfigBean> servers = ServerConfigHelper.getServerListByCache(this);
        if (servers != null) {
            for (ServerConfigBean server : servers) {
                if (server.isCheck()) {
                    appServer = server.getAddress();
                }
            }
        }
        EABConfig eabConfig = new EABConfig.Builder().setAppServer(appServer).build();
        // Same guard as in onCreate: module tasks are registered only while TaskManager has no
        // instance, and a module whose getTask returns null is skipped.
        if (TaskManager.getInstance() == null) {
            for (ITask task : new ITask[]{MomentModule.getTask(), SightModule.getTask(), ContactCardModule.getTask(), RecognizerModule.getTask()}) {
                if (task != null) {
                    TaskManager.registerTask(task);
                }
            }
        }
        boolean syncFirst = enableSyncConfig();
        // When enableSyncConfig returns false, no callback is passed; the callback itself only
        // logs the outcome.
        TaskManager.init(this, eabConfig, null, syncFirst, !syncFirst ? null : new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                RceLog.e(TAG, "sync config failed: " + errorCode);
            }

            @Override
            public void onSuccessSyncConfig() {
                RceLog.d(TAG, "sync config done");
            }
        });
    }
}
