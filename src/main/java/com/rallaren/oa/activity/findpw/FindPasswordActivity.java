/*
 * Drives password recovery through one of several verification modes, kept in currentMode as a
 * string "1" to "5" and switched by selectMenu, which also resets the form. For code-based modes
 * the user first requests a code with sendVerifyCode; on success this locks the mode tabs and
 * starts a 120-second resend countdown. The user then submits the code with submitVerify: mode "4"
 * uses VerifyCodeApi with a server message id and the typed phone, and the other modes use
 * LoginApi. Mode "5" skips codes and launches SelfVerify face capture instead. Any successful
 * check opens AlterPasswordActivity, whose user id and new password are then passed back to this
 * activity's own caller before it finishes.
 */
package com.rallaren.oa.activity.findpw;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.foreign.SendCodeResultBean;
import com.rallaren.oa.bean.login.AuthCodeBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.utils.MTextView;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.login.LoginApi;
import app.verify.VerifyCodeApi;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FindPasswordActivity extends FinalActivity implements View.OnClickListener, CodeTable, ResultCallback {
    private static String TAG = "findPasswordActivity";

    @ViewInject(id = R.id.ll_left_goback)
    LinearLayout backLayout;

    @ViewInject(id = R.id.iv_call)
    ImageView callIcon;

    @ViewInject(id = R.id.et_userid)
    EditText userIdEdit;

    @ViewInject(id = R.id.et_phone)
    EditText phoneEdit;

    @ViewInject(id = R.id.et_code)
    EditText codeEdit;

    @ViewInject(id = R.id.bt_sendcode)
    Button sendCodeButton;

    @ViewInject(id = R.id.ll_phone)
    RelativeLayout phoneLayout;

    @ViewInject(id = R.id.ll_line3)
    LinearLayout line3Layout;

    @ViewInject(id = R.id.ll_code)
    LinearLayout codeLayout;

    @ViewInject(id = R.id.ll_code_hint)
    LinearLayout codeHintLayout;

    @ViewInject(id = R.id.tv_code_hint)
    TextView codeHintText;

    @ViewInject(id = R.id.tv_code_hint2)
    MTextView codeHintText2;
    @ViewInject(id = R.id.bt_confirm)
    Button confirmButton;

    @ViewInject(id = R.id.tv_menu1)
    TextView menuTab1;

    @ViewInject(id = R.id.tv_menu3)
    TextView menuTab3;

    @ViewInject(id = R.id.tv_menu4)
    TextView menuTab4;

    @ViewInject(id = R.id.face_verify_menu)
    TextView faceVerifyMenu;

    @ViewInject(id = R.id.iv_qr_code)
    ImageView qrCodeImage;

    /**
     * Starts in face mode "5"; only selectMenu changes it, and sendVerifyCode, submitVerify,
     * onClick and onSuccess all branch on it.
     */
    private String currentMode = "5";// 找回模式：1-CallUp，2-二维码，3-短信，4-办公性，5-人脸
    private String userId = null;
    /**
     * Filled only from a successful 93353 reply; the call icon offers a call only when it is
     * non-empty.
     */
    private String contactPhone = null;
    /**
     * Phone typed at send time; checkVerifyCode and the mode "4" hint reuse it, so editing the
     * field after sending does not change what is checked.
     */
    private String inputPhone = null;

    private Dialog callDialog; // 拨号提示框
    /**
     * A single timer built in initData, started after each successful send and cancelled in
     * onDestroy.
     */
    private CodeCountDownTimer countDownTimer;// 定时器
    private LoadingDialog2 loadingDialog;
    private LoginApi requester;
    private VerifyCodeApi verifyRequester;

    /**
     * Request code for SelfVerify; onActivityResult matches it together with RESULT_OK.
     */
    private static final int REQUEST_CODE_FACE_VERIFY = 2; // 人脸采集的请求码

    /**
     * Passed unchanged to SelfVerify.launch.
     */
    public static final String VERIFY_TYPE = "2";

    /**
     * Screen width in pixels, read in initViews and used to size the call dialog.
     */
    private int screenWidth;
    /**
     * The result of AlterPasswordActivity comes back under this code and is forwarded to this
     * activity's caller.
     */
    private static int requestCodeAlterPassword = 0x01;// 跳转到设置密码页面的请求码
    /**
     * Message id from the 1911191542 send reply; submitVerify passes it to checkVerifyCode in mode
     * "4".
     */
    private String msgId;

    /**
     * Keeps the send button locked during the resend wait, then restores it and the mode tabs;
     * with inhibited true, both callbacks do nothing.
     */
    class CodeCountDownTimer extends CountDownTimer {
        boolean inhibited = false;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, boolean inhibit) {
            super(millisInFuture, countDownInterval);
            inhibited = inhibit;
        }

        /**
         * On every tick the button loses its listener again and the resend label is immediately
         * replaced by the whole seconds left minus one: with 45,300 ms left, 45 - 1 shows "44s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (!inhibited) {
                sendCodeButton.setText(R.string.resend_btn);
                sendCodeButton.setBackgroundResource(R.drawable.bg_white_btn);
                sendCodeButton.setOnClickListener(null);
                sendCodeButton.setText(millisUntilFinished / 1000 - 1 + "s");
            }

        }

        /**
         * Reattaches the tab listeners that onSuccess removed and makes the send button clickable
         * again.
         */
        @Override
        public void onFinish() {
            if (!inhibited) {
                menuTab1.setOnClickListener(FindPasswordActivity.this);
                menuTab3.setOnClickListener(FindPasswordActivity.this);
                menuTab4.setOnClickListener(FindPasswordActivity.this);
                sendCodeButton.setText(R.string.resend_btn);
                sendCodeButton.setOnClickListener(FindPasswordActivity.this);
                sendCodeButton.setBackgroundResource(R.drawable.bg_white_btn);
            }
        }

    }

    /**
     * 检查验证码
     *
     * @param userid
     * @param code
     */
    private void submitVerify(String code, String userid) {
        // The dialog is dismissed by onSuccess or onFailure. Mode "4" checks the code against
        // msgId and the phone captured at send time; other modes send currentMode, user id and
        // code under 112309.
        loadingDialog.show();
        if (currentMode.equals("4")) {
            verifyRequester.checkVerifyCode(1911191601, code, msgId, inputPhone, "2");
        } else {
            requester.getVerifyCode(112309, currentMode, userid, code);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = LocaleUtils.getSavedLanguage();
        super.attachBaseContext(LocaleUtils.setLanguage(newBase, language));
    }

    /**
     * A single handler for every clickable view here, including the ones the countdown detaches
     * and restores.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ll_left_goback:
                finish();
                break;
            case R.id.iv_call:// 拨打电话
                // contactPhone is only known after a successful LoginApi send, so before that a
                // toast replaces the dialog.
                if (!TextUtils.isEmpty(contactPhone)) {
                    callDialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {

                                case R.id.jmui_cancel_btn: {
                                    callDialog.cancel();
                                    break;
                                }
                                case R.id.jmui_commit_btn: {
                                    // ACTION_CALL dials directly and needs CALL_PHONE. When the
                                    // permission is missing or starting the call throws, the
                                    // permission is requested instead, and nothing retries the
                                    // call afterwards.
                                    if (PermissionUtils.hasPermission(FindPasswordActivity.this, Manifest.permission.CALL_PHONE)) {
                                        Intent intent;
                                        try {
                                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactPhone));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            PermissionUtils.requestPhonePermissions(FindPasswordActivity.this);
                                            LogUtils.errorWithTag(TAG, e.toString());
                                        }
                                    } else {
                                        PermissionUtils.requestPhonePermissions(FindPasswordActivity.this);
                                    }
                                    // The dialog closes whichever branch ran.
                                    callDialog.cancel();
                                    break;
                                }
                                default:
                                    break;
                            }

                        }
                    }, getString(R.string.call_up_alert));
                    Window window = callDialog.getWindow();
                    // Sets the width to 80% of the screen: on a 1080-pixel screen that is 864
                    // pixels, with the height wrapping the content.
                    window.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
                    callDialog.show();
                } else {
                    Toast.makeText(this, R.string.not_phone_number, Toast.LENGTH_LONG).show();
                }

                break;
            // 提交校验码
            case R.id.bt_confirm:
                String code = codeEdit.getText().toString();
                userId = userIdEdit.getText().toString();
                // Face mode needs no code, so the code check is skipped there and only the user id
                // is required before SelfVerify launches.
                if (TextUtils.isEmpty(code) && !currentMode.equals("5")) {
                    ToastUtils.showLongToast(this, R.string.mce_commit_alert3);
                } else if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showLongToast(this, R.string.account_psd_edit_toast);
                } else if (currentMode.equals("5")) {
                    SelfVerify.launch(this, true, VERIFY_TYPE, userId, REQUEST_CODE_FACE_VERIFY);
                } else {
                    submitVerify(code, userId);
                }
                break;
            // 发送验证码
            case R.id.bt_sendcode:
                // Device id and model are read on every send, but only the LoginApi path uses
                // them.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String phoneSystem = Build.MODEL.toString();
                inputPhone = phoneEdit.getText().toString();
                userId = userIdEdit.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showLongToast(this, R.string.account_psd_edit_toast);
                } else if (currentMode.equals("4") && TextUtils.isEmpty(inputPhone)) {
                    ToastUtils.showLongToast(this, R.string.phone_number_not_null);
                } else {
                    sendVerifyCode(userId, deviceId, phoneSystem);
                }
                break;
            case R.id.tv_menu1:
                selectMenu(1);
                break;
            case R.id.tv_menu3:
                selectMenu(3);
                break;
            case R.id.tv_menu4:
                selectMenu(4);
                break;
            case R.id.face_verify_menu:
                selectMenu(5); // 人脸验证
                break;
            default:
                break;
        }

    }

    /**
     * 获取短信验证码
     *
     * @param userid
     * @param deviceId
     * @param phoneSystem
     */
    private void sendVerifyCode(String userid, String deviceId, String phoneSystem) {
        loadingDialog.show();
        if (currentMode.equals("4")) {
            verifyRequester.sendVerifyCode(1911191542, userid, inputPhone, "1", "2");
        } else {
            requester.pushVerifyCode(93353, currentMode, userid, deviceId, phoneSystem);
        }

    }

    @Override
    public void onSuccess(int requestCode, String object) {
        // Dismissed first for every request code; each case matches a call made in sendVerifyCode
        // or submitVerify.
        loadingDialog.dismiss();
        switch (requestCode) {
            case 93353:// 发送短信以及获取联系人电话、备注
                AuthCodeBean bean = JSON.parseObject(object, AuthCodeBean.class);
                String ret = bean.getRet();
                if (ret.equals("1001")) {
                    // Tabs are detached so the mode cannot change while a code is pending;
                    // CodeCountDownTimer.onFinish reattaches them.
                    menuTab1.setOnClickListener(null);
                    menuTab3.setOnClickListener(null);
                    menuTab4.setOnClickListener(null);
                    contactPhone = bean.getFcell();
                    String name = bean.getFzrname();
                    String hint = getString(R.string.find_pwd_hint5) + name + getString(R.string.find_pwd_hint6);
                    // The name directly follows hint5, so its span starts at hint5's length: with
                    // a 6-character hint5 and a 3-character name, red covers indices 6 to 9.
                    int nameStart = getString(R.string.find_pwd_hint5).length();
                    // An empty name gets no span, and modes "2" and "3" replace the hint entirely,
                    // so the name offsets no longer apply.
                    boolean markName = !TextUtils.isEmpty(name);
                    if (currentMode.equals("2")) {// 二维码
                        hint = getString(R.string.find_pwd_hint7);
                        markName = false;
                    } else if (currentMode.equals("3")) {// 短信
                        hint = getString(R.string.find_pwd_hint8) + bean.getRetyy() + getString(R.string.find_pwd_hint9);
                        markName = false;
                    }
                    // An ARGB colour: fully opaque red.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
                    SpannableString spannableString = new SpannableString(hint);
                    if (markName) {
                        spannableString.setSpan(colorSpan, nameStart, nameStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    codeHintText.setText(spannableString);
                    codeHintLayout.setVisibility(View.VISIBLE);
                    // The send button is greyed and unclickable until the countdown's onFinish
                    // restores it.
                    sendCodeButton.setOnClickListener(null);
                    sendCodeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    countDownTimer.start();
                } else if (ret.equals("1002")) {
                    ToastUtils.showLongToast(this, bean.getRetyy());
                }
                break;
            // Check passed: the user id read at confirm opens password setting.
            case 112309:// 验证后、转入设置密码页面
                HttpResultBean bean2 = JSON.parseObject(object, HttpResultBean.class);
                String ret2 = bean2.getRet();
                if (ret2.equals("1001")) {
                    // 转入密码设置页面
                    AlterPasswordActivity.start(this, userId, requestCodeAlterPassword);
                } else if (ret2.equals("1002")) {
                    ToastUtils.showLongToast(this, bean2.getRetyy());
                }
                break;
            // Unlike 93353, any ret other than "1001" here shows the server message.
            case 1911191542:// 发送短信
                SendCodeResultBean bean1 = JSON.parseObject(object, SendCodeResultBean.class);
                String ret1 = bean1.getRet();
                if (ret1.equals("1001")) {
                    menuTab1.setOnClickListener(null);
                    menuTab3.setOnClickListener(null);
                    menuTab4.setOnClickListener(null);
                    // Kept for checkVerifyCode in submitVerify.
                    msgId = bean1.getMsgid();
                    String hint = getString(R.string.find_pwd_hint8) + inputPhone + getString(R.string.find_pwd_hint6);
                    codeHintText.setText(hint);
                    codeHintLayout.setVisibility(View.VISIBLE);
                    callIcon.setVisibility(View.GONE);
                    sendCodeButton.setOnClickListener(null);
                    sendCodeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                    countDownTimer.start();
                } else {
                    ToastUtils.showLongToast(this, bean1.getRetyy());
                }
                break;
            case 1911191601:// 短信验证
                HttpResultBean bean3 = JSON.parseObject(object, HttpResultBean.class);
                String ret3 = bean3.getRet();
                if (ret3.equals("1001")) {
                    // 转入密码设置页面
                    AlterPasswordActivity.start(this, userId, requestCodeAlterPassword);
                } else {
                    ToastUtils.showLongToast(this, bean3.getRetyy());
                }
                break;
        }

    }

    /**
     * Every request's failure shows the same network error; state set by earlier successes, such
     * as detached tabs, is left unchanged.
     */
    @Override
    public void onFailure(int requestCode) {
        loadingDialog.dismiss();
        ToastUtils.showLongToast(this, R.string.net_err);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when there is no data. This covers backing out of AlterPasswordActivity,
        // which attaches data only on success, and a face check that returns no data; in both
        // cases this screen stays open.
        if (data == null) {
            return;
        }
        // resultCode is not checked; the forwarded "userid" and "password" come from the password
        // screen's success data, and this screen then closes.
        if (requestCode == requestCodeAlterPassword) {
            // 获得用户新设置的密码
            Intent intent = new Intent();
            intent.putExtra("userid", data.getStringExtra("userid"));
            intent.putExtra("password", data.getStringExtra("password"));
            setResult(RESULT_OK, intent);
            // 退出找回密码界面
            finish();
            return;
        }

        // The face check needs both RESULT_OK and non-null data; userId is the value read when
        // confirm was tapped.
        if (requestCode == REQUEST_CODE_FACE_VERIFY && resultCode == RESULT_OK) {
            // 验证成功后根据工号跳转设置新密码界面
            AlterPasswordActivity.start(this, userId, requestCodeAlterPassword);
        }
    }

    /**
     * 选择找回密码模式
     *
     * @param i 1-CallUp，2-二维码，3-短信，4-办公性，5-人脸
     */
    private void selectMenu(int i) {
        // Clears every tab's highlight and text colour, hides all optional views and empties the
        // three fields before the chosen mode re-enables its own, so switching discards anything
        // typed.
        menuTab1.setBackgroundResource(0);
        menuTab3.setBackgroundResource(0);
        menuTab4.setBackgroundResource(0);
        faceVerifyMenu.setBackgroundResource(0);

        menuTab1.setTextColor(getResources().getColor(R.color.white));
        menuTab3.setTextColor(getResources().getColor(R.color.white));
        menuTab4.setTextColor(getResources().getColor(R.color.white));
        faceVerifyMenu.setTextColor(getResources().getColor(R.color.white));

        qrCodeImage.setVisibility(View.GONE);
        codeHintText2.setVisibility(View.GONE);
        codeHintLayout.setVisibility(View.GONE);
        callIcon.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        line3Layout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        // Mode 5 replaces this label below.
        confirmButton.setText("确定");

        phoneEdit.setText("");
        userIdEdit.setText("");
        codeEdit.setText("");

        // Mode 2 shows the QR image but highlights no tab. Mode 5 shows no code field, which
        // matches onClick skipping the code check there.
        switch (i) {
            case 1:// CallUp
                codeLayout.setVisibility(View.VISIBLE);
                callIcon.setVisibility(View.VISIBLE);
                menuTab1.setBackgroundResource(R.drawable.bg_white_btn);
                menuTab1.setTextColor(getResources().getColor(R.color.bg_login));
                codeHintText2.setVisibility(View.VISIBLE);
                codeHintText2.setMText(getString(R.string.find_pwd_hint2));
                currentMode = "1";
                break;
            case 2:// 二维码
                codeLayout.setVisibility(View.VISIBLE);
                qrCodeImage.setVisibility(View.VISIBLE);
                codeHintText2.setMText(getString(R.string.find_pwd_hint3));
                codeHintText2.setVisibility(View.VISIBLE);
                currentMode = "2";
                break;
            case 3:// 短信
                codeLayout.setVisibility(View.VISIBLE);
                menuTab3.setBackgroundResource(R.drawable.bg_white_btn);
                menuTab3.setTextColor(getResources().getColor(R.color.bg_login));
                codeHintText2.setVisibility(View.VISIBLE);
                codeHintText2.setMText(getString(R.string.find_pwd_hint4));
                currentMode = "3";
                break;
            case 4:// 办公性
                codeLayout.setVisibility(View.VISIBLE);
                menuTab4.setBackgroundResource(R.drawable.bg_white_btn);
                menuTab4.setTextColor(getResources().getColor(R.color.bg_login));
                // Only mode 4 shows the phone field that sending requires in that mode.
                phoneLayout.setVisibility(View.VISIBLE);
                line3Layout.setVisibility(View.VISIBLE);
                currentMode = "4";
                break;
            case 5: // 人脸验证
                confirmButton.setText("人脸验证");
                faceVerifyMenu.setBackgroundResource(R.drawable.bg_white_btn);
                faceVerifyMenu.setTextColor(getResources().getColor(R.color.bg_login));
                currentMode = "5";
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        String language = LocaleUtils.getSavedLanguage();
        LocaleUtils.setLanguage(this, language);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpassword);
        LogUtils.debugWithTag(TAG, "onCreate");
        // 初始化数据
        initData();
        // 初始化视图
        initViews();
    }

    /**
     * Runs after initData, so listeners only fire once the dialog, timer and request objects
     * exist.
     */
    private void initViews() {
        // 对按钮设置点击事件
        backLayout.setOnClickListener(this);
        callIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        menuTab1.setOnClickListener(this);
        menuTab3.setOnClickListener(this);
        menuTab4.setOnClickListener(this);
        faceVerifyMenu.setOnClickListener(this);

        // codeHintText2 starts hidden with the mode 1 hint; selectMenu sets its text and
        // visibility per mode.
        codeHintText2.setMText(getString(R.string.find_pwd_hint2));
        codeHintText2.setTextColor(0xFFFFFFFF);
        qrCodeImage.setVisibility(View.GONE);
        codeHintText2.setVisibility(View.GONE);

        //获取屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        // Stored once here; the call dialog width is derived from it.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void initData(){
        // Runs 120 seconds with one tick per second, not inhibited.
        countDownTimer = new CodeCountDownTimer(120000, 1000, false);

        loadingDialog = new LoadingDialog2(this, R.style.ddd);
        loadingDialog.setCanceledOnTouchOutside(false);

        requester = new LoginApi(this);
        // VerifyCodeApi is built with the first entry of OaApplication.serverUrls.
        verifyRequester = new VerifyCodeApi(this, OaApplication.serverUrls[0]);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debugWithTag(TAG, "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debugWithTag(TAG, "onStop");
    }
}
