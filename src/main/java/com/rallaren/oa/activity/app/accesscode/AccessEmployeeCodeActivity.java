/*
 * Shows the employee's door-access QR code and keeps switching it among five candidate strings.
 * onCreate builds four strings from today's date. It then sends two requests without waiting: one
 * asks the door API for the real code, the other asks whether the user may create client codes.
 * Both replies arrive in onSuccess and are told apart by request code. Once the server code
 * arrives it becomes the fifth entry, a timer posts a message every 200 ms, and the handler draws
 * a randomly chosen entry as a QR bitmap. The timer is cancelled in onStop and onDestroy, and a
 * new one starts in onRestart.
 */
package com.rallaren.oa.activity.app.accesscode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.DoorCodeModel;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import access.door.DoorAccessApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

public class AccessEmployeeCodeActivity extends MyBaseActivity implements ResultCallback, View.OnClickListener {
    private static final String TAG = "AccessEmployeeCodeActivity";
    @ViewInject(id = R.id.iv_code)
    ImageView codeImage;
    @ViewInject(id = R.id.tv_create_client_code, click = "onClick")
    Button createCodeButton;
    @ViewInject(id = R.id.tv_use_guide_sm3)
    TextView guideText;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    /**
     * 二维码document内容
     */
    private String doorCode = "";
    /**
     * 二维码模式码
     */
    private String sm3Code = "";
    /**
     * Request type sent with the door-code request; onCreate passes it to requestDoorCode
     * unchanged.
     */
    private String type = "2";
    /**
     * 今天的日期,格式:yyyy-MM-dd
     */
    private String today = "";

