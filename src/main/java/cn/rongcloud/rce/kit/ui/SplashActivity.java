/*
 * Runs the launch screen that decides whether the user lands on the login screen or the main
 * screen. onCreate caches a default server entry when none is stored, then calls fetchConfigInfo.
 * When offline, fetchConfigInfo shows SplashFragment, whose refresh button calls back through
 * onReSyncAct. When online, it syncs the feature config, sets up the extension, lock and lifecycle
 * managers, and may ask for the overlay permission after an app upgrade. doLoginProcess then tries
 * a cached login and ends in finishPage, which opens the next screen and finishes this one. The
 * overlay-settings round trip comes back through onActivityResult with REQUEST_CODE and resumes
 * doLoginProcess.
 */
package cn.rongcloud.rce.kit.ui;

import com.rallaren.oa.activity.MainActivityTemp;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.SealNotificationReceiver;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.kit.ui.util.SystemUtil;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.conversation.extension.DefaultExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity
        implements SplashFragment.OnFragmentInteractionListener {

    /**
     * Request code for the overlay-permission settings screen; onActivityResult matches only this
     * value.
     */
    private static final int REQUEST_CODE = 100;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created in onCreate as non-cancellable; shown during config sync and cached login, and
     * dismissed before leaving or when a step stops to wait for the user.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created lazily the first time the device is offline and reused on later retries; its simple
     * class name is its fragment tag, which removeSplashFragment uses to look it up.
     */
    private SplashFragment splashFragment;

    // 默认有权限
    boolean isPermissionGranted = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The login flow continues whatever resultCode the settings screen returns, so a user who
        // did not grant the overlay permission still proceeds.
        RceLog.d(TAG, "onActivityResult");
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            doLoginProcess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");

        // A launcher MAIN intent arriving while this activity is not the task root means the task
        // already has screens; finishing here keeps them instead of running the startup flow
        // again.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.rce_activity_splash);
        loadingDialog = LoadingDialog.create(this);
        // Not cancellable, so the user cannot dismiss the dialog while a sync or login callback is
        // still pending.
        loadingDialog.setCancellable(false);

        //第一步 检查是否需要设置本地默认ip
        checkLocalServer();

        // Runs after checkLocalServer, so the default server entry is already cached when the
        // config sync starts.
        fetchConfigInfo();

        updateHWPush();
        CacheTask.getInstance().setLoadingInActivity(false);

        //高德地图 appKey
        CacheTask.getInstance().cacheAMapAppKey("");
        //appid
        CacheTask.getInstance().cacheApplicationId("com.rallaren.oa.activity");
    }

    /**
     * 检测本地可用的 serverConfig
     */
    private void checkLocalServer() {
        //获取本地配置，如果没有配置则填充默认服务器地址作为默认配置
        List<ServerConfigBean> localServerBeans = ServerConfigHelper.getServerListByCache(SplashActivity.this);
        // Fresh list, so when the cache is null or empty it is replaced by a list holding only the
        // default entry.
        List<ServerConfigBean> serverConfigBeans = new ArrayList<>();
        if (localServerBeans == null || localServerBeans.size() <= 0) {
            //同步本地默认服务器
            addLocalServerAddToServerConfig(true, serverConfigBeans);
        }
    }

    /**
     * 加入本地服务器地址到配置列表中
     *
     * @param selected
     * @param serverConfigBeans
     */
    private void addLocalServerAddToServerConfig(boolean selected, List<ServerConfigBean> serverConfigBeans) {
        //默认服务器地址，这里硬编码
        ServerConfigBean localServ = new ServerConfigBean(selected, System.currentTimeMillis(), "https://203.0.113.10:14019/api/");
        // The entry carries the selected flag passed in (true from checkLocalServer) and the
        // current time; cacheList then stores the whole list.
        serverConfigBeans.add(localServ);
        ServerConfigHelper.cacheList(SplashActivity.this, serverConfigBeans);
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * Shows the loading dialog, asks CacheTask whether the cached session is valid, and routes the
     * user from the UI-thread callback. Every branch dismisses the dialog and ends in finishPage.
     */
    private void doLoginProcess() {

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        CacheTask.getInstance().isCacheValid(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(final Boolean validCache) {

                // Stays -1 if reading the setting throws, so a failed read can never match the
                // zero case below.
                int pwdSecurity = -1;
                try {
                    pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int pwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();

                // Cached login is tried only with a valid cache, unless both security values are
                // 0. Example: valid, 1 and 0 gives true (cached login); valid, 0 and 0 gives false
                // (login screen); an invalid cache always gives false.
                boolean userHastoLogin = validCache && !(pwdSecurity == 0 && pwdSecurityLevel == 0);

                RceLog.d(TAG, "onCreate : validCache = " + validCache);
                android.util.Log.d(TAG, "onCreate : validCache = " + validCache);

                if (userHastoLogin) {
                    RceLog.d(TAG, "onCreate : start loginWithCache");
                    // Failure sends the user to LoginActivity; success opens MainActivityTemp.
                    AuthTask.getInstance().loginWithCache(new BooleanResultCallback() {
                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            super.onFalseOnUiThread(errorCode);
                            RceLog.d(TAG, "onCreate : loginWithCache error:" + errorCode);

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                            finishPage(loginIntent);
                        }

                        @Override
                        public void onTrueOnUiThread() {
                            RceLog.d(TAG, "onCreate : loginWithCache success");
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            Intent intent = new Intent(SplashActivity.this, MainActivityTemp.class);
                            finishPage(intent);
                        }
                    });
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    finishPage(loginIntent);
                }
            }
        });
    }

    /**
     * Shared exit for every destination: group types are initialised before the next screen
     * starts, the fade runs with startActivity, and finish removes the splash from the back stack.
     */
    private void finishPage(Intent loginIntent) {
        GroupTask.getInstance().initGroupTypeMap();
        startActivity(loginIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Entered from onCreate, from the reload button of the failure dialog, and from onReSyncAct;
     * each call starts by clearing any fragment shown earlier.
     */
    public void fetchConfigInfo() {

        removeSplashFragment();

        // 需要先判断网络，刷新按钮是否可用
        if (!SystemUtil.isNetworkConnected(this)) {
            // Offline: the fragment with its refresh button is added and no sync runs.
            // commitAllowingStateLoss avoids an exception if the activity state was already saved
            // when a retry calls this.
            if (splashFragment == null) {
                splashFragment = SplashFragment.newInstance();
            }
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.rce_content, splashFragment, splashFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            return;
        }

        // FragmentManager.getFragments exists only from API 26 (O); older versions fall back to
        // checking the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FragmentManager fragmentManager = getFragmentManager();
            List<android.app.Fragment> fragments = fragmentManager.getFragments();
            if (fragments.size() > 0) {
                removeSplashFragment();
            }
        } else {
            if (splashFragment != null) {
                removeSplashFragment();
            }
        }

        // Stays visible until one of the two sync callbacks dismisses it or hands off to
        // doLoginProcess.
        loadingDialog.show();
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onSuccessSyncConfig() {
                // Needs the app key from the config just synced, so this setup can run only inside
                // the success callback.
                RongExtensionManager.init(getApplicationContext(), FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule(getApplicationContext()));

                ProviderConfig.init(getApplicationContext());

                ActivityLifecycleManager.getInstance().init(getApplicationContext());

                LockManager.getInstance().init(getApplicationContext());

                // The overlay check runs only after an install or upgrade on M and later;
                // otherwise isPermissionGranted keeps its earlier value, true by default.
                if (shouldCheckPermissions()) {
                    // 动态获取 overlay 权限，对于从旧版本升级上来的，需要给用户提示获取。
                    isPermissionGranted = canDrawOverlay();
                }
                if (isPermissionGranted) {
                    doLoginProcess();
                } else {
                    // When the permission is missing, canDrawOverlay has already opened a dialog
                    // whose buttons drive the next step, so only the loading dialog is closed
                    // here.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                loadingDialog.dismiss();
                RceLog.e(TAG, "Retrieving feature configurations fails.");
                AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                dialog.setTitle(R.string.server_url_get_error);
                dialog.setCancelable(false);
                // The null listener is replaced after show: a listener set on the button itself
                // keeps the dialog open, so the user can change servers and come back to reload.
                dialog.setNegativeButton(R.string.server_setting, null);
                dialog.setPositiveButton(R.string.server_reload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchConfigInfo();
                    }
                });
                final AlertDialog normalDialog = dialog.create();
                normalDialog.show();
                normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingIntent = new Intent(SplashActivity.this, ServerConfigActivity.class);
                        startActivity(settingIntent);
                    }
                });
            }
        });
    }

    /**
     * Stores the current version right after reading the cached one, so the check fires once per
     * upgrade. Example: cached 5 and current 6 on API 28 gives true; on the next launch the cached
     * value is 6 and gives false. -1 counts as a first run, and any exception gives true.
     */
    private boolean shouldCheckPermissions() {
        try {
            int cachedVersion = CacheTask.getInstance().getVersionCode();
            int currentVersion = Utils.getVersionCode(this);
            CacheTask.getInstance().cacheVersionCode(currentVersion);
            RceLog.d(TAG, "cached:" + cachedVersion + "; current:" + currentVersion);
            android.util.Log.d(TAG, "cached:" + cachedVersion + "; current:" + currentVersion);
            return (cachedVersion == -1 || cachedVersion < currentVersion) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canDrawOverlay() {
        RceLog.d(TAG, ">>>canDrawOverlay");

        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent manageIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    manageIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(manageIntent, REQUEST_CODE);
                } else {
                    try {
                        doLoginProcess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(String.format(getResources().getString(R.string.rce_allow_float_window_permission), Utils.getApplicationName(this)))
                    .setMessage(R.string.rce_float_window_permission_content)
                    .setPositiveButton(R.string.rce_me_setting, dialogListener)
                    .setNegativeButton(R.string.rce_close, dialogListener)
                    .setCancelable(false)
                    .create().show();
            return false;
        } else {
            return true;
        }
    }

    private void updateHWPush() {
        // The static flag is cleared before the update starts, so each request set by the receiver
        // triggers one update.
        if (SealNotificationReceiver.needUpdate) {
            SealNotificationReceiver.needUpdate = false;
            RongPushClient.resolveHMSCoreUpdate(this); // 去更新 HMS；
        }
    }

    @Override
    public void onReSyncAct() {
        fetchConfigInfo();
    }

    /**
     * The parameter shadows the class TAG constant; the caller passes the fragment's tag.
     */
    private boolean fragmentManagerIsContainFragment(String TAG) {
        return getFragmentManager().findFragmentByTag(TAG) != null;
    }

    /**
     * Does nothing when the fragment was never created or is not currently held under its tag, so
     * only an added instance is removed.
     */
    private void removeSplashFragment() {
        if (splashFragment == null) {
            return;
        }
        String tag = splashFragment.getClass().getSimpleName();
        if (!fragmentManagerIsContainFragment(tag)) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(splashFragment);
        transaction.commitAllowingStateLoss();
    }
}
