package cn.rongcloud.rce.kit;

import android.content.Context;

import java.util.List;

import cn.rongcloud.common.BuildConfig;
import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;

/**
 * 企业IM套件的Application：保存应用Context，并以所选的app server初始化TaskManager
 */
public class RceApp extends MultiDexApp {
    private static final String TAG = "RceApp";
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * 是否在初始化时先同步服务器配置
     */
    protected boolean enableSyncConfig() {
        return true;
    }

    /**
     * 用户同意隐私协议后初始化套件：服务器地址取服务器配置中选中的一项
     */
    protected void initPrivacyAfterRce() {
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
        boolean syncFirst = enableSyncConfig();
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
        GlideManager.getInstance().init(this);
        RceGlideManager.getInstance().init(this);
    }
}
