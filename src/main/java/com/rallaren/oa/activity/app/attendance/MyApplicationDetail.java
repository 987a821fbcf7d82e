/*
 * Shows one attendance application, picked by the "aid" and "type" intent extras, and lets its
 * owner revoke it or open it again for change. onCreate reads preferences and extras, hides the
 * approval controls and sends a detail request tagged 171271620. AttendanceApi answers through
 * onSuccess or onFailure; a good detail response is parsed into the attendance field, and
 * showDetail fills the rows and picks which buttons show from the type and status. The buttons use
 * that same field: they either start ApplicationActivity for a result that is passed back to the
 * caller, or send a revoke request tagged 18222944 whose success closes this screen with
 * RESULT_OK.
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
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Serves as the ResultCallback for its own AttendanceApi and as the click listener for the delete
 * and update buttons, so all network answers and button taps arrive in this one class.
 */
public class MyApplicationDetail extends MyBaseActivity implements CodeTable, ResultCallback, View.OnClickListener {
    private static final String LOG_TAG = "MyApplicationDetail";

    /**
     * Each annotated field is bound to the layout view whose id the annotation names.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.apply_state_info)
    TextView applyStateInfo;
    @ViewInject(id = R.id.lv_application_detail)
    ListView applicationDetailList;
    @ViewInject(id = R.id.button_layout)
    LinearLayout buttonLayout;
    @ViewInject(id = R.id.linear_del_update)
    LinearLayout delUpdateLayout;
    @ViewInject(id = R.id.btn_update)
    Button updateButton;
    @ViewInject(id = R.id.btn_del)
    Button delButton;
    @ViewInject(id = R.id.rl_apply_scope)
    LinearLayout applyScopeLayout;
    @ViewInject(id = R.id.applicants_info)
    TextView applicantsInfo;
    @ViewInject(id = R.id.apply_scope_info)
    TextView scopeInfo;
    @ViewInject(id = R.id.apply_type_info)
    TextView applyTypeInfo;
    @ViewInject(id = R.id.work_overtime_for_layout)
    LinearLayout workOvertimeForLayout;
    @ViewInject(id = R.id.work_overtime_for_info)
    TextView workOvertimeForInfo;
    @ViewInject(id = R.id.apply_date_info)
    TextView applyDateInfo;
    @ViewInject(id = R.id.reason_info)
    TextView reasonInfo;

    /**
     * Hint labels whose text showDetail replaces per application type, so one layout serves every
     * type.
     */
    @ViewInject(id = R.id.apply_scope_hint)
    TextView scopeHint;
    @ViewInject(id = R.id.reason_hint)
    TextView reasonHint;
    @ViewInject(id = R.id.opinion_hint)
    TextView opinionHint;
    @ViewInject(id = R.id.opinion_edit)
    EditText opinionEdit;

    /**
     * Shows a different attribute per type: the sqdate value for external attendance, the
     * applytype for exception handling, and the aflag value for every other type.
     */
    @ViewInject(id = R.id.aflag_show)
    TextView aflagShow;

    /*外勤*/
    @ViewInject(id = R.id.signin_address_layout)
    LinearLayout signinAddressLayout;
    /**
     * The signin address row is made visible only for external attendance and hidden for the
     * default branch.
     */
    @ViewInject(id = R.id.signin_address_info)
    TextView signinAddressInfo;

    /**
     * Shown only for leave and evection applications that carry a non-empty skipsunday value.
     */
    @ViewInject(id = R.id.over_weekend_layout)
    LinearLayout overWeekendLayout;
    @ViewInject(id = R.id.over_weekend_info)
    TextView overWeekendInfo;

    /**
     * The four sign rows, and the four changed-sign rows below them, are made visible only for
     * exception handling, filled from fsign1 to fsign4 and xgsign1 to xgsign4.
     */
    @ViewInject(id = R.id.signin_am_layout)
    LinearLayout signinAmLayout;
    @ViewInject(id = R.id.signin_am_info)
    TextView signinAmInfo;
    @ViewInject(id = R.id.signback_am_layout)
    LinearLayout signbackAmLayout;
    @ViewInject(id = R.id.signback_am_info)
    TextView signbackAmInfo;
    @ViewInject(id = R.id.signin_pm_layout)
    LinearLayout signinPmLayout;
    @ViewInject(id = R.id.signin_pm_info)
    TextView signinPmInfo;
    @ViewInject(id = R.id.signback_pm_layout)
    LinearLayout signbackPmLayout;
    @ViewInject(id = R.id.signback_pm_info)
    TextView signbackPmInfo;

