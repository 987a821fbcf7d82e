/*
 * Guides a bus rider through a face check and then a ticket QR scan. The Intent extras set in
 * launch choose where it starts: bdtype "1" asks for a face check first, and any other value goes
 * straight to scanning. A face check runs in FaceTestActivity. The cropped JPEG from the static
 * silentResult is then sent through RltuApi, and onSuccess or onFailure picks the next screen
 * state; a success also records the time and the validity minutes. A scan runs CaptureActivity and
 * its text is sent through MeetingRequest, and ret 1007 opens the completion screen. Screen states
 * are drawn by showState, which first clears every button, image and text.
 */
package com.rallaren.oa.activity.app.bus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.config.CodeTable;
import app.office.request.MeetingRequest;
import app.selmetec.RltuApi;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.MeetingSignCompleteActivity;
import com.rallaren.oa.activity.personcenter.face.FaceTestActivity;
import com.rallaren.oa.activity.personcenter.face.SilentResultActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.Qrcode.QrcodeResultBean;
import com.rallaren.oa.bean.personcenter.FaceVerifyResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.Calendar;

import net.tsz.afinal.annotation.view.ViewInject;

//app - 公交 - 认证
//有人脸功能
public class ByBusAuthentication extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "ByBusAuthentication";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(click = "onClick", id = R.id.close_btn)
    Button closeBtn;

    @ViewInject(click = "onClick", id = R.id.oneself_verify_btn)
    Button oneselfVerifyBtn;

    @ViewInject(click = "onClick", id = R.id.scan_code_bybus_btn)
    Button scanCodeBtn;

    @ViewInject(id = R.id.top_hint_iv)
    ImageView topHintImage;

    @ViewInject(id = R.id.state_iv)
    ImageView stateImage;

    @ViewInject(id = R.id.state_text_show)
    TextView stateText;

    @ViewInject(id = R.id.hint_text_show)
    TextView hintText;

    private SharedPreferences prefs;

    /**
     * Read from the Intent in initData and never changed. "1" means a face check is needed before
     * scanning and its expiry is enforced; any other value skips face checks.
     */
    private String bdType;
    /**
     * Shown under the success image in the not_verify state.
     */
    private String notVerifyHint;

    private RltuApi faceVerifier;
    private MeetingRequest qrcodePresenter;

    /**
     * verifyTime and validPeriod are set together in onSuccess when the face check returns 1001.
     * validPeriod is a number of minutes held as text, and both stay null until then.
     */
    private Calendar verifyTime;
    private String validPeriod;

    /**
     * Stops a quick double tap from opening the scanner twice. It is set just before
     * CaptureActivity starts and cleared only in onRestart, when this screen comes back into view.
     */
    private boolean scanPending = false;

    /**
     * The face code is used both for the face screen result and for the camera permission request.
     */
    private static final int faceRequestCode = 1;
    private static final int scanRequestCode = 2;

    static {
        // Loads the native liveness library when the class loads; a missing library is only
        // printed, so the class still loads.
        try {
            System.loadLibrary("llvmliveness");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initViews, which reads prefs and bdType.
     */
    private void initData() {
        faceVerifier = new RltuApi(this, "");
        qrcodePresenter = new MeetingRequest(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        //根据智能认证状态显示不同页面
        bdType = getIntent().getStringExtra("bdtype");
        notVerifyHint = getIntent().getStringExtra("notVerifyHint");
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.yy_bybus);

        String userName = prefs.getString("userxm", "");
        String text = getString(R.string.face_entry_hint2) + userName + getString(R.string.face_entry_hint3);
        int fgColor = -65536;
        ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(fgColor);
        SpannableString textSpan = new SpannableString(text);
        // Colours the user name inside the combined text from index 4 for the name's length. For a
        // three-character name the span covers indices 4 to 6 (end 7 exclusive).
        textSpan.setSpan(foreColorSpan, 4, 4 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stateText.setText(textSpan);

        // "1" starts at the face-check prompt; any other value shows the direct-scan success state
        // with notVerifyHint.
        if (bdType.equals("1")) {
            showState("init");
        } else {
            showState("not_verify");
        }
    }

    /**
     * Compares elapsed milliseconds with validPeriod minutes. With validPeriod "5" the limit is
     * 5*1000*60 = 300000 ms, so 301000 ms after verifyTime returns true. Before any face check has
     * succeeded, verifyTime is null and the call throws; the exception is logged and the result is
     * false, which also happens for an unparsable validPeriod.
     */
    private boolean isVerifyExpired() {
        try {
            long now = Calendar.getInstance().getTimeInMillis();
            long verify = verifyTime.getTimeInMillis();
            long offset = now - verify;
            if (offset > Integer.valueOf(validPeriod) * 1000 * 60) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return false;
    }

    /**
     * Opens the face capture screen when PermissionUtils reports the camera as available.
     * Otherwise, on Android 6 and later, it either shows the rationale dialog or asks for the
     * camera permission, and the answer arrives in onRequestPermissionsResult. Below Android 6
     * only a toast is shown.
     */
    private void startFaceVerify() {
        if (PermissionUtils.isCameraAvailable()) {
            // The toast is only a notice; the face screen is still launched.
            if (FaceTestActivity.cameraInitializing) {
                ToastUtils.showShortToast(this, "摄像头初始化中。。。");
            }
            // The "request" state hides every button, so nothing can be pressed while the face
            // screen and the upload run.
            showState("request");
            FaceTestActivity.startForResult(ByBusAuthentication.this, "byBus", faceRequestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (shouldShow) {
                    showPermissionDialog(R.string.permission_camera_alert1,R.string.permission_camera_alert2, true);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            faceRequestCode);
                }
            } else {
                ToastUtils.showShortToast(ByBusAuthentication.this, R.string.permissions_photo_alert);
            }
        }
    }

    /**
     * Resets all three buttons, both images and both texts, then turns on only what the given
     * state needs. "request" and any unknown name leave the screen blank, and callers that set
     * stateText or hintText afterwards override the texts set here.
     */
    private void showState(String state) {
        hide();
        topHintImage.setVisibility(View.GONE);
        stateImage.setVisibility(View.GONE);
        stateText.setText("");
        hintText.setText("");
        switch (state) {
            case "init":
                oneselfVerifyBtn.setVisibility(View.VISIBLE);
                topHintImage.setVisibility(View.VISIBLE);
                hintText.setText("为确认账号身份与实际乘车者一致\n需要通过刷脸来验证您的身份");
                break;
            case "request":
                break;
            case "verify_success":
                scanCodeBtn.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.img_face_successed);
                stateText.setText("验证成功");
                break;
            case "verify_failed":
                oneselfVerifyBtn.setVisibility(View.VISIBLE);
                oneselfVerifyBtn.setText(R.string.agin_verify_btn);
                closeBtn.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                stateText.setText("验证未通过");
                stateImage.setImageResource(R.drawable.img_face_failed);
                break;
            case "not_verify"://不需要去通过人脸认证
                scanCodeBtn.setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.img_face_successed);
                stateText.setText("成功");
                hintText.setText(notVerifyHint);
                break;
            case "scan_failed":
                scanCodeBtn.setVisibility(View.VISIBLE);
                scanCodeBtn.setText(R.string.agin_scan_btn);
                closeBtn.setVisibility(View.VISIBLE);
                stateText.setText("扫码失败");
                stateImage.setVisibility(View.VISIBLE);
                stateImage.setImageResource(R.drawable.img_face_failed);
                break;
        }
    }

    private void hide() {
        oneselfVerifyBtn.setVisibility(View.GONE);
        scanCodeBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
    }

    /**
     * Entry point for other screens; bdtype and hint become bdType and notVerifyHint in initData.
     */
    public static void launch(Activity from, String bdtype, String hint) {
        Intent intent = new Intent(from, ByBusAuthentication.class);
        intent.putExtra("bdtype", bdtype);
        intent.putExtra("notVerifyHint", hint);
        from.startActivity(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.oneself_verify_btn://重新验证人脸
                startFaceVerify();
                break;
            case R.id.scan_code_bybus_btn://扫码验证二维码
                // When a face check is required and its validity has run out, the user gets the
                // failed state with a re-verify button instead of the scanner.
                if (isVerifyExpired() && bdType.equals("1")) {
                    showState("verify_failed");
                    stateText.setText("人脸验证已失效");
                    hintText.setText("请重新验证人脸");
                } else {
                    if (scanPending) {
                        ToastUtils.showShortToast(this, "别点太快了");
                        return;
                    }
                    scanPending = true;
                    CaptureActivity.startForResult(this, scanRequestCode, "public");
                }
                break;
            case R.id.close_btn://关闭
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bybus_authentication);
        initData();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    public void onSuccess(int type, String msg) {
        // Message 0 pairs with the message 1 sent before each request in onActivityResult.
        progressHandler.sendEmptyMessage(0);
        // These type codes are the ones passed to bindRltu and confirmMeeting, so each result goes
        // back to the branch of its own request.
        if (type == 211111549) {
            FaceVerifyResultBean bean = JSON.parseObject(msg, FaceVerifyResultBean.class);
            if (bean.getRet().equals("1001")) {
                showState("verify_success");
                hintText.setText(bean.getRetyy());
                // Starts the validity window that isVerifyExpired checks.
                validPeriod = bean.getYxtime();
                verifyTime = Calendar.getInstance();
            } else {
                showState("verify_failed");
                hintText.setText(bean.getRetyy());
            }
        } else if (type == 211121631) {
            QrcodeResultBean bean = JSON.parseObject(msg, QrcodeResultBean.class);
            if (bean.getRet().equals("1007")) {
                // Ret 1007 counts as a successful scan: the completion screen opens and this
                // screen closes.
                MeetingSignCompleteActivity.start(ByBusAuthentication.this, "1007", bean.getXtitle(),bean.getXcontent());
                finish();
            } else {
                showState("scan_failed");
                hintText.setText(bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        if (step == 211111549) {
            showState("verify_failed");
        } else if (step == 211121631) {
            showState("scan_failed");
        }
        // Both request kinds fall back to their retry state with a network-error hint; any other
        // step only gets the hint.
        hintText.setText(R.string.net_err);
    }

    /**
     * Read after a successful liveness result; its cropped JPEG is the image that gets uploaded.
     */
    public static SilentResult silentResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == faceRequestCode) {//人脸认证的回调
            if (resultCode == RESULT_OK) {
                // The status comes from the SilentResultActivity.Result extra. Only 0 leads to an
                // upload; every other value shows a toast and ends in the failed state.
                int faceResultCode = ((SilentResultActivity.Result) data.getParcelableExtra("face_result")).status;
                LogUtils.debugWithTag(TAG, "faceResultCode:" + faceResultCode);
                if (faceResultCode == 0) {
                    LogUtils.debugWithTag(TAG, "face_result_OK");
                    LogUtils.debugWithTag(TAG, "活体检测成功");
                    if (silentResult != null) {
                        progressHandler.sendEmptyMessage(1);
                        byte[] bjpeg = silentResult.cropJPEGImage;
                        // NO_WRAP keeps the Base64 text free of line breaks.
                        String image = Base64.encodeToString(bjpeg, Base64.NO_WRAP);
                        faceVerifier.bindRltu(211111549, image, "1");
                        // Return here so the failed state below is not shown. The outcome arrives
                        // later through onSuccess or onFailure.
                        return;
                    } else {
                        ToastUtils.showShortToast(ByBusAuthentication.this, R.string.txt_detect_fail);
                    }
                } else if (faceResultCode == 1) {
                    ToastUtils.showShortToast(ByBusAuthentication.this, R.string.txt_detect_fail);
                    LogUtils.debugWithTag(TAG, "face_result_HACK");
                } else if (faceResultCode == 2) {
                    //time out
                    ToastUtils.showShortToast(ByBusAuthentication.this, R.string.txt_error_timeout);
                    LogUtils.debugWithTag(TAG, "face_result_TIME_OUT");
                } else {
                    ToastUtils.showShortToast(ByBusAuthentication.this, R.string.txt_error_canceled);
                    //用户退出
                }
                // Reached by every face result except one that starts an upload.
                showState("verify_failed");
                hintText.setText(R.string.txt_detect_fail);
            } else {
                // Any result other than RESULT_OK, such as backing out of the face screen, shows
                // the failed state.
                showState("verify_failed");
            }
        } else if (requestCode == scanRequestCode) {//扫一扫的回调
            // A cancelled scan leaves the screen as it was, and scanPending is still reset in
            // onRestart.
            if (resultCode == RESULT_OK) {
                // Expiry is checked again here because time passes while the scanner is open.
                if (isVerifyExpired() && bdType.equals("1")) {
                    showState("verify_failed");
                    stateText.setText("人脸验证已失效");
                    hintText.setText("请重新验证人脸");
                } else {
                    showState("request");
                    progressHandler.sendEmptyMessage(1);
                    // The decoded QR text from the scanner is sent unchanged.
                    String content = data.getStringExtra("resultString");
                    qrcodePresenter.confirmMeeting(211121631, content);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case faceRequestCode:
            case scanRequestCode:
                if (grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    if (FaceTestActivity.cameraInitializing) {
                        ToastUtils.showShortToast(this, "摄像头初始化中。。。");
                    }
                    showState("request");
                    FaceTestActivity.startForResult(ByBusAuthentication.this, "entry", faceRequestCode);
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the scan button work again once the user returns from the scanner.
        scanPending = false;
    }
}
