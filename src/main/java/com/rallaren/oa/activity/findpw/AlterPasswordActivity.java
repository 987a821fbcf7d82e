/*
 * Lets a user whose identity is already verified choose a new password. It checks two matching
 * entries, encrypts the new password and the user id with DesUtils.encrypt, and sends them through
 * LoginApi. On a success reply it returns the user id and the plain new password to the calling
 * activity. The user id comes from the "userid" extra read in initData. newPassword is captured on
 * each confirm click and read again in onSuccess, so the value returned is the one last submitted.
 */
package com.rallaren.oa.activity.findpw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.login.LoginApi;

import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Implements ResultCallback so the LoginApi built with this activity can report replies to
 * onSuccess and onFailure, keyed by the request code given to changePassword.
 */
public class AlterPasswordActivity extends FinalActivity implements View.OnClickListener, CodeTable, ResultCallback {

    @ViewInject(id = R.id.ll_left_goback)
    LinearLayout backLayout;

    @ViewInject(id = R.id.et_newpass)
    EditText newPasswordEdit;

    @ViewInject(id = R.id.et_confirm_newpass)
    EditText confirmPasswordEdit;

    @ViewInject(id = R.id.bt_confirm)
    Button confirmButton;

    /**
     * Last password submitted from onClick; onSuccess puts it into the result, so it is always set
     * before changePassword is called.
     */
    private String newPassword = null;
    /**
     * Employee id from the launching intent; it is encrypted for the request and returned
     * unencrypted on success.
     */
    private String userId = null;
    /**
     * A 4 to 99 length bound plus three lookaheads: at least one letter or digit, one letter or
     * non-word character, and one digit or non-word character. For example "abc1" passes, "abcd"
     * fails the third lookahead and "1234" fails the second.
     */
    private String passwordPattern = "^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{4,99}$";

    private LoadingDialog2 loadingDialog;
    private LoginApi requester;

    private static String TAG = "AlterPasswordActivity";

    /**
     * 跳转到设置密码页面
     * @param activity
     * @param userid 工号
     * @param requestCode
     */
    public static void start(Activity activity, String userid, int requestCode) {
        // The caller receives the result in onActivityResult under requestCode; only a successful
        // change attaches data, carrying "userid" and "password".
        Intent intent = new Intent(activity, AlterPasswordActivity.class);
        intent.putExtra("userid", userid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 提交新密码
     *
     * @param newPassword
     */
    private void submitNewPassword(String newPassword, String userid) {
        // Shown before the request and dismissed in onSuccess or onFailure.
        loadingDialog.show();
        try {
            // 154056 is the code onSuccess switches on; both values pass through DesUtils.encrypt
            // with the same second argument, and an exception is only printed.
            requester.changePassword(154056, DesUtils.encrypt(newPassword, 0), DesUtils.encrypt(userid, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with the saved language so resources load in that locale from the
     * start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String language = LocaleUtils.getSavedLanguage();
        super.attachBaseContext(LocaleUtils.setLanguage(newBase, language));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交有新密码，并判断是否符合要求
            case R.id.bt_confirm:
                // The keyboard is hidden on every confirm click, whether or not validation passes.
                hideKeyboard(confirmButton.getWindowToken());
                newPassword = newPasswordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                // Checks stop at the first failure: empty fields, mismatch, length under 4, then
                // the pattern. So a matching 3-character entry gets alert3, while a 100-character
                // one passes the length check and fails the pattern with alert4.
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showLongToast(this, R.string.password_not_null_toast);
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtils.showLongToast(this, R.string.password_not_null_toast);
                } else if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showLongToast(this, R.string.password_not_match_toast);
                } else if (newPassword.length() < 4) {
                    ToastUtils.showLongToast(this, R.string.change_pwd_commit_alert3);
                } else if (!Pattern.matches(passwordPattern, newPassword)) {
                    ToastUtils.showLongToast(this, R.string.change_pwd_commit_alert4);
                } else {
                    submitNewPassword(newPassword, userId);
                }
                break;
            // 返回
            case R.id.ll_left_goback:
                finish();
                break;
            default:

                break;
        }

    }

    /**
     * Handles only 154056: "1001" returns the result and closes, "1002" shows the server's
     * message, and any other ret leaves the screen open with no message.
     */
    @Override
    public void onSuccess(int requestCode, String object) {
        loadingDialog.dismiss();
        switch (requestCode) {
            case 154056:// 密码修改
                HttpResultBean bean = JSON.parseObject(object, HttpResultBean.class);
                String ret = bean.getRet();
                if (ret.equals("1001")) {
                    // 修改成功后带回工号和新密码
                    Intent intent = new Intent();
                    intent.putExtra("userid", userId);
                    intent.putExtra("password", newPassword);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ret.equals("1002")) {
                    ToastUtils.showShortToast(this, bean.getRetyy());
                }
                break;
        }
    }

    /**
     * Does nothing when the view has no window token.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Any failed request shows the generic network error; the user can confirm again.
     */
    @Override
    public void onFailure(int requestCode) {
        loadingDialog.dismiss();
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * Reapplies the saved language to this activity before the superclass handles the new
     * configuration.
     */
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
        setContentView(R.layout.activity_alterpassword);
        LogUtils.debugWithTag(TAG, "onCreate");
        // 初始化变量
        initData();
        // 初始化视图
        initListeners();
    }

    /**
     * Runs from onCreate before listeners are attached, so the dialog, LoginApi and userId exist
     * before any click can submit.
     */
    private void initData(){
        loadingDialog=new LoadingDialog2(this,R.style.ddd);
        loadingDialog.setCanceledOnTouchOutside(false);
        requester = new LoginApi(this);
        userId = getIntent().getStringExtra("userid");
    }

    private void initListeners() {
        // 对按钮添加点击事件
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }
}
