/*
 * Runs the login screen. It waits for privacy consent, then checks the typed account against the
 * server through LoginApi, acts on the server's return code, and saves the returned profile into
 * the "config" SharedPreferences. It then starts the chat login through AuthTask and leaves for a
 * screen chosen by the "flag" extra. A normal pass runs: onCreate → initData → initListeners →
 * privacy dialogs, then the login button → optional initRongCloud → doLogin → onSuccess →
 * saveLoginInfo → autoLogin → onLoginSuccess → finishLogin. The prefs, entryFlag, userBean and the
 * username and password fields are shared by these steps. authApi and updateApi exist only after
 * consent is recorded.
 */
package com.rallaren.oa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapsInitializer;
import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.activity.app.workworld.CreateWorkReport;
import com.rallaren.oa.activity.findpw.FindPasswordActivity;
import com.rallaren.oa.activity.personcenter.ChangePwdActivity;
import com.rallaren.oa.activity.personcenter.mysetting.LanguageSetting;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.login.UserBean;
import com.rallaren.oa.bean.update.CheckUpdateBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.KeyboardUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.PushSender;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import app.config.CodeTable;
import app.login.LoginApi;
import app.core.api.request.update.UpdateApi;

import io.rong.imkit.conversation.extension.DefaultExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登入界面活动
 */

public class LoginActivity extends FinalActivity implements View.OnClickListener,CodeTable, ResultCallback, AuthTask.LoginStateObserver {
    /**
     * Used by the lifecycle log lines; most other log calls pass the class name as a literal
     * instead.
     */
    private static final String TAG = "LoginActivity";
    private OaApplication app;
    private SharedPreferences prefs;
    /**
     * Its result is handled in onActivityResult: on RESULT_OK the returned password replaces the
     * password field's value and the input is cleared.
     */
    private static final int PASSWORD_RESULT_REQUEST = 2;// 修改密码的请求码
    /**
     * Passed to SelfVerify for return code 3000; a RESULT_OK reply chains straight into
     * ChangePwdActivity with mode "1".
     */
    private static final int CHANGE_PASSWORD_REQUEST = 4; // 验证用户修改密码的请求码
    private static final int EXTRA_REQUEST = 5;
    /**
     * appVersion is always read in initData; the three device values are filled only once consent
     * is stored and stay empty strings otherwise. They go out with the login and register
     * requests.
     */
    private String appVersion;
    private String osVersion;
    private String deviceModel;
    private String androidId;

    /**
     * FinalActivity binds these fields from the ViewInject ids when setContentView runs in
     * onCreate, so no method may touch them before then.
     */
    @ViewInject(id = R.id.et_username)
    EditText usernameInput;
    /**
     * Only its measured width is used, to size the account dropdown popup.
     */
    @ViewInject(id = R.id.username_line)
    View usernameLine;
    @ViewInject(id = R.id.et_password)
    EditText passwordInput;

    /**
     * Decides whether the password is kept in prefs and in the account database after a successful
     * login.
     */
    @ViewInject(id = R.id.login_cb_savepwd)
    CheckBox savePasswordCheck;
    /**
     * Its state is restored from "more_login" in initData and written back by
     * MoreLoginCheckListener.
     */
    @ViewInject(id = R.id.login_cb_more)
    CheckBox moreLoginCheck;

    @ViewInject(id = R.id.privacy_agreement_btn)
    TextView privacyAgreementBtn;
    @ViewInject(id = R.id.btn_login)
    Button loginBtn;
    @ViewInject(id = R.id.tv_forget)
    TextView forgetView;
    @ViewInject(id = R.id.tv_version)
    TextView versionView;
    /**
     * Shows which server is in use. Its visibility follows the test-permission reply in onSuccess.
     */
    @ViewInject(id = R.id.tv_test_switch)
    TextView testSwitchView;
    /**
     * Made visible only when the update-check reply reports a newer version.
     */
    @ViewInject(id = R.id.iv_new_verson)
    ImageView newVersionIcon;

    @ViewInject(id = R.id.is_show_password_btn)
    LinearLayout showPasswordBtn;
    @ViewInject(id = R.id.is_show_password_iv)
    ImageView showPasswordIcon;

    @ViewInject(id = R.id.account_down_btn)
    LinearLayout accountDownBtn;

    @ViewInject(id = R.id.language_btn)
    LinearLayout languageBtn;
    /**
     * Callers get a result back: RESULT_OK from finishLogin when flag is "notification", "chat" or
     * "share_file", or RESULT_CANCELED when back is pressed with "notification".
     */
    public static void start(Activity context, String flag, int requestCode) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra("flag", flag);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Null until consent is recorded, either in initData or in initPrivacyServices. doLogin and
     * the status dialog buttons call into authApi.
     */
    private LoginApi authApi;
    /**
     * Holds saved account and password pairs. It feeds the dropdown and the name lookup when a row
     * is tapped.
     */
    private OaDatabaseHelper accountStore;
    /**
     * Built on the first dropdown press. It is reset to null when the last saved account is
     * removed, so the next press either rebuilds it or shows the no-record toast.
     */
    private PopupWindow accountPopup;
    private AccountDropdownAdapter accountAdapter;
    /**
     * Holds whichever privacy dialog is showing; the click handlers of both dialogs dismiss it
     * through this field.
     */
    private Dialog policyDialog;
    private UpdateApi updateApi;
    /**
     * The adapter's backing list. Rows are removed here in step with database deletions, so both
     * must keep the same order.
     */
    private List<HashMap<String, Object>> accountList;
    /**
     * The status dialog for server return codes; its own click handler dismisses it through this
     * field.
     */
    private Dialog codeDialog;
    private Dialog privacyDialog;

