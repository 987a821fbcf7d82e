/*
 * Lets the user set a new password for an account passed in by the caller and sends it to
 * AttendanceApi. A tap on the change button checks the two entries locally, then opens a confirm
 * dialog; confirming runs submit, which repeats the checks before sending editPassword. On a ret
 * of "1001" the new password is stored under "password" in the "config" preferences. Unless the
 * caller came from "Personcenter", the password is also returned with RESULT_OK before the screen
 * closes. Callers start it through start or startForResult, which put the pageFlag, username and
 * issd extras that initData reads.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChangePwdActivity extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG12 = "ChangePwdActivity";
    /**
     * Caller tag taken from the pageFlag extra; onSuccess compares it with "Personcenter" to
     * decide whether to return the password.
     */
    private String pageFlag;
    private String username;
    private OaApplication app;
    private AttendanceApi apiClient;
    private SharedPreferences prefs;
    /**
     * Kept from the tap until the success response, where it is saved and, for other callers, put
     * into the result.
     */
    private String newPassword;
    private String confirmPassword;
    private Dialog confirmDialog;
    @ViewInject(id = R.id.et_newpass2)
    EditText confirmPasswordInput;
    @ViewInject(id = R.id.btn_change,click = "onClick")
    Button changeButton;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.tv_userzh2)
    TextView accountText;
    @ViewInject(id = R.id.et_oldpass)
    EditText oldPasswordInput;
    @ViewInject(id = R.id.et_newpass)
    EditText newPasswordInput;

    /**
     * 随修改密码请求一起提交的 issd 标志
     */
    private String sdFlag = "0";
    /**
     * Three lookaheads plus a length of 4 to 99 characters: one character from letters or digits,
     * one from letters or symbols, one from digits or symbols. For example "abcd" fails the third
     * and "1234" fails the second, while "abc1" passes all three.
     */
    private String passwordPattern="^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{4,99}$";

    /**
     * Hides the soft keyboard for each of the three inputs before the validation toasts or the
     * dialog appear.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(oldPasswordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPasswordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPasswordInput.getWindowToken(), 0);
    }

    /**
     * Reads both fields again and repeats the checks from the tap, since the text can change while
     * the dialog is open. Only an entry that passes sends the request with code 20661040 and the
     * issd flag.
     */
    private void submit() {
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showLongToast(this,R.string.password_not_match_toast);
        } else if (newPassword.length() < 4) {
            ToastUtils.showLongToast(this,R.string.change_pwd_commit_alert3);
        } else if(!Pattern.matches(passwordPattern,newPassword)){
            ToastUtils.showLongToast(this,R.string.change_pwd_commit_alert4);
        }else {
            progressHandler.sendEmptyMessage(1);
            apiClient.editPassword(20661040,newPassword, username, sdFlag);
        }

    }

    private void initData() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        pageFlag = intent.getStringExtra("pageFlag");
        // Replaces the "0" default with the issd extra given by the caller.
        sdFlag = intent.getStringExtra("issd");

        apiClient = new AttendanceApi(this);
    }

    private void initTitle() {
        titleBar.setAppTitle(R.string.change_password_btn);
        titleBar.initViewsVisible(true, true, false, false);
        // Shows the account name handed in by the caller, not one read from preferences.
        accountText.setText(username);
    }

    private void showConfirmDialog() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        confirmDialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        // submit runs before the dialog closes; its toasts and request do not
                        // depend on the dialog.
                        submit();
                        confirmDialog.cancel();
                        break;
                }

            }
        };
        confirmDialog = DialogHelper.createTitleDialog(this, listener, getString(R.string.modify_alert));
        Window window = confirmDialog.getWindow();
        window.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * Used when no result is needed; issb is stored under the issd extra.
     */
    public static void start(Activity activity, String pageFlag, String username, String issb) {
        Intent intent = new Intent(activity, ChangePwdActivity.class);
        intent.putExtra("pageFlag", pageFlag);
        intent.putExtra("username", username);
        intent.putExtra("issd", issb);
        activity.startActivity(intent);
    }

    /**
     * Result variant; the caller gets RESULT_OK with a "password" extra only when pageFlag is not
     * "Personcenter".
     */
    public static void startForResult(Activity act, String pageFlag, String username, String issb, int requestCode) {
        Intent intent = new Intent(act, ChangePwdActivity.class);
        intent.putExtra("pageFlag", pageFlag);
        intent.putExtra("username", username);
        intent.putExtra("issd", issb);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSuccess(int api, String response) {
        progressHandler.sendEmptyMessage(0);
        switch (api) {
            case 20661040:
                HttpResultBean bean = JSON.parseObject(response, HttpResultBean.class);
                if (bean.getRet().equals("1001")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("password", newPassword);
                    // commit writes synchronously, so the new password is stored before the screen
                    // finishes.
                    editor.commit();
                    ToastUtils.showLongToast(this,bean.getRetyy());
                    Intent resultIntent = new Intent();
                    // For "Personcenter" no result is set, so that caller gets the default result.
                    if(!pageFlag.equals("Personcenter")){
                        resultIntent.putExtra("password", newPassword);
                        this.setResult(RESULT_OK, resultIntent);
                    }
                    finish();
                }else{
                    ToastUtils.showLongToast(this,bean.getRetyy());
                }
                break;
        }
    }

    @Override
    public void onFailure(int api) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showLongToast(this,R.string.net_err);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            hideKeyboard();
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            // Empty entries are turned away first with their own message; the remaining chain of
            // checks matches submit.
            if(TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(confirmPassword)){
                ToastUtils.showLongToast(ChangePwdActivity.this,R.string.change_pwd_commit_alert1);
            }else {
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showLongToast(this,R.string.password_not_match_toast);
                } else if (newPassword.length() < 4) {
                    ToastUtils.showLongToast(this,R.string.change_pwd_commit_alert3);
                } else if(!Pattern.matches(passwordPattern,newPassword)){
                    ToastUtils.showLongToast(this,R.string.change_pwd_commit_alert4);
                }else {
                    showConfirmDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        LogUtils.debugWithTag(TAG12,"onCreate");
        initData();
        initTitle();
    }
}