    @ViewInject(id = R.id.signin_change_am_layout)
    LinearLayout signinChangeAmLayout;
    @ViewInject(id = R.id.signin_change_am_info)
    TextView signinChangeAmInfo;
    @ViewInject(id = R.id.signback_change_am_layout)
    LinearLayout signbackChangeAmLayout;
    @ViewInject(id = R.id.signback_change_am_info)
    TextView signbackChangeAmInfo;
    @ViewInject(id = R.id.signin_change_pm_layout)
    LinearLayout signinChangePmLayout;
    @ViewInject(id = R.id.signin_change_pm_info)
    TextView signinChangePmInfo;
    @ViewInject(id = R.id.signback_change_pm_layout)
    LinearLayout signbackChangePmLayout;
    @ViewInject(id = R.id.signback_change_pm_info)
    TextView signbackChangePmInfo;

    /**
     * Hidden only for exception handling, which has no status row.
     */
    @ViewInject(id = R.id.apply_state_layout)
    LinearLayout applyStateLayout;

    /**
     * Kept in a field so the confirm listener, which runs later, can dismiss the same dialog it
     * belongs to.
     */
    private Dialog dialog;
    /**
     * Read from the "config" preferences with "" as the default when no value is stored.
     */
    private String username = "";
    private String displayName = "";
    private String applicationId;
    /**
     * Holds the type label passed by the caller. It must be present, since indexOfType and
     * showDetail call equals on it.
     */
    private String requestType = "";

