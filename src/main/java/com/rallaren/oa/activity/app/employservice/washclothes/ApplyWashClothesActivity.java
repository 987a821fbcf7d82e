/*
 * Confirms a laundry pickup or drop-off. The form is filled from the "config" SharedPreferences
 * and from an XyfwData extra that startWithData puts in the Intent. onCreate runs initTitle and
 * then initData. The apply button checks the entered count in onClick, then showConfirmDialog asks
 * for confirmation, and its confirm button sends confirmXyService through MeetingRequest.
 * onSuccess closes the screen when ret is "1001" and otherwise toasts the server text.
 * operationType, clothesName and clothesCount are set once from the extra and read again at submit
 * time.
 */
package com.rallaren.oa.activity.app.employservice.washclothes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.Qrcode.QrcodeResultBean;
import com.rallaren.oa.bean.app.officialcar.OfficialDriverListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.KeyboardUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.office.request.MeetingRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 洗衣服务申请界面
 */
public class ApplyWashClothesActivity extends MyBaseActivity implements View.OnClickListener, ResultCallback, DefaultTitleView.OnRightButtonClickListener {
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    @ViewInject(id = R.id.orgname_show)
    TextView orgNameText;//申请人部门名称

    @ViewInject(id = R.id.tv_apply_name)
    TextView applyNameText;//申请人名称

    @ViewInject(id = R.id.tv_number)
    TextView numberText;//申请人工号

    @ViewInject(id = R.id.tv_destination)
    TextView destinationText;//到达地

    @ViewInject(id = R.id.tv_type)
    TextView typeText;//操作类型（送洗/取）

    @ViewInject(id = R.id.et_wash_number)
    EditText washNumberEdit;//送洗的数量

    @ViewInject(click = "onClick", id = R.id.rl_date)
    RelativeLayout dateLayout; //操作时间布局

    @ViewInject(click = "onClick", id = R.id.rl_type)
    RelativeLayout typeLayout; //操作类型布局

    @ViewInject(id = R.id.tv_date)
    TextView dateText;//操作时间

    @ViewInject(click = "onClick", id = R.id.btn_apply)
    Button applyButton;//发起申请

    OfficialDriverListBean.OfficialDriverBean driver;
    private SharedPreferences preferences;
    private OaApplication app;

    private static final String TAG = "ApplyWashClothesActivity";

    /**
     * Read from preferences in initTitle. It is shown as the number and sent as the fnumber
     * parameter of the detail page.
     */
    String userName = "";
    String operationType = ""; //操作类型：取，送洗
    String clothesName = "";
    /**
     * Stays empty when the activity is opened with start(), because no extra is present then.
     */
    String clothesCount = ""; //可洗衣服数量

    private MeetingRequest presenter;

    private void initData() {
        app = (OaApplication) getApplication();
        presenter = new MeetingRequest(this);
        Intent intent = getIntent();
        // Present only when launched through startWithData. Otherwise every field and text keeps
        // its default.
        QrcodeResultBean.XyfwData xyfwData = (QrcodeResultBean.XyfwData) intent.getSerializableExtra("XyfwData");

        if (xyfwData != null) {

            clothesName = xyfwData.getNorbqu();
            operationType = xyfwData.getSorq();
            clothesCount = xyfwData.getShuliang();

            destinationText.setText(clothesName);
            // The type text is the operation word followed by the clothes string resource.
            typeText.setText(operationType + getString(R.string.clothes));
            dateText.setText(xyfwData.getFdate());

            // A count of "0" is shown only as a hint, so the box stays empty and the user must
            // type a number. Any other count is filled in, with the cursor placed after it.
            if (clothesCount.equals("0")) {
                washNumberEdit.setHint(clothesCount);
            } else {
                washNumberEdit.setText(clothesCount);
                washNumberEdit.setSelection(clothesCount.length());
            }

            LogUtils.debugWithTag("ApplyWashClothesActivity", "shuliang:" + clothesCount);
        }

    }

    private void initTitle() {
        titleView.initViewsVisible(true, true, false, true);
        titleView.setAppTitle(R.string.washservice);
        titleView.setRightTitle(R.string.detail_wash_cloth);
        titleView.setOnRightButtonClickListener(this);

        // The name, number and department come from the "config" preferences under the keys
        // username, userxm and userbm. Each one defaults to an empty string.
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        userName = preferences.getString("username", "");
        numberText.setText(userName);
        applyNameText.setText(preferences.getString("userxm", ""));
        orgNameText.setText(preferences.getString("userbm", ""));
    }

