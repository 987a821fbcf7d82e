/*
 * Runs the attendance sign-in screen: it loads today's sign records from the server into a list,
 * and lets the user check in or check out either by a one-shot location fix or by scanning a QR
 * code. When the server asks for it, a face liveness check comes before the location fix. Every
 * request goes through one AttendanceRequest that reports back to this activity, and onSuccess
 * tells the replies apart by the integer request code that was sent. A successful submit or delete
 * triggers refreshData to reload the list. Shared fields connect the steps: signType,
 * remoteLocateFlag, faceResultFlag, the coordinates and the isSubmitting guard. onCreate must
 * create the request object and the adapter before the first refresh.
 */
package com.amap.location.demo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.personcenter.face.FaceTestActivity;
import com.rallaren.oa.activity.personcenter.face.FacialDataActivity;
import com.rallaren.oa.activity.personcenter.face.SilentResultActivity;
import com.rallaren.oa.activity.personcenter.mysetting.SignInRemindSettingList;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.signin.ConfirmBean;
import com.rallaren.oa.bean.app.signin.ConfirmListBean;
import com.rallaren.oa.bean.app.signin.SignInBean;
import com.rallaren.oa.bean.app.signin.SignInListBean;
import com.rallaren.oa.utils.DeviceInfoUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocationHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import app.config.CodeTable;
import app.office.request.AttendanceRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements ResultCallback so that server replies return to onSuccess and onFailure. Implements
 * AMapLocationListener so that location fixes arrive in onLocationChanged.
 */
public class HightAccuracyActivity extends MyBaseActivity implements CodeTable, ResultCallback, AMapLocationListener, DefaultTitleView.OnRightButtonClickListener {

    /**
     * 日志TAG
     */
    public static final String TAG = "HightAccuracyActivity";
    /**
     * Request code for FaceTestActivity, handled in onActivityResult next to code 1 (nearby-place
     * picker) and code 2 (QR scan).
     */
    private static final int FACE_REQUEST_CODE = 3;

