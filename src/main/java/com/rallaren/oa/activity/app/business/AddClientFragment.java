/*
 * Collects a new customer's details, asks for confirmation, and sends them through CustomerApi,
 * which replies to this fragment's onSuccess or onFailure. The save button starts disabled. Each
 * time the fragment is shown again, loadPermissions asks for the user's role, and the reply
 * enables saving only for "业务员". Pressing save checks the name and opens a confirm dialog, whose
 * commit button sends the add request; a reply with ret "1001" clears the form and moves the
 * host's bottom navigation to its second item. The product field is filled by a separate picker
 * screen through onActivityResult, and the date field by a wheel time picker.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.UserPermissionsBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Form for adding a customer. Saving is enabled only after the permissions reply confirms the
 * "业务员" role. The save and permission replies both come through onSuccess and are told apart by
 * request code.
 */
public class AddClientFragment extends BaseFragment
        implements View.OnClickListener, CodeTable, ResultCallback {

    private DefaultTitleView titleView;
    private EditText clientNameEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private LinearLayout hzcpButton;
    private TextView hzcpShow;
    private LinearLayout setupTimeButton;
    private TextView setupTimeShow;
    private EditText registeredCapitalEdit;
    private EditText companyEdit;
    private Button saveButton;
    private TimePickerView timePicker;

    private CustomerApi requestHelper;
    private Context context;

    private List<Map<String, String>> items = new ArrayList<>();
    private Dialog confirmDialog;

    /**
     * Resets every field for the next entry. The date goes back to today in yyyy-MM-dd rather than
     * to empty, which is the same value onCreateView sets.
     */
    private void clearForm() {
        clientNameEdit.setText("");
        contactEdit.setText("");
        phoneEdit.setText("");

        hzcpShow.setText("");
        setupTimeShow.setText(DateUtils2.formatNow("yyyy-MM-dd"));

        registeredCapitalEdit.setText("");
        companyEdit.setText("");
    }

    /**
     * Message 1 here is paired with message 0, which is sent at the start of both onSuccess and
     * onFailure, so every request is bracketed by the two. The request code must match the
     * onSuccess branch that reads the permissions reply.
     */
    private void loadPermissions() {
        handler.sendEmptyMessage(1);
        requestHelper.getPermissions(2112101608);
    }

    /**
     * Called from onCreate, before onCreateView wires any click listener, so requestHelper exists
     * before any request can be sent. Passing this makes this fragment the ResultCallback for
     * every reply.
     */
    private void initRequest() {
        requestHelper = new CustomerApi(this);
    }

    /**
     * Builds a fresh two-button dialog on each save, and one listener tells the buttons apart by
     * view id.
     */
    private void showConfirmDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        confirmDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // 提交新增客户
                        String username = clientNameEdit.getText().toString();
                        String contactWays = contactEdit.getText().toString();
                        String telephone = phoneEdit.getText().toString();
                        String createDate = setupTimeShow.getText().toString();
                        String enrollMoney = registeredCapitalEdit.getText().toString();
                        String company = companyEdit.getText().toString();
                        String brands = hzcpShow.getText().toString();
                        handler.sendEmptyMessage(1);
                        requestHelper.addCustomer(2111241004, username, contactWays,
                                telephone, createDate, enrollMoney, company, brands);
                        // The form is cleared only after the server reports success, in onSuccess,
                        // not here.
                        confirmDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        confirmDialog = DialogHelper.createTitleDialogWithButtonTexts(
                context, listener, "确定要保存？", R.string.cancel_btn, R.string.confirm_btn);
        // The width is 80% of screenWidth (for example, 1080 px gives 864) and the height wraps
        // the content.
        confirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup
                .LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    private void showTimePicker() {
        // A new picker is built on each tap, starting from DateUtils2.getGmt8Calendar. Only the
        // year, month and day wheels are on, which is why the last three labels are empty. The
        // chosen date is written back in the same yyyy-MM-dd form that clearForm and onCreateView
        // use.
        timePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 选中事件回调
                setupTimeShow.setText(DateUtils2.format2(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel_btn))
                .setSubmitText(getString(R.string.confirm_btn))
                .setTitleText(getString(R.string.select_date_hint))
                .setDate(DateUtils2.getGmt8Calendar())
                .isCyclic(false)
                .isCenterLabel(true)
                .setLabel(getString(R.string.year), getString(R.string.jmui_month),
                        getString(R.string.jmui_day), "", "", "")
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        timePicker.show();
    }

    /**
     * Both replies arrive here and are routed by requestCode. Message 0 is sent first, so the
     * message 1 sent before the request is matched whichever branch runs, even for an unknown
     * code.
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        handler.sendEmptyMessage(0);
        if (requestCode == 2111241004) {
            // The reply's retyy text is toasted whatever ret says; only ret "1001" clears the form
            // and changes the tab.
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            String resultCode = resultBean.getRet();
            ToastUtils.showShortToast(context, resultBean.getRetyy());
            if (resultCode.equals("1001")) {
                clearForm();
                // Casting getActivity() requires the host to be BusinessHome. getItem(1) is the
                // second menu entry, so after a save the host shows that tab.
                BottomNavigationView bottomNavigation = ((BusinessHome) getActivity())
                        .bottomNavigation;
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(1).getItemId());
            }
        } else if (requestCode == 2112101608) {
            // yflag must equal "业务员" exactly for the button to be enabled with the blue
            // background; any other role disables it and shows a toast. A ret other than "1001"
            // leaves the button unchanged and toasts retyy.
            UserPermissionsBean permissionsBean = JSON.parseObject(result, UserPermissionsBean.class);
            if (permissionsBean.getRet().equals("1001")) {
                if (permissionsBean.getYflag().equals("业务员")) {
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundResource(R.drawable.bg_edittext_blue4);
                } else {
                    saveButton.setEnabled(false);
                    saveButton.setBackgroundResource(R.drawable.bg_edittext_gray);
                    ToastUtils.showShortToast(context, "您没有权限进行此项操作");
                }
            } else {
                ToastUtils.showShortToast(context, permissionsBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int type) {
        // Network failures also send message 0, so the pairing with the message 1 sent before each
        // request still holds.
        handler.sendEmptyMessage(0);
        ToastUtils.showShortToast(context, R.string.net_err);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to HzcpSelect.startFromFragment in onClick. Results
        // with another code or that are not RESULT_OK leave the field unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectData = data.getStringArrayListExtra("selectData");
            // Joins the selections with commas and no spaces. For example, ["A", "B", "C"] gives
            // "A,B,C", one item gives just that item, and an empty list leaves "".
            String brand = "";
            for (int i = 0; i < selectData.size(); i++) {
                if (i == 0) {
                    brand = selectData.get(i);
                } else {
                    brand = brand + "," + selectData.get(i);
                }
            }
            hzcpShow.setText(brand);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept as the Context for toasts, dialogs and the picker, so it
        // exists only once the fragment is attached.
        context = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hzcp_btn:
                // 打开选择页，结果在onActivityResult中处理
                HzcpSelect.startFromFragment(this, 1);
                break;
            case R.id.setup_time_btn:
                showTimePicker();
                break;
            // Only the customer name is required. Other fields may be left empty and are sent as
            // empty strings.
            case R.id.save_btn:
                // 检查表单
                if (TextUtils.isEmpty(clientNameEdit.getText().toString())) {
                    ToastUtils.showShortToast(context, "客户名称为必填项");
                } else {
                    // 弹出确认框
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_client, container, false);

        titleView = view.findViewById(R.id.v_title_bar);
        clientNameEdit = view.findViewById(R.id.client_name_edit);
        contactEdit = view.findViewById(R.id.contact_edit);
        phoneEdit = view.findViewById(R.id.phone_edit);
        hzcpButton = view.findViewById(R.id.hzcp_btn);
        hzcpShow = view.findViewById(R.id.hzcp_show);
        setupTimeButton = view.findViewById(R.id.setup_time_btn);
        setupTimeShow = view.findViewById(R.id.setup_time_show);
        registeredCapitalEdit = view.findViewById(R.id.zczj_edit);
        companyEdit = view.findViewById(R.id.company_edit);
        saveButton = view.findViewById(R.id.save_btn);

        saveButton.setOnClickListener(this);
        setupTimeButton.setOnClickListener(this);
        hzcpButton.setOnClickListener(this);

        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("添加客户");
        setupTimeShow.setText(DateUtils2.formatNow("yyyy-MM-dd"));
        // Saving stays off until a permissions reply with role "业务员" enables it in onSuccess.
        saveButton.setEnabled(false);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only when visibility changes, so permissions are requested again
        // each time this fragment is shown after being hidden.
        if (!hidden) loadPermissions(); // 对用户可见时请求权限
    }
}