    private OaApplication app;
    private SharedPreferences preferences;
    private AttendanceApi presenter;
    /**
     * Stays null until a detail response tagged 171271620 is parsed; onClick reads its applytype
     * when starting ApplicationActivity.
     */
    private AttendanceBean attendance;
    private AttendanceApprovalAdapter detailAdapter;
    /**
     * Set only when the status equals the pass_btn string. It switches the delete button from
     * revoking to opening ApplicationActivity with pageFlag "0".
     */
    private boolean approved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_application_detail);
        LogUtils.debugWithTag(LOG_TAG, "onCreate");

        // The order matters: requestDetail needs the presenter and applicationId that initData
        // sets, and the views are set up before any response can reach showDetail.
        initData();
        initViews();
        requestDetail();
    }

    private void initData() {
        app = (OaApplication) getApplication();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        username = preferences.getString("username", "");
        displayName = preferences.getString("userxm", "");
        // Passing this activity makes it the receiver of the onSuccess and onFailure calls for
        // every request the presenter sends.
        presenter = new AttendanceApi(this);
        Intent intent = getIntent();
        applicationId = intent.getStringExtra("aid");
        requestType = intent.getStringExtra("type");
    }

    private void initViews() {
        titleBar.initViewsVisible(true,true,false,false);
        titleBar.setAppTitle(R.string.apply_detail);

        // The opinion and button controls are hidden here and never shown again by this class. The
        // delete button stays hidden until showDetail decides the status allows it.
        opinionHint.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        opinionEdit.setVisibility(View.GONE);
        delButton.setVisibility(View.GONE);

        delButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    private void requestDetail() {
        // Message 1 is paired with message 0, which both onSuccess and onFailure send when the
        // answer arrives.
        progressHandler.sendEmptyMessage(1);
        // The tag 171271620 must match the check in onSuccess. The type index comes from
        // indexOfType; for example the tab_evection label gives "2", and an unknown label gives
        // "".
        presenter.getMyApplyInfo(171271620, app.getLoginUserId(), applicationId, indexOfType(requestType));
    }

    private void showDetail() {
        // Runs only after onSuccess has parsed a response whose ret is "1001", so attendance is
        // non-null here.
        applicantsInfo.setText(attendance.getSqr());
        /*假期为星期天或节假日是否跳过*/
        scopeInfo.setText(attendance.getSqdate());
        // A "1" value shows yes and any other non-empty value shows no. An empty value, or any
        // type other than leave and evection, leaves the row as the layout defines it.
        if (!TextUtils.isEmpty(attendance.getSkipsunday())) {
            if (requestType.equals(getString(R.string.tab_leave))
                    || requestType.equals(getString(R.string.tab_evection))) {
                overWeekendLayout.setVisibility(View.VISIBLE);
                if (attendance.getSkipsunday().equals("1")) {
                    overWeekendInfo.setText(R.string.yes);
                } else {
                    overWeekendInfo.setText(R.string.no);
                }
            }
        }

        applyDateInfo.setText(attendance.getAdate());
        reasonInfo.setText(attendance.getReason());

        String zflag = attendance.getZflag();
        // Passed and normal statuses share one text color, failed and invalid use red, and
        // att_zflag1 uses a third color. Any other status keeps the default color.
        if (zflag.equals(getString(R.string.pass_btn)) || zflag.equals(getString(R.string.normal_btn))) {
            if (zflag.equals(getString(R.string.pass_btn))) approved = true;
            applyStateInfo.setTextColor(Color.parseColor("#FF007AFF"));
        } else if (zflag.equals(getString(R.string.fail_label)) || zflag.equals(getString(R.string.invalid_btn))) {
            applyStateInfo.setTextColor(Color.RED);
        } else if (zflag.equals(getString(R.string.att_zflag1))) {
            applyStateInfo.setTextColor(Color.parseColor("#FFFF8700"));
        }

        // Three branches follow: external attendance, exception handling, and a default that
        // covers the remaining application types.
        if (requestType.equals(getString(R.string.external_att))) {
            aflagShow.setText(attendance.getSqdate());
            // External attendance hides the delete and update layout, so no action can be taken on
            // it from this screen.
            delUpdateLayout.setVisibility(View.GONE);
            workOvertimeForLayout.setVisibility(View.GONE);
            signinAddressLayout.setVisibility(View.VISIBLE);
            reasonHint.setText(R.string.signin_explain);
            scopeHint.setText(R.string.up_down_work);
            applyScopeLayout.setVisibility(View.GONE);
            applyTypeInfo.setText(attendance.getApplytype());
            applyStateInfo.setText(zflag);
            signinAddressInfo.setText(attendance.getQjtype());
        }
        else if (requestType.equals(getString(R.string.exception_handling))) {
            aflagShow.setText(attendance.getApplytype());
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
            // The exception branch never sets the status text, so applyStateInfo is only colored,
            // inside a hidden layout.
            applyStateLayout.setVisibility(View.GONE);

            reasonHint.setText(R.string.reason_hint3);
            scopeHint.setText(R.string.att_date_hint);
            applyTypeInfo.setText(R.string.exception_handling);

            signinAmInfo.setText(attendance.getFsign1());
            signbackAmInfo.setText(attendance.getFsign2());
            signinPmInfo.setText(attendance.getFsign3());
            signbackPmInfo.setText(attendance.getFsign4());

            signinChangeAmInfo.setText(attendance.getXgsign1());
            signbackChangeAmInfo.setText(attendance.getXgsign2());
            signinChangePmInfo.setText(attendance.getXgsign3());
            signbackChangePmInfo.setText(attendance.getXgsign4());
        }
        else {//请假、加班、出差、调休/转调
            aflagShow.setText(attendance.getAflag());
            signinAddressLayout.setVisibility(View.GONE);
            workOvertimeForLayout.setVisibility(View.VISIBLE);
            // A status of att_zflag1 shows delete only. Otherwise, when aflag is not att_aflag1
            // and the status is att_zflag2, both delete and update show. In every other case the
            // layout keeps its layout default.
            if (zflag.equals(getString(R.string.att_zflag1))) {
                delUpdateLayout.setVisibility(View.VISIBLE);
                delButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
            } else if (!attendance.getAflag().equals(getString(R.string.att_aflag1))) {
                if (zflag.equals(getString(R.string.att_zflag2))) {
                    delUpdateLayout.setVisibility(View.VISIBLE);
                    delButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.VISIBLE);
                }
            }

            reasonHint.setText(R.string.reason_hint3);
            scopeHint.setText(R.string.apply_scope2);
            // A non-empty qjtype is shown in brackets after the type; for example applytype "A"
            // with qjtype "B" shows "A(B)".
            String qjtype = attendance.getQjtype();
            if (!TextUtils.isEmpty(qjtype)) {
                applyTypeInfo.setText(attendance.getApplytype() + "(" + qjtype + ")");
            } else {
                applyTypeInfo.setText(attendance.getApplytype());
            }
            applyStateInfo.setText(zflag);

            /*加班信息*/
            if (attendance.getApplytype().equals(getString(R.string.tab_overtime))) {
                workOvertimeForInfo.setText(attendance.getJbflag());
                workOvertimeForLayout.setVisibility(View.VISIBLE);
            } else {
                // This overrides the visibility set at the start of the branch, so the overtime
                // row stays visible only for overtime applications.
                workOvertimeForLayout.setVisibility(View.GONE);
            }
        }

        // With no approval data the list gets no adapter and stays empty.
        if (attendance.getData() != null) {
            detailAdapter = new AttendanceApprovalAdapter(attendance.getApplytype(), this, attendance.getData());
            applicationDetailList.setAdapter(detailAdapter);
            detailAdapter.notifyDataSetChanged();
            applicationDetailList.invalidate();
        }
    }

    // Maps the displayed application type to its index as a string, or "" if unknown
    private String indexOfType(String type) {
        // The array order defines the index sent with the request, so reordering these labels
        // changes the value that requestDetail passes.
        String[] types = {getString(R.string.tab_leave),
                getString(R.string.tab_overtime),
                getString(R.string.tab_evection),
                getString(R.string.tab_substitute),
                getString(R.string.external_att),
                getString(R.string.exception_handling)};
        for (int i = 0; i < types.length; i++)
            if (type.equals(types[i])) return String.valueOf(i);
        return "";
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Message 0 is sent before the tag check, so it happens for every response, including tags
        // that match neither branch.
        progressHandler.sendEmptyMessage(0);
        // Only a response tagged 171271620 is parsed as the detail; 171271620 is the tag
        // requestDetail passed to getApplicationDetail, so both numbers must change together. The
        // response arrives through onSuccess, and the server code "1001" is what marks success
        // here.
        if (requestCode == 171271620) {
            attendance = JSON.parseObject(response, AttendanceBean.class);
            if (attendance.getRet().equals("1001")) {
                showDetail();
            } else {
                Toast.makeText(this, attendance.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 18222944) {
            HttpResultBean result = JSON.parseObject(response, HttpResultBean.class);
            if (result.getRet().equals("1001")) {
                ToastUtils.showShortToast(this,R.string.att_undo_success);
                // The result is set before finish so the calling screen receives RESULT_OK for a
                // successful revoke.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Any failed request, whether detail or revoke, gets the same network error message.
        // Nothing is retried, and the activity stays open.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debugWithTag(LOG_TAG, "MyApplicationDetail:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>requestCode:" + requestCode);
        LogUtils.debugWithTag(LOG_TAG, "MyApplicationDetail:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:" + resultCode);
        // Request codes 1 and 2 come from the two ApplicationActivity launches in onClick. Result
        // codes 10 and 12 are passed on to this screen's caller before it closes; any other result
        // leaves this screen open without reloading it.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == 10 || resultCode == 12) {
                setResult(resultCode, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                // Here the aid is read again from the intent, which is the same value held in
                // applicationId.
                if (approved) {
                    Intent intent = new Intent(this, ApplicationActivity.class);
                    intent.putExtra("aid", getIntent().getStringExtra("aid"));
                    intent.putExtra("matter", attendance.getApplytype());
                    intent.putExtra("pageFlag", "0");
                    startActivityForResult(intent, 1);
                } else {
                    // The field is assigned before the listener can run, so dialog.dismiss inside
                    // it closes this dialog.
                    dialog = DialogHelper.createConfirmDialog(MyApplicationDetail.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            switch (arg0.getId()) {
                                case R.id.jmui_commit_btn:
                                    // The revoke request is sent before the dialog closes; the
                                    // answer returns through onSuccess with tag 18222944.
                                    presenter.revokeApply(18222944, app.getLoginUserId(), applicationId);
                                    dialog.dismiss();
                                    break;
                                case R.id.jmui_cancel_btn:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }, getString(R.string.att_undo_alert));
                    // The dialog width is set to 80 percent of screenWidth; for example 1080 gives
                    // 864.
                    dialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }
                break;
            case R.id.btn_update:
                // The update path opens the same screen with pageFlag "2" and request code 2,
                // which onActivityResult handles the same way as code 1.
                Intent intent = new Intent(this, ApplicationActivity.class);
                intent.putExtra("aid", getIntent().getStringExtra("aid"));
                intent.putExtra("matter", attendance.getApplytype());
                intent.putExtra("pageFlag", "2");
                startActivityForResult(intent, 2);
                break;
        }
    }

}
