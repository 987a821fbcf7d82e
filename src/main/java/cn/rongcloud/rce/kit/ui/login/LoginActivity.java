/*
 * Runs the login screen: it reads an account and password, checks them, sends them to AuthTask,
 * and responds to AuthTask's login-state callbacks and EventBus login events. onCreate wires the
 * views, registers this activity with AuthTask and EventBus, and onDestroy removes both. The
 * loginEnable flag blocks a second request while one is running; the failure and inactive
 * callbacks set it back to true. After a successful connect, two password-security values decide
 * whether the user goes to a first-login password reset or to the main screen. Failure codes
 * become toasts or a dialog, and the first account lock while the lock feature is on wipes the
 * app's files and databases.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import cn.rongcloud.rce.kit.ui.register.RegisterActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.ServerConfigActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.widget.PwdErrorDialog;
import cn.rongcloud.rce.kit.update.UpdateApp;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.utils.DateUtils;
import cn.rongcloud.widget.PromptDialog;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.common.RLog;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Registered with AuthTask as a LoginStateObserver, so the on* callbacks below report the outcome
 * of the login request sent by login().
 */
public class LoginActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * account and pwd hold the values read at the last submit and are passed on to
     * FirstLoginResetPwdActivity; account is also prefilled from the cache in onCreate.
     */
    private String account = "";
    private String pwd = "";

    private ClearWriteEditText accountClearWriteEditText;
    private ClearWriteEditText pwdClearWriteEditText;
    private Button loginButton;
    private TextView forgetPwdTxt;
    private TextView signUpTxt;
    /**
     * True while no login request is pending; login() returns at once while this is false.
     */
    private boolean loginEnable = true;
    private LoadingDialog loadingDialog;
    private ImageView imageView;
    /**
     * Counts quick taps on imageView; a third quick tap opens the server config screen.
     */
    private int serverConfigClickNum;
    /**
     * Time of the previous imageView tap, in milliseconds.
     */
    private long serverConfigClickTemp;
    /**
     * Set after the first lock wipe so cleanAppData runs at most once per activity instance.
     */
    private boolean cleanUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RceLog.d(TAG, "onCreate");
        setContentView(R.layout.rce_activity_login);

        loginButton = (Button) findViewById(R.id.loginButton);
        TextView server = findViewById(R.id.tv_server_config);
        server.setVisibility(View.VISIBLE);

        server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the tap counter so a half-finished tap sequence on imageView does not
                // carry over.
                startActivity(new Intent(LoginActivity.this, ServerConfigActivity.class));
                serverConfigClickNum = 0;
            }
        });

        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: the first tap after a pause of more than 1000 ms sets the stored
                // time to now minus 200 and the count to 0, then counts 1. A second tap within a
                // second counts 2, and a third tap within a second opens ServerConfigActivity and
                // resets the count.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - serverConfigClickTemp) > 1000) {
                    // Backdating the stored time by 200 ms makes the checks below see a 200 ms
                    // gap, so this tap is counted and not treated as a new pause.
                    serverConfigClickTemp = currentTime - 200;
                    serverConfigClickNum = 0;
                }
                Log.e(TAG, "onClick: " + (currentTime - serverConfigClickTemp) + "--"
                        + serverConfigClickNum);
                if (serverConfigClickNum >= 2) {
                    startActivity(new Intent(LoginActivity.this, ServerConfigActivity.class));
                    serverConfigClickNum = 0;
                } else if ((currentTime - serverConfigClickTemp) > 1000) {
                    serverConfigClickNum = 0;
                } else {
                    serverConfigClickNum++;
                }
                // Stores this tap's time so the next tap's gap is measured from here.
                serverConfigClickTemp = System.currentTimeMillis();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        accountClearWriteEditText = (ClearWriteEditText) findViewById(R.id.loginAccount);
        pwdClearWriteEditText = (ClearWriteEditText) findViewById(R.id.loginPwd);
        // The Done key on the password field validates with toasts and logs in only if the input
        // is valid. It returns true either way, so the Done action is consumed.
        pwdClearWriteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (isInputValid(true)) {
                        onLoginClick();
                    }
                    return true;
                }
                return false;
            }
        });

        Intent intent = getIntent();

        try {
            // A re-login intent clears the cache and all observers before this activity adds
            // itself below; the reverse order would remove this activity as well.
            if (intent.getBooleanExtra(Const.RE_LOGIN, false)) {
                CacheTask.getInstance().clearAllCache();
                AuthTask.getInstance().clearLoginStateObserver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown when the session ended because the account signed in elsewhere. The dialog cannot
        // be cancelled, so only its positive button closes it.
        if (intent.getBooleanExtra(Const.OTHER_CLIENT_LOGIN, false)) {
            CacheTask.getInstance().clearAllCache();
            final PromptDialog dialog = PromptDialog.newInstance(LoginActivity.this, getString(R.string.login_on_other_device));
            dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked() {
                }
            });
            dialog.disableCancel();
            dialog.setCancelable(false);
            dialog.show();
        }

        // From here until onPause while finishing, or onDestroy, AuthTask delivers login callbacks
        // to this activity.
        AuthTask.getInstance().addLoginStateObserver(this);

        // Prefills the account field with the cached account when one exists; otherwise it uses
        // the empty default.
        if (!TextUtils.isEmpty(CacheTask.getInstance().getAccount())) {
            account = CacheTask.getInstance().getAccount();
        }
        accountClearWriteEditText.setText(account);

        // Attaches the text watchers that keep the login button enabled only while
        // isInputValid(false) holds.
        initClearEditTextListener();
        forgetPwdTxt = (TextView) findViewById(R.id.tv_forget_password);
        signUpTxt = (TextView) findViewById(R.id.tv_register_newuser);
        forgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        signUpTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // With registration off, the sign-up link is hidden and the forgot-password link is
        // centred in its place. If SMS is also off, both links end up hidden.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REGISTRATION)) {// 判断是否同时需要显示注册按钮
            signUpTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            forgetPwdTxt.setLayoutParams(rl);
        }
        // 如果不显示忘记密码，则注册按钮居中
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SMS_ENABLE)) {
            forgetPwdTxt.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            signUpTxt.setLayoutParams(rl);
        }

        // One loading dialog serves the whole activity: login() shows it, and the failure,
        // inactive and connect callbacks and onDestroy dismiss it.
        loadingDialog = LoadingDialog.create(this)
                .setDetailLabel(getString(R.string.rce_logging));
        UpdateApp.checkUpdate(this, null);
        // Needed for onEventMainThread to receive LoginStatusEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");

        super.onDestroy();
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.LoginStatusEvent loginStatusEvent) {
        int passwordSecurity = CacheTask.getInstance().getPwdSecurity();
        int passwordSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        // Both values must be 0 for the user to be sent to the reset screen. For example, security
        // 0 with level 1 takes the else branch.
        if (passwordSecurity == 0 && passwordSecurityLevel == 0) {
            Intent intent = new Intent(LoginActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            if (!CacheTask.getInstance().isLoginRecord()) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                System.out.println("time--loading page onCreate: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                RLog.d("diff", "time--loading page onCreate: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                startActivity(new Intent(LoginActivity.this, LoadingDataActivity.class));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard closed each time the screen returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the observer early when the activity is finishing, so callbacks stop before
        // onDestroy runs.
        if (this.isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    /**
     * Both the login button and the Done key come here. The button skips isInputValid(true)
     * because the text watchers already disable it while the input is invalid.
     */
    private void onLoginClick() {
        login(LoginStatus.LOGIN_STATUS.online, "3rd_auths");
    }

    private void cooperateWithSoftInput(final Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View firstChild = content.getChildAt(0);
        if (!(firstChild instanceof ScrollView)) {
            return;
        }
        final ScrollView scrollView = (ScrollView) firstChild;
        final View targetView = scrollView.findViewById(R.id.target);
        if (targetView == null) {
            return;
        }

        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int preContentHeight;
            int originalContentHeight;
            int originalTargetVisibleBottom;

            private int getViewVisibleBottom(View targetView) {
                Rect temp = new Rect();
                targetView.getLocalVisibleRect(temp);
                return temp.bottom;
            }

            @Override
            public void onGlobalLayout() {
                // 当内容布局大小发生变化时，滑动使目标控件正好显示出来
                int contentHeight = content.getHeight();
                if (preContentHeight == 0) {
                    preContentHeight = contentHeight;
                    return;
                }
                if (preContentHeight == contentHeight) {
                    return;
                }
                if (originalContentHeight == 0) {// 不希望在初始打开页面的时候就滚动
                    originalContentHeight = contentHeight;
                    preContentHeight = contentHeight;
                    originalTargetVisibleBottom = getViewVisibleBottom(targetView);
                    return;
                }
                if ((originalContentHeight - contentHeight) > 0) {// 键盘弹出，开始滚动
                    properlyScroll();
                }
                preContentHeight = contentHeight;
            }

            private void properlyScroll() {
                int visibleBottom = getViewVisibleBottom(targetView);
                final int targetVerticalMove = originalTargetVisibleBottom - visibleBottom;
                if (targetVerticalMove == 0) {
                    return;
                }
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, targetVerticalMove);
                    }
                }, 500);
            }
        });
    }

    /**
     * 强制弹出输入法
     */
    private void forceSoftInputOut() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so the keyboard appears only if it is
        // hidden when this is called.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 登录
     */
    private void login(final LoginStatus.LOGIN_STATUS loginStatus, final String authType) {
        // loginEnable blocks repeated taps while a request is in flight; it is set back to true
        // in onLoginFailure and onInactive.
        if (!loginEnable) {
            return;
        }

        loginEnable = false;
        // Shown before the request is sent; the failure, inactive and connect callbacks close it.
        loadingDialog.show();
        // The fields are read at submit time and stored so later callbacks reuse exactly what was
        // sent.
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RceLog.d(TAG, "login account " + account);

        // The auth type is cached before AuthTask.login is called.
        CacheTask.getInstance().cache3rdAuthExtra(authType);
        AuthTask.getInstance().login(account, pwd, authType, loginStatus);
    }

    private void login(final LoginStatus.LOGIN_STATUS loginStatus) {
        if (!loginEnable) {
            return;
        }

        loginEnable = false;
        loadingDialog.show();
        account = accountClearWriteEditText.getText();
        pwd = pwdClearWriteEditText.getText();
        RceLog.d(TAG, "login account " + account);

        AuthTask.getInstance().login(account, pwd, "", loginStatus);
    }

    /**
     * 添加输入框的监听事件，当有输入框改变时，改变登录按钮的可用设置
     */
    private void initClearEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit of the account field, so the button state always matches the
                // current text.
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clearing the account with the clear control also empties the password.
        accountClearWriteEditText.addTextClearListener(new ClearWriteEditText.OnTextClearListener() {
            @Override
            public void onTextClear(View v) {
                pwdClearWriteEditText.setText("");
            }
        });
        pwdClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same check as for the account field, so an edit to either field updates the
                // button.
                loginButton.setEnabled(isInputValid(false));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 判断输入框内容是否合法
     *
     * @param hasToast false 不显示Toast  true 显示Toast
     */
    private boolean isInputValid(boolean hasToast) {
        // Requires a non-empty account and a password of at least 6 characters. For example,
        // "abc12" has 5 characters and fails, while "abc123" passes.
        if (TextUtils.isEmpty(accountClearWriteEditText.getText())) {
            if (hasToast) {
                Toast.makeText(LoginActivity.this,
                        R.string.rce_login_user_name_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (pwdClearWriteEditText.getText().length() < 6) {
            if (hasToast) {
                Toast.makeText(LoginActivity.this, R.string.rce_login_password_invalid, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
    }

    @Override
    public void onConnectSuccess() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        RceLog.d(TAG, "onConnectSuccess");
        CacheTask.getInstance().saveLoginRecord();
        int passwordSecurity = CacheTask.getInstance().getPwdSecurity();
        int passwordSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();
        if (passwordSecurity == 0 && passwordSecurityLevel == 0) {
            Intent intent = new Intent(LoginActivity.this, FirstLoginResetPwdActivity.class);
            intent.putExtra("login_oldPwd", pwd);
            intent.putExtra("login_account", account);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(LoginActivity.this, MainActivityTemp.class));
            finish();
        }
    }

    @Override
    public void onLoginSuccess() {
        RceLog.d(TAG, "onLoginSuccess");

        // 解锁
        unlock();
    }

    @Override
    public void onLoginFailure(RceErrorCode rceErrorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "onLoginFailure : " + rceErrorCode);
        loginEnable = true;
        loadingDialog.dismiss();
        if (rceErrorCode.equals(RceErrorCode.USER_NOT_FOUND) || rceErrorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
            Utils.showErrorMessageToast(this, getString(R.string.rce_account_input_again));
        } else if (rceErrorCode.equals(RceErrorCode.USER_ACCOUNT_LOCKED)) {
            String errorMsg1 = "";
            // The unlock time arrives in milliseconds. For example, 45000 ms gives 45 shown in
            // seconds, and 90000 ms gives 90 s, which divides down to 1 whole minute, with the
            // remainder dropped.
            long unlockExpiredTime = loginInfo.getUnlockExpiredTime() / 1000;
            if (unlockExpiredTime < 60) {
                errorMsg1 += unlockExpiredTime + getString(R.string.rce_pwd_unlock_time_second);
            } else {
                unlockExpiredTime = unlockExpiredTime / 60;
                errorMsg1 += unlockExpiredTime + getString(R.string.rce_pwd_unlock_time);
            }
            String errorMsg = getString(R.string.rce_pwd_errors) + errorMsg1;
            showErrorMessageDialog(getString(R.string.rce_pwd_know),
                    errorMsg,
                    true);
            boolean lockFeature = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);// 是否开启锁定账号功能
            // 在第一次账号被锁时，清除缓存
            if (!cleanUp && lockFeature) {
                cleanAppData();
                cleanUp = true;
            }
        } else if (rceErrorCode.equals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH)) {
            // -1 marks the case where no LoginInfo was given; it falls through to the generic
            // toast below.
            long retryCount = -1;
            if (loginInfo != null) {
                retryCount = loginInfo.getRetryCount();
            }
            // A retry count of 2 or 3 shows the count in a dialog. A count of 1 picks its suffix
            // by the lock feature. A count of 0, 4 or more, or -1 shows a toast.
            if (retryCount < 4 && retryCount > 1) {
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again),
                        getString(R.string.rce_pwd_locked)
                                + retryCount
                                + getString(R.string.rce_pwd_retry_time),
                        false);
            } else if (retryCount == 1) {
                boolean lockFeature = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCK_ACCOUNT);// 是否开启锁定账号功能
                int resource = lockFeature ? R.string.rce_pwd_1_retry_time : R.string.rce_pwd_retry_time;
                showErrorMessageDialog(getString(R.string.rce_pwd_input_again),
                        getString(R.string.rce_pwd_locked)
                                + retryCount
                                + getString(resource),
                        false);

            } else {
                Utils.showErrorMessageToast(this, getString(R.string.rce_pwd_account_error));
            }

        } else if (rceErrorCode.equals(RceErrorCode.DEVICES_LOCKED)) {
            Toast.makeText(this, R.string.rce_account_is_locked, Toast.LENGTH_SHORT).show();
        } else if (rceErrorCode.equals(RceErrorCode.MISC_FAILURE)) {
            Toast.makeText(this, R.string.rce_network_exception, Toast.LENGTH_SHORT).show();
        } else {
            Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(rceErrorCode, this));
        }
    }

    @Override
    public void onInactive() {
        Utils.showErrorMessageToast(this, ProviderConfig.getReminderMessage(RceErrorCode.USER_DISABLED, this));
        // loginEnable is reset here so the login button works again after this callback.
        loginEnable = true;
        loadingDialog.dismiss();
    }

    private void unlock() {
        // Allows the pattern lock, zeroes its error count, and sets the lock state to 1.
        PatternLockManager.setIsAllowed(this, true);
        PatternLockManager.setErrorCount(this, 0);
        LockManager.getInstance().setLockState(1);
    }

    /**
     * Removes the internal files first, then every database listed for this app.
     */
    private void cleanAppData() {
        cleanFiles();
        cleanDatabases();
    }

    private void cleanFiles() {
        String[] files = fileList();
        if (files != null) {
            File filesDir = getFilesDir();
            // deleteFile removes plain files. Any entry still present afterwards, such as a
            // non-empty directory, is removed with deleteRecursive.
            for (String file : files) {
                deleteFile(file);
                File fileFullPath = new File(filesDir, file);
                if (fileFullPath.exists()) {
                    deleteRecursive(fileFullPath);
                }
            }
        }
    }

    private void cleanDatabases() {
        String[] databases = databaseList();
        if (databases != null) {
            for (String database : databases) {
                // The result of each delete is logged with the database name, so a failed removal
                // shows in the logs.
                boolean delete = deleteDatabase(database);
                RceLog.e(TAG, "deleteDatabase: " + delete + ", database: " + database);
            }
        }
    }

    private void deleteRecursive(File fileOrDirectory) {
        // Deletes depth-first, children before their parent, because File.delete cannot remove a
        // directory that still has entries.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        boolean delete = fileOrDirectory.delete();
        RceLog.e(TAG, "delete: " + delete + ", file: " + fileOrDirectory);
    }

    private void showErrorMessageDialog(final String optionName, final String title, final boolean isLocked) {
        // Posting to the login button's queue builds and shows the dialog on the UI thread, after
        // the current callback has returned.
        findViewById(R.id.loginButton).post(new Runnable() {
            @Override
            public void run() {
                final PwdErrorDialog pwdErrorDialog = new PwdErrorDialog(LoginActivity.this);
                pwdErrorDialog.setTitle(title);
                pwdErrorDialog.setLeftTip(optionName);
                pwdErrorDialog.setButtonClickedListener(new PwdErrorDialog.OnButtonClickedListener() {
                    @Override
                    public void onNegativeButtonClicked() {
                        // In the lock case the negative button closes the dialog and clears the
                        // password. Otherwise it clears the password and toggles the keyboard so
                        // the user can type again.
                        if (isLocked) {
                            pwdErrorDialog.dismiss();
                            pwdClearWriteEditText.setText("");
                        } else {
                            pwdClearWriteEditText.setText("");
                            forceSoftInputOut();
                        }
                    }

                    @Override
                    public void onPositiveButtonClicked() {
                        // The positive button opens ResetPasswordActivity; the dialog cannot be
                        // cancelled, so the user must press one of its buttons.
                        Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    }
                });
                pwdErrorDialog.setCancelable(false);
                pwdErrorDialog.show();
            }
        });
    }


}