    @ViewInject(click = "onClick", id = R.id.btn_listqiandao)
    LinearLayout btnQianDaoList;
    @ViewInject(click = "onClick", id = R.id.tv_btn_checkin)
    LinearLayout btnCheckin;
    @ViewInject(click = "onClick", id = R.id.tv_btn_checkout)
    LinearLayout btnCheckout;
    @ViewInject(id = R.id.alv_sign_log)
    ListView signLogList;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_week)
    TextView weekView;
    @ViewInject(id = R.id.tv_date)
    TextView dateView;
    private Dialog deleteDialog;
    private SignInAdapter adapter;
    /**
     * The adapter holds this same list object, so the code clears it and refills it in place and
     * then calls notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<SignInBean> signInList = new ArrayList<SignInBean>();

    private List<String> signInAddresses = new ArrayList<>();
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Filled from the last successful fix and empty before one. The "1003" reply branch parses
     * these with Double.valueOf, and that reply only answers a submit sent after a fix.
     */
    private String longitude = "";
    private String latitude = "";

    /**
     * Static, so the face-check screen and this activity can reach the same value. startFaceVerify
     * clears it before each check, onActivityResult tests it for null, and onLocationChanged reads
     * its cropJPEGImage.
     */
    public static SilentResult silentResult;
    /**
     * Set from the list reply's isrl, with "2" when that is empty. "0" shows the face-enrolment
     * dialog, "2" or "3" locate straight away, and any other value goes through the face check
     * first.
     */
    private String remoteLocateFlag = "2";
    private String rltUserId;
    private String userName;
    private String cityCode;
    private String deviceId;
    private String deviceModel;
    private boolean isReady;
    private String signType;
    private String commuteShift;
    private String qrCodeInfo;
    private AttendanceRequest signInRequest;
    private SharedPreferences prefs;
    /**
     * Starts at "2", is set to "0" when a face check starts, and to "1" only when liveness returns
     * status 0 with a result present. It is sent with every located submit.
     */
    private String faceResultFlag = "2";
    private Dialog faceDialog;
    /**
     * Blocks repeated taps. onClick sets it, and onSuccess, onFailure, onRestart and either button
     * of the face dialog clear it.
     */
    private boolean isSubmitting = false;
    private String poiName;
    private String outsideRemark;
    private String signMode;
    private OaApplication app;

    static {
        // The native library is loaded once when the class is first used. A failed load is only
        // printed, so the activity still opens.
        try {
            System.loadLibrary("llvmliveness");

        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    /**
     * Starts the face liveness screen when the camera can be used, otherwise asks for the camera
     * permission. The result comes back to onActivityResult under FACE_REQUEST_CODE.
     */
    private void startFaceVerify() {
        if (PermissionUtils.isCameraAvailable()) {

            // This is only a warning toast; the face screen is still started below.
            if (FaceTestActivity.cameraInitializing) {
                ToastUtils.showShortToast(this, "摄像头初始化中。。。");
            }
            // Resets both face values so a result left from an earlier attempt cannot be sent with
            // this one.
            faceResultFlag = "0";

            silentResult = null;
            FaceTestActivity.start(this, "signin", FACE_REQUEST_CODE);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    showPermissionDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, true);
                } else {
                    // Request code 1 here is handled by onRequestPermissionsResult, which calls
                    // this method again when the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                }
            } else {
                ToastUtils.showShortToast(this, R.string.permissions_photo_alert);
            }
        }
    }

    /**
     * Maps the displayed check-in label to "0" and any other label to "1". Callers pass signType,
     * which onClick sets before it starts any sign flow.
     */
    private String getSignTypeCode(String type) {
        String code;
        if (type.equals(getString(R.string.tv_checkin))) {
            code = "0";
        } else {
            code = "1";
        }
        return code;
    }

    private void loadUserName() {
        // Reads the prefs only when the config XML already exists on disk. When it does not,
        // userName and prefs keep their earlier values.
        String path = getApplicationContext().getApplicationInfo().dataDir + "/shared_prefs/" + "config.xml";
        File file = new File(path);
        if (file.exists()) {
            prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
            if (prefs != null) {
                userName = prefs.getString("username", "");
                LogUtils.debugWithTag(TAG, "on Resume \nsp!=null\tfnumber=" + userName);
            }
        }
    }

    /**
     * 重新加载当天的签到记录（type "qd"：签到），列表随服务端的回复刷新。
     */
    private void loadSignIns(Context context, String type) {
        refreshData();
    }

    /**
     * Clears the list at once and shows progress. The server list arrives later through the list
     * branch of onSuccess.
     */
    private void refreshData() {
        loadUserName();
        // The old rows are removed and the adapter notified before the request, so stale records
        // disappear while the reply is pending.
        signInList.clear();
        adapter.notifyDataSetChanged();
        // Message 1 is sent before each request and message 0 on each reply or failure, pairing
        // the progress display with the network call.
        progressHandler.sendEmptyMessage(1);
        signInRequest.submitSignIn(1812191645, userName);
    }

    private void initDevice() {
        app = (OaApplication) getApplication();
        // All calls on this request object report to this activity's onSuccess and onFailure.
        signInRequest = new AttendanceRequest(this, app.getBASE_URL3());

        deviceId = DeviceInfoUtils2.getDeviceId(this);
        deviceModel = Build.MODEL;
        LogUtils.debugWithTag(TAG, "设备ID=" + deviceId + "  设备型号=" + deviceModel);

        // These privacy calls run before initLocation builds the AMap client, which is why
        // onCreate calls initDevice first.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
    }

    /**
     * Configures a single high-accuracy fix with caching and mock locations turned off. An address
     * is requested because onLocationChanged reads the city code from the result. Each
     * startLocation call yields one callback.
     */
    private void initLocation() {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationCacheEnable(false);
            locationOption.setOnceLocation(true);
            locationOption.setNeedAddress(true);
            locationOption.setInterval(2000L);
            locationOption.setMockEnable(false);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(locationOption);
        } catch (Exception error) {
            LogUtils.errorWithTag(TAG, error.toString());
            ToastUtils.showShortToast(this, "定位服务初始化异常");
        }
    }

    private void initView() {
        titleView.initViewsVisible(true, true, false, true);

        // signMode stays null until onResume reads the intent extra, so a null value falls back to
        // location sign-in ("ydqd").
        if (signMode == null) {
            signMode = "ydqd";
        }
        if (signMode.equals("ydqd")) {
            titleView.setAppTitle(R.string.yy_ydqd);
        } else if (signMode.equals("smqd")) {
            titleView.setAppTitle(R.string.scan_sign);
        }
        titleView.setRightTitle(R.string.remind_btn);
        titleView.setOnRightButtonClickListener(this);

        adapter = new SignInAdapter(this, signInList);

        signLogList.setAdapter(adapter);
        // A long press on a row opens the delete confirmation for that position.
        signLogList.setOnItemLongClickListener(new DeleteItemLongClickListener());
    }

    /**
     * Plays the check-in or check-out clip only when the ringer is in normal mode, the ring volume
     * is above zero, and the signinSoundFlag preference (true by default) is on.
     */
    private void playSignSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            LogUtils.debugWithTag(TAG, "手机处于禁音或震动模式！");
            return;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0) {
            LogUtils.debugWithTag(TAG, "铃声音量为0！");
            return;
        }
        if (!prefs.getBoolean("signinSoundFlag", true)) {
            return;
        }
        MediaPlayer mediaPlayer;
        if (signType.equals(getString(R.string.tv_checkin))) {
            mediaPlayer = MediaPlayer.create(this, R.raw.dao);
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.tui);
        }
        mediaPlayer.start();
        // Each MediaPlayer is stopped and released when its clip ends, so repeated sign-ins do not
        // keep players open.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
    }

    private class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeleteDialog(position);
            return true;
        }
    }

    /**
     * position is captured when the dialog opens, and the row's iid and sflag are sent with delete
     * request code 19151003. The reply reloads the list in onSuccess.
     */
    private void showDeleteDialog(final int position) {
        deleteDialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        signInRequest.deleteSignIn(19151003, signInList.get(position).getIid(), signInList.get(position).getSflag());
                        deleteDialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        deleteDialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.whether_delete));
        // Sizes the dialog to 80% of the screen width; for example, a 1080-pixel screen gives 864
        // pixels.
        deleteDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
    }

    public void showLocationPermissionDialog() {
        Dialog dialog = DialogHelper.createPermissionSettingsDialog(this, R.string.permission_location_alert1, R.string.permission_location_alert2, false);
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Shown when remoteLocateFlag is "0". Confirming opens the face enrolment screen for the
     * current user, and either button ends the sign attempt.
     */
    private void showFaceDialog() {
        faceDialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.jmui_commit_btn:
                        FacialDataActivity.start(HightAccuracyActivity.this, "self", false, null, null);
                        faceDialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        faceDialog.dismiss();
                        break;
                }
                // Reset here because the sign flow stops at this dialog and no request is sent
                // that would clear it.
                isSubmitting = false;
            }
        }, "请先录入本人面部信息，才能正常签到/签退", R.string.cancel, R.string.setting_btn);
        faceDialog.getWindow().setLayout((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        faceDialog.show();
    }

    @Override
    public void OnRightButtonClick(View v) {
        Intent intent = new Intent(HightAccuracyActivity.this, SignInRemindSettingList.class);
        startActivity(intent);
    }

    /**
     * Dispatches on the request code. The located submit (1812191634) either reloads the list on
     * "1001" or opens the nearby-place picker on "1003". The remark or QR submit (202131638)
     * reloads on "1001". The list reply (1812191645) refills the rows and updates
     * remoteLocateFlag. The delete reply (19151003) reloads. Any other ret shows the server's
     * retyy text.
     */
    @Override
    public void onSuccess(int code, String result) {
        isSubmitting = false;
        progressHandler.sendEmptyMessage(0);
        if (code == 1812191634) {
            ConfirmListBean model = JSON.parseObject(result, ConfirmListBean.class);
            String ret = model.getRet();
            if (ret.equals("1001")) {
                playSignSound();
                refreshData();
            } else if (ret.equals("1003")) {
                // Collects the server's candidate addresses for the picker, which returns through
                // onActivityResult case 1 and leads to a submit under code 202131638.
                ArrayList<String> addressLists = new ArrayList<>();
                for (ConfirmBean bean : model.getData()) {
                    addressLists.add(bean.getAddress());
                }
                //跳转到周边地址列表，此时要转换类型
                PoiAroundSearchActivity.start(this, Double.valueOf(latitude), Double.valueOf(longitude), cityCode, addressLists, TAG, 1);
            } else {
                Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 202131638) {
            HttpResultBean model = JSON.parseObject(result, HttpResultBean.class);
            if (model.getRet().equals("1001")) {
                playSignSound();
                refreshData();
            } else {
                ToastUtils.showShortToast(this, model.getRetyy());
            }
        } else if (code == 1812191645) {
            SignInListBean model = JSON.parseObject(result, SignInListBean.class);
            if (model.getRet().equals("1001")) {
                signInList.clear();
                // A reply with no isrl falls back to "2", the direct-location path. rltUserId is
                // taken only when the flag came from the server.
                remoteLocateFlag = model.getIsrl();
                if (TextUtils.isEmpty(remoteLocateFlag)) {
                    remoteLocateFlag = "2";
                } else {
                    rltUserId = model.getUserrltuid();
                }
                dateView.setText(model.getSysinfo());
                weekView.setText(model.getDy());

                signInList.addAll(model.getData());
                adapter.notifyDataSetChanged();
                // The dialog is shown after the list is displayed, so a user who still needs face
                // enrolment sees the prompt on each reload.
                if (remoteLocateFlag.equals("0")) {
                    showFaceDialog();
                }
            } else {
                Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 19151003) {
            HttpResultBean model = JSON.parseObject(result, HttpResultBean.class);
            if (model.getRet().equals("1001")) {
                refreshData();
                Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, model.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int i) {
        // A network failure also ends the attempt, so the buttons accept a new tap.
        isSubmitting = false;
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from both the check-in location request and the camera request, and code 2
        // from the check-out location request. A grant for any of them goes straight to
        // startFaceVerify.
        if (requestCode == 1 || requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                startFaceVerify();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a fix that is still pending when the screen leaves the foreground.
        locationClient.stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client and drops both references, so nothing keeps using the client
        // after destruction.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initDevice creates signInRequest, initView creates the adapter, and
        // refreshData uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_sign);
        LogUtils.debugWithTag(TAG, "onCreate");
        initDevice();
        initView();
        initLocation();
        loadSignIns(this, "qd");
        refreshData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isSubmitting = false;
        if (remoteLocateFlag.equals("0")) {// 返回本页时重新拉取数据，以更新面部信息录入状态
            refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debugWithTag(TAG, "onResume");
        // The mode is read again on every resume, so it follows the latest intent; onNewIntent
        // stores that intent with setIntent.
        signMode = getIntent().getStringExtra("sign");
        loadUserName();
        loadSignIns(this, "qd");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads the new "sign" extra instead of
        // the one that first launched the activity.
        setIntent(intent);
        signMode = intent.getStringExtra("sign");
        loadSignIns(this, "qd");
        refreshData();
        LogUtils.debugWithTag(TAG, "刷新签到页面");
    }

    /**
     * Receives the one-shot fix that onClick or the face result started. Error code 0 stores the
     * coordinates and city code and submits. Code 12 is handled by showing the location-permission
     * dialog. Any other code, or a null location, hides progress and shows the error.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            int errorCode = location.getErrorCode();
            if (errorCode == 0) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
                LogUtils.debugWithTag(TAG, "定位结果类型：" + location.getLocationType());
                cityCode = location.getCityCode();

                String encodeFace = "";
                // Example: when a liveness check times out (status 2), faceResultFlag stays "0".
                // The submit then carries an empty image string and flag "0".
                if (remoteLocateFlag.equals("1") && faceResultFlag.equals("1")) {
                    encodeFace = Base64.encodeToString(silentResult.cropJPEGImage, Base64.NO_WRAP);
                }

                // Sends the located sign-in. The request code must match the first branch in
                // onSuccess, where the reply is handled. A face image is attached only when both
                // remoteLocateFlag and faceResultFlag are "1". In every other case an empty string
                // goes up with the current faceResultFlag.
                signInRequest.submitSignInWithRltu(1812191634, getSignTypeCode(signType), longitude, latitude, encodeFace, rltUserId, faceResultFlag);

            } else if (location.getErrorCode() == 12) {
                // Dismisses the progress dialog directly, unlike the other branches, which send
                // message 0.
                progressDialog.dismiss();
                showLocationPermissionDialog();
            } else {
                progressHandler.sendEmptyMessage(0);
                Toast.makeText(this, getString(R.string.location_fail_alert1) + location.getErrorCode() + getString(R.string.location_fail_alert2), Toast.LENGTH_LONG).show();
                LogUtils.debugWithTag(TAG, "定位失败..."
                        + "errorCode:" + location.getErrorCode() + ";\n"
                        + "ErrInfo:" + location.getErrorInfo() + ";\n"
                        + "errorDetail:" + location.getLocationDetail() + ";"
                );
            }
        } else {
            progressHandler.sendEmptyMessage(0);
            Toast.makeText(this, R.string.location_fail_alert3, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 选择周边返回的数据、人脸检测返回的数据、扫码返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code gives a different submit. Code 1 sends the chosen place and remark,
        // FACE_REQUEST_CODE starts the location fix, and code 2 sends the scanned code. Each acts
        // only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    poiName = data.getStringExtra("back_poiname");
                    outsideRemark = data.getStringExtra("back_wqspeak");
                    LogUtils.debugWithTag(TAG, "onRestart搜索周边返回来的地点=" + poiName + "。。外勤说明：" + outsideRemark);
                    // An empty place name means nothing was picked, so nothing is submitted.
                    if (!TextUtils.isEmpty(poiName)) {
                        progressHandler.sendEmptyMessage(1);
                        signInRequest.submitSignInWithRemark(202131638, userName, getSignTypeCode(signType), poiName,
                                longitude, latitude, outsideRemark, deviceId, deviceModel);
                    }
                }
                break;
            case FACE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    LogUtils.debugWithTag(TAG, "face_result");
                    // status 0 counts as passed only when silentResult is also set; otherwise the
                    // failure toast is shown and faceResultFlag keeps "0".
                    SilentResultActivity.Result faceResult = data.getParcelableExtra("face_result");
                    int faceResultCode = faceResult.status;// 活体检测结果码
                    LogUtils.debugWithTag(TAG, "faceResultCode:" + faceResultCode);
                    if (faceResultCode == 0) {
                        LogUtils.debugWithTag(TAG, "face_result_OK");
                        LogUtils.debugWithTag(TAG, "活体检测成功");
                        if (silentResult != null) {
                            faceResultFlag = "1";
                        } else {
                            ToastUtils.showShortToast(this, R.string.txt_detect_fail);
                        }
                    } else if (faceResultCode == 1) {
                        ToastUtils.showShortToast(this, R.string.txt_detect_fail);
                        LogUtils.debugWithTag(TAG, "face_result_HACK");
                    } else if (faceResultCode == 2) {
                        ToastUtils.showShortToast(this, R.string.txt_error_timeout);
                        LogUtils.debugWithTag(TAG, "face_result_TIME_OUT");
                    } else {
                        ToastUtils.showShortToast(this, R.string.txt_error_canceled);
                    }
                    // A location fix starts whatever the liveness status, so a failed or cancelled
                    // check still submits, with faceResultFlag not equal to "1".
                    locationClient.startLocation();
                    progressHandler.sendEmptyMessage(1);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    commuteShift = data.getStringExtra("scan_commute");
                    qrCodeInfo = data.getStringExtra("twocodeinfo");
                    LogUtils.debugWithTag(TAG, "扫码界面返回给签到界面的班次：" + commuteShift + "||||结果串：" + qrCodeInfo);
                    // The QR submit is sent only when both the shift and the code string came back
                    // non-empty.
                    if (!TextUtils.isEmpty(commuteShift) && !TextUtils.isEmpty(qrCodeInfo)) {
                        progressHandler.sendEmptyMessage(1);
                        signInRequest.submitSignInByQrCode(202131638, userName, qrCodeInfo, getSignTypeCode(signType), deviceId, deviceModel);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles the check-in button, the check-out button and the history button. Both sign buttons
     * set signType first, because getSignTypeCode and playSignSound read it later in the flow.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_checkin:
                signType = getString(R.string.tv_checkin);

                LogUtils.debugWithTag(TAG, "activityFlag:" + signMode);
                // A second tap while a submit is pending only shows a toast. The flag stays set
                // until a reply, a failure, onRestart or the face dialog clears it.
                if (isSubmitting) {
                    ToastUtils.showShortToast(this, "别点太快了");
                    break;
                } else {
                    isSubmitting = true;
                }
                if (signMode == null) {
                    signMode = "ydqd";
                }
                if (signMode.equals("ydqd")) {
                    if (remoteLocateFlag.equals("0")) {
                        showFaceDialog();
                    } else {
                        if (PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // With location permission granted, check-in first makes sure GPS is
                            // on. Then flag "2" or "3" goes straight to a fix, while other values
                            // run the face check, whose result starts the fix.
                            if (LocationHelper.isGpsClosed(this)) {
                                Toast.makeText(this, R.string.location_fail_alert4, Toast.LENGTH_LONG).show();
                            } else if (remoteLocateFlag.equals("2") || remoteLocateFlag.equals("3")) {
                                locationClient.startLocation();
                                progressHandler.sendEmptyMessage(1);
                            } else {
                                startFaceVerify();
                            }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showLocationPermissionDialog();
                        } else {
                            // Request code 1 is shared with the camera request;
                            // onRequestPermissionsResult handles both the same way.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }
                    }
                } else if (signMode.equals("smqd")) {
                    // Scan mode hands the current label to CaptureActivity under request code 2,
                    // and its result is submitted in onActivityResult.
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("commute", signType);
                    intent.putExtra("scan", "scan_sign");
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.tv_btn_checkout:
                signType = getString(R.string.tv_checkout);

                LogUtils.debugWithTag(TAG, "activityFlag:" + signMode);
                if (isSubmitting) {
                    ToastUtils.showShortToast(this, "别点太快了");
                    break;
                } else {
                    isSubmitting = true;
                }

                if (signMode == null) {
                    signMode = "ydqd";
                }

                if (signMode.equals("ydqd")) {
                    if (remoteLocateFlag.equals("0")) {
                        showFaceDialog();
                    } else {
                        if (PermissionUtils.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (remoteLocateFlag.equals("2") || remoteLocateFlag.equals("3")) {
                                locationClient.startLocation();
                                progressHandler.sendEmptyMessage(1);
                            } else {
                                startFaceVerify();
                            }
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showLocationPermissionDialog();
                        } else {
                            // Check-out asks for the location permission under code 2, and
                            // onRequestPermissionsResult treats code 2 the same as code 1.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        }
                    }
                } else if (signMode.equals("smqd")) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("commute", signType);
                    intent.putExtra("scan", "scan_sign");
                    startActivityForResult(intent, 2);
                }
                break;

            case R.id.btn_listqiandao:
                // Opens the full sign history.
                Intent intent = new Intent(this, ListQianDaoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Displays the activity's signInList by sharing the same list object, so changes made by the
     * activity show after notifyDataSetChanged. Item IDs are the row positions.
     */
    private class SignInAdapter extends BaseAdapter {
        private Context context;
        private List<SignInBean> data;
        private LayoutInflater inflater;

        public SignInAdapter(Context context, List<SignInBean> data) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            SignInBean signIn = data.get(position);
            // Views are found once per inflated row and kept in the tag, so a recycled row reuses
            // its holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_app_sign_item, null);
                holder = new ViewHolder2();
                holder.signMarkView = (ImageView) convertView.findViewById(R.id.sign_in_mark1);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                holder.timeView = (TextView) convertView.findViewById(cn.rongcloud.rce.kit.R.id.tv_time);
                holder.signStatusView = (TextView) convertView.findViewById(R.id.tv_nwq);
                holder.signTypeView = (TextView) convertView.findViewById(R.id.tv_qdtype);
                holder.remarkView = (TextView) convertView.findViewById(R.id.tv_wqspeak);
                holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_wqspeak);
                holder.nearbyNumView = (TextView) convertView.findViewById(R.id.tv_frenumber);
                holder.nearbyLayout = (LinearLayout) convertView.findViewById(R.id.ll_frenumber);
                holder.reasonView = (TextView) convertView.findViewById(R.id.tv_freason);
                holder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.ll_freason);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.addressView.setText(signIn.getAddress());
            String status = signIn.getSflag();
            // Rows whose sflag equals the inside_att label are drawn orange, and every other
            // status green.
            if (status.equals(getString(R.string.inside_att))) {
                holder.signStatusView.setTextColor(Color.parseColor("#FF8700"));
                holder.signStatusView.setBackgroundResource(R.drawable.bg_edittext_orange);
            } else {
                holder.signStatusView.setTextColor(Color.parseColor("#2eae01"));
                holder.signStatusView.setBackgroundResource(R.drawable.bg_edittext_green);
            }
            holder.signStatusView.setText(status);

            // The works field chooses the check-in or check-out icon and the matching time label.
            if (signIn.getWorks().equals(getString(R.string.tv_checkin))) {
                holder.signMarkView.setImageResource(R.drawable.sign_in_mark1);
                holder.timeView.setText(getString(R.string.att_signin_time) + signIn.getSigntime());
            } else {
                holder.signMarkView.setImageResource(R.drawable.sgin_out_mark1);
                holder.timeView.setText(getString(R.string.att_signout_time) + signIn.getSigntime());
            }

            String signType = signIn.getQdtype();
            // Values outside "1" to "6" fall through without setting any text.
            switch (signType) {
                case "1":
                    holder.signTypeView.setText(R.string.signin_type1);
                    break;
                case "2":
                    holder.signTypeView.setText(R.string.signin_type2);
                    break;
                case "3":
                    holder.signTypeView.setText(R.string.signin_type3);
                    break;
                case "4":
                    holder.signTypeView.setText("定位+人脸签到");
                    break;
                case "5":
                    holder.signTypeView.setText("人脸识别自动签到");
                    break;
                case "6":
                    holder.signTypeView.setText("定位+人脸失败");
                    break;
            }

            String nearbyNum = signIn.getFrenumber();
            // Each optional section is shown or hidden every time, so a recycled row does not keep
            // the visibility of its earlier record.
            if (TextUtils.isEmpty(nearbyNum)) {
                holder.nearbyLayout.setVisibility(View.GONE);
            } else {
                holder.nearbyLayout.setVisibility(View.VISIBLE);
                holder.nearbyNumView.setText(nearbyNum);
            }

            if (TextUtils.isEmpty(signIn.getWqspeak())) {
                holder.remarkLayout.setVisibility(View.GONE);
            } else {
                holder.remarkLayout.setVisibility(View.VISIBLE);
                holder.remarkView.setText(signIn.getWqspeak());
            }

            if (TextUtils.isEmpty(signIn.getFreason())) {
                holder.reasonLayout.setVisibility(View.GONE);
            } else {
                holder.reasonLayout.setVisibility(View.VISIBLE);
                holder.reasonView.setText(signIn.getFreason());
            }


            return convertView;
        }

        /**
         * Holds the row's views so getView does not look them up again on each bind.
         */
        class ViewHolder2 {
            ImageView signMarkView;
            TextView addressView;
            TextView timeView;
            TextView signStatusView;
            TextView signTypeView;
            TextView remarkView;
            LinearLayout remarkLayout;
            TextView nearbyNumView;
            LinearLayout nearbyLayout;
            TextView reasonView;
            LinearLayout reasonLayout;
        }
    }

}
