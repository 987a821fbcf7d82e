/*
 * Shows a learning document inside this activity and, when launched with timing on, counts study
 * ticks and reports them to the server. launch packs the extras that initData and initView read.
 * Once the document engine is ready, the file opens into the preview container, either straight
 * from onCreate or after a download event reaches 200. Each ACTION_UPDATE_SC event adds a tick and
 * refreshes the label through the handler, and every 30th tick uploads a batch, or adds it to a
 * per-file, per-user database record while the receiver reports no network. On reconnect that
 * record is resent and deleted once the server answers with ret 1001.
 */
package com.rallaren.oa.activity.app.learn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.file.PreviewDocumentHelper;
import cn.rongcloud.rce.kit.ui.file.WordReadHelper;
import cn.rongcloud.rce.lib.event.Event;
import cn.rongcloud.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NetworkUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.ProgressTimer;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.StudyRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学习管理详情
 */
public class LearnPreviewFile extends BaseActivity implements CodeTable, ResultCallback {

    private final static String TAG = "LearnPreviewFile";

    private SharedPreferences prefs;
    /**
     * Read from the "config" preferences; together with fileId it keys the offline study record.
     */
    private String username;

    private StudyRequest apiClient;
    private OaApplication app;
    private LoadingDialog loadingDialog;
    private String fileId;
    private String studyDuration;
    private String fileName;
    TextView timeView;
    DefaultTitleView titleBar;
    private String filePath;
    private MyLearnFileListBean learnFileBean;
    private NetChangeReceiver netReceiver;

    public static final String ACTION_UPDATE_SC = "LearnPreviewFile_UPDATESC";
    /**
     * studyTime counts ticks not yet confirmed as uploaded or saved, unsubmittedTime is the batch
     * awaiting confirmation, and elapsedSeconds only drives the label and is never reduced.
     */
    private int studyTime = 0, unsubmittedTime = 0, elapsedSeconds = 0;
    ProgressTimer studyTimer;
    /**
     * Starts empty and is replaced by the lid from each accepted upload, so later uploads carry
     * the id the server returned.
     */
    private String learnId = "";
    /**
     * Flipped only by NetChangeReceiver; it decides whether a batch goes to the server or to the
     * local record. Starting true means batches before the first broadcast are uploaded.
     */
    private boolean online = true;
    private PowerManager.WakeLock wakeLock; // 屏幕常亮锁