    /**
     * Copied from the login reply and forwarded to the main screen by navigateAfterLogin.
     */
    private String homeAlertInfo = "";
    private String txType = "";
    /**
     * Replaced by the "flag" extra in initData, falling back to "defult" when the extra is absent
     * or empty. It decides where finishLogin and navigateAfterLogin go.
     */
    private String entryFlag = "defult";
    private boolean isShowPassword = false;
    /**
     * Set from the "isPrivacyChange" extra, or by saveLoginInfo when the server's privacy code
     * differs from the stored one. While it is true, the change dialog is shown instead of
     * finishing login.
     */
    private boolean isPrivacyChange = false;
    /**
     * Written to "privacy_flag" only when the user accepts the change dialog.
     */
    private String privacyCode = "";
    private String welcomeImageFlag = "";

    /**
     * Dialogs are sized from these values; for example, a 1080-pixel-wide screen gives dialogs 864
     * pixels wide at the 0.8 factor.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Captured in doLogin, with the username trimmed and upper-cased. saveLoginInfo, registerApp
     * and onActivityResult read them later.
     */
    private String username;
    private String password;
    /**
     * The last parsed login reply. The status dialog's buttons read it after onSuccess returns.
     */
    private UserBean userBean;

    /**
     * Shows the loading dialog and starts the chat login through AuthTask. The outcome comes back
     * through onLoginSuccess or onLoginFailure, and both of them dismiss the loading dialog.
     */
    private void autoLogin(String tapassword){
        AppUtils.showLoadingWithMessage(LoginActivity.this,getString(R.string.login_loading_next));
        // The username is read from prefs, so saveLoginInfo must have committed first; onSuccess
        // always calls it before reaching here.
        LogUtils.debugWithTag("LoginActivity","ee:"+prefs.getString("username",""));
        AuthTask.getInstance().login(prefs.getString("username",""), "YOUR_CHAT_PASSWORD", "examplecloud", LoginStatus.LOGIN_STATUS.online);
    }

    /**
     * Acts only when entryFlag is "coerce". It sends the push request and then shows one notice
     * per boolean extra that is set, so both notices can appear at once.
     */
    private void handleKickedLogin() {
        if(entryFlag.equals("coerce")){
            initAnalytics();
            boolean otherClientLogin = getIntent().getBooleanExtra(Const.OTHER_CLIENT_LOGIN, false);
            if (otherClientLogin) {
                LogUtils.debugWithTag("LoginActivity","OTHER_CLIENT");
                showNotice("您的账号在别的设备上登录，您被迫下线!");
            }
            boolean isReLogin = getIntent().getBooleanExtra(Const.RE_LOGIN, false);
            if (isReLogin) {
                LogUtils.debugWithTag("LoginActivity","isUserBlocked");
                showNotice("您的会话帐号被封禁");
            }
        }
    }

    /**
     * Request code 17821536 is the one onSuccess matches to show the new-version icon. The first
     * entry of OaApplication.appIds is sent as the package, the IMEI is sent empty, and the device
     * brand is sent as the market name.
     */
    private void checkUpdate(){
        String packageName = OaApplication.appIds[0];
        String versionName = appVersion;
        String imei = "";
        String marketName = Build.BRAND;
        updateApi.checkUpdate(17821536, packageName, versionName, imei, marketName);
    }

    /**
     * The reply comes back in onSuccess under code 199121505, where it shows or hides the server
     * switch and stores TEST_DEVICE.
     */
    private void reportTestDevice(){
        authApi.getTestPermission(199121505);
    }

