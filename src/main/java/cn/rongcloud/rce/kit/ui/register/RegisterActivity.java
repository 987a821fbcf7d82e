/*
 * Runs a sign-up screen where the user enters a name, a phone number, an SMS verification code and
 * a password, and may pick a calling code in SelectCountryActivity. Text and focus listeners
 * re-check each field as it changes, show or clear the reminder text under it, and recompute
 * whether the register button is enabled. Requesting a code calls AuthTask.registerRequestCode
 * and, on success, starts a 60-second DownTimer whose onTick and onFinish callbacks drive the code
 * button. Registration is two chained calls: verifyCode turns the entered code into a token, and
 * only its success triggers visitorRegister with that token. doWhenFail is the failure cleanup
 * shared by the code request, verifyCode and visitorRegister.
 */
package cn.rongcloud.rce.kit.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.RegisterInfo;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.LoadingDialog;
import cn.rongcloud.widget.PromptDialog;

import io.rong.common.RLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own DownTimerListener for the code-request countdown, and as the click listener for
 * the code button, the register button, the password-visibility toggle and the calling-code row.
 */
public class RegisterActivity extends BaseActivity implements DownTimerListener, View.OnClickListener {

    /**
     * Request code used to start SelectCountryActivity; onActivityResult accepts a result only
     * when this code matches.
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY = 1;

    /*
     * 倒计时工具类
     * */
    private DownTimer downTimer = new DownTimer();
    private TextView tvPhone;
    private LinearLayout linearPhone;
    private ClearWriteEditText cwetName;
    private ClearWriteEditText cwetPhone;
    private ClearWriteEditText cwetVerifyCode;
    private TextView tvVerifyCode;
    private ClearWriteEditText cwetPwd;
    private Button btnRegister;
    private TextView tvPhoneRemind;
    private TextView tvVerifyCodeRemind;
    private TextView tvPwdRemind;
    //手机号码校验正则表达式，字符串中(\\d{8})限制了号码位数
    public final String MOBILE_PHONE_PATTERN = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[7])|(17[0|3|6|7|8]))\\d{8}$";
    private final int phoneLength = 11;
    /**
     * A verification code is accepted when its length is from 4 to 6 inclusive; see
     * judgeVerifyCodeLength.
     */
    private final int verifyCodeMinLength = 4;
    private final int verifyCodeMaxLength = 6;
    /**
     * A password is accepted when its length is from 6 to 16 inclusive; see judgePwd.
     */
    private final int pwdMinLength = 6;
    private final int pwdMaxLength = 16;
    private final String CHINA_ZIP_CODE = "+86";
    /**
     * Calling code sent with the registration. It starts as +86 and is replaced by the "zip" extra
     * returned from the country picker; while it equals +86, judgePhone requires a non-empty
     * number, and any other value makes judgePhone pass.
     */
    private String zipCode = CHINA_ZIP_CODE;
    private ImageView ivPwdSwitch;
    /**
     * Each input has a plain underline and a focus underline; the focus listeners show exactly one
     * of the pair, depending on focus.
     */
    private View phoneLine;
    private View phoneFocusLine;
    private View verifyLine;
    private View verifyFocusLine;
    private View pwdLine;
    private View pwdFocusLine;
    /**
     * Null until the first registerClick; doWhenFail and the register success path dismiss it only
     * when it is set.
     */
    private LoadingDialog loadingDialog;

    /*
     * 当前输入框是否为空
     * */
    private boolean isEmptyEditText(ClearWriteEditText clearWriteEditText) {
        // Treats null and the empty string as empty; whitespace-only text counts as non-empty.
        if (clearWriteEditText.getText() == null || "".equals(clearWriteEditText.getText())) {
            return true;
        }
        return false;
    }

    /*
     * 获取验证码按钮显示和状态设置
     * */
    private void setVerifyCodeEnable(boolean enable) {
        // Clickability, not the enabled state, gates the code button; the color swap only mirrors
        // it for the user.
        tvVerifyCode.setClickable(enable);
        if (enable) {
            tvVerifyCode.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            tvVerifyCode.setTextColor(getResources().getColor(R.color.color_gray_text));
        }
    }

    /*
     * 注册过程中接口调用失败时，禁用注册按钮并关闭加载框
     * */
    public void doWhenFail() {
        // The register button stays disabled until a text watcher fires again and
        // judgeRegisterBtnEnable re-enables it, so the user must edit a field before retrying. The
        // dialog is still null when a code-request failure happens before any registration
        // attempt.
        btnRegister.setEnabled(false);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    /*
     * 请求注册验证码
     * */
    public void getVerifyCode() {
        final String phone = cwetPhone.getText();
        // Nothing is sent for an empty number, and no pattern check is applied here.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        AuthTask.getInstance().registerRequestCode(phone, new SimpleResultCallback<String>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                doWhenFail();
                // 手机号已经存在
                if (errorCode.getValue() == RceErrorCode.USER_EXIST.getValue()) {
                    final PromptDialog dialog = PromptDialog.newInstance(RegisterActivity.this,
                            "", RegisterActivity.this.getString(R.string.rce_register_exist_user_prompt));
                    dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // The positive button closes the keyboard, dismisses the dialog and
                            // leaves the screen, since an existing number cannot be registered
                            // again.
                            Utils.closeKeyBoard(RegisterActivity.this, tvVerifyCode);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    });
                    // Skips showing when the dialog is already up or the activity is finishing, so
                    // a late callback does not show a dialog over a closing screen.
                    if (dialog.isShowing() || isFinishing()) {
                        return;
                    }
                    dialog.show();
                    
                } else {
                    // Any other non-success code is shown under the phone field and the code
                    // button is made unclickable. Only the phone field's listeners make it
                    // clickable again.
                    if (!errorCode.equals(RceErrorCode.SUCCESS)) {
                        tvPhoneRemind.setText(ProviderConfig.getReminderMessage(errorCode, RegisterActivity.this));
                        setVerifyCodeEnable(false);
                    }
                }
            }

            @Override
            public void onSuccessOnUiThread(String result) {
                // The listener is set on each success before starting. startDown(60 * 1000) counts
                // 60000 ms, and onTick keeps the button unclickable until onFinish.
                downTimer.setListener(RegisterActivity.this);
                downTimer.startDown(60 * 1000);
                tvVerifyCodeRemind.setText(R.string.rce_verify_code_sent_prompt);
                tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_primary));
            }
        });
    }

    /*
     * 初始化输入框监听，动态显示相应提示
     * */
    public void initEditTextListener() {
        cwetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name has no reminder text; it only affects whether registering is allowed.
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cwetPhone.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Phone messages appear when the field loses focus; an empty field clears the
                // message instead of reporting an error.
                if (!hasFocus) {
                    if (judgePhone()) {
                        setVerifyCodeEnable(true);
                        tvPhoneRemind.setText(null);
                    } else {
                        setVerifyCodeEnable(false);
                        if (isEmptyEditText(cwetPhone)) {
                            tvPhoneRemind.setText(null);
                        } else {
                            tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
                        }
                    }
                }
                phoneLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                phoneFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        cwetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the focus listener, this runs on every edit. A valid number makes the
                // code button clickable only when no countdown is running, so editing the number
                // mid-countdown cannot allow a second request.
                if (judgePhone()) {
                    setVerifyCodeEnable(!downTimer.isDwoning());
                    tvPhoneRemind.setText(null);
                } else {
                    setVerifyCodeEnable(false);
                    tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cwetVerifyCode.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The length error is shown only on blur; while typing, onTextChanged only clears
                // it once the length becomes valid.
                if (!hasFocus) {
                    if (judgeVerifyCodeLength()) {
                        tvVerifyCodeRemind.setText(null);
                    } else {
                        if (isEmptyEditText(cwetVerifyCode))
                            tvVerifyCodeRemind.setText(null);
                        else {
                            tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
                            tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_remind));
                        }
                    }
                }
                verifyLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                verifyFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

            }
        });
        cwetVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the reminder once the length reaches 4 to 6, but never sets it, so no
                // error appears while the user is still typing.
                if (judgeVerifyCodeLength()) {
                    tvVerifyCodeRemind.setText(null);
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cwetPwd.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same blur-only pattern as the code field: leaving a password of 1 to 5
                // characters, or more than 16, shows the error, and leaving it empty clears it.
                if (!hasFocus) {
                    if (judgePwd()) {
                        tvPwdRemind.setText(null);
                    } else {
                        if (isEmptyEditText(cwetPwd))
                            tvPwdRemind.setText(null);
                        else
                            tvPwdRemind.setText(getString(R.string.rce_register_pwd_remind));
                    }
                }
                pwdLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                pwdFocusLine.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        cwetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (judgePwd()) {
                    tvPwdRemind.setText(null);
                }
                btnRegister.setEnabled(judgeRegisterBtnEnable());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*
     * 初始化View
     * */
    public void initView() {
        cwetName = findViewById(R.id.register_name);
        tvPhone = findViewById(R.id.tv_register_phone);
        linearPhone = findViewById(R.id.linear_register_phone);
        cwetPhone = findViewById(R.id.register_phone);
        cwetVerifyCode = findViewById(R.id.register_verifyCode);
        tvVerifyCode = findViewById(R.id.tv_register_verifyCode);
        cwetPwd = findViewById(R.id.register_pwd);
        // The password starts hidden, matching the selected state given to ivPwdSwitch below;
        // switchPwd relies on "selected" meaning "hidden".
        cwetPwd.setPasswordType(true);
        cwetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        btnRegister = findViewById(R.id.registerButton);
        tvPhoneRemind = findViewById(R.id.tv_remind_phone);
        tvVerifyCodeRemind = findViewById(R.id.tv_remind_verifycode);
        tvPwdRemind = findViewById(R.id.tv_remind_pwd);
        ivPwdSwitch = findViewById(R.id.iv_pwd_switch);
        ivPwdSwitch.setSelected(true);

        phoneLine = findViewById(R.id.phone_underline);
        phoneFocusLine = findViewById(R.id.phone_underline_focus);
        verifyLine = findViewById(R.id.verifycode_underline);
        verifyFocusLine = findViewById(R.id.verifycode_underline_focus);
        pwdLine = findViewById(R.id.pwd_underline);
        pwdFocusLine = findViewById(R.id.pwd_underline_focus);

        // All four clickable views route to onClick, which dispatches on the view id.
        tvVerifyCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivPwdSwitch.setOnClickListener(this);
        linearPhone.setOnClickListener(this);
    }

    /*
     * 电话号码有效性校验
     */

    public boolean isMobileNumber(String mobileNumber) {
        // Compiles MOBILE_PHONE_PATTERN on each call and requires the whole string to match. For
        // example, 138 followed by eight more digits matches, while a 12-digit number does not.
        Pattern p = Pattern.compile(MOBILE_PHONE_PATTERN);
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }

    /*
     * 电话校验
     * */
    public boolean judgePhone() {
        // For +86 this only checks that some text is present; for any other calling code every
        // value passes, empty included.
        String phone = cwetPhone.getText();

        if (CHINA_ZIP_CODE.equals(zipCode)){
            return !TextUtils.isEmpty(phone);
        }else{
            return true;
        }
    }

    /*
     * 密码校验
     * */
    public boolean judgePwd() {
        String password = cwetPwd.getText();
        // Example: 5 characters fails, 6 and 16 pass, 17 fails.
        if (password.length() < pwdMinLength || password.length() > pwdMaxLength) {
            return false;
        }
        return true;
    }

    /*
     * 判断注册Btn是否可用
     * */
    public boolean judgeRegisterBtnEnable() {
        // All four checks must pass; the phone check is the zip-dependent one in judgePhone.
        if (!TextUtils.isEmpty(cwetName.getText()) && judgePhone() && judgeVerifyCodeLength() && judgePwd()) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 验证码长度校验
     * */
    public boolean judgeVerifyCodeLength() {
        // Length 4, 5 or 6 passes; 3 or 7 fails.
        return !(cwetVerifyCode.getText().length() < verifyCodeMinLength || cwetVerifyCode.getText().length() > verifyCodeMaxLength);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, keeps the previous zipCode and label.
        if (requestCode == REQUEST_CODE_SELECT_COUNTRY && resultCode == RESULT_OK && data != null) {
            zipCode = data.getStringExtra("zip");
            // The label shows the phone caption followed by a space and the chosen code, e.g. the
            // caption plus " +86".
            tvPhone.setText(getString(R.string.rce_register_phone_text) + " " + zipCode);
        }
    }

    @Override
    public void onBackClick() {
        // Closes the keyboard before the base back handling runs.
        Utils.closeKeyBoard(this, null);
        super.onBackClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_register_verifyCode) {
            getVerifyCode();
        } else if (v.getId() == R.id.registerButton) {
            registerClick();
        } else if (v.getId() == R.id.iv_pwd_switch) {
            switchPwd();
        } else if (v.getId() == R.id.linear_register_phone) {
            // The picked code comes back through onActivityResult with
            // REQUEST_CODE_SELECT_COUNTRY.
            startActivityForResult(new Intent(this, SelectCountryActivity.class), REQUEST_CODE_SELECT_COUNTRY);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_register);
        // initView must run first because the listeners reference the views it looks up.
        initView();
        initEditTextListener();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Uses a custom action bar layout and hides its option button. Its back button calls
        // finish directly, so it skips the keyboard closing done in onBackClick.
        View vActionbar = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton backImgBtn = vActionbar.findViewById(R.id.imgbtn_custom_nav_back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = vActionbar.findViewById(R.id.tv_custom_nav_title);
        tvTitle.setText(R.string.rce_register_new_user);
        vActionbar.findViewById(R.id.imgbtn_custom_nav_option).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps onTick and onFinish from updating views after the
        // activity is destroyed.
        if (downTimer != null) {
            downTimer.stopDown();
        }
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the button shows the get-again label and becomes clickable
        // again.
        tvVerifyCode.setText(R.string.rce_verify_code_get_again);
        setVerifyCodeEnable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; e.g. 45300 ms remaining gives 45, which is inserted into the
        // countdown format.
        long time = millisUntilFinished / 1000;
        String tipMsg = String.format(getResources().getString(R.string.rce_time_count_down), time);
        tvVerifyCode.setText(getString(R.string.rce_verify_code_get_again) + tipMsg);
        // Re-applied on every tick. If the phone focus listener makes the button clickable during
        // the countdown, the next tick makes it unclickable again.
        setVerifyCodeEnable(false);
    }

    /*
     * 注册流程第一步：提交验证码
     * */
    public void registerClick() {
        // Checks run in the order name, phone, code, password and stop at the first failure, so
        // one message is shown per click. The name failure uses a toast because the name has no
        // reminder view.
        if (TextUtils.isEmpty(cwetName.getText())) {
            Toast.makeText(this, R.string.rce_register_name_can_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!judgePhone()) {
            tvPhoneRemind.setText(getString(R.string.rce_register_phone_remind));
            return;
        }
        if (!judgeVerifyCodeLength()) {
            tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
            return;
        }

        if (!judgePwd()) {
            tvPwdRemind.setText(getString(R.string.rce_register_pwd_remind));
            return;
        }

        final String name = cwetName.getText();
        final String phone = cwetPhone.getText();
        String verifyCode = cwetVerifyCode.getText();
        final String pwd = cwetPwd.getText();

        // Disabling the button blocks a second submission while the request is pending; doWhenFail
        // keeps it disabled if the request fails.
        btnRegister.setEnabled(false);
        tvVerifyCodeRemind.setText("");
        loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_registering));
        loadingDialog.show();
        // 第一步调用接口验证验证码是否有效
        AuthTask.getInstance().verifyCode(phone, verifyCode, new SimpleResultCallback<String>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Every verify failure is reported under the code field, name-format errors
                // included, in the reminder color, before doWhenFail cleans up.
                RLog.d(TAG, "errorCode:" + errorCode.getValue());
                // 验证码错误|验证码过期 -> 验证码错误
                if (errorCode.getValue() == RceErrorCode.USER_VERIFY_CODE_ERROR.getValue() ||
                        errorCode.getValue() == RceErrorCode.USER_VERIFY_CODE_OVER_TIME.getValue()) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_verifycode_remind));
                }
                // 尚未请求验证码 -> 得到验证码
                else if (errorCode.getValue() == RceErrorCode.USER_NOT_SEND_CODE.getValue()) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_verify_code_not_get));
                }
                else if (errorCode.equals(RceErrorCode.USER_NAME_INVALID_FORMAT)) {
                    tvVerifyCodeRemind.setText(getString(R.string.rce_register_invalid_name));
                }
                else {
                    tvVerifyCodeRemind.setText(ProviderConfig.getReminderMessage(errorCode, RegisterActivity.this));
                }
                tvVerifyCodeRemind.setTextColor(getResources().getColor(R.color.color_remind));
                doWhenFail();
            }

            @Override
            public void onSuccessOnUiThread(String t) {
                // The token t from the verify step replaces the raw code for step two. zipCode
                // here reads the field when the success arrives, so a calling code picked while
                // verifying is the one sent.
                visitorRegister(name, zipCode, phone, t, pwd);
            }
        });
    }

    /**
     * Toggles password visibility. A selected toggle means hidden, so selected becomes unselected
     * with visible-password input, and the reverse; the cursor is then moved to the end of the
     * text so it stays after the last character once the input type changes.
     */
    public void switchPwd() {
        if (ivPwdSwitch.isSelected()) {
            ivPwdSwitch.setSelected(false);
            cwetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            ivPwdSwitch.setSelected(true);
            cwetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        cwetPwd.setSelection(cwetPwd.getText().length());
    }

    /**
     * 注册流程第二步：注册
     */
    public void visitorRegister(String name, String zipCode, String phone, String verifyToken, String password) {
        // The zipCode parameter shadows the field and carries the value passed in by
        // registerClick's success callback.
        AuthTask.getInstance().visitorRegister(name, zipCode, phone, verifyToken, password, new SimpleResultCallback<RegisterInfo>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // doWhenFail runs before the dialog or toast, so in either branch the loading
                // dialog is gone and the register button is disabled.
                doWhenFail();
                // 手机号已经存在
                if (errorCode == RceErrorCode.USER_EXIST) {
                    PromptDialog dialog = PromptDialog.newInstance(RegisterActivity.this,
                            "", RegisterActivity.this.getString(R.string.rce_register_exist_user_prompt));
                    dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // The positive button leaves the screen; the negative callback does
                            // nothing itself, so the form remains for editing.
                            finish();
                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }
                    });
                    dialog.show();

                } else {
                    Toast.makeText(RegisterActivity.this, ProviderConfig.getReminderMessage(errorCode, RegisterActivity.this), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccessOnUiThread(RegisterInfo info) {
                // On success the loading dialog is dismissed and the screen closes.
                Toast.makeText(RegisterActivity.this, R.string.rce_register_success, Toast.LENGTH_SHORT).show();
                if(loadingDialog != null)
                    loadingDialog.dismiss();
                finish();
            }
        });
    }


}
