/*
 * Plays one learning audio or video file fetched from the server and reports how much study time
 * was counted. onCreate reads the launch extras, sizes the player area by file suffix and requests
 * the file. onSuccess type 181225942 wires the returned URL into the VideoView with its controller
 * and listeners, while type 1812271401 handles the study-time upload reply. When the "is_timing"
 * extra is set, learnSeconds grows with each string event on EventBus and is uploaded every 30
 * counts, on pause and when playback reaches its end. A connectivity receiver starts or stops the
 * shared ProgressTimer as the network comes and goes, and the lifecycle methods save and restore
 * the play position in preferences.
 */
package com.rallaren.oa.activity.app.learn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NetworkUtils;
import com.rallaren.oa.utils.PreferenceUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ProgressTimer;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.CustomVideoView;

import app.office.request.StudyRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioVideoActivity extends MyBaseActivity implements ResultCallback {

    private static final String TAG = "AudioVideoActivity";
    /**
     * Event string that onEvent counts as one tick of learn time; any other string posted on the
     * bus is ignored.
     */
    public static final String UPDATE_SC_ACTION = "AudioVideoActivity_UPDATESC";

    @ViewInject(id=R.id.vv_videoView)
    CustomVideoView videoView;
    @ViewInject(id=R.id.rl_voide)
    RelativeLayout videoLayout;
    @ViewInject(id=R.id.tv_duration_of_play)
    TextView playDurationView;
    @ViewInject(id=R.id.tv_duration_of_learn)
    TextView learnDurationView;

    MediaController mediaController;
    /**
     * Kept so onPlay can re-read the is_timing flag each time playback starts.
     */
    Intent launchIntent;
    /**
     * Empty until the first successful time upload returns a lid; every later upload sends that id
     * back.
     */
    private String learnId = "";
    /**
     * Holds the intent's start offset in milliseconds, later overwritten once a second by
     * progressChecker with the current position.
     */
    private String seekTime;
    private String fileId;
    private String fileSuffix;
    private String fileNumber;
    private boolean paused;
    /**
     * Count of UPDATE_SC_ACTION events since the last successful upload, sent as the study
     * duration.
     */
    private long learnSeconds = 0L;
    private NetChangeReceiver netChangeReceiver;
    /**
     * Shared by the playback listeners, the network receiver and the lifecycle methods; null means
     * nothing is counting, and each of them checks for null before creating or stopping one.
     */
    ProgressTimer timer;
    private long recordedSeconds = 0L;

    private OaApplication oaApplication;
    private StudyRequest learnPresenter;
    private MyLearnFileListBean fileListBean;
    private String savedPosition = "0";
    private boolean completed = false;
    private boolean hasPendingSync = false;

    private String duration;

    /**
     * Bound to the thread that constructs the activity, the main thread, so progressChecker can
     * read the VideoView.
     */
    private Handler handler = new Handler();
    /**
     * Runs once a second while timing is on, storing position and duration as strings; when the
     * formatted position equals the formatted duration it uploads learn time and stops
     * rescheduling itself.
     */
    private Runnable progressChecker = new Runnable() {
        @Override
        public void run() {

            seekTime = videoView.getCurrentPosition()+"";
            duration = videoView.getDuration()+"";
            // With no timer the position text is empty, and that empty text is what gets compared
            // with the total.
            String playTime = timer != null ? ProgressTimer.formatTime(videoView.getCurrentPosition()) : "";
            LogUtils.debugWithTag(TAG, "run播放时间转换后当前播放时间是------"+ playTime+"--position:"+videoView.getCurrentPosition());
            String totalTime = ProgressTimer.formatTime(videoView.getDuration());
            LogUtils.debugWithTag(TAG, "run播放时间总时长是------"+totalTime+"--duration:"+videoView.getDuration());
            if (playTime.equals(totalTime)) {
                uploadLearnTime();
                return;
            }

            handler.postDelayed(this, 1000);

        }
    };

    @NonNull
    private String getVideoPath() {
        return new File(Environment.getExternalStorageDirectory(), "vivo.mp4").getPath();
    }

    /**
     * Starts a ProgressTimer when WiFi or mobile data becomes the active type and stops it when
     * connectivity is lost, acting only when the reported type differs from the last one seen.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        private long wifiTime = 0;
        private long mobileTime = 0;
        private long offlineTime = 0;

        /**
         * -3 matches none of 0, 1 and -1, so the first broadcast reporting one of those is treated
         * as a change.
         */
        private int lastNetType = -3;

        /**
         * 获取当前的时间戳
         */
        public long getCurrentTime() {
            // Formats the current time to digits and parses them as a long, giving one value per
            // second; it is only compared with the times of earlier switches.
            return Long.valueOf(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())).longValue();
        }

        @Override
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                long currentTime = getCurrentTime();
                // Drops a broadcast that arrives in the same second as the last recorded switch of
                // any type.
                if (currentTime == wifiTime || currentTime == mobileTime || currentTime == offlineTime) {
                    return;
                }

                // 0：wifi，1：数据网络，-1：无网络
                int netType = NetworkUtils.getNetworkType(context);
                if (netType == 0 && lastNetType != netType) {
                    wifiTime = currentTime;
                    lastNetType = netType;
                    LogUtils.debugWithTag(TAG, "wifi网络已连接");
                    if (timer == null) {
                        ToastUtils.showShortToast(AudioVideoActivity.this, "网络已连接");

                        // A timer is made only when none exists, so reconnecting never replaces
                        // one already counting.
                        timer = new ProgressTimer(false);
                        timer.start();
                    }
                } else if (netType == 1 && lastNetType != netType) {
                    mobileTime = currentTime;
                    Toast.makeText(context,"网络已连接",Toast.LENGTH_SHORT).show();
                    lastNetType = netType;
                    LogUtils.debugWithTag(TAG, "数据网络已连接");
                    if (timer == null) {
                        ToastUtils.showShortToast(AudioVideoActivity.this, "网络已连接");

                        timer = new ProgressTimer(false);
                        timer.start();
                    }
                } else if (netType == -1 && lastNetType != netType) {
                    LogUtils.debugWithTag(TAG, "数据网络已断开");
                    offlineTime = currentTime;
                    lastNetType = netType;
                    // 停止计时

                    if (timer != null) {
                        timer.stop();
                        // Nulling lets the next connect branch create a fresh timer.
                        timer = null;
                        ToastUtils.showShortToast(AudioVideoActivity.this, "您已断网，请检查网络");
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the type passed to StudyRequest: 181225942 is the file download started in
     * onCreate, 1812271401 the study-time upload from onEvent or uploadLearnTime. A ret of "1001"
     * marks success; otherwise the retyy text is shown.
     */
    @Override
    public void onSuccess(int type, String response) {
        LogUtils.debugWithTag(TAG, response);
        // 获取学习文件
        if (type == 181225942) {
            fileListBean = JSON.parseObject(response, MyLearnFileListBean.class);
            if (fileListBean.getRet().equals("1001")) {
                String files = fileListBean.getFiles();
                LogUtils.debugWithTag(TAG, "---files---" + files);
                // The files field is used directly as the playback URI.
                videoView.setVideoURI(Uri.parse(files));
                videoView.setMediaController(mediaController);
                mediaController.setMediaPlayer(videoView);
                videoView.requestFocus();

                // 设置播放时间一次
                if (!TextUtils.isEmpty(seekTime) && !seekTime.equals("0")) {
                    videoView.seekTo(Integer.parseInt(seekTime));
                }

                videoView.start();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.debugWithTag(TAG, "what:" + what + ",extra:" + extra);
                        videoView.stopPlayback();//这里是解决视频播放失败后停止播放的 改变播放状态
                        ToastUtils.showShortToast(AudioVideoActivity.this, "不支持当前格式");
                        progressHandler.sendEmptyMessage(0);
                        return true;
                    }
                });
                // onPlay starts the timer and the once-a-second checker only when is_timing is
                // set; onPause uploads the time gathered so far.
                videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener(){
                    @Override
                    public void onPlay() {
                        paused = false;
                        completed = false;
                        LogUtils.debugWithTag(TAG, "----onPlay----");
                        mediaController.setVisibility(View.VISIBLE);
                        mediaController.show();
                        progressHandler.sendEmptyMessage(0);
                        if (launchIntent.getBooleanExtra("is_timing", false)) {
                            try {
                                if (timer == null) {
                                    timer =  new ProgressTimer(false);
                                }
                                timer.start();
                                // post rather than postDelayed makes the first check run at once.
                                handler.post(progressChecker);
                            } catch (Exception e) {
                                LogUtils.errorWithTag(TAG, "--onplay-"+e.toString());
                            }
                        }
                    }

                    @Override
                    public void onPause() {
                        paused  = true;
                        completed = false;
                        LogUtils.debugWithTag(TAG, "----onPause----");
                        uploadLearnTime();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp){
                        completed = true;
                    }
                });
            } else {
                ToastUtils.showShortToast(this, fileListBean.getRetyy());
            }
        // 更新学习时长
        } else if (type == 1812271401) {
            fileListBean = JSON.parseObject(response, MyLearnFileListBean.class);
            if (fileListBean.getRet().equals("1001")) {
                // The reset happens only after server success. If the upload fails, learnSeconds
                // keeps growing past 30, and the periodic upload in onEvent fires again at the next
                // multiple of 30.
                learnSeconds=0;
                // Stored so the next upload refers to the same study record.
                learnId = fileListBean.getLid();

            } else {
                ToastUtils.showShortToast(this, fileListBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int type) {
        progressHandler.sendEmptyMessage(0);
        if (type == 1812271401) {
            Toast.makeText(this,"更新学习时间失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测实体Home键物理方向
        int rot = getWindowManager().getDefaultDisplay().getRotation();
        LogUtils.debugWithTag(TAG, "onConfigurationChanged : " + newConfig + ", rot : " + rot);

        switch (rot) {
            // 横屏
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoLayout.setLayoutParams(lp2);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

            // 竖屏
            case Surface.ROTATION_0:
                lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                videoLayout.setLayoutParams(lp);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_video);
        LogUtils.debugWithTag(TAG, "onCreate");
        progressHandler.sendEmptyMessage(1);
        mediaController = new MediaController(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        learnDurationView.setVisibility(View.GONE);
        playDurationView.setVisibility(View.GONE);

        launchIntent = getIntent();
        if (launchIntent != null) {
            seekTime = launchIntent.getStringExtra("time");
            fileId =  launchIntent.getStringExtra("fid");
            fileSuffix = launchIntent.getStringExtra("filekzm");
            fileNumber = launchIntent.getStringExtra("fnumber");
            // The receiver and the EventBus subscription exist only for timed sessions, so without
            // is_timing learnSeconds stays 0 and nothing is uploaded.
            if (launchIntent.getBooleanExtra("is_timing", false)) {
                netChangeReceiver = new NetChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(netChangeReceiver, filter);
                EventBus.getDefault().register(this);
            }

            LogUtils.debugWithTag(TAG, "--filekzm--"+fileSuffix);
            LogUtils.debugWithTag(TAG, "--width："+videoView.getWidth()+"--height:"+videoView.getHeight());
            if (fileSuffix.equals("mp3")) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout
                        .getLayoutParams();

                // Audio gets a 200-pixel strip; flv and mp4 fill the parent, and other suffixes
                // keep the layout's height.
                layoutParams.height = 200;
                videoLayout.setLayoutParams(layoutParams);
            } else if (fileSuffix.equals("flv") || fileSuffix.equals("mp4")) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout
                        .getLayoutParams();

                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoLayout.setLayoutParams(layoutParams);
            }
            oaApplication = (OaApplication) getApplication();
            learnPresenter = new StudyRequest(this, oaApplication.getLoginUserId());
            // The reply arrives in onSuccess or onFailure with type 181225942.
            learnPresenter.downloadStudyFile(181225942, oaApplication.getLoginUserId(),
                    fileId, fileSuffix, fileNumber);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.debugWithTag(TAG, "onDestroy");

        EventBus.getDefault().unregister(this);

        // The checker callback is removed even when onStop already nulled the timer, so no
        // pending checker run survives here.
        if (handler != null && progressChecker != null) {
            handler.removeCallbacks(progressChecker);
        }
        if (timer != null) {
            timer.stop();
        }

        if (null != netChangeReceiver) {
            unregisterReceiver(netChangeReceiver);
        }

        LogUtils.debugWithTag(TAG, "onDestroy");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String event) {
        if (event.equals(UPDATE_SC_ACTION)) {
            learnSeconds++;

            LogUtils.debugWithTag(TAG, "1onEvent播放时间是------"+learnSeconds);
            // 只是记录
            if (learnSeconds % 30 == 0) {
                // 30次走一次请求
                if (learnPresenter != null && oaApplication != null) {
                    learnPresenter.uploadStudyScore(1812271401, oaApplication.getLoginUserId(),
                            fileId, learnId, learnSeconds + "");
                    return;
                }
                // Rebuilds the application reference and the StudyRequest when either is missing,
                // then sends the same upload.
                oaApplication = (OaApplication) getApplication();
                learnPresenter = new StudyRequest(AudioVideoActivity.this, oaApplication.getLoginUserId());
                learnPresenter.uploadStudyScore(1812271401, oaApplication.getLoginUserId(),
                        fileId, learnId, learnSeconds + "");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debugWithTag(TAG, "onRestart");

        savedPosition = PreferenceUtils.getString(this, "play_position", "0");
        if (videoView != null)
            try {
                videoView.seekTo(Integer.parseInt(savedPosition));
            } catch (Exception e) {
                videoView.start();
            }
        if (timer == null) {
            timer =  new ProgressTimer(false);
            timer.start();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.debugWithTag(TAG, "--onResume--");
        super.onResume();
    }


    @Override
    protected void onStop() {
        LogUtils.debugWithTag(TAG, "--" + "onStop--" +
                "\n---mVvVideoView.isPlaying()：" + videoView.isPlaying() +
                "\n---mVvVideoView.getCurrentPosition()：" + videoView.getCurrentPosition());
        PreferenceUtils.putString2(this, "play_position", videoView.getCurrentPosition() + "");
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        LogUtils.debugWithTag(TAG, "onStop");
        if (timer != null) {
            timer.stop();
            timer = null;
        }

        super.onStop();
    }

    /**
     * Does nothing unless a timer exists; otherwise it cancels the checker, stops the timer,
     * records its played time against the clip duration, and sends learnSeconds if any were
     * counted. Because onStop nulls the timer, a call after onStop returns without uploading.
     */
    private void uploadLearnTime() {

        if (handler != null && progressChecker != null && timer != null) {
            handler.removeCallbacks(progressChecker);
            timer.stop();
            recordedSeconds = timer.getPlayedTime(videoView.getDuration());
        } else {
            return;
        }

        LogUtils.debugWithTag(TAG, "学习时长：" + learnSeconds);
        // Zero counts are not sent, so pausing right after a successful upload makes no request.
        if (learnSeconds > 0) {
            if (learnPresenter != null && oaApplication != null) {
                learnPresenter.uploadStudyScore(1812271401, oaApplication.getLoginUserId(),
                        fileId, learnId, learnSeconds + "");
                return;
            }
            oaApplication = (OaApplication) getApplication();
            learnPresenter = new StudyRequest(AudioVideoActivity.this, oaApplication.getLoginUserId());
            learnPresenter.uploadStudyScore(1812271401, oaApplication.getLoginUserId(),
                    fileId, learnId, learnSeconds + "");
        }
    }

}
