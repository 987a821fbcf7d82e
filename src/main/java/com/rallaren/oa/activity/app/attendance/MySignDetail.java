/*
 * Shows the details of one attendance application and lets the logged-in user approve or reject
 * it. onCreate reads the stored username and the intent's "aid" and "type" extras, then asks
 * AttendanceApi for the detail. The reply comes back through onSuccess, which parses it into
 * applicationInfo and fills the screen in showDetail. The type label, matched against string
 * resources, decides which layout sections are shown. Approving or rejecting goes through a
 * confirmation dialog; a successful reply hides the opinion controls and reloads the detail.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceSprBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;

import app.office.request.AttendanceApi;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @描述: 异常处理、外勤、加班、出差申请详情
 */

public class MySignDetail extends MyBaseActivity implements CodeTable, ResultCallback,
        View.OnClickListener {

    private static final String LOG_TAG = "MySignDetail";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.aflag_show)
    TextView aflagShow;
    @ViewInject(id = R.id.applicants_info)
    TextView applyUserName;
    @ViewInject(id = R.id.rl_apply_scope)
    LinearLayout applyScopeLayout;
    @ViewInject(id = R.id.apply_scope_info)
    TextView applyScopeInfo;
    @ViewInject(id = R.id.linear_del_update)
    LinearLayout delUpdateLayout;
    @ViewInject(id = R.id.over_weekend_layout)
    LinearLayout overWeekendLayout;
    @ViewInject(id = R.id.work_overtime_for_layout)
    LinearLayout workOvertimeForLayout;
    @ViewInject(id = R.id.over_weekend_info)
    TextView overWeekendInfo;
    @ViewInject(id = R.id.apply_scope_hint)
    TextView applyScopeHint;
    @ViewInject(id = R.id.signin_address_layout)
    LinearLayout signinAddressLayout;
    @ViewInject(id = R.id.signin_address_info)
    TextView signinAddressInfo;
    @ViewInject(id = R.id.work_overtime_for_info)
    TextView workOvertimeForInfo;
    @ViewInject(id = R.id.apply_type_info)
    TextView applyTypeInfo;
    @ViewInject(id = R.id.apply_state_info)
    TextView applyStateInfo;
    @ViewInject(id = R.id.apply_date_info)
    TextView applyDateInfo;
    @ViewInject(id = R.id.reason_hint)
    TextView reasonHint;
    @ViewInject(id = R.id.reason_info)
    TextView reasonInfo;
    @ViewInject(id = R.id.lv_application_detail)
    ListView applicationDetailList;
    @ViewInject(id = R.id.opinion_edit)
    EditText opinionEdit;
    @ViewInject(id = R.id.button_layout)
    LinearLayout buttonLayout;
    @ViewInject(id = R.id.opinion_hint)
    TextView opinionHint;
    @ViewInject(id = R.id.btn_yes)
    Button yesButton;
    @ViewInject(id = R.id.btn_no)
    Button noButton;
    @ViewInject(id = R.id.btn_del)
    Button deleteButton;
    @ViewInject(id = R.id.btn_update)
    Button updateButton;
    @ViewInject(id = R.id.signback_am_info)
    TextView signbackAmInfo;
    @ViewInject(id = R.id.signin_pm_layout)
    LinearLayout signinPmLayout;
    @ViewInject(id = R.id.signback_pm_layout)
    LinearLayout signbackPmLayout;
    @ViewInject(id = R.id.signin_change_am_layout)
    LinearLayout signinChangeAmLayout;
    @ViewInject(id = R.id.signin_change_pm_layout)
    LinearLayout signinChangePmLayout;
    @ViewInject(id = R.id.signback_change_pm_layout)
    LinearLayout signbackChangePmLayout;
    @ViewInject(id = R.id.signin_am_layout)
    LinearLayout signinAmLayout;
    @ViewInject(id = R.id.signback_am_layout)
    LinearLayout signbackAmLayout;
    @ViewInject(id = R.id.signin_am_info)
    TextView signinAmInfo;
    @ViewInject(id = R.id.signback_pm_info)
    TextView signbackPmInfo;
    @ViewInject(id = R.id.signin_pm_info)
    TextView signinPmInfo;
    @ViewInject(id = R.id.signback_change_am_layout)
    LinearLayout signbackChangeAmLayout;
    @ViewInject(id = R.id.signback_change_pm_info)
    TextView signbackChangePmInfo;
    @ViewInject(id = R.id.signback_change_am_info)
    TextView signbackChangeAmInfo;
    @ViewInject(id = R.id.signin_change_am_info)
    TextView signinChangeAmInfo;
    @ViewInject(id = R.id.signin_change_pm_info)
    TextView signinChangePmInfo;
    @ViewInject(id = R.id.apply_state_layout)
    LinearLayout applyStateLayout;
    /**
     * Application id from the intent extra "aid", sent with the detail request. The approval call
     * reads the same extra from the intent again rather than using this field.
     */
    private String applyId;
    /**
     * Login name from the "config" preferences, or "" if none is stored. It is compared with each
     * approver's fnumber to decide whether this user may act, and it is sent as the approver in
     * approveAttendance.
     */
    private String userName = "";
    private String userRealName = "";
    private SharedPreferences preferences;
    private AttendanceApprovalAdapter adapter;
    /**
     * Last parsed detail response. onSuccess sets it just before showDetail reads it, and it is
     * replaced on every reload.
     */
    private AttendanceBean applicationInfo;
    /**
     * Kept in a field so that the dialog's own click listener can cancel it.
     */
    private Dialog dialog;
    private AttendanceApi presenter;
    private OaApplication app;
    /**
     * Type label from the intent extra "type". It must exactly equal one of the string resources
     * compared in getTypeIndex and showDetail, because it chooses both the request index and the
     * display branch. Nothing from the server ever updates it.
     */
    private String applyType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initData has to run before loadDetail, because loadDetail uses the presenter, app and
        // applyId that initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_application_detail);
        LogUtils.debugWithTag(LOG_TAG, "onCreate");
        initData();
        initTitleBar();
        loadDetail();
    }

    private void initData() {

        preferences = getSharedPreferences("config", MODE_PRIVATE);
        userName = preferences.getString("username", "");
        userRealName = preferences.getString("userxm", "");
        app = (OaApplication) getApplication();
        presenter = new AttendanceApi(this);

        Intent data = getIntent();
        applyId = data.getStringExtra("aid");
        applyType = data.getStringExtra("type");
        LogUtils.debugWithTag(LOG_TAG, "aid:" + applyId);
        LogUtils.debugWithTag(LOG_TAG, "mType:" + applyType);
    }

    private void initTitleBar() {

        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.apply_detail);
        // Delete/update stays hidden; no branch of showDetail ever shows it. Only yes/no get click
        // listeners, and showDetail shows their container only for a pending approver.
        delUpdateLayout.setVisibility(View.GONE);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private void loadDetail() {

        // Message 1 is sent before each request and message 0 at the start of both onSuccess and
        // onFailure, so every request is bracketed by the progress state.
        progressHandler.sendEmptyMessage(1);
        // 171271620 is the request code that onSuccess matches to route the reply to the detail
        // branch. The type is sent as its position index from getTypeIndex, not as the label.
        presenter.getMyApplyInfo(171271620, app.getBASE_URL3(), applyId, getTypeIndex(applyType));
    }

    /**
     * 获取类型对应的值
     *
     * @param type
     * @return
     */
    private String getTypeIndex(String type) {

        // The order of this array is the index sent to the server. A type equal to the
        // tab_overtime text returns "1"; one equal to the exception_handling text returns "5". A
        // label that matches no entry yields "", and loadDetail still sends the request with it.
        // type is dereferenced, so it must be non-null.
        String[] types = {getString(R.string.tab_leave),
                getString(R.string.tab_overtime),
                getString(R.string.tab_evection),
                getString(R.string.tab_substitute),
                getString(R.string.external_att),
                getString(R.string.exception_handling)};
        for (int i = 0; i < types.length; i++) {
            if (type.equals(types[i])) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    /**
     * Both request codes report here, and the code picks which bean the JSON is parsed into. Only
     * ret "1001" goes on to update the screen; any other ret shows the server's retyy text in a
     * toast. A code other than these two only resets the progress state.
     */
    @Override
    public void onSuccess(int code, final String message) {

        LogUtils.debugWithTag(LOG_TAG, message);
        progressHandler.sendEmptyMessage(0);

        if (code == 171271620) {
            applicationInfo = JSON.parseObject(message, AttendanceBean.class);
            String ret = applicationInfo.getRet();
            if (ret.equals("1001")) {
                showDetail();
            } else {
                Toast.makeText(this, applicationInfo.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (code == 182211657) {
            HttpResultBean bean = JSON.parseObject(message, HttpResultBean.class);
            String ret = bean.getRet();
            // After a successful approval, the opinion field, its hint and the buttons are hidden
            // and the detail is fetched again. showDetail only ever sets them VISIBLE, so they
            // come back only if the reloaded data still lists this user as pending.
            if (ret.equals("1001")) {
                opinionEdit.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                opinionHint.setVisibility(View.GONE);
                opinionEdit.setVisibility(View.GONE);
                loadDetail();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Either request failing ends the progress state and shows one network-error toast. step is
     * not used, and nothing is retried.
     */
    @Override
    public void onFailure(int step) {

        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示我的申请详情
     */
    private void showDetail() {

        // Applicant and date range are set for every type, before the branch on applyType.
        applyUserName.setText(applicationInfo.getSqr());
        applyScopeInfo.setText(applicationInfo.getSqdate());
        // The weekend row appears only when skipsunday is non-empty and the type is one of the two
        // labels checked. "1" shows yes and any other value shows no. This method never sets the
        // row back to GONE.
        if (!TextUtils.isEmpty(applicationInfo.getSkipsunday())
                && (applyType.equals(getString(R.string.tab_leave))
                || applyType.equals(getString(R.string.tab_evection)))) {

            overWeekendLayout.setVisibility(View.VISIBLE);
            String skipSun = applicationInfo.getSkipsunday();
            if (skipSun.equals("1")) {
                overWeekendInfo.setText(R.string.yes);
            } else {
                overWeekendInfo.setText(R.string.no);
            }
        }
        // zflag is compared with label strings to colour the status text: pass/normal get one
        // fixed colour, fail/invalid red, and att_zflag1 a third. Any other value leaves the
        // previous colour. zflag must be non-null for equals.
        String applyState = applicationInfo.getZflag();;
        if (applyState.equals(getString(R.string.pass_btn))
                || applyState.equals(getString(R.string.normal_btn))) {
            applyStateInfo.setTextColor(Color.parseColor("#FF007AFF"));
        } else if (applyState.equals(getString(R.string.fail_label))
                || applyState.equals(getString(R.string.invalid_btn))) {
            applyStateInfo.setTextColor(Color.RED);
        } else if (applyState.equals(getString(R.string.att_zflag1))) {
            applyStateInfo.setTextColor(Color.parseColor("#FFFF8700"));
        }
        applyDateInfo.setText(applicationInfo.getAdate());
        reasonInfo.setText(applicationInfo.getReason());
        // The branch is chosen by the type label from the intent, not by the server's applytype.
        // For field check-ins, sqdate is reused as the header text and qjtype is shown as the
        // sign-in address.
        if (applyType.equals(getString(R.string.external_att))) {
            aflagShow.setText(applicationInfo.getSqdate());
            delUpdateLayout.setVisibility(View.GONE);
            workOvertimeForLayout.setVisibility(View.GONE);
            signinAddressLayout.setVisibility(View.VISIBLE);
            reasonHint.setText(R.string.signin_explain);
            applyScopeHint.setText(R.string.up_down_work);
            applyScopeLayout.setVisibility(View.GONE);
            applyTypeInfo.setText(applicationInfo.getApplytype());
            applyStateInfo.setText(applyState);
            signinAddressInfo.setText(applicationInfo.getQjtype());
        } else if (applyType.equals(getString(R.string.exception_handling))) {
            aflagShow.setText(applicationInfo.getApplytype());
            signinAmLayout.setVisibility(View.VISIBLE);
            signbackAmLayout.setVisibility(View.VISIBLE);
            signinPmLayout.setVisibility(View.VISIBLE);
            signbackPmLayout.setVisibility(View.VISIBLE);
            signinChangeAmLayout.setVisibility(View.VISIBLE);
            signbackChangeAmLayout.setVisibility(View.VISIBLE);
            signinChangePmLayout.setVisibility(View.VISIBLE);
            signbackChangePmLayout.setVisibility(View.VISIBLE);
            workOvertimeForLayout.setVisibility(View.GONE);
            signinAddressLayout.setVisibility(View.GONE);
            delUpdateLayout.setVisibility(View.GONE);
            applyStateLayout.setVisibility(View.GONE);
            reasonHint.setText(R.string.reason_hint3);
            applyScopeHint.setText(R.string.att_date_hint);
            applyTypeInfo.setText(R.string.exception_handling);
            signinAmInfo.setText(applicationInfo.getFsign1());
            signbackAmInfo.setText(applicationInfo.getFsign2());
            signinPmInfo.setText(applicationInfo.getFsign3());
            signbackPmInfo.setText(applicationInfo.getFsign4());
            signinChangeAmInfo.setText(applicationInfo.getXgsign1());
            signbackChangeAmInfo.setText(applicationInfo.getXgsign2());
            signinChangePmInfo.setText(applicationInfo.getXgsign3());
            signbackChangePmInfo.setText(applicationInfo.getXgsign4());
        } else {
            // In the remaining types, a non-empty qjtype is appended in brackets. For example,
            // applytype "A" with qjtype "B" shows "A(B)".
            aflagShow.setText(applicationInfo.getAflag());
            signinAddressLayout.setVisibility(View.GONE);
            workOvertimeForLayout.setVisibility(View.VISIBLE);
            reasonHint.setText(R.string.reason_hint3);
            applyScopeHint.setText(R.string.apply_scope2);
            String qjType = applicationInfo.getQjtype();
            if (!TextUtils.isEmpty(qjType)) {
                applyTypeInfo.setText(applicationInfo.getApplytype() + "(" + qjType + ")");
            } else {
                applyTypeInfo.setText(applicationInfo.getApplytype());
            }

            applyStateInfo.setText(applyState);
            // The overtime row is decided by the server's applytype, which overrides the VISIBLE
            // set a few lines above.
            if (applicationInfo.getApplytype().equals(getString(R.string.tab_overtime))) {
                workOvertimeForInfo.setText(applicationInfo.getJbflag());
                workOvertimeForLayout.setVisibility(View.VISIBLE);
            } else {
                workOvertimeForLayout.setVisibility(View.GONE);
            }
            if (applicationInfo.getData() != null) {
                List<AttendanceSprBean> data = applicationInfo.getData();

                // The opinion field and buttons appear only in this branch, and only if an
                // approver entry has this user's fnumber and a flag equal to att_zflag1. Several
                // matching entries simply repeat the same visibility calls.
                for (AttendanceSprBean info : data) {
                    if (info.getFnumber().equals(userName)
                            && info.getFlag().equals(getString(R.string.att_zflag1))) {

                        opinionEdit.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        opinionHint.setVisibility(View.VISIBLE);
                        opinionEdit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The approver list is bound in every branch whenever data is non-null. A new adapter is
        // built on each reload, so the list always reflects the latest response.
        if (applicationInfo.getData() != null) {
            adapter = new AttendanceApprovalAdapter(applicationInfo.getApplytype(), this,
                    applicationInfo.getData());
            applicationDetailList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            applicationDetailList.invalidate();
        }

    }

    /**
     * Only the yes and no buttons carry this listener. Each passes a fixed action key that the
     * dialog turns into the approval flag.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_yes:
                showConfirmDialog(getString(R.string.ask_through), "through");
                break;
            case R.id.btn_no:
                showConfirmDialog(getString(R.string.ask_not_through), "notThrough");
                break;
            default:
                break;
        }
    }

    /**
     * 确认对话框
     *
     * @param hint
     * @param action
     */
    private void showConfirmDialog(String hint, final String action) {

        // Commit sends approveAttendance with flag "1" for "through" or "0" for "notThrough", the
        // opinion text (empty becomes ""), and the id from the intent. The reply reaches onSuccess
        // under code 182211657. An exception while sending is only printed, and the dialog is
        // cancelled in both cases.
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    case R.id.jmui_commit_btn:
                        String content;
                        switch (action) {
                            case "through":
                                content = opinionEdit.getText().toString();
                                if (TextUtils.isEmpty(content)) {
                                    content = "";
                                }
                                try {
                                    presenter.approveAttendance(182211657, app.getBASE_URL3(), userName,
                                            getIntent().getStringExtra("aid"),
                                            "1", content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "notThrough":
                                content = opinionEdit.getText().toString();
                                if (TextUtils.isEmpty(content)) {
                                    content = "";
                                }
                                try {
                                    presenter.approveAttendance(182211657, app.getBASE_URL3(), userName,
                                            getIntent().getStringExtra("aid"),
                                            "0", content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                // Any other action key closes the activity without sending
                                // anything; onClick passes only the two keys above.
                                finish();
                                break;
                        }
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        }, hint);

        // The width is 80% of screenWidth, truncated: 1080 px gives 864. The height wraps the
        // content, and both are applied before show.
        int width = (int) (screenWidth * 0.8);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.show();
    }

    /**
     * This and the lifecycle overrides below only log the callback name and pass the call on to
     * the superclass.
     */
    @Override
    protected void onRestart() {
        LogUtils.debugWithTag(LOG_TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LogUtils.debugWithTag(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtils.debugWithTag(LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.debugWithTag(LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.debugWithTag(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debugWithTag(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

}
