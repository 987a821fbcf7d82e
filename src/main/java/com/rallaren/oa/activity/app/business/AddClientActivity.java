/*
 * Collects a new client's details from a form and submits them through ClientModel once the user
 * confirms in a dialog; the reply comes back asynchronously through onSuccess or onFailure. The
 * registration date starts as today and can be changed with a year-month-day picker. Cooperating
 * products are picked in HzcpSelect and come back through onActivityResult as one comma-joined
 * string. Saving needs a non-empty client name, and only a reply code of "1001" closes the screen.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DateUtils;
import com.rallaren.oa.utils.DialogUtil;
import com.rallaren.oa.utils.HttpCallback;
import com.rallaren.oa.utils.ToastUtil;
import com.rallaren.oa.view.DefaultTitleView;

import app.oa.data.callback.ViewCallback;
import app.oa.data.net.model.ClientModel;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 业务添加客户Activity
 */
public class AddClientActivity extends MyBaseActivity implements View.OnClickListener, ViewCallback,
        HttpCallback {
    private static final String TAG = "AddClientActivity";

    /**
     * Fields marked with ViewInject are bound to layout views by id; where a click attribute is
     * given, taps on that view are routed to onClick.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    /**
     * 客户名称
     */
    @ViewInject(id = R.id.client_name_edit)
    EditText clientNameEdit;

    /**
     * 联系人
     */
    @ViewInject(id = R.id.contact_edit)
    EditText contactEdit;

    /**
     * 联系电话
     */
    @ViewInject(id = R.id.phone_edit)
    EditText phoneEdit;

    /**
     * 时间选择器的层
     */
    @ViewInject(click = "onClick", id = R.id.setup_time_btn)
    LinearLayout setupTimeBtn;

    /**
     * 注册时间
     */
    @ViewInject(id = R.id.setup_time_show)
    TextView setupTimeShow;

    /**
     * 注册资金编辑框
     */
    @ViewInject(id = R.id.zczj_edit)
    EditText capitalEdit;

    /**
     * 公司信息编辑框
     */
    @ViewInject(id = R.id.company_edit)
    EditText companyEdit;

    /**
     * 合作产品选择层
     */
    @ViewInject(click = "onClick", id = R.id.hzcp_btn)
    LinearLayout hzcpBtn;

    /**
     * 合作产品显示框
     */
    @ViewInject(id = R.id.hzcp_show)
    TextView hzcpShow;

    /**
     * 保存按钮
     */
    @ViewInject(click = "onClick", id = R.id.save_btn)
    Button saveBtn;

    /**
     * "确定要保存？"对话框
     */
    private Dialog confirmDialog;

    /**
     * 业务客户的接口类
     */
    private ClientModel clientPresenter;

    /**
     * 时间选择器
     */
    private TimePickerView datePicker;

    private List<Map<String, String>> selectedItems = new ArrayList<Map<String, String>>();

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void start(Context context) {
        // Starts the screen with no extras, so the form always opens empty.
        Intent intent = new Intent(context, AddClientActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar, because that method writes to views that
        // come from this layout.
        setContentView(R.layout.activity_add_client);
        initPresenter();
        initTitleBar();
    }

    /**
     * 初始化业务客户的接口类
     */
    private void initPresenter() {
        clientPresenter = new ClientModel(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("添加客户");
        // Today's date uses the same yyyy-MM-dd pattern that the picker writes, so the date field
        // always holds one format.
        setupTimeShow.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));
    }

    /**
     * 显示确认保存对话框
     */
    private void showConfirmDialog() {
        // The same listener handles both dialog buttons and tells them apart by view id.
        confirmDialog = DialogUtil.createConfirmDialog(AddClientActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                confirmDialog.dismiss();
                                break;
                            case R.id.jmui_commit_btn:
                                // Every field is read when commit is tapped, not when the dialog
                                // opens, so the latest edits are sent.
                                String clientName = clientNameEdit.getText().toString();
                                String hzcpValue = hzcpShow.getText().toString();
                                // Message 1 goes to the base class's progressHandler before the
                                // request; each callback sends message 0 when a reply arrives.
                                progressHandler.sendEmptyMessage(1);

                                // The request id passed here is the same number that onSuccess
                                // switches on to recognise this reply.
                                clientPresenter.addClient(2111241004, clientName, contactEdit.
                                        getText().toString(), phoneEdit.getText().toString(), setupTimeShow.getText().toString(), capitalEdit.getText().
                                        toString(), companyEdit.getText().toString(), hzcpValue);
                                confirmDialog.dismiss();
                                break;
                        }
                    }
                }, "确定要保存？", R.string.cancel_btn, R.string.confirm_btn);

        // Sizes the dialog to 80% of screenWidth, so on a 1080-pixel-wide screen it is 864 pixels
        // wide, with height fitted to its content.
        confirmDialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * 显示时间选择器
     */
    private void showDatePicker() {
        // A new picker is built on every tap, and its selection listener writes the chosen date
        // back into setupTimeShow.
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                setupTimeShow.setText(DateUtils.format(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel_btn))
                .setSubmitText(getString(R.string.confirm_btn))
                .setTitleText(getString(R.string.select_date_hint))
                .setDate(DateUtils.getToday())
                .isCyclic(false)
                .isCenterLabel(true)
                .setLabel(getString(R.string.year), getString(R.string.jmui_month),
                        getString(R.string.jmui_day), "", "", "")
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        datePicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_time_btn:
                showDatePicker();
                break;
            case R.id.hzcp_btn:
                // Request code 1 must match the check in onActivityResult, or the picked products
                // are ignored.
                HzcpSelect.startForResult(AddClientActivity.this, 1);
                break;
            case R.id.save_btn:
                // Only the client name is checked; every other field may be left blank.
                if (TextUtils.isEmpty(clientNameEdit.getText().toString())) {
                    ToastUtil.toastText(AddClientActivity.this, "客户名称为必填项");
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    @Override
    public void onFailure(int what) {
        // Failures are handled the same way whatever the request id.
        progressHandler.sendEmptyMessage(0);
        ToastUtil.toastRes(this, R.string.net_err);
    }

    @Override
    public void onSuccess(int what, String result) {
        progressHandler.sendEmptyMessage(0);
        switch (what) {
            case 2111241004:     // 添加客户
                HttpResultBean resultBean = JSON.parseObject(result,
                        HttpResultBean.class);
                String ret = resultBean.getRet();
                // The server's message is shown for every reply, whether it reports success or
                // not.
                ToastUtil.toastText(AddClientActivity.this, resultBean.getRetyy());
                // Only "1001" closes the screen; any other code leaves the form open so the user
                // can try again.
                if (ret.equals("1001")) {
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled selection, or any other request code, leaves the current product text as it
        // is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> hzcpList = intent.getStringArrayListExtra("selectData");
            String hzcp = "";
            // Joins the items with commas and no spaces, so ["A","B","C"] becomes "A,B,C". An
            // empty list leaves the string empty, which clears the display.
            for (int i = 0; i < hzcpList.size(); i++) {
                if (i == 0) {
                    hzcp = hzcpList.get(i);
                } else {
                    hzcp = hzcp + "," + hzcpList.get(i);
                }
            }

            // This displayed text is the product value sent in the save request.
            hzcpShow.setText(hzcp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
