/*
 * Lets the user pick a door, a date and an hour range, asks the server to create an access QR
 * code, and hands the result to AccessCodeActivity. onCreate reads the mode from the "qrtype"
 * extra, fills the header from the "config" preferences and sends the door-list request. Both
 * network calls go through DoorAccessApi and return to onSuccess or onFailure, told apart by their
 * request code. onClick switches between employee mode "2" and visitor mode "1" and opens the
 * pickers that write doorId, firstTimeValue, startHour and endHour. On create it validates visitor
 * input, encrypts name and reason with DesUtils and sends the request; a successful response
 * starts AccessCodeActivity and finishes this screen.
 */
package com.rallaren.oa.activity.app.accesscode;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.DoorCodeModel;
import com.rallaren.oa.bean.app.DoorListModel;
import com.rallaren.oa.bean.app.DoorModel;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import access.door.DoorAccessApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 生成门禁二维码
 */
public class AccessControlCodeActivity extends MyBaseActivity implements View.OnClickListener, ResultCallback {

    private final static String TAG = "AccessControlCodeActivity";
    private OaApplication app;
    private SharedPreferences prefs;
    private DoorAccessApi requestHelper;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.employee_btm_line)
    View employeeLine;
    @ViewInject(click = "onClick", id = R.id.rl_employee)
    RelativeLayout employeeLayout;
    @ViewInject(id = R.id.client_btm_line)
    View clientLine;
    @ViewInject(id = R.id.tv_employee)
    TextView employeeText;
    @ViewInject(click = "onClick", id = R.id.rl_client)
    RelativeLayout clientLayout;
    @ViewInject(id = R.id.tv_client)
    TextView clientText;
    @ViewInject(id = R.id.rl_client_info)
    RelativeLayout clientInfoLayout;
    @ViewInject(click = "onClick", id = R.id.tv_door_name)
    TextView doorNameText;
    @ViewInject(click = "onClick", id = R.id.tv_entry_exit_time_first)
    TextView firstTimeText;
    @ViewInject(id = R.id.et_client_name)
    EditText clientNameEdit;
    @ViewInject(click = "onClick", id = R.id.tv_entry_exit_time_start)
    TextView startTimeText;
    @ViewInject(click = "onClick", id = R.id.tv_entry_exit_time_end)
    TextView endTimeText;
    @ViewInject(id = R.id.tv_top_name)
    TextView topNameText;
    @ViewInject(id = R.id.tv_employee_number)
    TextView employeeNumberText;
    @ViewInject(id = R.id.et_client_person_num)
    EditText clientNumEdit;
    @ViewInject(id = R.id.et_come_reason)
    EditText reasonEdit;
    @ViewInject(id = R.id.ll_choose_role)
    LinearLayout roleLayout;
    @ViewInject(id = R.id.role_btm_line)
    View roleLine;
    @ViewInject(click = "onClick", id = R.id.tv_create_code)
    TextView createCodeText;

    // 选择要创建门禁卡的类型，参数：1、 访客。 2、 员工
    private String accessMode = "2";// 默认为员工
    private String doorName = "";
    /**
     * Set only by the door picker; it stays empty until a door row is tapped, and that value is
     * what sendCreateRequest sends as the door code.
     */
    private String doorId = "";
    private String visitorName = "";
    private String visitorNumber = "";
    private String firstTime = "";
    /**
     * Date string in yyyy-MM-dd form that is sent to the server and appended to the pass's
     * validity text; firstTime only mirrors it for display.
     */
    private String firstTimeValue = "";
    /**
     * Today's date in yyyy-MM-dd, set when visitor mode starts; the date picker rejects anything
     * before it.
     */
    private String currentTime = "";
    private String startHour = "";
    private String endHour = "";
    private String reason = "";

    private String describe = "";
    private String sm3Code = "";

    /**
     * Replaced by the server list in onSuccess; its order must match doorMaps, because picker
     * positions index straight into it.
     */
    private List<DoorModel> doors = new ArrayList<>();
    private List<String> hours = new ArrayList<>();
    private String[] accessModes = new String[]{"1", "2", "3", "4", "5", "不限"};
    /**
     * The hours 6 through 21 offered by the hour picker; onCreate turns each into a one-entry map
     * under "text" in hourMaps.
     */
    private String[] hourValues = new String[]{"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",};
    private List<Map<String, String>> doorMaps = new ArrayList();
    private List<Map<String, String>> hourMaps = new ArrayList();

    /**
     * Shared by the door and hour pickers; each item listener dismisses whichever dialog is stored
     * here at the time of the click.
     */
    private Dialog dialog;

    private DatePickerDialog datePickerDialog;
    Calendar calendar;
    SimpleDateFormat displayFormat;
    SimpleDateFormat dateFormat;
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * The row position indexes doors, which works only because doorMaps was built from doors in
     * the same order. If the door list has not come back yet, doorMaps is empty and the dialog
     * shows no rows. The width is set to 80% of screenWidth.
     */
    private void showDoorDialog() {

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doorName = doors.get(position).getDoors();
                doorId = doors.get(position).getXh();
                doorNameText.setText(doorName);
                dialog.dismiss();
            }
        };

        dialog = DialogHelper.createSearchSourceListDialog(this, doorMaps, itemClickListener);
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * isStart chooses whether the tapped hour goes to startHour or endHour, and its text view. The
     * dialog height is set to screenWidth rather than wrapping its content.
     */
    private void showTimeDialog(final boolean isStart) {

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isStart) {
                    startHour = hours.get(position);
                    startTimeText.setText(startHour);
                } else {
                    endHour = hours.get(position);
                    endTimeText.setText(endHour);
                }
                dialog.dismiss();
            }
        };

        dialog = DialogHelper.createSearchSourceListDialog(this, hourMaps, itemClickListener);
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), screenWidth);
        dialog.show();
    }

    /**
     * Message 1 is sent before the call and message 0 in both callbacks, so each request opens and
     * closes one progress state. Request code 10201558 is the value onSuccess matches to read a
     * create response. The user's account and name come from preferences, followed by the
     * arguments in their given order.
     */
    private void sendCreateRequest(String doorCode, String role, String name, String reason,
                                   String number, String date, String startTime, String endTime) {

        progressHandler.sendEmptyMessage(1);
        requestHelper.createQrCode(10201558, app.getBASE_URL3()
                        + "gy/menjin.ashx", prefs.getString("username", ""),
                prefs.getString("userxm", ""), doorCode, role, name, reason, number, date, startTime, endTime);
    }

    /**
     * Fills the header with the signed-in user's name and account from the "config" preferences.
     */
    private void setupCreateView() {

        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(getString(R.string.access_control_create));

        topNameText.setText(prefs.getString("userxm", ""));
        employeeNumberText.setText(prefs.getString("username", ""));

        // EditText默认光标位置
        clientNumEdit.setSelection(1);
    }

    /**
     * Reads the picker when the positive button is pressed and builds a yyyy-MM-dd string. A date
     * before currentTime shows an alert and leaves firstTimeValue as it was; otherwise the date
     * becomes firstTimeValue and is shown in firstTimeText. Parse failures are only logged.
     */
    private void showFirstDatePicker() {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        int year = datePicker.getYear();
                        int month = datePicker.getMonth();
                        int day = datePicker.getDayOfMonth();
                        StringBuilder builder = new StringBuilder();
                        builder.append(year).append("-");
                        // DatePicker months are zero-based, so a picker month of 2 with day 7 is
                        // padded to "-03-07".
                        month += 1;
                        if (month < 10)
                            builder.append("0" + month).append("-");
                        else
                            builder.append(month).append("-");
                        if (day < 10)
                            builder.append("0" + day);
                        else
                            builder.append(day);

                        try {
                            Date currentDate = null;
                            currentDate = dateFormat.parse(currentTime);
                            LogUtils.debugWithTag(TAG, "---stringBuilder---" + builder.toString()
                                    + "\n--currentDate--" + currentDate.getTime());

                            Date destDt = dateFormat.parse(builder.toString());

                            // The comparison is strict, so today itself is accepted and only
                            // earlier days are refused.
                            if (destDt.before(currentDate)) {
                                Toast.makeText(AccessControlCodeActivity.this,
                                        R.string.select_date_alert, Toast.LENGTH_SHORT)
                                        .show();
                                LogUtils.debugWithTag(TAG, "-日期不能早于当前日期--" + "timeCurrent" + "--"
                                        + currentTime);
                            } else {
                                // Round-trips through dateFormat so the stored value always has
                                // the parser's exact yyyy-MM-dd form.
                                firstTime = dateFormat.format(dateFormat.parse(builder
                                        .toString()));
                                LogUtils.debugWithTag(TAG, "---timeFirst--" + firstTime);
                                firstTimeValue = firstTime;
                                firstTimeText
                                        .setText(displayFormat.format(dateFormat.parse(firstTimeValue)));
                                LogUtils.debugWithTag(TAG, "---timeFirstSubLine--" + firstTimeValue);
                            }

                        } catch (ParseException e) {
                            LogUtils.debugWithTag(TAG, "--setDateView-timeFirstSubLine-" + firstTimeValue + "--e--" + e.toString());
                        } catch (Exception e) {
                            LogUtils.debugWithTag(TAG, "--setDateView-e-" + e.toString());
                        }

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        datePickerDialog.dismiss();
                        break;
                }

            }
        };
        LogUtils.debugWithTag(TAG, "--" + "mDatePickerDialog" + "--"
                + "timeFirstSubLine3" + "--" + firstTimeValue);
        // The picker opens on the current firstTimeValue, which is still empty in employee mode.
        datePickerDialog = DialogHelper.createDatePickerDialog(this, firstTimeValue, onClickListener);
        datePickerDialog.show();
    }

    /**
     * intentFlag becomes accessMode in onCreate, where equals is called on it, so callers must
     * pass a non-null value such as "1" or "2".
     */
    public static void start(Activity activity, String intentFlag) {

        Intent intent = new Intent(activity, AccessControlCodeActivity.class);
        intent.putExtra("qrtype", intentFlag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_code);
        app = (OaApplication) getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        accessMode = getIntent().getStringExtra("qrtype");
        requestHelper = new DoorAccessApi(this);
        setupCreateView();
        // Sent early so doorMaps can be filled before the user opens the door picker.
        requestDoorList();

        // Hidden by default; only visitor mode shows the visitor name, count, reason and hour
        // fields.
        clientInfoLayout.setVisibility(View.GONE);

        // Arrays.asList gives a fixed-size view of hourValues, which is enough because hours is
        // only read.
        hours = Arrays.asList(hourValues);
        for (int i = 0; i < hours.size(); i++) {

            Map<String, String> map = new HashMap<>();
            map.put("text", hours.get(i));
            hourMaps.add(map);
        }

        displayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both formats use the same pattern: displayFormat feeds the text views and dateFormat the
        // values that are compared and sent.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Visitor mode hides the role chooser, shows the visitor fields, and sets both the default
        // date and the lower bound for the picker to today.
        if (accessMode.equals("1")) {
            roleLayout.setVisibility(View.GONE);
            roleLine.setVisibility(View.GONE);
            clientInfoLayout.setVisibility(View.VISIBLE);
            accessMode = "1";
            titleBar.setAppTitle(getString(R.string.access_control_create2));
            calendar = Calendar.getInstance();
            firstTime = displayFormat.format(calendar.getTime());
            firstTimeValue = dateFormat.format(calendar.getTime());
            currentTime = firstTimeValue;
            firstTimeText.setText(firstTime);
        }
    }

    public void requestDoorList() {

        progressHandler.sendEmptyMessage(1);
        requestHelper.getDoors(10201133, app.getBASE_URL3()
                + "gy/menjin.ashx");
    }

    /**
     * Progress is cleared before parsing, so it closes even when the server reports an error. A
     * ret of "1001" takes the success branch of either response; any other value shows the
     * server's retyy text as a toast.
     */
    @Override
    public void onSuccess(int reqeustCode, String result) {

        LogUtils.debugWithTag(TAG, "-result--" + result);
        progressHandler.sendEmptyMessage(0);
        if (reqeustCode == 10201133) {
            DoorListModel doorListModel = JSON.parseObject(
                    result, DoorListModel.class);

            if (doorListModel.getRet().equals("1001")) {

                LogUtils.debugWithTag(TAG, "-result-doorListModel.getRet()-" + "1001" + "--doorlist.size:"
                        + doors.size());
                // The server list replaces doors, and an extra entry labelled with the all_btn
                // string is appended so it becomes the last picker row. doorMaps is then filled in
                // the same order.
                doors = doorListModel.getData();
                doors.add(new DoorModel("", getString(R.string.all_btn)));
                for (int i = 0; i < doors.size(); i++) {

                    Map<String, String> map = new HashMap<>();
                    map.put("text", doors.get(i).getDoors());
                    doorMaps.add(map);
                }
            } else {
                ToastUtils.showShortToast(this, doorListModel.getRetyy());
                LogUtils.debugWithTag(TAG, "-result-doorListModel.getRet()-" + doorListModel.getRet());
            }
        } else if (reqeustCode == 10201558) {
            DoorCodeModel codeModel = JSON.parseObject(
                    result, DoorCodeModel.class);

            if (codeModel.getRet().equals("1001")) {
                describe = codeModel.getDescribe();
                sm3Code = codeModel.getSm3();
                // The describe field becomes the QR payload. The validity text joins the date and
                // the two hours, so a start of 9 and an end of 18 give "<date> 9:00-18:00".
                AccessCodeActivity.startWithDetails(this, describe, clientNameEdit.getText().toString(),
                        firstTimeValue + " " + startTimeText.getText().toString() + ":00-" + endTimeText.getText().toString() + ":00");
                // Finishing here means Back on the pass screen skips this form.
                finish();
            } else {

                ToastUtils.showShortToast(AccessControlCodeActivity.this, codeModel.getRetyy());
            }
        }
    }

    /**
     * Clears progress for either request and shows a generic network error toast.
     */
    @Override
    public void onFailure(int requestCode) {

        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Employee mode underlines and colours its tab, greys the visitor tab and hides the
            // visitor block.
            case R.id.rl_employee:
                accessMode = "2";
                firstTime = "";
                if (employeeLine.getVisibility() != View.VISIBLE) {
                    employeeLine.setVisibility(View.VISIBLE);
                    employeeText.setTextColor(getResources().getColor(R.color.jmui_jpush_blue));
                    clientText.setTextColor(getResources().getColor(R.color.contacts_pinner_txt));
                }
                if (clientLine.getVisibility() == View.VISIBLE) {
                    clientLine.setVisibility(View.INVISIBLE);
                }
                clientInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_client:
                // Each tap on the visitor tab resets the date and its lower bound to today, so a
                // previously picked date is dropped.
                accessMode = "1";
                calendar = Calendar.getInstance();
                firstTime = displayFormat.format(calendar.getTime());
                firstTimeValue = dateFormat.format(calendar.getTime());
                currentTime = firstTimeValue;
                firstTimeText.setText(firstTime);
                if (clientLine.getVisibility() != View.VISIBLE) {
                    clientLine.setVisibility(View.VISIBLE);
                    clientText.setTextColor(getResources().getColor(R.color.jmui_jpush_blue));
                    employeeText.setTextColor(getResources().getColor(R.color.contacts_pinner_txt));
                }
                if (employeeLine.getVisibility() == View.VISIBLE) {
                    employeeLine.setVisibility(View.INVISIBLE);
                }
                clientInfoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_door_name:
                showDoorDialog();
                break;
            case R.id.tv_entry_exit_time_first:
                showFirstDatePicker();
                break;
            case R.id.tv_entry_exit_time_start:
                showTimeDialog(true);
                break;
            case R.id.tv_entry_exit_time_end:
                showTimeDialog(false);
                break;
            case R.id.tv_create_code:

                // The checks run only in visitor mode and stop at the first failure: name, start
                // present, start in 0..23, end present, end in 0..23, then start not after end.
                // Hours are compared as numbers, so start "9" with end "18" passes and start "9"
                // with end "8" is refused; equal hours are allowed.
                if (accessMode.equals("1")) {

                    visitorName = clientNameEdit.getText().toString();
                    visitorNumber = clientNumEdit.getText().toString();
                    startHour = startTimeText.getText().toString();
                    endHour = endTimeText.getText().toString();
                    reason = reasonEdit.getText().toString();
                    if (TextUtils.isEmpty(visitorName)) {
                        ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert1);
                        return;
                    }
                    if (TextUtils.isEmpty(startHour)) {
                        ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert2);
                        return;
                    }
                    if (!TextUtils.isEmpty(startHour)) {
                        try {
                            if (Integer.parseInt(startHour) > 23 || Integer.parseInt(startHour) < 0) {
                                ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert3);
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert3);
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(endHour)) {
                        ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert4);
                        return;
                    }
                    if (!TextUtils.isEmpty(endHour)) {
                        try {
                            if (Integer.parseInt(endHour) > 23 || Integer.parseInt(endHour) < 0) {
                                ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert5);
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert5);
                            return;
                        }
                    }
                    if (Integer.parseInt(startHour) > Integer.parseInt(endHour)) {
                        ToastUtils.showShortToast(AccessControlCodeActivity.this, R.string.ac_commit_alert6);
                        return;
                    }
                }
                // The plain values are kept so each one can be passed to DesUtils.encrypt.
                String oriName = visitorName;
                String oriReason = reason;

                //对参数加密
                try {
                    visitorName = DesUtils.encrypt(oriName,1);
                    reason = DesUtils.encrypt(oriReason,1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In employee mode the visitor fields are not read from the form, so they carry
                // whatever values they held before (initially empty strings).
                sendCreateRequest(doorId, accessMode, visitorName, reason, visitorNumber, firstTimeValue, startHour, endHour);

                break;
        }
    }
}
