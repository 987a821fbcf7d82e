/*
 * Lets the user create or edit a sign-in reminder tied to a work shift, then sends it to the
 * attendance service. onCreate sets up data and views in order and requests the user's shift list.
 * Every reply, success or failure, arrives through onSuccess or onFailure, which tell requests
 * apart by the integer id passed with each call. When editing, the shift-list reply triggers the
 * detail request, and that reply fills the form. The reminder fields and the on-screen labels are
 * the state the save dialog reads when it builds the add or update request.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.personcenter.BanCiBean;
import com.rallaren.oa.bean.personcenter.BanCiListBean;
import com.rallaren.oa.bean.personcenter.SignInRemindBean;
import com.rallaren.oa.bean.personcenter.SignInRemindListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.chat.view.SlipButton;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SignInRemindSettingDetail extends MyBaseActivity implements
        SlipButton.OnChangedListener, View.OnClickListener, CodeTable, ResultCallback {

    private final static String TAG = "SIRSD";
    @ViewInject(id = R.id.ll_save)
    LinearLayout saveLayout;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.tv_jgday)
    TextView intervalDayText;
    @ViewInject(id = R.id.tv_banci)
    TextView banciText;
    @ViewInject(id = R.id.tv_signs)
    TextView signsText;
    @ViewInject(id = R.id.tv_bantime)
    TextView bantimeText;
    @ViewInject(id = R.id.tv_minutes)
    TextView minutesText;
    @ViewInject(id = R.id.tv_begin_date)
    TextView beginDateText;
    @ViewInject(id = R.id.btn_sunday_remind_switch)
    SlipButton sundayRemindSwitch;
    @ViewInject(id = R.id.ll_sunday_remind)
    LinearLayout sundayRemindLayout;
    @ViewInject(id = R.id.v_sunday_remind_line)
    View sundayRemindLine;
    
    /**
     * Index into banciList of the chosen shift. The popup item click and fillSignInRemind set it,
     * and the sign toggle reads it to pick the begin or end time.
     */
    private int selectedBanciIndex = 0;

    /**
     * The minutes and interval-day values are kept as strings because they are sent to the service
     * unchanged. The defaults "5" and "1" are what a new reminder shows until the user edits them.
     */
    private String minutes = "5";
    private String jgDay = "1";
    private String sundayRemindFlag = "3";   // 周日提醒：1开启，2关闭
    /**
     * Read once from the launching intent. It chooses between the add and update requests, whether
     * the form is pre-filled, and whether a failed detail request closes the screen.
     */
    private boolean isCreate;
    private String mid; // 提醒id
    private OaApplication app;
    private SharedPreferences prefs;
    private AttendanceApi httpClient;
    private BanCiAdapter banciAdapter;
    private Dialog commitDialog;
    private ListPopupWindow banciPopup;
    private List<BanCiBean> banciList = new ArrayList<BanCiBean>();

    /**
     * Clears the list before requesting it, so a repeated load never duplicates entries. The shift
     * request's id must match the one checked in onSuccess.
     */
    private void loadBanciList() {
        // The adapter reads banciList directly, so it must be told of every change to the list
        // before the popup next draws.
        banciList.clear();
        banciAdapter.notifyDataSetChanged();

        // Message 1 goes out before each request here, and message 0 is sent at the start of both
        // callbacks.
        progressHandler.sendEmptyMessage(1);
        httpClient.getMyBanci(171013955, app.getBASE_URL3(), prefs.getString("username", ""));
    }

    /**
     * Fetches the stored reminder identified by mid; only called when editing, from the shift-list
     * reply in onSuccess.
     */
    private void loadSignInRemind() {
        progressHandler.sendEmptyMessage(1);
        httpClient.getSignReminderInfo(1710141530,
                app.getBASE_URL3(), mid);
    }

    /**
     * 当前日期
     */
    @SuppressLint("SimpleDateFormat")
	private String today() {
        // Formats with the device's default time zone, so the date picker's past-date check
        // compares against the local day.
        Date current = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(current);
    }

    private void initData() {
        // When editing, the launcher must supply "mid" as well as "isCreate" false; mid stays null
        // for a new reminder.
        Intent intent = getIntent();
        isCreate = intent.getBooleanExtra("isCreate", false);
        if (!isCreate)
            mid = intent.getStringExtra("mid");
        app = (OaApplication)getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpClient = new AttendanceApi(this);
        
        // The popup and adapter are built here, before initViews attaches the item listener and
        // before loadBanciList calls notifyDataSetChanged on the adapter.
        banciPopup = new ListPopupWindow(this);
        banciAdapter = new BanCiAdapter(this);
        banciPopup.setAdapter(banciAdapter);
        // Width is a fixed 500 pixels, not scaled by screen density.
        banciPopup.setWidth(500);
        banciPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, false, false);// 设置titleBar
        titleBar.setAppTitle(R.string.setting_remind);
        // Only a new reminder gets placeholder labels here. When editing, the labels stay empty
        // until the detail reply reaches fillSignInRemind.
        if (isCreate) {
        	banciText.setText(R.string.please_select);
            minutesText.setText(getString(R.string.advance) + minutes
                    + getString(R.string.minutes));
            intervalDayText.setText(jgDay + getString(R.string.day));
            bantimeText.setText(R.string.select_banci_hint);
            beginDateText.setText(today());
            sundayRemindSwitch.setChecked(false);
        }
        banciText.setOnClickListener(this);
        signsText.setOnClickListener(this);
        minutesText.setOnClickListener(this);
        intervalDayText.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        beginDateText.setOnClickListener(this);
        sundayRemindSwitch.setOnChangedListener(R.id.btn_sunday_remind_switch, this);
        
        banciPopup.setOnItemClickListener(new BanCiItemClickListener());
        
    }

    /**
     * Copies a fetched reminder into the fields and labels. The loop keeps the last shift whose
     * name matches, and if none matches, selectedBanciIndex keeps its earlier value, 0 by default.
     * The minutes label prefix follows the sign type, with "advance" for check-in and "delay"
     * otherwise.
     */
    private void fillSignInRemind(SignInRemindBean bean) {
    	String banci = bean.getBanci();
        banciText.setText(banci);
        for (int i=0; i<banciList.size(); i++) {
        	if (banciList.get(i).getBanci().equals(banci)) {
        		selectedBanciIndex = i;
        	}
        }
        String signs = bean.getSigns();
        signsText.setText(signs);
        bantimeText.setText(bean.getBantime());
        minutes = bean.getMinutes();
        // This is the same check-in test the sign toggle and popup use, so a fetched check-in
        // reminder shows e.g. advance 10 minutes.
        if (signs.equals(getString(R.string.btn_checkin))) {
        	minutesText.setText(getString(R.string.advance) + minutes
                    + getString(R.string.minutes));
        } else {
        	minutesText.setText(getString(R.string.delay) + minutes
                    + getString(R.string.minutes));
        }
        jgDay = bean.getJgday();
        intervalDayText.setText(jgDay + getString(R.string.day));
        beginDateText.setText(bean.getBegindate());
        // D7 "1" means on and "2" means off, matching the values onChanged writes. Any
        // other value hides the Sunday row, and that value is sent unchanged on save.
        sundayRemindFlag = bean.getD7();
        if (sundayRemindFlag.equals("1")) {
        	sundayRemindSwitch.setChecked(true);
        	sundayRemindSwitch.invalidate();
        	sundayRemindLayout.setVisibility(View.VISIBLE);
        	sundayRemindLine.setVisibility(View.VISIBLE);
        } else if (sundayRemindFlag.equals("2")) {
        	sundayRemindSwitch.setChecked(false);
        	sundayRemindSwitch.invalidate();
        	sundayRemindLayout.setVisibility(View.VISIBLE);
        	sundayRemindLine.setVisibility(View.VISIBLE);
        } else {
        	sundayRemindLayout.setVisibility(View.GONE);
        	sundayRemindLine.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        // The dialog opens on today's date.
        Calendar instance = Calendar.getInstance(); // 获取日期对象
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        StringBuilder date = new StringBuilder();
                        date.append(year);
                        date.append('-');
                        // DatePicker months are zero-based, so month 2 becomes 3. With day 5, the
                        // builder yields year-03-05, padded to match the yyyy-MM-dd pattern.
                        monthOfYear += 1;
                        if (monthOfYear < 10)
                            date.append('0');
                        date.append(monthOfYear);
                        date.append('-');
                        if (dayOfMonth < 10)
                            date.append('0');
                        date.append(dayOfMonth);
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        try {
                            // Both dates go through the same pattern, so the time of day is
                            // dropped. Since before() is strict, today itself is accepted and only
                            // earlier days are refused.
                            Date currentDate = format.parse(today()); // 当前时间
                            Date date2 = format.parse(date.toString()); // 设置的时间
                            if (date2.before(currentDate)) {
                                Toast.makeText(SignInRemindSettingDetail.this,
                                        R.string.not_before_current,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                beginDateText.setText(date);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, instance.get(instance.YEAR), instance.get(instance.MONTH),
                instance.get(instance.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Builds one numeric-input dialog for both editable numbers. A type of "minutes" edits the
     * reminder minutes, and any other value edits the interval days.
     */
    private void showEditDialog(final String type) {
        final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_default_edittext, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        final EditText contentEdit = (EditText) view
                .findViewById(R.id.et_content);
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentEdit
                .setHint(type.equals("minutes") ? getString(R.string.signin_remind_hint1)
                        : getString(R.string.signin_remind_hint2));
        contentEdit.setHintTextColor(getResources().getColor(R.color.gray));
        Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        Button commitBtn = (Button) view.findViewById(R.id.btn_commit);
        // The dialog width is 80% of screenWidth, e.g. 576 pixels on a 720-pixel-wide screen.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        titleText
                .setText(type.equals("minutes") ? getString(R.string.setting_advance_delay_minutes)
                        : getString(R.string.setting_interval_day));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_cancel:
                    dialog.cancel();
                    break;
                case R.id.btn_commit:
                    String content = contentEdit.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(SignInRemindSettingDetail.this,
                                R.string.please_input_content, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (type.equals("minutes")) {
                            // Minutes must be 1 to 60 and interval days 1 to 10. The field is
                            // stored only once the entry passes the range check, so a refused
                            // entry is never saved.
                            if (Integer.valueOf(content) >= 1
                                    && Integer.valueOf(content) <= 60) {
                                minutes = content;
                            	if (signsText.getText().toString().equals(getString(R.string.btn_checkin))) {
                            		minutesText.setText(getString(R.string.advance)
                                            + minutes + getString(R.string.minutes));
                            	} else {
                            		minutesText.setText(getString(R.string.delay)
                                            + minutes + getString(R.string.minutes));
                            	}
                                dialog.cancel();
                            } else {
                                Toast.makeText(SignInRemindSettingDetail.this,
                                        R.string.signin_remind_hint1,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // E.g. "7" becomes "7" plus the day suffix, while "11" shows hint2 and
                            // keeps the old value.
                            if (Integer.valueOf(content) >= 1
                                    && Integer.valueOf(content) <= 10) {
                                jgDay = content;
                                intervalDayText.setText(jgDay
                                        + getString(R.string.day));
                                dialog.cancel();
                            } else {
                                Toast.makeText(SignInRemindSettingDetail.this,
                                        R.string.signin_remind_hint2,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;
                }
            }
        };
        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
    }

    @Override
    public void onChanged(int id, boolean checked) {
        switch (id) {
        case R.id.btn_sunday_remind_switch:
        	if (checked) {
        		sundayRemindFlag = "1";
        	} else {
        		sundayRemindFlag = "2";
        	}
            break;
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        Log.d(TAG, response);
        progressHandler.sendEmptyMessage(0);
        // The shift-list reply. When editing, the detail request is sent as soon as this reply
        // arrives, before the list is parsed and whatever its ret value.
        if (requestId == 171013955) {
            if (!isCreate) loadSignInRemind();
        	BanCiListBean bean = JSON.parseObject(response, BanCiListBean.class);
        	// Only ret "1001" is handled as success here and in the other branches. Any other ret
        	// shows the server's getRetyy text.
        	if (bean.getRet().equals("1001")) {
        		banciList.addAll(bean.getData());
        		banciAdapter.notifyDataSetChanged();
        		// The list-level D7 decides whether the Sunday row appears at all. When it is "1",
        		// the flag starts at "2" (off). Otherwise the row is hidden and a new reminder
        		// keeps the default "3", which is what the save request then sends.
        		if (bean.getD7().equals("1")) {
        			sundayRemindFlag = "2";
        			sundayRemindLayout.setVisibility(View.VISIBLE);
                	sundayRemindLine.setVisibility(View.VISIBLE);
                } else {
                	sundayRemindLayout.setVisibility(View.GONE);
                	sundayRemindLine.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestId == 1710141101
                || requestId == 1710141654) {
            HttpResultBean bean = JSON.parseObject(response, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestId == 1710141530) {
            SignInRemindListBean bean = JSON.parseObject(response, SignInRemindListBean.class);
            if (bean.getRet().equals("1001")) {
                // Only the first element of the returned data is used.
                fillSignInRemind(bean.getData().get(0));
            } else {
                Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onFailure(int requestId) {
        progressHandler.sendEmptyMessage(0);
        // A failed detail request while editing closes the screen; every other failed request
        // only shows the network error and keeps the screen open.
        if (!isCreate && requestId == 1710141530) {
            Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_save:
        	// The labels, not separate fields, carry shift, time, sign type and begin date into
        	// the request. They are read once here and captured by the confirm dialog.
        	final String banci = banciText.getText().toString();
        	final String bantime = bantimeText.getText().toString();
            final String signs = signsText.getText().toString();
            final String beginDate = beginDateText.getText().toString();
            // Saving is refused while either placeholder is still showing, i.e. before a shift has
            // been picked from the popup.
            if (banci.equals(getString(R.string.please_select)) || bantime.equals(getString(R.string.select_banci_hint))) {
                Toast.makeText(this, R.string.select_banci_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            commitDialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        commitDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                    	// The name field is the shift name plus a suffix chosen from the sign
                    	// label. The checkout label gives tv_checkout, and anything else gives
                    	// tv_checkin.
                    	String suffix = getString(R.string.tv_checkin);
                    	if (signs.equals(getString(R.string.btn_checkout))) {
                    		suffix = getString(R.string.tv_checkout);
                    	}
                        commitDialog.dismiss();
                        progressHandler.sendEmptyMessage(1);
                        // A new reminder is added under the stored username, and an existing one
                        // is updated by mid. Both send the same remaining fields in the same
                        // order.
                        if (isCreate) {
                            httpClient.addSignReminder(1710141101,
                                    app.getBASE_URL3(), prefs.getString(
                                            "username", ""),
                                    banci+"-"+suffix, banci, bantime, signs, minutes,
                                    jgDay, beginDate, sundayRemindFlag);
                        } else {
                            httpClient.setSignReminderInfo(1710141654,
                                    app.getBASE_URL3(), mid, banci+"-"+suffix, banci, bantime, signs,
                                    minutes, jgDay, beginDate, sundayRemindFlag);
                        }
                        break;
                    }
                }
            }, getString(R.string.whether_save));
            commitDialog.getWindow().setLayout((int) (screenWidth * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            commitDialog.show();
            break;
        case R.id.tv_jgday:
            showEditDialog("day");
            break;
        case R.id.tv_minutes:
            showEditDialog("minutes");
            break;
        case R.id.tv_begin_date:
            showDatePicker();
            break;
        case R.id.tv_banci:
            // With an empty list the tap only starts a reload, and the popup appears on a later
            // tap once the reply has filled the list.
            if (banciList.size() > 0) {
            	banciPopup.setAnchorView(v);
            	banciPopup.show();
            } else {
                loadBanciList();
            }
        	break;
        case R.id.tv_signs:
        	// Flips between check-in and check-out. Check-in pairs with the advance prefix and the
        	// shift's begin time, and check-out with the delay prefix and end time. The shown time
        	// changes only once a shift has been chosen and the list holds entries.
        	String sign = signsText.getText().toString();
        	String currentBanci = banciText.getText().toString();
        	// 班次列表可能尚未加载
        	BanCiBean selectedBanci = banciList.isEmpty() ? null : banciList.get(selectedBanciIndex);
        	if (sign.equals(getString(R.string.btn_checkin))) {
        		signsText.setText(R.string.btn_checkout);
        		minutesText.setText(getString(R.string.delay) + minutes + getString(R.string.minutes));
        		if (!currentBanci.equals(getString(R.string.please_select)) && selectedBanci != null) bantimeText.setText(selectedBanci.getEndtime());
        	} else {
        		signsText.setText(R.string.btn_checkin);
        		minutesText.setText(getString(R.string.advance) + minutes + getString(R.string.minutes));
        		if (!currentBanci.equals(getString(R.string.please_select)) && selectedBanci != null) bantimeText.setText(selectedBanci.getBegintime());
        	}
        	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews, which uses isCreate and banciPopup. Both must run
        // before loadBanciList, which needs the adapter, prefs and client.
        setContentView(R.layout.activity_signinremind_setting_detail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initViews();
        loadBanciList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so it is not left attached to a window that is going away.
        banciPopup.dismiss();
        Log.d(TAG, "onDestroy");
    }
    
    private class BanCiItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		// Storing the position lets the sign toggle switch this shift's begin and end times later.
		selectedBanciIndex = position;
		banciPopup.dismiss();
		BanCiBean selectedBanCi = banciList.get(position);
		banciText.setText(selectedBanCi.getBanci());
		// The shown time follows the current sign label: begin time for check-in, end time
		// otherwise.
		if (signsText.getText().toString().equals(getString(R.string.btn_checkin))) {		//上班打卡
		bantimeText.setText(selectedBanCi.getBegintime());
		} else {
          //下班打卡
		bantimeText.setText(selectedBanCi.getEndtime());	
		}
	  }
    	
    }
    
    /**
     * Shows each shift's name in the popup. It reads the activity's banciList, so its count and
     * items always reflect the list as it stands.
     */
    private class BanCiAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public BanCiAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return banciList.size();
        }

        @Override
        public Object getItem(int position) {
            return banciList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because shifts carry no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder2 viewholder;
            BanCiBean item = banciList.get(position);

            // Recycled rows reuse the holder kept in the view's tag, so only new rows are inflated
            // and searched for their text view.
            if (convertView == null) {
                viewholder = new ViewHolder2();
                view = inflater.inflate(R.layout.item_louqu, null);
                viewholder.banciText = (TextView) view
                        .findViewById(R.id.tv_louqu);
                view.setTag(viewholder);
            } else {
                view = convertView;
                viewholder = (ViewHolder2) view.getTag();
            }
            viewholder.banciText.setText(item.getBanci());
            return view;
        }

        class ViewHolder2 {
            public TextView banciText;
        }
    }

}
