/*
 * Runs the attendance request form, which serves three modes chosen by the "pageFlag" extra: "1"
 * creates a request, "0" revokes one and "2" modifies one. onCreate reads the intent, sets up
 * views and the type menu, and when an "aid" extra is present loads that request so fillForm can
 * fill and lock the form. The user picks dates, half-days, a type, approvers and, for
 * substitution, a substitute. The submit button checks all of these and opens a confirm dialog
 * that sends the request through AttendanceApi. Each server reply comes back through onSuccess or
 * onFailure and is matched by request code. The approvers and substitutes lists are shared with
 * their grid adapters, and the type ids picked here are read when the request is sent.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.template.MyTemplate;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.SimpleUserBean;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceSprBean;
import com.rallaren.oa.bean.personcenter.BanCiBean;
import com.rallaren.oa.bean.personcenter.BanCiListBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;
import app.process.ProcessApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The ResultCallback methods below dispatch on the request codes that this class passes to
 * AttendanceApi and ProcessApi, and the title bar's right button is wired to OnRightButtonClick in
 * initViews.
 */
public class ApplicationActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        CodeTable, ResultCallback {
    private static final String TAG = "ApplicationActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.type_hint)
    TextView typeHint;
    /**
     * Views injected with click = "onClick" have their taps sent to the public onClick(View)
     * below, which tells them apart by view id.
     */
    @ViewInject(click = "onClick", id = R.id.type_btn)
    TextView typeButton;
    @ViewInject(click = "onClick", id = R.id.startdate_btn)
    TextView startDateButton;
    @ViewInject(click = "onClick", id = R.id.enddate_btn)
    TextView endDateButton;
    @ViewInject(click = "onClick", id = R.id.start_am_pm_btn)
    LinearLayout startAmPmButton;
    @ViewInject(id = R.id.start_am_pm_show)
    TextView startAmPmText;
    @ViewInject(click = "onClick", id = R.id.end_am_pm_btn)
    LinearLayout endAmPmButton;
    @ViewInject(id = R.id.end_am_pm_show)
    TextView endAmPmText;
    @ViewInject(id = R.id.start_am_pm_ll)
    LinearLayout startAmPmLayout;
    @ViewInject(id = R.id.end_am_pm_ll)
    LinearLayout endAmPmLayout;
    @ViewInject(id = R.id.reason_hint)
    TextView reasonHint;
    @ViewInject(id = R.id.et_reason)
    EditText reasonEdit;
    @ViewInject(click = "onClick", id = R.id.btn_long_vacation)
    TextView longVacationButton;
    @ViewInject(id = R.id.gv_signer)
    GridView signerGrid;
    @ViewInject(click = "onClick", id = R.id.add_spr_btn)
    LinearLayout addApproverButton;
    @ViewInject(id = R.id.gv_spare_hand)
    GridView spareHandGrid;
    /**
     * Only the substitution form makes this row visible; initViews also attaches the substitute
     * grid's adapter only for that form.
     */
    @ViewInject(click = "onClick", id = R.id.add_tbr_btn)
    LinearLayout addTbrButton;
    @ViewInject(id = R.id.add_tbr_ll)
    LinearLayout addTbrLayout;
    /**
     * The checked state of this box is sent as the flag "1" or "0" when a new request is
     * submitted; WeekendCheckListener and the date picker keep it unchecked for spans under three
     * days.
     */
    @ViewInject(id = R.id.over_weekend_select)
    CheckBox skipSundayCheck;
    @ViewInject(id = R.id.ll_old_application)
    LinearLayout oldApplicationLayout;

    private SharedPreferences prefs;
    /**
     * readIntent replaces this default with the "pageFlag" extra. Submission, result handling, the
     * title and the grid click listeners all branch on it.
     */
    private String pageFlag = "1";// 页面标识。1新建，0撤销，2修改
    /**
     * Localized label of the attendance kind. It is compared against the tab_* strings to pick
     * behaviour, and getMatterIndex turns it into the index sent to the server.
     */
    private String matter;
    /**
     * Taken from the "aid" extra. When it is not empty, onCreate loads that request and the date
     * picker stops greying out the skip-Sunday box.
     */
    private String applicationId;
    /**
     * The same list instance is held by ApproverAdapter, so every change here must be followed by
     * notifyDataSetChanged for the grid to update.
     */
    private List<SimpleUserBean> approvers = new ArrayList<SimpleUserBean>();
    /**
     * Held by SubstituteAdapter. Only the first entry is sent on submit, where it is placed ahead
     * of the approver ids.
     */
    private List<SimpleUserBean> substitutes = new ArrayList<SimpleUserBean>();
    /**
     * Id of the last substitute kept from the organization picker. It is passed to the template
     * picker and the approver picker.
     */
    private String leaderId;
    /**
     * Shift id for substitution requests. The first shift loaded preselects it, and submission
     * refuses an empty value for substitution and clears it to "" for every other kind.
     */
    private String classId = "";
    /**
     * Index of the chosen leave or business-trip type. The type dialog sets it, or
     * getLeaveTypeIndex recovers it from a loaded request's label.
     */
    private String leaveTypeId = "";
    private String overtimeTypeId = "1";
    /**
     * Time captured in readIntent; parseCalendar falls back to it when a date button's text cannot
     * be parsed.
     */
    private Calendar today; // 当前时间
    private AttendanceApi api;
    private ApproverAdapter approverAdapter;
    private SubstituteAdapter substituteAdapter;
    /**
     * Holds the three fixed rows (template, approver, cancel) added in initTypeItems;
     * showTemplateDialog's switch relies on that order of positions.
     */
    private List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
    /**
     * Each row is a map with "id" and "text". Leave, business-trip and overtime rows are fixed,
     * while substitution rows are filled from the shift list reply.
     */
    private List<Map<String, String>> typeItems = new ArrayList<Map<String, String>>();
    /**
     * Kept in fields so the item and button listeners created with each dialog can dismiss it.
     */
    private Dialog templateDialog, commitDialog, typeDialog;
    /**
     * Set from the detail reply. fillForm and the modify check in onClick read its sqdate string.
     */
    private AttendanceBean detail;
    private OaApplication oaApplication;

