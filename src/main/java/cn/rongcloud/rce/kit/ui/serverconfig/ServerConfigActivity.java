/*
 * Lets the user choose one server address from a cached list and applies it by fetching that
 * server's configuration, switching the IM app key and restarting the app. loadingData reads the
 * cache, sorts it, writes it back and records the checked entry in chooseUrl and isContainChecked;
 * it runs on create, on every resume and when the add or edit screen returns. Radio taps rebuild
 * the list from the cache with only the tapped address checked. The save button, the action bar
 * back and the back key all go through checkStatus, which either closes the screen, shows a
 * no-choice dialog, or requests the configuration and asks to confirm a restart. Confirming caches
 * the list, parses the response on the background handler, switches the key, then shows a loading
 * dialog and kills the process two seconds later.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.SplashActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ConfigurationAllBean;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.widget.LoadingDialog;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Response;

public class ServerConfigActivity extends BaseActivity {

    private RecyclerView serverList;
    private ServerConfigListAdapter serverConfigListAdapter;
    private List<ServerConfigBean> serverConfigBeanList;
    private Button saveConfig;
    private Gson gson;
    /**
     * Address of the checked entry, or empty when none is checked; it is the URL sent to
     * requestConfigurationAll.
     */
    private String chooseUrl = "";
    /**
     * False sends checkStatus to the no-choice dialog instead of the save path.
     */
    private boolean isContainChecked = false;
    /**
     * The entry that was checked on the first load; stays null if nothing was checked then, so any
     * later choice leads to the restart dialog.
     */
    private ServerConfigBean defConfigBean;


    /**
     * Example: on entry A is checked and the user taps B, so chooseUrl is B; it differs from
     * defConfigBean's address, so the confirm path runs. Tapping back to A and saving just
     * finishes.
     */
    private void checkStatus() {
        if (isContainChecked) {
            if (defConfigBean != null && defConfigBean.getAddress().equals(chooseUrl)) {
                finish();
            } else {
                showConfirmReStartAppDialog();
            }
        } else {
            showNoChooseDialog();
        }
    }

    private void initView() {
        serverList = findViewById(R.id.server_list);
        saveConfig = findViewById(R.id.server_save);
        saveConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatus();
            }
        });
    }

    /**
     * 加载缓存中的列表数据
     */
    private void loadingData(boolean isFrist) {
        //加载缓存列表
        List<ServerConfigBean> serverListByCache = ServerConfigHelper.getServerListByCache(this);
        // A null cache leaves the shown list and the current selection untouched.
        if (serverListByCache != null) {
            serverConfigBeanList.clear();
            serverConfigBeanList.addAll(serverListByCache);
            // Orders by getAddressAddTemp, largest first; values 5, 9, 7 come out as 9, 7, 5.
            Collections.sort(serverConfigBeanList, new Comparator<ServerConfigBean>() {
                @Override
                public int compare(ServerConfigBean o1, ServerConfigBean o2) {
                    if (o1.getAddressAddTemp() > o2.getAddressAddTemp()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            //保存排序后的数据
            ServerConfigHelper.cacheList(this, serverConfigBeanList);
            // Local flag shadows the field; the field is only set after the whole scan.
            boolean isContainChecked = false;
            for (ServerConfigBean item : serverConfigBeanList) {
                if (item.isCheck()) {
                    // Only the load from onCreate sets the baseline, so reloads after resume or a
                    // returning screen never move it.
                    if (isFrist) {
                        this.defConfigBean = item;
                    }
                    isContainChecked = true;
                    // If several entries are checked, the last one in sorted order ends up in
                    // chooseUrl.
                    chooseUrl = item.getAddress();
                }
            }
            if (!isContainChecked) {
                chooseUrl = "";
            }
            this.isContainChecked = isContainChecked;
            // The adapter copies the list, so it is refreshed explicitly here.
            serverConfigListAdapter.setData(serverConfigBeanList);
        }
    }

    /**
     * 切换App 的 Appkey
     */
    private void showConfirmReStartAppDialog() {

        //通过 url 获取所有服务配置
        ServerConfigHelper.requestConfigurationAll(chooseUrl, new ServerConfigHelper.CallBackConfigurationAllResult() {
            @Override
            public void onError(Exception e) {
                // The failure toast is posted with runOnUiThread; nothing is saved and the screen
                // stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ServerConfigActivity.this, R.string.server_address_get_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                // Only a successful HTTP status shows the restart dialog; the response body is
                // left unread and handed on to switchAppKeyOnBgThread.
                if (response.isSuccessful()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ServerConfigActivity.this);
                    dialog.setTitle(R.string.server_apply_need_restart);
                    dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long tempTime = System.currentTimeMillis();
                            // tempTime is used only in this log line.
                            RceLog.i(TAG, "saveUrl:" + chooseUrl + "_temp:" + tempTime);
                            // Persists the in-memory check flags set by onClickRadio before
                            // switching; a false result stops here without restarting.
                            boolean isSucess = ServerConfigHelper.cacheList(ServerConfigActivity.this, serverConfigBeanList);
                            if (isSucess) {
                                switchAppKeyOnBgThread(response);
                            } else {
                                Toast.makeText(ServerConfigActivity.this, R.string.server_setting_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                } else {
                    Toast.makeText(ServerConfigActivity.this, getString(R.string.server_invalid_url), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示 未选择服务的dialog
     */
    private void showNoChooseDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.server_address_no_null);
        dialog.setPositiveButton(R.string.confirm, null);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * 主线程上重启App
     */
    private void startLoadingOnMainThread() {
        // Posted to the UI handler because the caller runs on the background handler and the
        // dialog is a view.
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                final LoadingDialog loadingDialog = LoadingDialog.create(ServerConfigActivity.this);
                loadingDialog.setDetailLabel(getString(R.string.server_apply));
                loadingDialog.show();
                // A 2000 ms countdown with 1000 ms ticks; onTick does nothing, so the dialog
                // simply shows for two seconds.
                new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(RceApp.getContext(), SplashActivity.class);
                        // NEW_TASK is needed because the splash screen is started from the
                        // application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RceApp.getContext().startActivity(intent);
                        // Killing this process after launching the splash screen restarts the app
                        // with the new key.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                }.start();
            }
        });
    }

    /**
     * 解析服务配置并切换 App 的 Appkey，然后重启App
     */
    private void switchAppKeyOnBgThread(Response response) {
        // Reading the response body is blocking I/O, so parsing runs on the background handler.
        TaskManager.getInstance().getBgHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    String body = response.body().string();
                    Log.e(TAG, "onClick: " + body);
                    ConfigurationAllBean configurationAllBean = gson.fromJson(body, ConfigurationAllBean.class);
                    // The key is switched only when the body's code equals the SUCCESS value;
                    // otherwise the restart still happens with the previous key.
                    if (configurationAllBean.getCode() == RceErrorCode.SUCCESS.getValue()) {
                        // Follows result, features, im to app_key; a null anywhere on this path
                        // throws and lands in the catch below.
                        String app_key = configurationAllBean.getResult().getFeatures().getIm().getApp_key();
                        RongIMClient.getInstance().switchAppKey(app_key);
                    }
                    startLoadingOnMainThread();
                } catch (Exception e) {
                    // Any failure in reading, parsing or switching skips the restart.
                    Toast.makeText(ServerConfigActivity.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the add screen opened from the action bar and 777 the edit screen opened by a row
        // tap; both reload without moving the baseline.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 666) {
                loadingData(false);
            } else if (requestCode == 777) {
                loadingData(false);
            }

        }
    }

    @Override
    public void onBackClick() {
        // Routes the action bar back through the same check as the save button.
        checkStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_config);
        initView();
        // Created before the adapter, which copies it while it is still empty; rows arrive later
        // through setData.
        serverConfigBeanList = new ArrayList<>();
        gson = new Gson();
        serverConfigListAdapter = new ServerConfigListAdapter(this, serverConfigBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        serverList.setLayoutManager(linearLayoutManager);
        serverList.setAdapter(serverConfigListAdapter);
        serverConfigListAdapter.setCallClick(new ServerConfigListAdapter.CallClick() {
            @Override
            public void onClickItem(ServerConfigBean serverConfigBean) {
                // A row tap opens the edit screen with that entry as the extra.
                Intent intent = new Intent(ServerConfigActivity.this, ServerAddActivity.class);
                intent.putExtra("serverConfig", serverConfigBean);
                startActivityForResult(intent, 777);
            }

            @Override
            public void onClickRadio(String item) {
                // Tapping the address that is already chosen changes nothing.
                if (chooseUrl.equals(item)) {
                    return;
                }
                //加载缓存列表
                List<ServerConfigBean> cacheList = ServerConfigHelper.getServerListByCache(ServerConfigActivity.this);
                serverConfigBeanList.clear();
                serverConfigBeanList.addAll(cacheList);
                for (int index = 0; index < serverConfigBeanList.size(); index++) {
                    ServerConfigBean serverConfigBean = serverConfigBeanList.get(index);
                    serverConfigBean.setCheck(serverConfigBean.getAddress().equalsIgnoreCase(item));
                }
                chooseUrl = item;
                serverConfigListAdapter.setData(serverConfigBeanList);
                // Marks a selection as present so checkStatus takes the compare path.
                isContainChecked = true;
            }
        });
        // Records the baseline; onResume then reloads once more without changing it.
        loadingData(true);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The right text item opens the add screen with request code 666.
        actionBar.setRightTextViewValue(getString(R.string.server_add_to));
        actionBar.setOptionVisible(View.GONE);
        actionBar.setMiddleTitle(getString(R.string.server_title));
        actionBar.getRightTextViewVisible().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerConfigActivity.this, ServerAddActivity.class);
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // The back key gets the same check as the save button.
            checkStatus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so entries added or edited elsewhere appear.
        loadingData(false);
    }
}