    /**
     * The extra keys written here are the ones initData reads back; isTiming is read again in
     * initView and onRestart to decide whether a timer and network receiver run.
     */
    public static void launch(Context context, String filePath, String fileId, String fileName, String studyDuration, boolean isTiming) {
        Intent intent = new Intent(context, LearnPreviewFile.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_path", filePath);
        bundle.putBoolean("is_timing", isTiming);
        bundle.putString("fid", fileId);
        bundle.putString("fileName", fileName);
        bundle.putString("yxxsc", studyDuration);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private OaDatabaseHelper offlineRecord = null;  // 用于获取离线学习记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_preview);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initData must run first because initView reads the fileName and studyDuration it sets.
        initData();
        initView();

        // If the Word reader is not initialised, the activity stays open with only a toast.
        // Otherwise the document opens now, and a later InitTbsDownload event at 200 opens it
        // again.
        if (!WordReadHelper.initFinish()) {
            ToastUtils.showShortToast(this, "打开失败，建议重新打开办公助手");
        } else {
            PreviewDocumentHelper.openDocument(filePath, this, R.id.rce_file_preview_container);
        }
    }

    private void initData() {
        // The dialog is created only while the preview engine is still initialising; the
        // InitTbsDownload handler dismisses it.
        if (!PreviewDocumentHelper.isInitFinished(this) && loadingDialog == null)
            loadingDialog = LoadingDialog.create(this).show();
        // Paired with the unregister in onDestroy; both subscriber methods below depend on it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        fileId = intent.getStringExtra("fid");
        studyDuration = intent.getStringExtra("yxxsc");
        fileName = intent.getStringExtra("fileName");
        filePath = intent.getStringExtra("file_path");
        // Defaulting to "0" matters because initView and the handler parse this value with
        // Integer.valueOf.
        if (TextUtils.isEmpty(studyDuration)) {
            studyDuration = "0";
        }
        app = ((OaApplication) getApplication());
        apiClient = new StudyRequest(this, app.getBASE_URL3());
        offlineRecord = new OaDatabaseHelper(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
    }

    private void initView() {
        StatusBarUtil.setStatusBar(this, true, -1, true);
        actionBar.setActionBarVisibility(View.GONE);    // 隐藏操作栏
        timeView = findViewById(R.id.learn_time_show);
        titleBar = findViewById(R.id.v_title_bar);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(fileName);
        keepScreenOn(true);
        // The timer and network receiver exist only for timed views; otherwise netReceiver stays
        // null, so onDestroy skips unregistering it.
        if (getIntent().getBooleanExtra("is_timing", false)) {   // 需要计时
            studyTimer = new ProgressTimer(true);
            studyTimer.start();
            timeView.setVisibility(View.VISIBLE);
            // The initial label shows zero for this session beside the previously studied total
            // from studyDuration, both formatted by ProgressTimer.formatTime.
            timeView.setText(getString(R.string.this_time) + "\t\t" + "00:00:00" + "\t\t" + "(" + getString(R.string.duration_study) + "\t\t" + ProgressTimer.formatTime(Integer.valueOf(studyDuration)) + ")");

            netReceiver = new NetChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, filter);  // 注册网络监听广播
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void uploadOfflineRecord() {
        // An empty value means there is no stored offline time for this file and user, so nothing
        // is sent.
        String time = offlineRecord.getLearnTime(fileId, username);
        if (!TextUtils.isEmpty(time)) {
            LogUtils.debugWithTag(TAG, "离线记录不为空，time:" + time);
            // The resend uses tag 194181519, so onSuccess can clear the local record once the
            // server accepts it.
            apiClient.uploadStudyScore(194181519, app.getBASE_URL3(), fileId, learnId, time);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors setup: the timer, receiver, pending label messages, EventBus
        // registration and wake lock are each released here.
        if (studyTimer != null) {
            studyTimer.stop();
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        keepScreenOn(false);
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * 屏幕常亮
     */
    @SuppressLint("InvalidWakeLockTag")
    private void keepScreenOn(boolean on) {
        if (on) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE keeps the screen lit for a short time after release. The lock is
            // released from onStop and onDestroy.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "办公助手:==KeepScreenOn==");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public class NetChangeReceiver extends BroadcastReceiver {

        private long lastWifiTime = 0, lastOfflineTime = 0, lastDataTime = 0; //时间戳
        private int lastNetType = -3;

        /**
         * Formats the current time with the pattern and parses the digits as a long, so two
         * broadcasts within the same second yield equal values.
         */
        public long currentTimestamp() {
            long timestamp = 0;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
            Date date = new Date();
            String strTimestamp = sdf.format(date);
            timestamp = Long.valueOf(strTimestamp);
            return timestamp;
        }

        @Override
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                long currentTime = currentTimestamp();
                // A broadcast in the same second as the last recorded change of any kind is
                // dropped, which filters bursts of repeated connectivity broadcasts.
                if (currentTime == lastWifiTime || currentTime == lastDataTime || currentTime == lastOfflineTime)
                    return;
                int netWorkType = NetworkUtils.getNetworkType(context);
                // lastNetType starts at -3, which matches none of the handled types, so the first
                // broadcast with type 0, 1 or -1 always acts. A repeat of the current type and any
                // other type are ignored. Only the data branch shows a toast.
                if (netWorkType == 0 && lastNetType != 0) { // 连接WiFi
                    lastWifiTime = currentTime;
                    lastNetType = netWorkType;
                    LogUtils.debugWithTag(TAG, "wifi网络已连接");
                    online = true;
                    uploadOfflineRecord(); // 上传本地存储的离线记录
                } else if (netWorkType == 1 && lastNetType != 1) { // 连接来数据网络
                    lastDataTime = currentTime;
                    Toast.makeText(context, R.string.network_connected, Toast.LENGTH_SHORT).show();
                    lastNetType = netWorkType;
                    LogUtils.debugWithTag(TAG, "数据网络已连接");
                    online = true;
                    uploadOfflineRecord(); // 上传本地存储的离线记录
                } else if (netWorkType == -1 && lastNetType != -1) { // 断开网络
                    LogUtils.debugWithTag(TAG, "数据网络已断开");
                    lastOfflineTime = currentTime;
                    lastNetType = netWorkType;
                    online = false;
                }
            }
        }
    }

    @Override
    public void onFailure(int step) {

    }

    @Override
    public void onSuccess(int requestCode, String result) {
        LogUtils.debugWithTag(TAG, result);
        // Reply to a periodic batch. If batch 30 was sent and two more ticks arrived before this
        // reply, studyTime goes from 32 to 2, so the next upload again fires when it reaches 30.
        if (requestCode == 1812271401) {
            learnFileBean = JSON.parseObject(result, MyLearnFileListBean.class);
            if (learnFileBean.getRet().equals("1001")) {
                studyTime -= unsubmittedTime;
                LogUtils.debugWithTag(TAG, "提交过程中产生的误差时间：" + studyTime);
                unsubmittedTime = 0;
                learnId = learnFileBean.getLid();
            }
        } else if (requestCode == 194181519) {
            learnFileBean = JSON.parseObject(result, MyLearnFileListBean.class);
            if (learnFileBean.getRet().equals("1001")) {
                learnId = learnFileBean.getLid();
                String time = offlineRecord.getLearnTime(fileId, username);
                if (!TextUtils.isEmpty(time)) {
                    LogUtils.debugWithTag(TAG, "离线提交成功");
                    offlineRecord.deleteLearnTime(fileId, username); // 清除已上传成功的本地记录
                }
            }
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // Each event adds one tick and queues a label refresh. Only a studyTime that is a multiple
        // of 30 starts a batch.
        if (event.equals(ACTION_UPDATE_SC)) {
            studyTime++;
            refreshTime();
            if (studyTime % 30 == 0) {
                // Rebuilds the request client if either reference has been lost, using the same
                // base URL as initData.
                if (apiClient == null || app == null) {
                    app = (OaApplication) getApplication();
                    apiClient = new StudyRequest(this, app.getBASE_URL3());
                }
                // unsubmittedTime holds the batch size until it is confirmed: in onSuccess when
                // online, or right below when offline.
                unsubmittedTime = studyTime;
                if (online) apiClient.uploadStudyScore(1812271401, app.getBASE_URL3(), fileId, learnId, unsubmittedTime + "");
                else {
                    // When offline, the batch is added to any stored value: a record of "60" plus
                    // a batch of 30 becomes "90". studyTime is reduced right away because no
                    // server reply is awaited.
                    String time = offlineRecord.getLearnTime(fileId, username);
                    if (TextUtils.isEmpty(time)) {
                        offlineRecord.saveLearnTime(fileId, username, unsubmittedTime + "");
                        LogUtils.debugWithTag(TAG, "离线记录已提交，time:" + unsubmittedTime);
                    } else {
                        offlineRecord.updateLearnTime(fileId, username, String.valueOf(unsubmittedTime + Integer.valueOf(time)));
                        LogUtils.debugWithTag(TAG, "离线记录已更新，time:" + String.valueOf(unsubmittedTime + Integer.valueOf(time)));
                    }
                    studyTime -= unsubmittedTime;
                    LogUtils.debugWithTag(TAG, "记录过程中产生的误差时间：" + studyTime);
                    unsubmittedTime = 0;
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debugWithTag(TAG, "onRestart");
        keepScreenOn(true);
        if (studyTimer == null && getIntent().getBooleanExtra("is_timing", false)) {
            studyTimer = new ProgressTimer(true);
            studyTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debugWithTag(TAG, "onStop");
        keepScreenOn(false);
        if (studyTimer != null) {
            studyTimer.stop();
            studyTimer = null;
        }
    }

    /**
     * Created on the thread constructing the activity, which is the main thread. This lets
     * refreshTime, called from onEvent on the posting thread, update the label safely on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // elapsedSeconds only grows, so the label shows this session's running total
                    // even though studyTime is reduced after each batch.
                    elapsedSeconds ++;
                    LogUtils.debugWithTag(TAG, ">>>>>>>" + ProgressTimer.formatTime(elapsedSeconds));
                    timeView.setText(getString(R.string.this_time) + "\t" + ProgressTimer.formatTime(elapsedSeconds) + "\t\t\t\t"
                            + "(" + getString(R.string.duration_study) + "\t\t" + ProgressTimer.formatTime(Integer.valueOf(studyDuration)) + ")");
            }
        }
    };

    public void refreshTime() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event.InitTbsDownload msg) {
        // Negative progress means failure: the dialog is dismissed, a toast is shown and the
        // activity closes. A value from 0 to 99 shows the dialog if none exists. Exactly 200 opens
        // the document. Other values are ignored.
        if (msg.getProgress() < 100) {
            if (msg.getProgress() < 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(R.string.plugin_load_file);
                finish();
            } else if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(this).show();
            }
        } else if (msg.getProgress() == 200) {
            loadingDialog.dismiss();
            PreviewDocumentHelper.openDocument(filePath, this, R.id.rce_file_preview_container);
        }
    }
}