    /**
     * Starts MainActivityTemp with NEW_TASK and CLEAR_TOP, forwarding share_file and the welcome
     * image flag, then finishes so back does not return to login.
     */
    private void goToMain(){
        Intent goToMain = new Intent(this, MainActivityTemp.class);
        goToMain.putExtra("flag", entryFlag);
        goToMain.putExtra("share_file", getIntent().getStringExtra("share_file"));
        goToMain.putExtra("welcome_image_flag",welcomeImageFlag);
        goToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToMain);
        finish();
    }

    /**
     * Must run after initData, because it reads appVersion and prefs. It builds the two agreement
     * links, fills the version and server labels, and wires every click handler.
     */
    private void initListeners() {
        String txt = getString(R.string.privacy_agreement2);
        SpannableString spannableString = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击事件
                Intent intent = new Intent(LoginActivity.this,MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.privacy_agreement_title));
                String la = LocaleUtils.getLanguageCode();
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/updateRecord/PrivacyAgreement.jsp?la="+la);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本颜色
                ds.setColor(Color.parseColor("#0386c8"));
                //显示下划线
                ds.setUnderlineText(true); }
        };
        // Span offsets are fixed, so privacy_agreement2 must have its link words at characters 0–3
        // and 5–8 in every language. A string shorter than 9 characters makes setSpan throw.
        spannableString.setSpan(clickableSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击事件
                Intent intent = new Intent(LoginActivity.this,MyWebView.class);
                intent.putExtra("webview_title",getString(R.string.user_agreement));
                String la = LocaleUtils.getLanguageCode();
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/updateRecord/UserAgreement.jsp?la="+la);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本颜色
                ds.setColor(Color.parseColor("#0386c8"));
                //显示下划线
                ds.setUnderlineText(true); }
        };
        spannableString.setSpan(clickableSpan2, 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyAgreementBtn.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacyAgreementBtn.setMovementMethod(LinkMovementMethod.getInstance());
        versionView.setText(getString(R.string.version_number_hint)+appVersion);
        // "production" is also the default. Any value other than "production" or "test" is shown
        // as a customized address. onActivityResult repeats this switch for request code 3.
        String interfaceUrl = prefs.getString("interface_url","production");
        switch (interfaceUrl){
            case "production":
                testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.formal_address));
                break;
            case "test":
                testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.test_address));
                break;
            default:
                testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.customization_address));
                break;
        }
        versionView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        accountDownBtn.setOnClickListener(this);
        testSwitchView.setOnClickListener(this);
        showPasswordBtn.setOnClickListener(this);
        // onClick has no case for this id, so taps outside the two spans do nothing.
        privacyAgreementBtn.setOnClickListener(this);
        languageBtn.setOnClickListener(this);
        // Attached after initData has restored the checked state, so that restore neither writes
        // back to prefs nor shows the toast.
        moreLoginCheck.setOnCheckedChangeListener(new MoreLoginCheckListener());
    }

    /**
     * "defult" and "coerce" both open the main screen with flag reset to "defult" and the login
     * alert data attached. Any value not listed starts nothing and leaves this activity open;
     * finishLogin has already routed "notification", "chat" and "share_file" elsewhere.
     */
    private void navigateAfterLogin(){
        Intent intent = new Intent();
        switch (entryFlag){
            case "defult":
            case "coerce":
                intent.setClass(this, MainActivityTemp.class);
                intent.putExtra("flag","defult");
                intent.putExtra("home_alert_info",homeAlertInfo);
                intent.putExtra("txtype",txType);
                intent.putExtra("welcome_image_flag",welcomeImageFlag);
                startActivity(intent);
                finish();
                break;
            case "dayreport":
                intent.setClass(this,CreateWorkReport.class);
                startActivity(intent);
                finish();
                break;
            case "mailbox":
                intent.setClass(this, CollaborativeProcessList.class);
                startActivity(intent);
                finish();
                break;
            case "qd":
                intent.setClass(this, HightAccuracyActivity.class);
                intent.putExtra("sign","ydqd");
                startActivity(intent);
                finish();
                break;
            case "sm":
                intent.setClass(this, CaptureActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    /**
     * Hides the keyboard for both fields' windows, whichever field had focus.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    /**
     * Syncs the chat configuration first. On success it initializes the extension, provider,
     * lifecycle and lock managers, then runs doLogin. On failure it only dismisses the loading
     * dialog and shows a toast, and no login request is sent.
     */
    private void initRongCloud() {
        AppUtils.showLoadingWithMessage(LoginActivity.this, "初始化中");
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                AppUtils.dismissProgress();
                LogUtils.debugWithTag("LoginActivity","登录初始化失败");
                ToastUtils.showShortToast(LoginActivity.this,R.string.login_failed);
            }

            @Override
            public void onSuccessSyncConfig() {
                AppUtils.dismissProgress();
                RongExtensionManager.init(getApplicationContext(), FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule(getApplicationContext()));
                ProviderConfig.init(getApplicationContext());
                ActivityLifecycleManager.getInstance().init(getApplicationContext());
                LockManager.getInstance().init(getApplicationContext());
                doLogin();
            }
        });
    }

    /**
     * prefs must be assigned before anything below reads it. The saved credentials are filled in
     * only when both a username and a password are stored.
     */
    private void initData() {

        app = ((OaApplication) getApplication());
        accountStore = new OaDatabaseHelper(this);
        prefs = getSharedPreferences("config",MODE_PRIVATE);

        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");

        // A stored username alone leaves both fields empty. This happens after a login with saving
        // switched off, since the password key is then removed.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            usernameInput.setText(username);
            usernameInput.setSelection(username.length());
            passwordInput.setText(password);
            passwordInput.setSelection(password.length());
        }
        // The key defaults to true, so the save box starts checked on first run.
        savePasswordCheck.setChecked(prefs.getBoolean("zidong_flag", true));
        moreLoginCheck.setChecked(prefs.getBoolean("more_login", false));
        appVersion = AppUtils.getVersionName(this);
        // Device identifiers are read only once consent is stored; until then they are sent as
        // empty strings.
        if(prefs.getBoolean("privacy_agreement", false)){
            deviceModel = Build.MODEL.toString();
            osVersion = Build.VERSION.RELEASE;
            androidId =  Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }else{
            deviceModel = "";
            androidId = "";
        }

        //获取屏幕宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing; TextUtils.isEmpty covers that
        // case, so entryFlag becomes "defult".
        entryFlag = intent.getStringExtra("flag");
        isPrivacyChange = intent.getBooleanExtra("isPrivacyChange",false);
        privacyCode = intent.getStringExtra("PrivacyCode");
        if(TextUtils.isEmpty(entryFlag)){
            entryFlag = "defult";
        }
        // Registered here and removed in onPause when finishing, and again in onDestroy.
        AuthTask.getInstance().addLoginStateObserver(this);
        // With consent already stored, the API clients are created and both startup requests are
        // sent at once. Otherwise they wait for initPrivacyServices, which runs when the
        // first-time or change dialog is accepted.
        if(prefs.getBoolean("privacy_agreement", false)){
            LogUtils.debugWithTag("LoginActivity","已同意隐私正常初始化");
            androidId =  Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceModel = Build.MODEL.toString();
            authApi = new LoginApi(this);
            updateApi = new UpdateApi(this);
            checkUpdate();
            reportTestDevice();
        }else{
            LogUtils.debugWithTag("LoginActivity","未同意隐私延迟部分初始化");
        }

    }

    /**
     * Each row map carries the account name and the delete icon id. The popup is focusable and
     * touchable outside, so a tap outside closes it. The background drawable is set because
     * PopupWindow needs one for outside-touch dismissal on older Android releases.
     */
    private void showAccountDropdown(String[] accounts){
        //填充数据
        accountList = new ArrayList<>();
        for (int i = 0; i < accounts.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("name", accounts[i]);
            hashMap.put("drawable", R.drawable.icon_account_delete);
            accountList.add(hashMap);
        }
        //给ListView设置数据源
        accountAdapter = new AccountDropdownAdapter(this, accountList, R.layout.item_account_dropdown,
                new String[]{"name", "drawable"},
                new int[]{R.id.textview, R.id.delete});
        // 需要显示的条目布局，已经显示内容的数据结构name就对应着textview，drawable就对应着iamge
        // 一一对应的关系
        ListView listView = new ListView(this);
        listView.setAdapter(accountAdapter);
        // 设置适配器

        accountPopup = new PopupWindow(listView, usernameLine.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setFocusable(true);// 自动获取焦点
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));

    }
    /**
     * Does the same as the consent branch of initData. It is called from the accept buttons of
     * both privacy dialogs.
     */
    private void initPrivacyServices(){
        androidId =  Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL.toString();
        authApi = new LoginApi(this);
        updateApi = new UpdateApi(this);
        checkUpdate();
        reportTestDevice();
    }
    /**
     * Deletes the account found at the same index of the database array, so the database order
     * must match accountList. Once no accounts remain, the popup is closed and nulled so the next
     * press rebuilds it.
     */
    private void removeAccount(int position) {
        String[] accounts = accountStore.getAccountNumbers();
        accountStore.deleteAccount(accounts[position]);
        accountList.remove(position);
        accountAdapter.notifyDataSetChanged();
        //当删除所有item后关闭popupwindow
        if(accountStore.getAccountNumbers().length<=0){
            accountPopup.dismiss();
            accountPopup = null;
        }
    }

    /**
     * Overrides getView to bind its own holder and click handlers. The row's delete icon comes
     * from the layout, not from the "drawable" value.
     */
    class AccountDropdownAdapter extends SimpleAdapter {
        private List<HashMap<String, Object>> data;
        public AccountDropdownAdapter(Context context, List<HashMap<String, Object>> data,
                                      int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the index itself rather than the row map.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its tag. The listeners are set again on every bind so they
         * capture the current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.item_account_dropdown, null);
                viewHolder.deleteView = (RelativeLayout) convertView.findViewById(R.id.delete);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            viewHolder.textView.setText(data.get(position).get("name").toString());

            // Reads the account list from the database again and fills both fields from the entry
            // at this position, then closes the popup.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] accounts = accountStore.getAccountNumbers();
                    usernameInput.setText(accounts[position]);
                    passwordInput.setText(accountStore.getAccountPassword(accounts[position]));
                    accountPopup.dismiss();
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAccount(position);
                }
            });

            return convertView;
        }
        /**
         * Caches the two child views found on first inflation so recycled rows skip findViewById.
         */
        public class ViewHolder2{
            private RelativeLayout deleteView;
            private TextView textView;
        }
    }

    /**
     * Second-chance dialog. The commit button, which views the agreement, reopens the dialog that
     * led here, chosen by flow ("first" or any other value for the change dialog). The cancel
     * button tells the map SDK consent is refused and closes this activity.
     */
    private void showPrivacyExitDialog(final String flow){
        privacyDialog = DialogHelper.createTitleContentDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.commit_btn:
                                privacyDialog.dismiss();
                                if(flow.equals("first")){
                                    showPrivacyFirstDialog();
                                }else{
                                    showPrivacyChangeDialog();
                                }
                                break;
                            case R.id.cancel_btn:
                                MapsInitializer.updatePrivacyAgree(LoginActivity.this, false);
                                privacyDialog.dismiss();
                                LoginActivity.this.finish();
                                break;
                        }
                    }
                }, "您需要同意本隐私政策才能继续使用示例云"
                , "若您不同意本隐私政策，很遗憾我们将无法为您提供服务。", "仍不同意","查看协议");
        Window dialogWindow = privacyDialog.getWindow();
        dialogWindow.setLayout((int)(screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyDialog.show();
    }
    /**
     * Single-button notice with no click listener, sized to 80% of the screen width.
     */
    private void showNotice(String txt){
        Dialog dialog = DialogHelper.createSingleButtonMessageDialog(this,null,
                "通知",txt);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    /**
     * Tells the map SDK the policy was shown. Accepting stores privacyCode as "privacy_flag",
     * clears isPrivacyChange and starts the consent-gated services. Login is not resumed
     * automatically; the next press of the login button goes through normally.
     */
    private void showPrivacyChangeDialog(){
        MapsInitializer.updatePrivacyShow(this, true, true);
        policyDialog = DialogHelper.createPrivacyChangeDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.commit_btn:
                        // The map SDK is told consent was given before initPrivacyServices and
                        // app.initAfterPrivacy start anything that relies on it.
                        MapsInitializer.updatePrivacyAgree(LoginActivity.this, true);
                        policyDialog.dismiss();
                        SharedPreferences.Editor prefs_edit = prefs.edit();
                        prefs_edit.putString("privacy_flag", privacyCode);
                        prefs_edit.commit();
                        isPrivacyChange = false;
                        initPrivacyServices();
                        app.initAfterPrivacy();
                        break;
                    case R.id.cancel_btn:
                        showPrivacyExitDialog("change");
                        policyDialog.dismiss();
                        break;
                }
            }
        });
        Window dialogWindow = policyDialog.getWindow();
        dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        policyDialog.show();
    }
    /**
     * The dialog's checkbox writes "privacy_agreement" through PrivacyCheckListener. The commit
     * button goes ahead only if that preference is already true and otherwise shows a toast. The
     * dialog is 80% of the screen wide and 60% high.
     */
    private void showPrivacyFirstDialog(){
        MapsInitializer.updatePrivacyShow(this, true, true);
        policyDialog = DialogHelper.createPrivacyDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.commit_btn:
                                if(prefs.getBoolean("privacy_agreement", false)){
                                    //用户同意了隐私策略
                                    MapsInitializer.updatePrivacyAgree(LoginActivity.this, true);
                                    policyDialog.dismiss();
                                    SharedPreferences.Editor prefs_edit = prefs.edit();
                                    // "privacy_policy" is what onCreate checks to skip this dialog
                                    // on later launches.
                                    prefs_edit.putBoolean("privacy_policy", true);
                                    prefs_edit.putBoolean("privacy_agreement", true);
                                    prefs_edit.commit();
                                    initPrivacyServices();
                                    app.initAfterPrivacy();
                                }else{
                                    Toast.makeText(LoginActivity.this, R.string.privacy_agreement_false2
                                            , Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.cancel_btn:
                                showPrivacyExitDialog("first");
                                policyDialog.dismiss();
                                break;
                        }
                    }
                }, new PrivacyCheckListener());
        Window dialogWindow = policyDialog.getWindow();
        dialogWindow.setLayout((int)(screenWidth * 0.8), (int)(screenHeight * 0.6));
        policyDialog.show();
    }
    /**
     * Marks "login_state", then either goes to the destination for entryFlag or, for notification,
     * chat and share-file callers, returns RESULT_OK to them.
     */
    private void finishLogin(boolean isChatLogin){
        SharedPreferences.Editor prefs_edit = prefs.edit();
        prefs_edit.putBoolean("login_state", true);
        prefs_edit.commit();
        if (!entryFlag.equals("notification")
                && !entryFlag.equals("chat") && !entryFlag.equals("share_file")) {
            navigateAfterLogin();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
    /**
     * Checks the username and then the password, showing a toast for the first one that is empty.
     * It then sends both values through DesUtils.encrypt with the device details. For example, "
     * ab12 " becomes "AB12". The reply arrives in onSuccess or onFailure under code 177271435.
     */
    private void doLogin() {
         username = usernameInput.getText().toString().trim().toUpperCase();
         // The password is not trimmed, so leading and trailing spaces count.
         password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(LoginActivity.this, R.string.account_psd_edit_toast
                    , Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, R.string.account_psd_edit_toast2
                    , Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            AppUtils.showLoadingWithMessage(LoginActivity.this,getString(R.string.login_loading));
            authApi.loginSystem(177271435, DesUtils.encrypt(username, 0),
                    DesUtils.encrypt(password, 0), androidId,
                    deviceModel, appVersion, osVersion);
        } catch (Exception e) {
            LogUtils.errorWithTag("LoginActivity",e.toString());
        }

    }
    /**
     * The title and content are string resource ids. Commit opens this package's system settings
     * page and optionally finishes the activity. Cancel closes the dialog and continues with
     * initRongCloud.
     */
    public Dialog createNeedLoginDialog(Context context, int title, int content, boolean isFinish){
        final Dialog dialog = new Dialog(context, R.style.default_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_defult_title_content, null);
        dialog.setContentView(view);
        TextView title_tv = (TextView) view.findViewById(R.id.title_show);
        TextView message_tv = (TextView) view.findViewById(R.id.message_show);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button commit_btn = (Button) view.findViewById(R.id.commit_btn);
        title_tv.setText(title);
        commit_btn.setText("去登录");
        message_tv.setText(content);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initRongCloud();
            }
        });
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
                context.startActivity(intent);
                if (isFinish) {
                    ((Activity)context).finish();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Increments the shared static PushSender.sequence before sending, so every request gets a new
     * sequence number; the action is 3 with no data.
     */
    public void initAnalytics() {
        PushSender.PushParams pushParams = new PushSender.PushParams();
        pushParams.action = 3;
        pushParams.enabled = true;
        pushParams.data = null;
        PushSender.sequence += 1;
        PushSender.getInstance().send(getApplicationContext(), PushSender.sequence, pushParams);
    }
    /**
     * Uses createNeedLoginDialog with the storage-permission strings and isFinish false, so
     * leaving for settings keeps this screen alive.
     */
    public void showStoragePermissionDialog(){
        Dialog alert = createNeedLoginDialog(LoginActivity.this,
                R.string.permission_storage_alert1,
                R.string.permission_storage_alert2, false);
        Window dialogWindow = alert.getWindow();
        dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        alert.show();

    }
    /**
     * Wraps the base context in the saved language, so resources resolve in that language before
     * onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.setLanguage(newBase,LocaleUtils.getSavedLanguage()));
    }
    /**
     * The loading dialog is dismissed first, then the reply is dispatched on the request code used
     * when it was sent.
     */
    @Override
    public void onSuccess(int code, String message) {
        AppUtils.dismissProgress();

        LogUtils.debugWithTag("LoginActivity","result code:"+code);
        // For the login reply, ret "1001" is success, "1002" toasts the server message, and
        // "1005", "1006" and "3000" open the status dialog. Any other ret only leaves the loading
        // dialog dismissed.
        if(code == 177271435){
            userBean = JSON.parseObject(message,UserBean.class);
            String resCode = userBean.getRet();
            if(resCode.equals("1001")){
                // saveLoginInfo runs first because it may set isPrivacyChange. In that case the
                // change dialog is shown instead, and no chat login is started.
                saveLoginInfo();
                if(isPrivacyChange ){
                    showPrivacyChangeDialog();
                }else{
                    homeAlertInfo = userBean.getTxinfo();
                    txType = userBean.getTxtype();
                    String editCode = userBean.getEdittype();
                    // "0" is an optional change: the cancel button, labeled next login, continues
                    // with autoLogin. "1" is forced and its dialog cannot be dismissed. "2" goes
                    // on to the chat login. Any other value starts nothing.
                    if(editCode.equals("0") || editCode.equals("1")){//需要修改密码
                        LogUtils.debugWithTag("LoginActivity", "密码过于简单，需要修改！");
                        showLoginStatusDialog(editCode, R.string.change_password_btn,
                                "\t\t"+userBean.getPretyy());
                    }else if(editCode.equals("2")){//不需要修改密码(editCode.equals("2"))
                        if(!userBean.getHbdl().equals("0") && !prefs.getBoolean("more_login",false)){
                            LogUtils.debugWithTag("LoginActivity","后台验证账号成功");
                            autoLogin(userBean.getUsertoken());
                        }else {
                            autoLogin(userBean.getUsertoken());
                        }

                    }

                }

            }else if(resCode.equals("1002")){
                ToastUtils.showShortToast(LoginActivity.this, userBean.getRetyy());
            }else if(resCode.equals("1005")){//待申请加入
                showLoginStatusDialog(resCode, R.string.send_apply_btn,getString(R.string.login_1005));
            }else if(resCode.equals("1006")){
                //等待审核
                showLoginStatusDialog(resCode, R.string.again_apply_btn
                        ,getString(R.string.login_1006) + usernameInput.getText().toString()
                                +getString(R.string.login_1006_2));
            }else if(resCode.equals("3000")){//需要进行二次验证
                showLoginStatusDialog(resCode, R.string.verify_btn, userBean.getRetyy());
            }
        }else if(code == 17728929){
            HttpResultBean resultBean = JSON.parseObject(message,HttpResultBean.class);
            String resCode = resultBean.getRet();
            if(resCode.equals("1001") || resCode.equals("1002")){
                Toast.makeText(LoginActivity.this,resultBean.getRetyy()
                        , Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(LoginActivity.this,R.string.net_err
                        ,Toast.LENGTH_SHORT).show();
            }
        }else if(code == 17821536){
            CheckUpdateBean checkUpdateBean = JSON.parseObject(message, CheckUpdateBean.class);
            if(checkUpdateBean.getRet().equals("1001")
                    && checkUpdateBean.getRes().trim().equals("1")){
                newVersionIcon.setVisibility(View.VISIBLE);
            }
        }else if(code == 199121505){
            HttpResultBean resultBean = JSON.parseObject(message, HttpResultBean.class);
            if(resultBean.getRet().equals("1001")){
                testSwitchView.setVisibility(View.VISIBLE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("TEST_DEVICE", true);
                prefsEditor.commit();
            }else{
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("TEST_DEVICE", false);
                prefsEditor.commit();
                testSwitchView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 服务器返回状态
     *
     * @param code
     */
    private void showLoginStatusDialog(final String code, int stringId, String titleStr) {

        // Cancel always closes the dialog and continues only for code "0". Commit sends
        // registerApp type "1" for 1005 and type "2" for 1006, opens SelfVerify for 3000, and
        // opens ChangePwdActivity in mode "0" for "0" or "1". The cancel label reads next login
        // only for code "0".
        codeDialog = DialogHelper.createTitleDialogWithButtonTexts(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.jmui_cancel_btn:
                        codeDialog.dismiss();
                        if(code.equals("0")){//只是提示修改密码,点击下一步可登录
                            autoLogin(userBean.getUsertoken());
                        }
                        break;
                    case R.id.jmui_commit_btn:
                        if(code.equals("1005")){
                            authApi.registerApp(17728929, username, userBean.getUserxm(),
                                    androidId, deviceModel, "1");
                        }else if(code.equals("1006")){
                            authApi.registerApp(17728929, username, userBean.getUserxm(),
                                    androidId, deviceModel, "2");
                        }else if(code.equals("3000")){
                            SelfVerify.launch(LoginActivity.this,
                                    true, "3",
                                    usernameInput.getText().toString(), CHANGE_PASSWORD_REQUEST);
                        }else if(code.equals("0")||code.equals("1")){//本身弱口令成功登录后，引导用户确认修改弱口令
                            ChangePwdActivity.startForResult(LoginActivity.this,"LoginActivity",
                                                  usernameInput.getText().toString(),"0",PASSWORD_RESULT_REQUEST);
                                                      }
                        codeDialog.dismiss();
                        break;
                }
            }
        }, titleStr, code.equals("0") ? R.string.next_login_btn : R.string.cancel_login_btn, stringId);
        // Codes "1" and "3000" must be acted on: the dialog is not cancelable. The key listener
        // consumes only the search key, and the back key reaches the default handling, which does
        // nothing on a non-cancelable dialog.
        if(code.equals("1") || code.equals("3000")){
            codeDialog.setCancelable(false);
            codeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
        }
        Window dialogWindow = codeDialog.getWindow();
        dialogWindow.setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        codeDialog.show();
    }

    /**
     * Applies the saved language again, so a system configuration change does not switch the
     * screen back to the device language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleUtils.setLanguage(this,LocaleUtils.getSavedLanguage());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Needs userBean, username and password to be set by the current login. All preference edits
     * go out in one commit, then the account is stored, the chat client logs in and the push alias
     * is set.
     */
    private void saveLoginInfo(){
        SharedPreferences.Editor prefs_edit = prefs.edit();

        prefs_edit.putBoolean("islogin", true);
        prefs_edit.putString("username", username.toUpperCase());

        if (savePasswordCheck.isChecked()) {
            prefs_edit.putBoolean("zidong_flag", true);
            prefs_edit.putString("password", password);
        } else {
            prefs_edit.putBoolean("zidong_flag", false);
            // Writing null removes the key, so initData later finds no password and leaves both
            // fields empty.
            prefs_edit.putString("password", null);
        }
        prefs_edit.putString("userxm", userBean.getUserxm());
        prefs_edit.putString("userbm", userBean.getUserbm());
        prefs_edit.putString("userzw", userBean.getUserzw());
        prefs_edit.putString("fcell", userBean.getFcell());
        prefs_edit.putString("femail", userBean.getFemail());
        prefs_edit.putString("fprimail", userBean.getFprimail());
        prefs_edit.putString("finterphone", userBean.getFinterphone());
        prefs_edit.putString("sex", userBean.getSex());
        prefs_edit.putString("fnickname", userBean.getFnickname());
        prefs_edit.putString("aztid", userBean.getAztid());
        prefs_edit.putString("registered_im_flag",userBean.getHbdl());
        prefs_edit.putString("usertoken", userBean.getUsertoken());
        prefs_edit.putString("rcetoken", userBean.getRcetoken());
        // isManager is true only when the fgaoguan value is "1".
        prefs_edit.putBoolean("isManager", userBean.getFgaoguan().equals("1"));
        prefs_edit.putString("company", getString(R.string.company));
        // When nothing is stored yet, the server's privacy code is saved. When a different code is
        // stored, it is kept and the new code waits in privacyCode until the change dialog is
        // accepted.
        String local_privacy_flag = prefs.getString("privacy_flag", "");
        LogUtils.debugWithTag("LoginActivity","原localPrivacyFlag："+local_privacy_flag);
        if(TextUtils.isEmpty(local_privacy_flag)){
            prefs_edit.putString("privacy_flag", userBean.getYsxy());
        }else{
            if(!local_privacy_flag.equals(userBean.getYsxy())){
                privacyCode = userBean.getYsxy();
                isPrivacyChange = true;
            }
        }
        // xstime must be a decimal integer string. Otherwise Integer.valueOf throws before commit,
        // and none of these edits are saved.
        prefs_edit.putInt("welcome_time", Integer.valueOf(userBean.getXstime()));

        welcomeImageFlag = userBean.getDownlogintu();

        prefs_edit.commit();

        if (savePasswordCheck.isChecked()) {
            // The account database is written only when the save box is checked, and after prefs
            // are committed.
            accountStore.saveAccount(username.toUpperCase(), password);
        }
        // No callback is passed, so the result of this login is not observed here.
        JMessageClient.login(username.toUpperCase(), password, null);
        PushSender.PushParams pushParams = new PushSender.PushParams();
        // Sets the push alias to the upper-cased username, using the next value of the shared
        // sequence counter.
        pushParams.action = PushSender.ACTION_SET;
        pushParams.enabled = true;
        pushParams.data = username.toUpperCase();
        PushSender.sequence += 1;
        PushSender.getInstance().send(getApplicationContext(), PushSender.sequence, pushParams);
        LogUtils.debugWithTag("LoginActivity","aztid:"+prefs.getString("aztid",""));
        LogUtils.debugWithTag("LoginActivity","aztid_local:"+prefs.getString("aztid_local",""));
    }

    /**
     * Only login and register failures show the network-error toast; update-check and
     * test-permission failures just close the loading dialog.
     */
    @Override
    public void onFailure(int code) {
        AppUtils.dismissProgress();
        if(code == 177271435 || code == 17728929){
            ToastUtils.showShortToast(LoginActivity.this,R.string.net_err);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without data are ignored for every request code, even when resultCode is
        // RESULT_OK.
        if(data == null){
            return;
        }
        switch (requestCode) {
            // Request code 1 comes from FindPasswordActivity. The returned user id fills the
            // username field with the cursor at its end, and the password field is cleared.
            case 1:
                usernameInput.setText(data.getStringExtra("userid"));
                usernameInput.setSelection(data.getStringExtra("userid").length());
                passwordInput.setText("");
                Toast.makeText(LoginActivity.this,R.string.update_success
                        ,Toast.LENGTH_SHORT).show();
                break;
            case PASSWORD_RESULT_REQUEST:
                if(resultCode == RESULT_OK){
                    String word = data.getStringExtra("password");
                    password = word;
                    passwordInput.setText("");
                }
                break;
            // Request code 3 comes from UrlSettingActivity. The server label is refreshed from
            // "interface_url" with the same mapping as initListeners.
            case 3:
                String interfaceUrl = prefs.getString("interface_url","production");
                switch (interfaceUrl){
                    case "production":
                        testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.formal_address));
                        break;
                    case "test":
                        testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.test_address));
                        break;
                    default:
                        testSwitchView.setText(getString(R.string.server_address_hint)+getString(R.string.customization_address));
                        break;
                }
                break;
            // A successful SelfVerify leads straight to the password change, whose result comes
            // back under PASSWORD_RESULT_REQUEST.
            case CHANGE_PASSWORD_REQUEST:
                if (resultCode == RESULT_OK){
                    ChangePwdActivity.startForResult(this,"LoginActivity",
                            usernameInput.getText().toString(),"1",
                            PASSWORD_RESULT_REQUEST);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only notification callers are given an explicit RESULT_CANCELED.
        if(entryFlag.equals("notification")){
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Login goes ahead only once "privacy_agreement" is stored. The keyboard is hidden
                // in either case.
                if(prefs.getBoolean("privacy_agreement", false)){
                    // The "isInitChatTask" extra makes the login sync the chat configuration
                    // first; initRongCloud then calls doLogin itself.
                    if(getIntent().getBooleanExtra("isInitChatTask",false)){
                        initRongCloud();
                    }else{
                        doLogin();
                    }
                }else{
                    ToastUtils.showShortToast(LoginActivity.this,R.string.privacy_agreement_false);
                }
                hideKeyboard();
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.account_down_btn:
                // The keyboard is hidden so it does not cover the dropdown. A popup just built is
                // never showing, so the first press after building always opens it.
                KeyboardUtils.setSoftInputVisible(this, usernameInput, false);
                if (accountPopup != null) {
                    if(!accountPopup.isShowing()){
                        accountPopup.showAsDropDown(usernameInput);
                    }else{
                        accountPopup.dismiss();
                    }
                }else {
                    if(accountStore.getAccountNumbers().length>0){
                        showAccountDropdown(accountStore.getAccountNumbers());
                        if(!accountPopup.isShowing()){
                            accountPopup.showAsDropDown(usernameInput);
                        }else{
                            accountPopup.dismiss();
                        }
                    }else{
                            Toast.makeText(LoginActivity.this,R.string.no_record
                                ,Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.is_show_password_btn:
                    // setInputType can reset the cursor, so the selection is moved back to the end
                    // of the text after each switch.
                    int editTextLength = passwordInput.getText().toString().length();
                    if(isShowPassword){
                        isShowPassword = false;
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPasswordIcon.setImageResource(R.drawable.login_hidden_pwd);
                        passwordInput.setSelection(editTextLength);
                    }else{
                        isShowPassword = true;
                        showPasswordIcon.setImageResource(R.drawable.login_show_pwd);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                |InputType.TYPE_CLASS_TEXT);
                        passwordInput.setSelection(editTextLength);
                    }
                break;
            // Opens the server setting screen under request code 3, which refreshes the server
            // label on return.
            case R.id.tv_test_switch:
                Intent switchIntent = new Intent(LoginActivity.this,UrlSettingActivity.class);
                startActivityForResult(switchIntent,3);
                break;
            case R.id.tv_version:
                Intent webIntent = new Intent(this,MyWebView.class);
                webIntent.putExtra("webview_title",getString(R.string.version_update_title));
                // The page gets the current version, device type 1 and the language code as query
                // parameters.
                webIntent.putExtra("webview_url","http://203.0.113.10:8088/PhoneWeb/updateRecord/updateRecord.jsp?current="+appVersion+"&device=1"+"&la="+LocaleUtils.getLanguageCode());
                startActivity(webIntent);
                break;
            case R.id.language_btn:
                LanguageSetting.start(this,"LoginActivity");
                break;
        }
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.debugWithTag("LoginActivity","onConnectSuccess");
    }
    /**
     * Last step of a login: the chat login has finished, so loading is closed and finishLogin
     * decides where to go.
     */
    @Override
    public void onLoginSuccess() {
        AppUtils.dismissProgress();
        finishLogin(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_temp);
        LogUtils.debugWithTag(TAG,"onCreate");
        initData();
        initListeners();
        // A pending privacy change takes priority over the first-time dialog. handleKickedLogin
        // runs last, so its notices appear above any privacy dialog.
        if(isPrivacyChange ){
            showPrivacyChangeDialog();
        }else if (!prefs.getBoolean("privacy_policy", false)) {
            showPrivacyFirstDialog();
        }
        handleKickedLogin();
    }

    /**
     * Closes any loading dialog still showing and stops AuthTask callbacks to this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG,"onDestroy");

        AppUtils.dismissProgress();
        AuthTask.getInstance().removeLoginStateObserver(this);

    }

    /**
     * Unregisters as soon as the activity is finishing, so callbacks arriving before onDestroy do
     * not reach a closing screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    @Override
    public void onInactive() {
        LogUtils.debugWithTag(TAG,"onInactive");
    }

    /**
     * Closes the loading dialog and shows the chat error code in a toast; the user stays on the
     * login screen.
     */
    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo failInfo) {
        LogUtils.debugWithTag("LoginActivity","Rong login fail,errorCode:"+errorCode);
        AppUtils.dismissProgress();
        ToastUtils.showShortToast(LoginActivity.this, "云聊登录失败，错误代码："+errorCode);
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
        LogUtils.debugWithTag(TAG,"onReLogin");
    }


    /**
     * The checkbox inside the first-time dialog. Each toggle writes "privacy_agreement" at once,
     * so the preference can be true before the commit button is pressed.
     */
    private class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.Editor prefs_edit = prefs.edit();
            prefs_edit.putBoolean("privacy_agreement", isChecked);
            prefs_edit.commit();
            if(!isChecked){
                Toast.makeText(LoginActivity.this, R.string.privacy_agreement_false, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores "more_login" on every toggle and shows a toast only when the box becomes checked.
     */
    private class MoreLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.Editor prefs_edit = prefs.edit();
            prefs_edit.putBoolean("more_login", isChecked);
            prefs_edit.commit();
            if(isChecked){
                Toast.makeText(LoginActivity.this, R.string.is_not_chat, Toast.LENGTH_LONG).show();
            }
        }
    }
}
