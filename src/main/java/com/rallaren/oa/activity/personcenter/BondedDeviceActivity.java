/*
 * Shows whether this handset is bound to the signed-in account and lets the user bind or unbind
 * it. On creation it reads the account from the "config" preferences and the device's ANDROID_ID,
 * then asks AttendanceApi for the binding state. The answer arrives in onSuccess, which sets the
 * label on bondPhoneText. That label is the state the rest depends on: a tap on the bond row
 * compares it with the bind and unbind strings to pick the dialog, and later onSuccess compares it
 * again to choose the success toast. Binding goes through SelfVerify and onActivityResult first,
 * while unbinding is sent straight from the dialog.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.personcenter.EqInfoBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设备管理
 */
public class BondedDeviceActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable,
        ResultCallback {
    private static final String TAG11 = "BondedDeviceActivity";
    /**
     * Request code given to SelfVerify.launch; onActivityResult sends the bind request only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_VERIFY = 1;
    /**
     * Request code that onActivityResult answers by sending the unbind request when it comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_UNBIND = 2;

    /**
     * Passed to SelfVerify.launch as its status argument when binding.
     */
    public static final String STATUS_ON ="1";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    private SharedPreferences prefs;
    private Dialog dialog;
    private OaApplication app;
    private AttendanceApi apiClient;
    private String username = "";
    private String userRealName = "";
    private String deviceId2;
    private String deviceModel;
    private String androidId;
    private String pendingText;
    /**
     * Set on every tap of the bond row and cleared on the first successful bind or unbind
     * response, so each tap leads to exactly one re-query of the binding state.
     */
    private Boolean refreshAfterBind = false;

    @ViewInject(id = R.id.tv_Phone)
    TextView phoneText;
    @ViewInject(id = R.id.bond_state)
    TextView bondStateText;
    @ViewInject(id = R.id.tv_bondPhone)
    TextView bondPhoneText;
    @ViewInject(id = R.id.relative_bondPhone,click = "onClick")
    RelativeLayout bondPhoneLayout;

    /**
     * Starts this screen without extras; everything it needs comes from preferences and the
     * device.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BondedDeviceActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        app = (OaApplication) getApplication();
        apiClient = new AttendanceApi(this);
        deviceModel = Build.MODEL.toString().replaceAll(" ", "");
        deviceId2 = AppUtils.getVersionName(this);
        // ANDROID_ID is the device key sent with every query, bind and unbind call, so all three
        // requests refer to the same handset.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The account name and real name come from the shared "config" preferences and default to
        // empty strings when missing.
        prefs = getSharedPreferences("config", Activity.MODE_PRIVATE);
        username = prefs.getString("username", "");
        userRealName = prefs.getString("userxm", "");
    }

    public void initTitle() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.tv_shebei);
        titleBar.setRightTitle(R.string.my_device);
        titleBar.setOnRightButtonClickListener(this);
        // bondStateText is set once here and not changed anywhere else in this class.
        bondStateText.setText(R.string.bonded_device_alert1);
    }


    @Override
    public void OnRightButtonClick(View button) {
        Intent intent = new Intent(this, HandWriteApplicationList.class);
        startActivity(intent);
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.relative_list:
                intent = new Intent(this, HandWriteApplicationList.class);
                startActivity(intent);
                break;
            case R.id.relative_bondPhone:
                // Set before the dialog opens so that the bind or unbind response re-queries the
                // state and flips the label.
                refreshAfterBind = true;
                // The action is chosen from the current label, which onSuccess set from the last
                // query. If neither string matches, for example before the first answer arrives,
                // no dialog opens.
                if(bondPhoneText.getText().toString().equals(getString(R.string.bind_phone))){
                    showBindDialog("bing");
                }else if(bondPhoneText.getText().toString().equals(getString(R.string.unbound_phone))){
                    showBindDialog("unbound");
                }
                break;
        }
    }

    /**
     * 查询该手机的绑定情况
     */
    private void queryDeviceInfo() {
        // Message 1 here is matched by message 0 at the top of onSuccess and onFailure.
        progressHandler.sendEmptyMessage(1);
        // The int is the request code that AttendanceApi hands back to onSuccess or onFailure,
        // where it selects the case branch.
        apiClient.getEqInfo(20681021, app.getSaveUrl(), this.username,
                androidId);
    }

    /**
     * action is either "bing" or "unbound", the literal values compared in the listener's inner
     * switch.
     */
    private void showBindDialog(final String action) {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.commit_btn:
                        switch (action) {

                            case "bing":
                            // Binding does not call the server here; it waits for SelfVerify to
                            // come back under REQUEST_VERIFY with RESULT_OK in onActivityResult.
                            SelfVerify.launch(BondedDeviceActivity.this, true,
                                    STATUS_ON, "", REQUEST_VERIFY);
                                break;

                            case "unbound":
                                // Unbinding goes straight to backEq with the same ANDROID_ID that
                                // queryDeviceInfo used.
                                progressHandler.sendEmptyMessage(1);
                                apiClient.backEq(20681106, app.getSaveUrl(), username,
                                        androidId);
                                break;
                        }
                        // Closes the dialog after either action, so a second attempt must reopen
                        // it from the row.
                        dialog.cancel();
                        break;
                }
            }
        };

        String commonContent = getString(R.string.bind_phone_alert);

        // Any action other than "unbound" gets the bind wording.
        String content = action.equals("unbound") ? getString(R.string.unbound_phone_alert) : commonContent;
        String resultContent = "手机型号：" + Build.MODEL + "（" + Build.BRAND + ")";
        dialog = DialogHelper.createTitleContentDialog(this, clickListener, content, resultContent, getString(R.string.cancel_btn),
                getString(R.string.confirm_btn));
        Window window = dialog.getWindow();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px wide screen,
        // with its height fitted to the content.
        window.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onSuccess(int api, String response) {
        progressHandler.sendEmptyMessage(0);
        switch (api) {

            case 20681021:
                // Only a ret of "1001" is handled as a valid answer; otherwise retyy is shown as
                // the message.
                EqInfoBean bean = JSON.parseObject(response, EqInfoBean.class);
                if (bean.getRet().equals("1001")) {
                    String feq = bean.getFeq();
                    LogUtils.debugWithTag(TAG11, "feq:" + feq);
                    // A feq of "0" hides phoneText and sets the bind label; any other value shows
                    // the bound notice and switches the label to unbind.
                    if (feq.equals("0")) {
                        phoneText.setText("");
                        phoneText.setVisibility(View.GONE);
                        bondPhoneText.setText(R.string.bind_phone);
                    } else {
                        phoneText.setVisibility(View.VISIBLE);
                        phoneText.setText(R.string.device_is_bind);
                        phoneText.setTextColor(ContextCompat.getColor(this, R.color.color_text_selected));
                        bondPhoneText.setText(R.string.unbound_phone);
                    }
                } else {
                    ToastUtils.showLongToast(this, bean.getRetyy());
                }
                break;

            // Bind and unbind share one branch. The toast is picked from the label, which still
            // shows the state from before the action, because only the re-query below changes it.
            case 20681052:
            case 20681106:
                HttpResultBean httpResultBean = JSON.parseObject(response,HttpResultBean.class);
                if (httpResultBean.getRet().equals("1001")) {
                    if (bondPhoneText.getText().toString().equals(getString(R.string.bind_phone))){
                        Toast.makeText(this, R.string.bind_success, Toast.LENGTH_LONG).show();
                    }else if(bondPhoneText.getText().toString().equals(getString(R.string.unbound_phone))){
                        Toast.makeText(this, R.string.unbound_success, Toast.LENGTH_LONG).show();
                    }
                    // The flag is reset before the re-query, so only one refresh follows each tap.
                    if(refreshAfterBind){
                        refreshAfterBind = false;
                        queryDeviceInfo();
                    }
                }else{
                    ToastUtils.showLongToast(this,httpResultBean.getRetyy());
                }
                break;
        }
    }

    @Override
    public void onFailure(int api) {
        // Every failed request, whatever its code, gets the same network error toast.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                progressHandler.sendEmptyMessage(1);
                // Bind request: account, ANDROID_ID, real name, a fixed "0", the model name
                // without spaces and the version name read in initData.
                apiClient.setEq(20681052, app.getSaveUrl(), username,
                        androidId, userRealName, "0", Build.MODEL
                                .toString().replaceAll(" ", ""),
                        deviceId2);
            }
        } else if (requestCode == REQUEST_UNBIND) {
            if (resultCode == Activity.RESULT_OK) {
                progressHandler.sendEmptyMessage(1);
                apiClient.backEq(20681106, app.getSaveUrl(), username,
                        androidId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonded_device);
        // Order matters: initData creates apiClient and reads username and androidId, which
        // queryDeviceInfo needs, and initTitle sets the title before the first answer arrives.
        initData();
        initTitle();
        queryDeviceInfo();
    }
}
