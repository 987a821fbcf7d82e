/*
 * Shows one attendance-exception application and lets the user approve or reject it. onCreate
 * reads the application id from the "onclick_id" extra, builds the API client and list adapter,
 * then requests the details. The reply fills detailList, which the adapter shares, and the first
 * entry's state and application time go into the header. The approve and reject buttons start
 * hidden and appear only after a successful load. Each button opens a confirmation dialog, whose
 * commit button sends the decision with the typed opinion; a successful submission closes the
 * screen.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.ExceptionDetailBean;
import com.rallaren.oa.bean.app.attendance.ExceptionListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class AttendanceExceptionDetail extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "AttendanceExceptionDetail";
    @ViewInject(id = R.id.alv_attendanceExceptionInfo)
    ListView listView;
    @ViewInject(id = R.id.btn_notThrough, click = "onClick")
    Button notThroughButton;
    @ViewInject(id = R.id.et_spyj)
    EditText opinionEdit;
    @ViewInject(id = R.id.signtimer_show)
    TextView signTimeText;
    @ViewInject(id = R.id.state_show)
    TextView stateText;
    @ViewInject(id = R.id.btn_through, click = "onClick")
    Button throughButton;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    private OaApplication app;
    private SharedPreferences prefs;
    private Dialog dialog;
    /**
     * Id of the application, read from the "onclick_id" extra and sent with both the detail
     * request and the approval request.
     */
    private String exceptionId;
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged
     * refreshes the list.
     */
    private List<ExceptionDetailBean> detailList = new ArrayList();
    private ExceptionDetailAdapter adapter;
    private ApprovalApi httpClient;

    /**
     * 提交审批
     *
     * @param type
     */
    private void submitApproval(String type) {
        // Request code 18431055 routes the reply to the approval branch of onSuccess; type is "2"
        // or "3" as mapped in showConfirmDialog, and the opinion is the field's current text,
        // which may be empty.
        progressHandler.sendEmptyMessage(1);
        //审批提交
        httpClient.approveTryApply(18431055, app.getBASE_URL3(), exceptionId, type, opinionEdit.getText().toString());
    }

    /**
     * 请求详情信息
     */
    private void requestDetail() {
        // Request code 20521848 routes the reply to the detail branch of onSuccess.
        progressHandler.sendEmptyMessage(1);
        //获取详情
        httpClient.loadTryApplyInfo(20521848, app.getBASE_URL3(), exceptionId);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // getStringExtra gives null when the extra is absent; the value is passed to the API
        // unchanged.
        exceptionId = getIntent().getStringExtra("onclick_id");
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpClient = new ApprovalApi(this);
    }

    /**
     * 视图初始化
     */
    private void initView() {
        titleBar.setAppTitle(R.string.apply_detail);
        titleBar.initViewsVisible(true, true, false, false);
        // Hidden until the detail request succeeds, so no decision can be sent for an application
        // that failed to load.
        throughButton.setVisibility(View.GONE);
        notThroughButton.setVisibility(View.GONE);
        adapter = new ExceptionDetailAdapter(this, detailList);
        listView.setAdapter(adapter);
    }

    /**
     * 显示对话框
     *
     * @param title
     * @param type
     */
    private void showConfirmDialog(String title, String type) {
        // The listener reads the dialog field, which this statement assigns before the dialog is
        // shown and can be clicked.
        dialog = DialogHelper.createConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        dialog.cancel();
                        // "through" maps to approval type "2" and "notThrough" to "3"; any other
                        // type only closes the dialog.
                        switch (type) {
                            case "through":
                                submitApproval("2");
                                break;
                            case "notThrough":
                                submitApproval("3");
                                break;
                        }
                        break;
                }
            }
        }, title);
        // Dialog width is 80% of screenWidth, e.g. 864 px on a 1080 px screen; the height wraps
        // the content.
        dialog.getWindow().setLayout((int) (0.80 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        // The reply is parsed as a detail list whatever the request code; the approval branch
        // parses the same string again as a plain result.
        ExceptionListBean detailBean = JSON.parseObject(result, ExceptionListBean.class);
        if (requestCode == 20521848) {
            if (detailBean.getRet().equals("1001")) {
                    // Appends rather than replaces; requestDetail runs only once, from onCreate,
                    // so the list starts empty.
                    detailList.addAll(detailBean.getData());
                    adapter.notifyDataSetChanged();
                    // Header fields are taken from the first entry when the data list has one.
                    if (!detailBean.getData().isEmpty()) {
                        stateText.setText(detailBean.getData().get(0).getOldstate());
                        signTimeText.setText(detailBean.getData().get(0).getSqtime());
                    }
                    // Buttons appear only on ret "1001"; any other ret shows the server's message
                    // and keeps them hidden.
                    throughButton.setVisibility(View.VISIBLE);
                    notThroughButton.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showShortToast(this, detailBean.getRetyy());
                throughButton.setVisibility(View.GONE);
                notThroughButton.setVisibility(View.GONE);
            }
        } else if (requestCode == 18431055) {
            HttpResultBean httpResultBean = JSON.parseObject(result, HttpResultBean.class);
            if (httpResultBean.getRet().equals("1001")) {
                // On success the screen closes and the server's message is shown; otherwise the
                // screen stays open with the message, so the user can try again.
                finish();
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Ends the progress indicator for either request and shows a network error.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_through:
                // Both buttons only open a confirmation; nothing is sent until the dialog's commit
                // button is pressed.
                showConfirmDialog(getString(R.string.ask_through), "through");
                break;
            case R.id.btn_notThrough:
                showConfirmDialog(getString(R.string.ask_not_through), "notThrough");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_attendancexceptiondetail);
        LogUtils.debugWithTag(TAG, "onCreate");
        // initData must run before requestDetail because it sets exceptionId, app and httpClient;
        // initView must run before the reply arrives because onSuccess uses the adapter and
        // buttons.
        initData();
        initView();
        requestDetail();
    }

    /**
     * Adapter over detailList: each row shows one entry's name and date, four original sign times,
     * four revised sign times and the reason.
     */
    class ExceptionDetailAdapter extends BaseAdapter {
        private Context context;
        private List<ExceptionDetailBean> items;
        private LayoutInflater inflater;

        public ExceptionDetailAdapter(Context context, List<ExceptionDetailBean> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // items is the same list as detailList, so the count follows it.
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call, but it is kept only when a new row is
            // inflated; for a recycled row it is replaced by the one stored in the row's tag.
            ViewHolder2 holder = new ViewHolder2();
            final ExceptionDetailBean item = this.items.get(position);
            if (convertView == null) {
                // Inflated without a parent view, so the root's layout parameters from the row
                // layout are not applied against the ListView.
                convertView = this.inflater.inflate(R.layout.item_list_attendancexceptioninfo, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_fname);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_fdate);
                holder.sign1Text = (TextView) convertView.findViewById(R.id.tv_fsign1);
                holder.sign2Text = (TextView) convertView.findViewById(R.id.tv_fsign2);
                holder.sign3Text = (TextView) convertView.findViewById(R.id.tv_fsign3);
                holder.sign4Text = (TextView) convertView.findViewById(R.id.tv_fsign4);
                holder.reviseSign1Text = (TextView) convertView.findViewById(R.id.tv_xgsign1);
                holder.reviseSign2Text = (TextView) convertView.findViewById(R.id.tv_xgsign2);
                holder.reviseSign3Text = (TextView) convertView.findViewById(R.id.tv_xgsign3);
                holder.reviseSign4Text = (TextView) convertView.findViewById(R.id.tv_xgsign4);
                holder.reasonText = (TextView) convertView.findViewById(R.id.tv_applyreason);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Every field is set again on each call, so a recycled row never shows values from its
            // previous position.
            holder.nameText.setText(item.getFname());
            holder.dateText.setText(item.getFdate());
            holder.sign1Text.setText(item.getFsign1());
            holder.sign2Text.setText(item.getFsign2());
            holder.sign3Text.setText(item.getFsign3());
            holder.sign4Text.setText(item.getFsign4());
            holder.reviseSign1Text.setText(item.getXgsign1());
            holder.reviseSign2Text.setText(item.getXgsign2());
            holder.reviseSign3Text.setText(item.getXgsign3());
            holder.reviseSign4Text.setText(item.getXgsign4());
            holder.reasonText.setText(item.getApplyreason());
            return convertView;
        }

        /**
         * Caches the eleven TextViews of one row, so findViewById runs only once per inflated row.
         */
        class ViewHolder2 {
            TextView nameText; // 姓名
            TextView dateText; //日期
            TextView sign1Text; // 主上班
            TextView sign2Text; // 主下班
            TextView sign3Text; //辅上班
            TextView sign4Text; // 辅下班
            TextView reviseSign1Text; // 修改主上班
            TextView reviseSign2Text; // 修改主下班
            TextView reviseSign3Text; // 修改辅上班
            TextView reviseSign4Text; // 修改辅下班
            TextView reasonText; //异常原因
        }
    }
}