    @Override
    public void OnRightButtonClick(View v) {
        Intent intent = new Intent(this, MyWebView.class);
        intent.putExtra("webview_title", getString(R.string.waiting_online));
        intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/daigang/applyWaitJob.jsp?fnumber="+ prefs.getString("username", ""));
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, String responseInfo) {
        LogUtils.debugWithTag(TAG, responseInfo);
        progressHandler.sendEmptyMessage(0);
        // New submissions and revoke or modify submissions share this handling because both
        // replies parse into HttpResultBean.
        if (requestCode == 171271113 || requestCode == 171271114) {// 提交申请
            HttpResultBean result = JSON.parseObject(responseInfo, HttpResultBean.class);
            String ret = result.getRet();
            if (ret.equals("1001")) {
                Toast.makeText(this, R.string.submit_succeed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Revoke and modify report result codes 10 and 12 to the calling screen. A new
                // request instead opens MyApplicationActivity for the same matter, and all three
                // cases then finish this screen.
                if (pageFlag.equals("0")) {// 撤销申请
                    setResult(10, intent);
                    LogUtils.debugWithTag(TAG, ">>>>>>>撤销成功");
                } else if (pageFlag.equals("2")) {// 修改
                    setResult(12, intent);
                    LogUtils.debugWithTag(TAG, ">>>>>>>修改成功");
                } else if (pageFlag.equals("1")) {// 新建申请
                    LogUtils.debugWithTag(TAG, ">>>>>>>创建成功");
                    intent.setClass(ApplicationActivity.this, MyApplicationActivity.class);
                    intent.putExtra("matter", matter);
                    startActivity(intent);
                }
                finish();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 171271540) {
            // 加载班次列表
            BanCiListBean result = JSON.parseObject(responseInfo, BanCiListBean.class);
            String ret = result.getRet();
            if (ret.equals("1001")) {
                HashMap<String, String> item;
                for (int i = 0; i < result.getData().size(); i++) {
                    BanCiBean ban = result.getData().get(i);
                    if (i == 0) {
                        classId = ban.getClassid();
                        typeButton.setText(ban.getClassname());
                    }
                    item = new HashMap<String, String>();
                    item.put("id", ban.getClassid());
                    item.put("text", ban.getClassname());
                    typeItems.add(item);
                }
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 171271620) {
            // 申请单详情
            detail = JSON.parseObject(responseInfo, AttendanceBean.class);
            String ret = detail.getRet();
            if (ret.equals("1001")) {
                fillForm();
            } else {
                Toast.makeText(this, detail.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 178111533) {
            // 获取分组情况下对应的审批人
            GroupListBean result = JSON.parseObject(responseInfo, GroupListBean.class);
            String ret = result.getRet();
            if (ret.equals("1001")) {
                List<GroupBean> items = result.getData();
                approvers.clear();
                for (GroupBean item : items) {
                    approvers.add(new SimpleUserBean(item.getZh(), item.getShenpiren()));
                }
                // Removing duplicates also drops the signed-in user and notifies the approver
                // grid.
                removeDuplicateApprovers();
            } else {
                Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selectedNames;
        ArrayList<String> selectedIds;
        int i;
        switch (requestCode) {
            case 1:// 审批人
                // Approvers picked from contacts are appended to the current list, not put in its
                // place, so duplicates must be removed afterwards.
                if (resultCode == RESULT_OK) {
                    selectedNames = data.getStringArrayListExtra("leaders");
                    selectedIds = data.getStringArrayListExtra("leaderidList");
                    if (selectedNames != null) {
                        for (i = 0; i < selectedNames.size(); i++) {
                            approvers.add(new SimpleUserBean(selectedIds.get(i),
                                    selectedNames.get(i)));
                        }
                        removeDuplicateApprovers();
                        approverAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4:// 模板
                if (resultCode == RESULT_OK) {
                    // A chosen template only yields a group id; the approvers themselves arrive
                    // later in onSuccess under the group request code.
                    ProcessApi api = new ProcessApi(this);
                    api.listMbGroupSpr(178111533, oaApplication.getBASE_URL3(), data.getStringExtra("gid"));
                }
                break;
            case 5:// 替班人
                if (resultCode == RESULT_OK) {
                    selectedNames = data.getStringArrayListExtra("leaders");
                    selectedIds = data.getStringArrayListExtra("leaderidList");
                    if (selectedNames != null) {
                        // Substitutes are replaced, and the signed-in user is skipped. leaderId
                        // therefore ends up as the id of the last substitute kept.
                        substitutes.clear();
                        for (i = 0; i < selectedNames.size(); i++) {
                            if (!selectedIds.get(i).equals(prefs.getString("username", ""))) {
                                leaderId = selectedIds.get(i);
                                substitutes.add(new SimpleUserBean(selectedIds.get(i),
                                        selectedNames.get(i)));
                            }
                        }
                        substituteAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The start half-day row uses the "am" key and the end row uses the "pm" key of
            // toggleAmPm.
            case R.id.start_am_pm_btn:
                toggleAmPm("am");
                break;
            case R.id.end_am_pm_btn:
                toggleAmPm("pm");
                break;
            case R.id.type_btn:
                // 选择请假类型
                if (matter.equals(getString(R.string.tab_substitute))) {
                    if (typeItems.size() == 0) {
                        Toast.makeText(this, R.string.get_banci_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showTypeDialog();
                break;
            case R.id.startdate_btn:
                // 选择日期
                showDatePicker("start");
                break;
            case R.id.enddate_btn:
                // 选择日期
                showDatePicker("end");
                break;
            case R.id.add_spr_btn:
                // 添加需要审批人
                if (matter.equals(getString(R.string.tab_substitute))) {
                    if (substitutes.size() == 0) {
                        Toast.makeText(this, R.string.please_add_spr, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                showTemplateDialog();
                break;
            case R.id.add_tbr_btn:
                // 添加替班人
                Organization.startForResult(this, 5, "att_add_tb_tbr", 1, false, null,false);
                break;
            // Despite its name, this button is the submit action for every kind. Checks run in
            // order, and the first one that fails shows its toast and returns.
            case R.id.btn_long_vacation: {
                // 长假申请
                try {
                    String type = typeButton.getText().toString();
                    String reason = reasonEdit.getText().toString();
                    String startText = startAmPmText.getText().toString();
                    String endText = endAmPmText.getText().toString();
                    // Period codes sent to the server are "1" and "2". A start period that is not
                    // the pm text counts as "1", and an end period that is not the am text counts
                    // as "2", so these defaults give a full day.
                    String startPeriod = "";// 1上午 2下午
                    if (startText.equals(getString(R.string.pm_select))) {
                        startPeriod = "2";
                    } else {
                        startPeriod = "1";
                    }
                    String endPeriod = "";
                    if (endText.equals(getString(R.string.am_select))) {
                        endPeriod = "1";
                    } else {
                        endPeriod = "2";
                    }
                    String startDate = startDateButton.getText().toString();
                    String endDate = endDateButton.getText().toString();
                    if (TextUtils.isEmpty(startDate)) {
                        Toast.makeText(this, R.string.select_start_date, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(endDate)) {
                        Toast.makeText(this, R.string.select_end_date, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a start later than the end is rejected; equal dates pass, giving a
                    // one-day request.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date start = sdf.parse(startDateButton.getText().toString());
                    Date end = sdf.parse(endDateButton.getText().toString());
                    if (start.after(end)) {
                        Toast.makeText(this, R.string.select_date_alert, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(this, R.string.reason_hint2, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (approvers.size() == 0) {
                        Toast.makeText(this, R.string.process_approver_alert, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Each approver with a non-empty number is joined with a trailing "!". For
                    // example, approvers A and B give "A!B!".
                    String sprIds = "";
                    for (int i = 0; i < approvers.size(); i++) {
                        if (!TextUtils.isEmpty(approvers.get(i).getFnumber())) {
                            sprIds += approvers.get(i).getFnumber() + "!";
                        }
                    }
                    if (matter.equals(getString(R.string.tab_substitute))) {
                        if (substitutes.size() == 0) {
                            Toast.makeText(this, R.string.select_substitute_person_hint,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // For substitution the substitute's number goes first, so with
                            // substitute S the string becomes "S!A!B!"; fillForm reads entry 0
                            // back as the substitute.
                            sprIds = substitutes.get(0).getFnumber() + "!" + sprIds;
                        }
                        if (classId.equals("")) {
                            Toast.makeText(this, R.string.select_banci_hint, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    } else {
                        classId = "";
                    }

                    // 如果是修改，日期和上下午都没有变化则提醒
                    if (pageFlag.equals("2")) {
                        // sqdate is read as fixed-width text: start date in chars 0–9, start
                        // period 10–11, end date 13–22, end period 23–24. The periods are compared
                        // against the displayed am/pm text, not against the "1"/"2" codes.
                        String originData = detail.getSqdate();
                        String oldStartDate = originData.substring(0, 10).trim();
                        String oldEndDate = originData.substring(13, 23).trim();
                        String oldStartPeriod = originData.substring(10, 12).trim();
                        String oldEndPeriod = originData.substring(23, 25).trim();
                        LogUtils.debugWithTag(TAG, "修改后的日期：" + startDate + startText + "-"
                                + endDate + endText);
                        LogUtils.debugWithTag(TAG, "修改前的日期：" + oldStartDate + oldStartPeriod
                                + "-" + oldEndDate + oldEndPeriod);
                        if (oldStartDate.equals(startDate) && oldEndDate.equals(endDate)
                                && oldStartPeriod.equals(startText)
                                && oldEndPeriod.equals(endText)) {
                            Toast.makeText(this, R.string.att_modify_alert1, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    // Nothing is sent here; the confirm dialog makes the request only when its
                    // commit button is pressed.
                    showCommitDialog(sprIds, startDate, startPeriod, endDate, endPeriod, reason);
                } catch (Exception e) {
                    LogUtils.errorWithTag(TAG, e.toString());
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_application);
        LogUtils.debugWithTag(TAG, "onCreate");
        readIntent();
        initViews();
        initTypeItems();
        if (!TextUtils.isEmpty(applicationId)) {
            loadApplication();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    private void readIntent() {
        // Besides the extras, this creates the API client and preferences that every later request
        // and user-id check relies on.
        today = Calendar.getInstance();
        api = new AttendanceApi(this);
        oaApplication = ((OaApplication) getApplication());
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        Intent intent = getIntent();
        matter = intent.getStringExtra("matter");
        applicationId = intent.getStringExtra("aid");
        pageFlag = intent.getStringExtra("pageFlag");
        LogUtils.debugWithTag(TAG, "考勤类型：" + matter);
    }

    private void loadApplication() {
        // 获取申请单内容
        progressHandler.sendEmptyMessage(1);
        api.getMyApplyInfo(171271620, oaApplication.getBASE_URL3(), applicationId,
                getMatterIndex(matter));
    }

    private void loadBanCiList(){
        // 初始化替班的时候加载班次
        typeItems.clear();
        api.listClasses(171271540, oaApplication.getBASE_URL3(), prefs.getString("username", ""));
    }

    private void toggleAmPm(String pm) {
        // Flips one half-day between the am and pm texts. When start and end show the same date
        // text, it refuses to leave a pm start with an am end: the start stays am if the end is
        // am, and the end stays pm if the start is pm.
        String startPeriod = startAmPmText.getText().toString();
        String endPeriod = endAmPmText.getText().toString();
        boolean sameDay = startDateButton.getText().toString()
                .equals(endDateButton.getText().toString());
        if (pm.equals("am")) {
            if (startPeriod.equals(getString(R.string.am_select))) {
                if (endPeriod.equals(getString(R.string.am_select)) && sameDay) {
                    LogUtils.debugWithTag(TAG, "开始结束日期相同并且结束时间是上午，开始时间也只能为上午");
                    return;
                } else {
                    startAmPmText.setText(R.string.pm_select);
                }
            } else if (startPeriod.equals(getString(R.string.pm_select))) {
                startAmPmText.setText(R.string.am_select);
            }
        } else if (pm.equals("pm")) {
            if (endPeriod.equals(getString(R.string.am_select))) {
                endAmPmText.setText(R.string.pm_select);
            } else if (endPeriod.equals(getString(R.string.pm_select))) {
                if (startPeriod.equals(getString(R.string.pm_select)) && sameDay) {
                    LogUtils.debugWithTag(TAG, "开始结束日期相同并且开始时间是下午，结束时间也只能为下午");
                    return;
                } else {
                    endAmPmText.setText(R.string.am_select);
                }
            }
        }
    }

    private void showDatePicker(final String start) {
        // The picker opens on the date currently shown on the chosen button, or on today when that
        // text cannot be parsed.
        Calendar calendar;
        if (start.equals("start"))
            calendar = parseCalendar(startDateButton.getText().toString());
        else {
            calendar = parseCalendar(endDateButton.getText().toString());
        }
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Builds the same yyyy-MM-dd text the rest of the form parses. DatePicker months
                // count from 0, so month index 2 and day 5 become "-03-05".
                StringBuilder date = new StringBuilder();
                date.append(year).append("-");
                if (month + 1 < 10)
                    date.append("0").append(month + 1);
                else
                    date.append(month + 1);
                date.append("-");
                if (day < 10)
                    date.append("0").append(day);
                else
                    date.append(day);
                if (start.equals("start")) {
                    startDateButton.setText(date);
                } else {
                    endDateButton.setText(date);
                }

                // 起止日期至少3天时才能选择跨越周日
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date s, e;
                try {
                    s = sdf.parse(startDateButton.getText().toString());
                    e = sdf.parse(endDateButton.getText().toString());
                    // s and e are read after the new text is set, so only the other end's old
                    // value is compared. A start moved past the end pulls the end to the same
                    // date, and an end moved before the start pulls the start back.
                    if (start.equals("start")) {
                        if (sdf.parse(date.toString()).after(e)) {
                            Toast toast = Toast.makeText(ApplicationActivity.this,
                                    R.string.select_date_alert, Toast.LENGTH_SHORT);
                            endDateButton.setText(date);
                            toast.setGravity(Gravity.TOP, 0, 10);
                            toast.show();
                        }
                    } else {
                        if (sdf.parse(date.toString()).before(s)) {
                            Toast toast = Toast.makeText(ApplicationActivity.this,
                                    R.string.select_date_alert, Toast.LENGTH_SHORT);
                            startDateButton.setText(date);
                            toast.setGravity(Gravity.TOP, 0, 10);
                            toast.show();
                        }
                    }
                    // 默认上下午
                    startAmPmText.setText(R.string.am_select);
                    endAmPmText.setText(R.string.pm_select);
                    // For a new request, a span under three days unchecks skip-Sunday and greys
                    // its text. When a request is loaded, the text stays black and the box's state
                    // is kept.
                    if (TextUtils.isEmpty(applicationId)) {
                        if (!isLongLeave()) {
                            skipSundayCheck.setChecked(false);
                            skipSundayCheck.setTextColor(Color.parseColor("#aaaaaa"));
                        } else {
                            skipSundayCheck.setTextColor(Color.parseColor("#000000"));
                        }
                    } else {
                        skipSundayCheck.setTextColor(Color.parseColor("#000000"));
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    private void fillForm() {
        // Only leave and business-trip requests carry a type index and a skip-Sunday flag to
        // restore. A non-empty jbflag then replaces the type text for any kind.
        if (matter.equals(getString(R.string.tab_leave))) {
            typeButton.setText(detail.getQjtype());
            leaveTypeId = getLeaveTypeIndex(detail.getQjtype());
            if (detail.getSkipsunday().equals("1")) {
                skipSundayCheck.setChecked(true);
            } else {
                skipSundayCheck.setChecked(false);
            }
        } else if (matter.equals(getString(R.string.tab_evection))) {
            typeButton.setText(detail.getQjtype());
            leaveTypeId = getLeaveTypeIndex(detail.getQjtype());
            if (detail.getSkipsunday().equals("1")) {
                skipSundayCheck.setChecked(true);
            } else {
                skipSundayCheck.setChecked(false);
            }
        }
        String jbflag = detail.getJbflag();
        if (!TextUtils.isEmpty(jbflag)) {
            typeButton.setText(jbflag);
        }
        String dates = detail.getSqdate();
        // The same fixed offsets are used as in the modify check in onClick, and the period texts
        // are shown as they are stored.
        String startDate = dates.substring(0, 10).trim();
        String endDate = dates.substring(13, 23).trim();
        String startPeriod = dates.substring(10, 12).trim();
        String endPeriod = dates.substring(23, 25).trim();
        startDateButton.setText(startDate);
        endDateButton.setText(endDate);
        startAmPmText.setText(startPeriod);
        endAmPmText.setText(endPeriod);
        reasonEdit.setText(detail.getReason());
        List<AttendanceSprBean> atts = detail.getData();
        if (matter.equals(getString(R.string.tab_substitute))) {
            // 第一个是替班人
            substitutes.clear();
            substitutes.add(new SimpleUserBean(atts.get(0).getFnumber(), atts.get(0).getSpr()));
            substituteAdapter.notifyDataSetChanged();
            approvers.clear();
            // The remaining entries, from index 1 on, become the approvers.
            for (int i = 1; i < atts.size(); i++) {
                approvers.add(new SimpleUserBean(atts.get(i).getFnumber(), atts.get(i).getSpr()));
                approverAdapter.notifyDataSetChanged();
            }
        } else {
            approvers.clear();
            // For the other kinds every entry is an approver.
            for (int i = 0; i < atts.size(); i++) {
                approvers.add(new SimpleUserBean(atts.get(i).getFnumber(), atts.get(i).getSpr()));
                approverAdapter.notifyDataSetChanged();
            }
        }
        // In both revoke and modify, the people, type and skip-Sunday box are locked. Modify can
        // still change dates, half-days and the reason, which is what its check before submitting
        // compares.
        addApproverButton.setEnabled(false);
        addTbrButton.setEnabled(false);
        typeButton.setEnabled(false);
        skipSundayCheck.setEnabled(false);
        if (pageFlag.equals("0")) {
            // 撤销时不能修改时间
            startDateButton.setEnabled(false);
            endDateButton.setEnabled(false);
            startAmPmButton.setEnabled(false);
            endAmPmButton.setEnabled(false);
        }
    }

    private void showTemplateDialog() {
        // Positions 0, 1 and 2 match the three menuItems rows in order. The template path returns
        // through request code 4, and the contacts path through request code 1 with a flag that
        // depends on whether this is a substitution.
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:// 模板
                        templateDialog.dismiss();
                        Intent intent = new Intent(ApplicationActivity.this, MyTemplate.class);
                        intent.putExtra("Flag", "select");
                        intent.putExtra("subs", leaderId);
                        startActivityForResult(intent, 4);
                        break;
                    case 1://联系人
                        templateDialog.dismiss();
                        String flag;
                        if (matter.equals(getString(R.string.tab_substitute)))
                            flag = "att_add_tb_spr";
                        else
                            flag = "att_add_spr";
                        Organization.startForResult(ApplicationActivity.this, 1, flag, -1, true,
                                leaderId, true);
                        break;
                    case 2://取消
                        templateDialog.dismiss();
                        break;
                }
            }
        };
        templateDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.slect_spr_template), menuItems, itemClick);
        // The dialog is sized to 80% of screenWidth, which comes from the base activity. The same
        // sizing is used for the commit and type dialogs.
        templateDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        templateDialog.show();
    }

    private void initTypeItems() {
        // menuItems is filled for every kind, but typeItems only for the kinds handled below; any
        // other kind gets an empty type menu.
        Map<String, String> item;
        item = new HashMap<String, String>();
        item.put("text", getString(R.string.my_template_title));
        menuItems.add(item);
        item = new HashMap<String, String>();
        item.put("text", getString(R.string.approver));
        menuItems.add(item);
        item = new HashMap<String, String>();
        item.put("text", getString(R.string.cancel_btn));
        menuItems.add(item);
        if (matter.equals(getString(R.string.tab_leave))) {
            // Ids run from "0" to "9" in the displayed order, with leave_type10 at id "7". This
            // matches the array order in getLeaveTypeIndex, so a label's index there equals its id
            // here.
            leaveTypeId = "0";
            typeButton.setText(R.string.leave_type1);
            item = new HashMap<String, String>();
            item.put("id", "0");
            item.put("text", getString(R.string.leave_type1));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "1");
            item.put("text", getString(R.string.leave_type2));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "2");
            item.put("text", getString(R.string.leave_type3));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "3");
            item.put("text", getString(R.string.leave_type4));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "4");
            item.put("text", getString(R.string.leave_type5));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "5");
            item.put("text", getString(R.string.leave_type6));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "6");
            item.put("text", getString(R.string.leave_type7));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "7");
            item.put("text", getString(R.string.leave_type10));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "8");
            item.put("text", getString(R.string.leave_type8));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "9");
            item.put("text", getString(R.string.leave_type9));
            typeItems.add(item);
        } else if (matter.equals(getString(R.string.tab_evection))) {
            leaveTypeId = "0";
            typeButton.setText(R.string.chuchai_type1);
            item = new HashMap<String, String>();
            item.put("id", "0");
            item.put("text", getString(R.string.chuchai_type1));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "1");
            item.put("text", getString(R.string.chuchai_type2));
            typeItems.add(item);
        } else if (matter.equals(getString(R.string.tab_overtime))) {
            // Overtime ids start at "1", matching the field's default of "1".
            overtimeTypeId = "1";
            typeButton.setText(R.string.jiban_type1);
            item = new HashMap<String, String>();
            item.put("id", "1");
            item.put("text", getString(R.string.jiban_type1));
            typeItems.add(item);
            item = new HashMap<String, String>();
            item.put("id", "2");
            item.put("text", getString(R.string.jiban_type2));
            typeItems.add(item);
        } else if (matter.equals(getString(R.string.tab_substitute))) {
            // Substitution shift types are fetched asynchronously and arrive in onSuccess.
            loadBanCiList();
        }
    }

    private void showCommitDialog(final String approverIds, final String startDate,
                                  final String startPeriod, final String endDate, final String endPeriod,
                                  final String reason) {
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn: {
                        progressHandler.sendEmptyMessage(1);
                        String flag;
                        // The skip-Sunday flag is passed only to the new-request call;
                        // submitMakeupApply takes pageFlag and applicationId instead and gets no
                        // classId, overtime type or flag.
                        if (skipSundayCheck.isChecked()) {
                            flag = "1";
                        } else {
                            flag = "0";
                        }
                        if (pageFlag.equals("1")) {
                            // 新建申请
                            api.submitAttendanceApply(171271113,
                                    oaApplication.getBASE_URL3(),
                                    prefs.getString("username", ""),
                                    getMatterIndex(matter), approverIds, startDate,
                                    startPeriod, endDate, endPeriod, reason,
                                    leaveTypeId, classId, overtimeTypeId,
                                    flag);
                        } else if (pageFlag.equals("0") || pageFlag.equals("2")) {
                            // 撤销或修改申请
                            api.submitMakeupApply(
                                    171271114, oaApplication.getBASE_URL3(),
                                    pageFlag, applicationId,
                                    prefs.getString("username", ""),
                                    getMatterIndex(matter),
                                    approverIds, startDate, startPeriod,
                                    endDate, endPeriod, reason,
                                    leaveTypeId);
                        }
                        // The dialog closes right after the request is sent; the outcome is
                        // reported later in onSuccess.
                        commitDialog.dismiss();
                        break;
                    }
                    case R.id.jmui_cancel_btn: {
                        commitDialog.dismiss();
                        break;
                    }
                }
            }
        };
        commitDialog = DialogHelper.createTitleDialog(this, oc, getString(R.string.att_commit_alert1));
        commitDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    private void showTypeDialog() {
        // The chosen row's id goes to whichever field belongs to the current kind: leaveTypeId for
        // leave and business trips, overtimeTypeId for overtime, classId for substitution.
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Map<String, String> item = typeItems.get(position);
                typeButton.setText(item.get("text"));
                if (matter.equals(getString(R.string.tab_leave))
                        || matter.equals(getString(R.string.tab_evection))) {
                    leaveTypeId = item.get("id");
                } else if (matter.equals(getString(R.string.tab_overtime))) {
                    overtimeTypeId = item.get("id");
                } else if (matter.equals(getString(R.string.tab_substitute))) {
                    classId = item.get("id");
                }
                typeDialog.dismiss();
            }
        };
        typeDialog = DialogHelper.createSearchSourceListDialog(this, typeItems, itemClick);
        typeDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        typeDialog.show();
    }

    private void initViews() {
        // the layout's views of the older application screens, which this form doesn't use
        oldApplicationLayout.setVisibility(View.GONE);
        titleBar.setRightTitle(R.string.long_leave_btn);
        // The fourth flag passed here is set to true only for a new leave request further down.
        titleBar.initViewsVisible(true, true,false, false);
        typeHint.setText(matter + getString(R.string.type_hint));
        reasonHint.setText(getString(R.string.reason_hint3));
        reasonEdit.setHint(getString(R.string.please_input) + getString(R.string.reason_hint4));
        switch (pageFlag) {
            case "1": //新建
                titleBar.setAppTitle(matter);
                break;
            case "0":// 撤销
                titleBar.setAppTitle(R.string.att_aflag1);
                break;
            case "2":// 修改
                titleBar.setAppTitle(R.string.att_aflag2);
                break;
        }

        Calendar today = Calendar.getInstance();
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates start as today's date, so a request defaults to a single full day.
        startDateButton.setText(sdf.format(now));
        endDateButton.setText(sdf.format(now));
        // 日期输入按钮只能通过点击弹出日期选择，不能输入
        startDateButton.setInputType(android.text.InputType.TYPE_NULL);
        endDateButton.setInputType(android.text.InputType.TYPE_NULL);
        // Substitution has no half-days, so both period rows are hidden; the hidden texts keep
        // their values and still feed the submitted period codes.
        if (matter.equals(getString(R.string.tab_substitute))) {
            addTbrLayout.setVisibility(View.VISIBLE);
            startAmPmLayout.setVisibility(View.GONE);
            endAmPmLayout.setVisibility(View.GONE);
            substituteAdapter = new SubstituteAdapter(substitutes, this);
            spareHandGrid.setAdapter(substituteAdapter);
            spareHandGrid.setOnItemClickListener(new SubstituteClickListener());
        }
        if (matter.equals(getString(R.string.tab_leave))) {
            // The empty applicationId check limits the long-vacation button to new leave requests.
            if (TextUtils.isEmpty(applicationId)) {
                // 新建时显示长假按钮
                longVacationButton.setVisibility(View.VISIBLE);
                titleBar.initViewsVisible(true, true,false, true);
            }
            skipSundayCheck.setVisibility(View.VISIBLE);
            skipSundayCheck.setOnCheckedChangeListener(new WeekendCheckListener());
        }
        if (matter.equals(getString(R.string.tab_evection))) {
            skipSundayCheck.setVisibility(View.VISIBLE);
            skipSundayCheck.setOnCheckedChangeListener(new WeekendCheckListener());
        }
        if (matter.equals(getString(R.string.tab_substitute))) {
            addTbrLayout.setVisibility(View.VISIBLE);
        }
        // The approver grid is set up for every kind; the substitute grid exists only for
        // substitution.
        approverAdapter = new ApproverAdapter(approvers, this);
        signerGrid.setAdapter(approverAdapter);
        signerGrid.setOnItemClickListener(new ApproverClickListener());
        titleBar.setOnRightButtonClickListener(this);
    }

    private String getMatterIndex(String matter) {
        // The array order fixes the index sent to the server: leave 0, overtime 1, business trip
        // 2, substitution 3, external 4, exception handling 5. An unknown label gives "".
        String[] all = new String[]{getString(R.string.tab_leave),
                getString(R.string.tab_overtime), getString(R.string.tab_evection),
                getString(R.string.tab_substitute), getString(R.string.external_att),
                getString(R.string.exception_handling)};
        for (int i = 0; i < all.length; i++) {
            if (matter.equals(all[i])) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    private String getLeaveTypeIndex(String type) {
        // Turns a stored type label back into the id that initTypeItems gives it, looking in the
        // business-trip list when the matter is a business trip and in the leave list otherwise.
        // An unknown label gives "".
        String[] all;
        if (matter.equals(getString(R.string.tab_evection))) {
            all = new String[]{getString(R.string.chuchai_type1),
                    getString(R.string.chuchai_type2)};
            for (int i = 0; i < all.length; i++) {
                if (type.equals(all[i])) {
                    return String.valueOf(i);
                }
            }
        } else {
            all = new String[]{getString(R.string.leave_type1),
                    getString(R.string.leave_type2), getString(R.string.leave_type3),
                    getString(R.string.leave_type4), getString(R.string.leave_type5),
                    getString(R.string.leave_type6), getString(R.string.leave_type7),
                    getString(R.string.leave_type10), getString(R.string.leave_type8),
                    getString(R.string.leave_type9)};
            for (int i = 0; i < all.length; i++) {
                if (type.equals(all[i])) {
                    return String.valueOf(i);
                }
            }
        }
        return "";
    }

    private Calendar parseCalendar(String date) {
        // A parse failure returns the Calendar captured in readIntent rather than null, so
        // showDatePicker can always read a year, month and day.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            return today;
        }
    }

    private void removeDuplicateApprovers() {
        //有可能选人和选分组后会有人重复，需要去重
        Set<Map<String, String>> memberSet = new HashSet<Map<String, String>>();
        Iterator<SimpleUserBean> iterator = approvers.iterator();
        while (iterator.hasNext()) {
            SimpleUserBean bean = iterator.next();
            Map<String, String> item = new HashMap<String, String>();
            item.put("fname", bean.getFnanme());
            item.put("fnumber", bean.getFnumber());
            //不能添加自己为审批人
            if (!memberSet.add(item) || bean.getFnumber().equals(prefs.getString("username", ""))) {
                iterator.remove();
            }
        }
        approverAdapter.notifyDataSetChanged();
    }// 去重

    /**
     * Wraps the same approvers list the activity changes; item ids are positions, which the click
     * listener uses to remove entries.
     */
    private class ApproverAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<SimpleUserBean> items;

        public ApproverAdapter(List<SimpleUserBean> items, Context context) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            SimpleUserBean item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spr, null);
                holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_btn);
                holder.nameText = (TextView) convertView.findViewById(R.id.fname_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(item.getFnanme());
            return convertView;
        }

        public class ViewHolder {
            private ImageView removeButton;
            private TextView nameText;
        }
    }

    /**
     * Same row layout and binding as ApproverAdapter, applied to the substitutes list.
     */
    private class SubstituteAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<SimpleUserBean> items;

        public SubstituteAdapter(List<SimpleUserBean> items, Context context) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            SimpleUserBean item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spr, null);
                holder.removeButton = (ImageView) convertView.findViewById(R.id.remove_btn);
                holder.nameText = (TextView) convertView.findViewById(R.id.fname_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(item.getFnanme());
            return convertView;
        }

        public class ViewHolder {
            private ImageView removeButton;
            private TextView nameText;
        }
    }

    private class ApproverClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (pageFlag.equals("1")) {
                approvers.remove(position);
                approverAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SubstituteClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (pageFlag.equals("1")) {
                substitutes.remove(position);
                substituteAdapter.notifyDataSetChanged();
            }
        }
    }

    private class WeekendCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!skipSundayCheck.isPressed()) {
                return;
            } else {
                if (isChecked) {
                    // 如果不够3天，则不能选择
                    if (!isLongLeave()) {
                        skipSundayCheck.setChecked(false);
                        Toast.makeText(ApplicationActivity.this, R.string.over_weekend_alert, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }// 跨越周日

    // 起止日期（含首尾）至少3天
    private boolean isLongLeave() {
        // A date that fails to parse counts as short. The +1 counts both ends, so a difference of
        // 2 days passes and a difference of 1 day does not.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start, end;
        long days;
        try {
            start = sdf.parse(startDateButton.getText().toString());
            end = sdf.parse(endDateButton.getText().toString());
            days = DateUtils2.daysBetween(start, end);
        } catch (Exception e1) {
            LogUtils.errorWithTag(TAG, e1.toString());
            return false;
        }

        if (days + 1 >= 3) {
            return true;
        } else {
            return false;
        }
    }
}