    private Dialog dialog;

    /**
     * The dialog is kept in a field so the anonymous listener can dismiss it. type and number are
     * captured for the request.
     */
    private void showConfirmDialog(final String type, final String number) {
        dialog = DialogHelper.createConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        try {
                            // Uses the same flag that onSuccess checks. Any exception from the
                            // request is only printed, and the dialog is closed in every case.
                            presenter.confirmXyService(2108090945, app.getBASE_URL3(), type, clothesName, number);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        break;
                }
            }
        }, (type.equals("取") ? "确定要取回" + number + "套衣服？" : "确定要送洗" + number + "套衣服？"));
        // Width is 80% of screenWidth, for example 1080 becomes 864. The height wraps the content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }


    public static void start(Activity context) {
        Intent intent = new Intent(context, ApplyWashClothesActivity.class);
        context.startActivity(intent);
    }

    public static void startWithData(Activity context, QrcodeResultBean.XyfwData data) {
        Intent intent = new Intent(context, ApplyWashClothesActivity.class);
        intent.putExtra("XyfwData", data);
        context.startActivity(intent);
    }

    @Override
    public void OnRightButtonClick(View v) {
        // Opens MyWebView with the pickup and delivery history page for this user number.
        Intent intent = new Intent();
        intent.setClass(this, MyWebView.class);
        intent.putExtra("webview_title", "送取明细");
        intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/persons/xiyi4Mobile.jsp?fnumber=" + userName);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int flag, String msg) {
        progressHandler.sendEmptyMessage(0);
        // Matches the flag passed to confirmXyService. Other flags only get the progress message
        // 0.
        if (flag == 2108090945) {
            HttpResultBean resultBean = JSON.parseObject(msg, HttpResultBean.class);
            String ret = resultBean.getRet();
            // On "1001" the server text is toasted and the screen closes. Any other ret keeps the
            // form open.
            if (ret.equals("1001")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                finish();
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }

    }

    @Override
    public void onFailure(int flag) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                // Tapping the type row focuses the count box and raises the soft keyboard.
                washNumberEdit.setFocusable(true);
                KeyboardUtils.setSoftInputVisible(this, washNumberEdit, true);
                break;
            case R.id.btn_apply:
                String washnum = washNumberEdit.getText().toString();
                boolean isCheckSuccess = true;
                // Checks run in order: the count must not be empty. For "取", the available count
                // must be non-zero and the entry must not exceed it. Any entry must not be 0.
                // Example: with 5 available and 7 typed for "取", the over-limit toast shows and
                // the dialog does not open.
                if (TextUtils.isEmpty(washnum)) {
                    isCheckSuccess = false;
                    ToastUtils.showShortToast(this, R.string.wash_number_empty);
                } else {

                    if (operationType.equals("取")) {
                        if (Integer.parseInt(clothesCount) == 0) {
                            isCheckSuccess = false;
                            ToastUtils.showShortToast(this, R.string.wash_number_no);
                        } else {
                            if (Integer.parseInt(washnum) <= Integer.parseInt(clothesCount)) {
                                LogUtils.debugWithTag("ApplyWashClothesActivity", "washnum.compareTo(shuliang) <=0");
                            } else {
                                LogUtils.debugWithTag("ApplyWashClothesActivity", "washnum.compareTo(shuliang) > 0========washnum:" + washnum + "\tshuliang:" + clothesCount);
                                isCheckSuccess = false;
                                ToastUtils.showShortToast(this, "取的数量不能超过" + clothesCount);
                            }

                        }

                    }
                    // Applies to both operations, so a typed "0" is rejected even for a drop-off.
                    if (Integer.parseInt(washnum) == 0) {
                        isCheckSuccess = false;
                        ToastUtils.showShortToast(this, R.string.wash_number_empty);
                    }

                }

                if (isCheckSuccess)
                    showConfirmDialog(operationType, washnum);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_apply_wash);

        // initTitle reads the user number first. initData then creates app and presenter, which
        // the confirm dialog relies on.
        initTitle();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag("ApplyWashClothesActivity", "onDestroy");
    }
}