    private DoorAccessApi httpClient;
    private Timer refreshTimer;
    /**
     * Four strings made of today's formatted date plus "-1" to "-4", built in onCreate; they fill
     * indexes 0 to 3 of codeContentList.
     */
    private String[] dateCodes;
    /**
     * 二维码替换内容集合
     */
    private List<String> codeContentList = new ArrayList<>();
    private SharedPreferences prefs;
    private OaApplication app;
    SimpleDateFormat dateFormat;
    Calendar calendar;
    /**
     * Chooses which entry is drawn on each tick; nextInt(5) yields 0 to 4, and index 4 is the
     * server code.
     */
    Random random = new Random();

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is bound to that thread's looper and handleMessage may update the ImageView; the timer
     * thread only posts what=1 messages to it.
     */
    Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Draws only when the list holds the four date strings plus the server code; if
                // the server request failed, the list stays at four and each tick just logs.
                if (codeContentList.size() == 5) {
                    showCurrentCode();
                } else
                    LogUtils.debugWithTag(TAG, "-handler-codeContentList size--" + codeContentList.size());
            }
        }
    };

    /**
     * 获取门禁二维码
     *
     * @param type //二维码类型
     */
    private void requestDoorCode(String type) {
        // Shows the progress indicator; it is hidden again by the permission reply (10271013) or
        // by onFailure.
        progressHandler.sendEmptyMessage(1);
        // Request code 10201558 routes the reply to the door-code branch of onSuccess; user name
        // and display name come from the "config" preferences, defaulting to empty strings.
        httpClient.createQrCode(10201558, app.getBASE_URL3() + "gy/menjin.ashx", prefs.getString("username", ""), prefs.getString("userxm", ""), "", type, "", "", "", "", "", "");
    }

    /**
     * 检测是否有权限创建客户二维码
     */
    private void checkCreateAuthority() {
        // Request code 10271013 routes the reply to the branch that shows or hides the
        // create-client-code button.
        httpClient.getDoorPermissions(10271013, app.getBASE_URL3() + "gy/menjin.ashx", prefs.getString("username", ""));
    }

    /**
     * 随机显示一个二维码
     */
    private void showCurrentCode() {
        // For example n = 2 shows the date string ending in "-3" and n = 4 shows the server code;
        // the list must hold five entries, which the handler checks and onSuccess ensures before
        // its direct call.
        int n = random.nextInt(5);
        doorCode = codeContentList.get(n);
        LogUtils.debugWithTag(TAG, "--randIndex--" + n);
        LogUtils.debugWithTag(TAG, "--doorCodeContent--" + doorCode);
        // 生成二维码图片
        try {
            Bitmap qrCodeBitmap = FileUtils2.createQrBitmap(doorCode, 600);
            // If encoding fails, the exception is only printed and the previous image stays on
            // screen.
            if (codeImage != null)
                codeImage.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point; the caller passes the activity to start from, and no extras are needed.
     */
    public static void start(Activity StartActivity) {
        Intent jump = new Intent(StartActivity, AccessEmployeeCodeActivity.class);
        StartActivity.startActivity(jump);
    }

    /**
     * 定时刷新二维码
     */
    private void startCodeRefresh() {
        // A new Timer is created on each call; a timer from an earlier call is cancelled first so
        // only one runs.
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = new Timer();
        // First tick after 200 ms, then every 200 ms; run executes on the Timer's background
        // thread, so it only posts a message to codeHandler rather than touching views.
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    Message msg = codeHandler.obtainMessage();
                    msg.what = 1;
                    codeHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200, 200);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        LogUtils.debugWithTag(TAG, "-result--" + result);
        if (requestCode == 10201558) {
            DoorCodeModel codeModel = JSON.parseObject(result, DoorCodeModel.class);
            // Success is signalled here by ret "1001" within the onSuccess callback;
            // any other ret shows the server message instead.
            if (codeModel.getRet().equals("1001")) {
                doorCode = codeModel.getDescribe();
                sm3Code = codeModel.getSm3();
                guideText.setText("3、" + sm3Code);
                // Index 4 is valid only because the list still holds exactly the four date strings
                // here, giving the five entries the handler needs; the code is drawn at once
                // instead of waiting for the first tick.
                codeContentList.add(4, doorCode);
                LogUtils.debugWithTag(TAG, "-cq-codeContentList size--" + codeContentList.size());
                showCurrentCode();
                startCodeRefresh();
            } else {
                ToastUtils.showShortToast(this, codeModel.getRetyy());
            }
        } else if (requestCode == 10271013) {
            // Ends the progress indicator started in requestDoorCode.
            progressHandler.sendEmptyMessage(0);
            DoorCodeModel codeModel = JSON.parseObject(result, DoorCodeModel.class);
            if (codeModel.getRet().equals("1001")) {
                // fkqx "1" shows the button that opens client-code creation; any other value hides
                // it.
                if (codeModel.getFkqx().equals("1")) {
                    createCodeButton.setVisibility(View.VISIBLE);
                } else
                    createCodeButton.setVisibility(View.GONE);
            } else {
                ToastUtils.showShortToast(this, codeModel.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Any failed request lands here, whether door code or permission; after a door-code
        // failure the timer is never started, so no QR code is drawn.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_client_code) {
            // Opens the client-code screen, passing "1".
            AccessControlCodeActivity.start(this,"1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_employee_code);
        LogUtils.debugWithTag(TAG, "onCreate");
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getString(R.string.ac_code_title));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance(); //得到日历
        Date date = calendar.getTime();//把当前时间赋给日期对象
        today = dateFormat.format(date);
        dateCodes = new String[]{today + "-1", today + "-2", today + "-3", today + "-4"};
        for (int i = 0; i < dateCodes.length; i++) {
            LogUtils.debugWithTag(TAG, "--" + i + "--" + dateCodes[i]);
        }
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size list, on which
        // the later add(4, ...) would throw.
        codeContentList = new ArrayList<>(Arrays.asList(dateCodes));
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpClient = new DoorAccessApi(this);
        // Views, preferences, app and httpClient must be set up before this, because both request
        // methods read them.
        requestDoorCode(type);
        checkCreateAuthority();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the rotation after onStop; if the server code never arrived, the handler only
        // logs on each tick.
        startCodeRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the rotation while hidden; a cancelled Timer cannot schedule again, which is why
        // startCodeRefresh creates a new one.
        if (refreshTimer != null)
            refreshTimer.cancel();
    }
}
