/*
 * Confirms the user's identity by face. launch passes a reminder flag, a bd type and a number as
 * extras, and onCreate reads them back. The button starts FaceTestActivity for a result once the
 * camera is available. When that activity returns status 0 and the static silentResult holds a
 * capture, the cropped JPEG is Base64-encoded and sent through verifyRlBd, and onSuccess or
 * onFailure then either returns RESULT_OK to the caller or shows the failed state.
 * verifyInProgress blocks repeat taps until the activity restarts.
 */
package com.rallaren.oa.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.personcenter.face.FaceTestActivity;
import com.rallaren.oa.activity.personcenter.face.SilentResultActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

import app.config.CodeTable;

import app.selmetec.RltuApi;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class SelfVerify extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "SelfVerify";
    /**
     * Static and filled from outside this class; it is read only after the face screen reports
     * status 0, and a null value there counts as a failed detection.
     */
    public static SilentResult silentResult;
    /**
     * Serves both as the activity request code and as the camera permission request code, so both
     * use the value 1.
     */
    private final static int requestCodeFace = 1;

    static {
        // Runs once when the class loads; a load failure is only printed, so the activity still
        // opens.
        try {
            System.loadLibrary("llvmliveness");
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    @ViewInject(click = "onClick", id = R.id.verify_btn)
    Button verifyButton;
    @ViewInject(id = R.id.top_hint_iv)
    ImageView topHintImage;
    @ViewInject(id = R.id.state_text_show)
    TextView stateText;
    @ViewInject(id = R.id.hint_text_show)
    TextView hintText;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    private RltuApi verifyRequester;
    private String fNumber, bdType;
    /**
     * remind starts true and is replaced by the "isRemind" extra; verifyInProgress is set when the
     * face screen starts and cleared only in onRestart.
     */
    private boolean remind = true, verifyInProgress = false;

    private void readIntentExtras() {
        remind = getIntent().getBooleanExtra("isRemind", true);
        bdType = getIntent().getStringExtra("bdtype");
        fNumber = getIntent().getStringExtra("fnumber");
        // Built with this activity as the callback, so verifyRlBd replies arrive in onSuccess and
        // onFailure below.
        verifyRequester = new RltuApi(this, "");
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("本人验证");
        showState("init", "需要验证您的身份，请确保是本人操作");
    }

    private void startFaceVerify() {
        if (PermissionUtils.isCameraAvailable()) {
            // The camera-initializing toast is only a notice and does not stop the launch; only an
            // attempt already in progress returns early.
            if (FaceTestActivity.cameraInitializing) ToastUtils.showLongToast(this, "摄像头初始化中。。。");
            if (verifyInProgress) {
                ToastUtils.showLongToast(this, "别点太快了");
                return;
            }
            verifyInProgress = true;
            FaceTestActivity.startForResult(this, "public", requestCodeFace);//启动活体检测
        } else {
            // 没有权限,6.0以上申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, a user who declined before sees an explanatory dialog, and
                // otherwise the system prompt appears; below 23 only a toast is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showCustomDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, true);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCodeFace);
                }
            } else {
                ToastUtils.showLongToast(this, R.string.permissions_photo_alert);
            }
        }
    }

    /**
     * Only "verify_failed" and "init" change the views; any other type leaves them as they are.
     */
    private void showState(String type, String hint) {
        switch (type) {
            case "verify_failed":
                verifyButton.setText("重新验证");
                stateText.setText("验证未通过");
                topHintImage.setImageResource(R.drawable.img_face_failed);
                hintText.setText(hint);
                break;
            case "init":
                verifyButton.setText("刷脸验证");
                stateText.setText("本人身份验证");
                topHintImage.setImageResource(R.drawable.img_bybus_authentication);
                hintText.setText(hint);
                break;
        }
    }

    /**
     * Extra keys must match those read in readIntentExtras; blnumber is stored under "fnumber".
     */
    public static void launch(Activity context, boolean isRemind, String bdType, String blnumber, int requestCode) {
        Intent intent = new Intent(context, SelfVerify.class);
        intent.putExtra("isRemind", isRemind);
        intent.putExtra("bdtype", bdType);
        intent.putExtra("fnumber", blnumber);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSuccess(int code, String msg) {
        // Message 0 hides the loading dialog that was shown before the request was sent.
        progressHandler.sendEmptyMessage(0);
        // Only replies carrying the code passed to verifyRlBd are handled; other codes just hide
        // the dialog.
        if (code == 211111549) {
            HttpResultBean bean = JSON.parseObject(msg, HttpResultBean.class);
            // ret "1001" is the pass case: for bdtype "3" a "3" event is posted on the EventBus,
            // then the screen closes with RESULT_OK. Any other ret shows the reply's retyy text.
            if (bean.getRet().equals("1001")) {
                if (bdType.equals("3")) EventBus.getDefault().post("3");
                setResult(RESULT_OK, new Intent());
                finish();
            } else showState("verify_failed", bean.getRetyy());//直接显示错误信息
        }

    }

    @Override
    public void onFailure(int code) {
        progressHandler.sendEmptyMessage(0);
        showState("verify_failed", "请求超时，请检查网络");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, so the current state stays.
        if (requestCode == requestCodeFace && resultCode == RESULT_OK) {
            SilentResultActivity.Result result = data.getParcelableExtra("face_result");
            int faceResultCode = result.status;
            LogUtils.debugWithTag(TAG, "faceResultCode:" + faceResultCode);
            // Status 0 with a capture is the only path that calls the server, and it returns
            // early. Status 0 without a capture, 1, 2 and any other value each show a toast and
            // then fall through to the failed state.
            if (faceResultCode == 0) {
                LogUtils.debugWithTag(TAG, "face_result_OK");
                LogUtils.debugWithTag(TAG, "活体检测成功");
                if (silentResult != null) {
                    progressHandler.sendEmptyMessage(1);
                    verifyRequester.verifyRlBd(211111549, bdType, fNumber, Base64.encodeToString(silentResult.cropJPEGImage, Base64.NO_WRAP));//提交裁剪后的人脸图片
                    return;
                } else ToastUtils.showLongToast(this, R.string.txt_detect_fail);
            } else if (faceResultCode == 1) {
                ToastUtils.showLongToast(this, R.string.txt_detect_fail);
                LogUtils.debugWithTag(TAG, "face_result_HACK");
            } else if (faceResultCode == 2) {
                ToastUtils.showLongToast(this, R.string.txt_error_timeout);
                LogUtils.debugWithTag(TAG, "face_result_TIME_OUT");
            } else {
                ToastUtils.showLongToast(this, R.string.txt_error_canceled);
            }
            showState("verify_failed", "未通过检测");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify_btn:
                startFaceVerify();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_verify);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag here allows a new attempt once the activity returns after being
        // stopped, for example when the face screen closes.
        verifyInProgress = false;
    }
}
