/*
 * Shows one person's directory record and offers call, email, SMS and chat actions on it. The
 * employee number comes from the launching intent; "myNumber" or the user's own stored username is
 * resolved to that username and marks the record as the user's own. onCreate reads the intent,
 * adjusts the views and then requests the record with code 19351039, whose reply fills the text
 * views that the action buttons read later. Call, email and SMS each go through a confirmation
 * dialog before the platform intent is fired. Tapping the first department returns it to
 * AddressActivity as a result, but only when that activity was the one that opened this screen.
 */
package com.rallaren.oa.activity.address;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.fenmevo.util.MessageUtil;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.UserInfoBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.directory.OrgLookupApi;
import app.task.ConnectionHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 通讯录联系人界面
 */
public class ContactPerson extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "ContactPerson";
    public static final String otherFlag = "other";
    private String jumpFlag;
    @ViewInject(click = "onClick", id = R.id.tv_department1)
    TextView departmentOneText;
    @ViewInject(id = R.id.tv_department2)
    TextView departmentTwoText;
    @ViewInject(id = R.id.tv_name)
    TextView nameText;
    @ViewInject(id = R.id.tv_number)
    TextView numberText;
    @ViewInject(click = "onClick", id = R.id.btn_dial)
    LinearLayout dialButton;
    @ViewInject(id = R.id.tv_phone_number)
    TextView phoneText;
    @ViewInject(id = R.id.tv_myphone_number)
    TextView myPhoneText;
    @ViewInject(click = "onClick", id = R.id.btn_email)
    LinearLayout emailButton;
    @ViewInject(id = R.id.tv_email)
    TextView emailText;
    @ViewInject(click = "onClick", id = R.id.btn_myemail)
    LinearLayout myEmailButton;
    @ViewInject(id = R.id.tv_myemail)
    TextView myEmailText;
    @ViewInject(click = "onClick", id = R.id.btn_chat)
    Button chatButton;
    @ViewInject(click = "onClick", id = R.id.btn_sms)
    LinearLayout smsButton;
    @ViewInject(id = R.id.tv_post)
    TextView postText;
    @ViewInject(id = R.id.tv_nickname)
    TextView nicknameText;
    @ViewInject(id = R.id.tv_sex)
    TextView sexText;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    private OaApplication app;
    private SharedPreferences sharedPreferences;
    private String employeeNumber;
    private OrgLookupApi presenter;
    /**
     * Set from getFgaoguan in the reply; it limits chat to users whose stored "isManager"
     * preference is true.
     */
    private boolean isSeniorManager = false;
    private Dialog dialog;
    /**
     * True when the record is the user's own; chat is then refused in onClick.
     */
    private boolean isSelf = false;
    private String userName;

    /**
     * flag is the id of the button that was tapped; it selects both the dialog message and, on
     * commit, which intent is sent. The dialog is kept in a field so the listener can dismiss it.
     */
    private void showActionDialog(final int flag) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_commit_btn:
                        switch (flag) {
                            case R.id.btn_dial:
                                // Calls directly only when CALL_PHONE is already granted;
                                // otherwise it asks for phone permissions, and
                                // onRequestPermissionsResult places the call for request code 1.
                                if (PermissionUtils.hasPermission(ContactPerson.this, Manifest.permission.CALL_PHONE)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneText.getText().toString())); // 需在AndroidManifest.xml中添加权限
                                        startActivity(intent);
                                    } catch (SecurityException e) {
                                        Toast.makeText(ContactPerson.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                        LogUtils.errorWithTag("ContactPerson", e.toString());
                                        // If the call is rejected even though the permission check
                                        // passed, the permission is requested again instead of the
                                        // error being ignored.
                                        PermissionUtils.requestPhonePermissions(ContactPerson.this);
                                    }
                                } else {
                                    PermissionUtils.requestPhonePermissions(ContactPerson.this);
                                }
                                break;
                            case R.id.btn_email:
                                Intent intent1 = new Intent(Intent.ACTION_SENDTO);
                                intent1.setData(Uri.parse("mailto:" + emailText.getText().toString()));
                                startActivity(intent1);
                                break;
                            case R.id.btn_myemail:
                                Intent intent2 = new Intent(Intent.ACTION_SENDTO);
                                intent2.setData(Uri.parse("mailto:" + myEmailText.getText().toString()));
                                startActivity(intent2);
                                break;
                            case R.id.btn_sms:
                                // The SMS app is opened with an empty body and only a "smsto:"
                                // recipient; without SEND_SMS, permission is requested with code
                                // 2, which onRequestPermissionsResult does not act on, so the user
                                // must tap again afterwards.
                                if (PermissionUtils.hasPermission(ContactPerson.this, Manifest.permission.SEND_SMS)) {
                                    Intent intent3 = new Intent(Intent.ACTION_SENDTO);
                                    intent3.setData(Uri.parse("smsto:" + phoneText.getText().toString()));
                                    intent3.putExtra("sms_body", "");
                                    startActivity(intent3);
                                } else {
                                    ActivityCompat.requestPermissions(ContactPerson.this, new String[]{Manifest.permission.SEND_SMS}, 2);
                                }
                                break;
                        }
                        // Dismissed after every commit, including when only a permission request
                        // was started.
                        dialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                }
            }
        };
        String message = "";
        switch (flag) {
            case R.id.btn_dial:
                message = getString(R.string.call_up_alert);
                break;
            case R.id.btn_email:
                message = getString(R.string.email_alert);
                break;
            case R.id.btn_myemail:
                message = getString(R.string.email_alert);
                break;
            case R.id.btn_sms:
                message = getString(R.string.texting_alert);
                break;
            default:
                break;
        }
        dialog = DialogHelper.createTitleDialog(this, listener, message);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog width is 80% of screenWidth; for example 1080 gives (int) 864.0 = 864, and
        // the height wraps its content.
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.getWindow().setLayout(layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void returnResult(String value) {
        // Only a caller that passed jumpFlag "AddressActivity" gets a result; for any other caller
        // the tap does nothing. The resolved employeeNumber and the given type are sent back, and
        // AddressActivity forwards them to selectDepartments.
        if (jumpFlag.equals("AddressActivity")) {
            Intent intent = new Intent();
            intent.putExtra("ftype", value);
            intent.putExtra("fnumber", employeeNumber);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_contact);
        LogUtils.debugWithTag("ContactPerson", "onCreate");
        // The order matters: readIntentData creates presenter, sharedPreferences and
        // employeeNumber, initViews resolves employeeNumber, and only then does loadUserInfo send
        // it.
        readIntentData();
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag("ContactPerson", "onDestroy");
    }

    private void loadUserInfo() {
        progressHandler.sendEmptyMessage(1);
        // The reply arrives in onSuccess under request code 19351039.
        presenter.getDirectory(19351039, app.getBASE_URL3(), employeeNumber);
    }

    private void readIntentData() {
        presenter = new OrgLookupApi(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication) getApplication();
        Intent intent = getIntent();
        employeeNumber = intent.getStringExtra("fnumber");
        jumpFlag = intent.getStringExtra("jumpFlag");
    }

    private void initViews() {
        // "myNumber" lets callers open the user's own card without knowing the number; both
        // matches are replaced by the stored username so the request uses the real number.
        if (employeeNumber.equals("myNumber") || employeeNumber.equals(sharedPreferences.getString("username", ""))) {
            employeeNumber = sharedPreferences.getString("username", "");
            isSelf = true;
            chatButton.setVisibility(View.GONE);
        }
        titleBar.initViewsVisible(true, false, false, false, true, this.getResources().getColor(R.color.blue_public));
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.blue_public), false);
    }

    /**
     * Uses plain startActivity, so no result is delivered; returnResult still calls finish when
     * jumpFlag is "AddressActivity".
     */
    public static void startContactPerson(Activity context, String fnumber, String jumpFlag) {
        Intent intent = new Intent(context, ContactPerson.class);
        intent.putExtra("fnumber", fnumber);
        intent.putExtra("jumpFlag", jumpFlag);
        context.startActivity(intent);
    }

    public static void startContactPersonNewTask(Context context, String fnumber, String jumpFlag) {
        Intent intent = new Intent(context, ContactPerson.class);
        intent.putExtra("fnumber", fnumber);
        intent.putExtra("jumpFlag", jumpFlag);
        // Required when the context is not an Activity, for example a service or the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(int reqCode, String body) {
        LogUtils.debugWithTag("ContactPerson", body);
        progressHandler.sendEmptyMessage(0);
        switch (reqCode) {
            case 19351039:
                UserInfoBean userInfoBean = JSON.parseObject(body, UserInfoBean.class);
                // On ret "1001" the chat button is made visible again, including for the user's
                // own record that initViews hid; onClick then refuses the chat through isSelf.
                if (userInfoBean.getRet().equals("1001")) {
                    chatButton.setVisibility(View.VISIBLE);
                    // Only the first entry of the returned data list is shown.
                    UserInfoBean.InfoBean infoBean = userInfoBean.getData().get(0);
                    userName = infoBean.getFname();
                    nameText.setText(userName);
                    phoneText.setText(infoBean.getFcell());
                    departmentOneText.setText(infoBean.getBm1());
                    departmentTwoText.setText(infoBean.getBm2());
                    postText.setText(infoBean.getFposition());
                    emailText.setText(infoBean.getFemail());
                    sexText.setText(infoBean.getSex());
                    numberText.setText(employeeNumber);
                    myPhoneText.setText(infoBean.getFinterphone());
                    nicknameText.setText(infoBean.getFnickname());
                    myEmailText.setText(infoBean.getFprimail());
                    isSeniorManager = infoBean.getFgaoguan().equals("1");
                } else {
                    Toast.makeText(this, userInfoBean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(int reqCode) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and grantResults[0] is read without a length check; the
        // number is taken again from phoneText, which the loaded record filled.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneText.getText().toString())); // 需在AndroidManifest.xml中添加权限
                startActivity(intent);
            } catch (SecurityException e) {
                Toast.makeText(this, R.string.get_permissions_fail, Toast.LENGTH_SHORT).show();
                LogUtils.errorWithTag("ContactPerson", e.toString());
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dial:
                // Each contact action checks the loaded text first, so taps before the record
                // arrives, or on an empty field, only show a toast.
                if (!TextUtils.isEmpty(phoneText.getText().toString())) {
                    showActionDialog(R.id.btn_dial);
                } else {
                    Toast.makeText(ContactPerson.this, R.string.not_phone_number, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_email:
                if (!TextUtils.isEmpty(emailText.getText().toString())) {
                    showActionDialog(R.id.btn_email);
                } else {
                    Toast.makeText(ContactPerson.this, R.string.not_have_email, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_myemail:
                if (!TextUtils.isEmpty(myEmailText.getText().toString())) {
                    showActionDialog(R.id.btn_myemail);
                } else {
                    Toast.makeText(ContactPerson.this, R.string.not_have_email, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_sms:
                if (!TextUtils.isEmpty(phoneText.getText().toString())) {
                    showActionDialog(R.id.btn_sms);
                } else {
                    Toast.makeText(ContactPerson.this, R.string.not_phone_number, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_department1:
                // The value "1" reaches AddressActivity as "ftype".
                returnResult("1");
                break;
            case R.id.btn_chat:
                // Checked in order: a senior-manager record blocks chat unless the stored
                // "isManager" flag is true, then the user's own record is refused, and otherwise
                // ConnectionHelper opens a session with the number and the loaded name.
                if (isSeniorManager && !sharedPreferences.getBoolean("isManager", false)) {
                    MessageUtil.show(ContactPerson.this, "当前版本不支持与高管直接会话功能，请从电脑端进行操作");
                } else if (isSelf) {
                    MessageUtil.show(ContactPerson.this, "对不起，不能对自己发起会话");
                } else {
                    ConnectionHelper.getInstance().connect(ContactPerson.this, employeeNumber, userName);
                }
                break;
        }
    }
}
