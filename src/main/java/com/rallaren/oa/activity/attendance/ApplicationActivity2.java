/*
 * Builds the form for creating, modifying or cancelling an attendance application (leave,
 * overtime, substitute shift and other kinds): a date range with morning or afternoon halves, a
 * reason, approvers and, depending on the kind, a leave type, an overtime flag, a substitute and a
 * shift. The intent extras "matter", "aid" and "pageFlag" select the kind and the mode. When "aid"
 * is present, the existing application is fetched and used to fill the form. Every network reply
 * arrives in onCallBackSuccessed, which dispatches on the numeric tag passed with the request.
 * Person pickers report back through onActivityResult using request codes 1, 4 and 5, and the
 * title bar's submit button validates the form before sending it through AttendanceHttp.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceSprBean;
import com.rallaren.oa.bean.personcenter.BanCiBean;
import com.rallaren.oa.bean.personcenter.BanCiListBean;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.AttendanceHttp;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.template.MyTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 申请考勤：加班，请假等
 */
public class ApplicationActivity2 extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
		View.OnClickListener, HttpConstants, DataCallBack {
	private static final String TAG = "ApplicationActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	/** gridview：签批人列表 */
	@ViewInject(id = R.id.gv_signer)
	GridView spGridView;
	/** gridview：替班人 */
	@ViewInject(id = R.id.gv_spare_hand)
	GridView tbGridView;
	/**
	 * Row that holds the shift button. It is hidden for every kind except 替班.
	 */
	@ViewInject(id = R.id.ll_select_banci)
	LinearLayout llSelectBanci;
	/** 开始日期：上午或者下午 */
	@ViewInject(id = R.id.sp1)
	Spinner startAmOrPm;
	/** 结束日期：上午或者下午 */
	@ViewInject(id = R.id.sp2)
	Spinner endAmOrPm;
	/**
	 * Row for the overtime flag. It stays visible only when the kind is 加班.
	 */
	@ViewInject(id = R.id.ll_select_jiabanflag)
	LinearLayout llJbType;
	/**
	 * Row for the leave type. It stays visible only when the kind is 请假.
	 */
	@ViewInject(id = R.id.linetype)
	LinearLayout llQjType;
	/**
	 * Its text becomes the chosen shift name, and a click opens lpwBananCi once shift data has
	 * arrived.
	 */
	@ViewInject(id = R.id.btn_banCi)
	Button btnBanCi;
	@ViewInject(id = R.id.et_startdate)
	TextView startEditText;
	@ViewInject(id = R.id.et_enddate)
	TextView endEditText;
	@ViewInject(id = R.id.et_reason)
	EditText reasonEditText;
	/**
	 * The chosen overtime flag is kept only as this button's text, and submission reads that text
	 * back.
	 */
	@ViewInject(id = R.id.btn_jiaban_flag)
	Button btnJiabanType;
	/**
	 * The chosen leave type is kept only as this button's text, and submission compares and sends
	 * that text.
	 */
	@ViewInject(id = R.id.btn_type)
	Button btnQinJiaType;

	/**
	 * Created only for 请假 in initQinjiaTypePopupWindow. Its button sits in a row that is hidden
	 * for other kinds.
	 */
	private ListPopupWindow lpwQjType;
	/**
	 * Stays null until a shift reply adds at least one entry. onClick checks banciData before
	 * using it.
	 */
	private ListPopupWindow lpwBananCi;
	/**
	 * Created only for 加班 in initJiabanTypePopupWindow.
	 */
	private ListPopupWindow lpwJbflag;
	/**
	 * Captured once in initInfo. Every date picker therefore opens on that day, not on the date
	 * currently shown.
	 */
	private Calendar calendar;
	private AttendanceHttp attendanceHttp;
	private ApplicationAdapter sprAdapter;
	private ApplicationAdapter tbrAdapter;

	/**
	 * The application object cast to OAApi. It supplies getBASE_URL3 for every request made here.
	 */
	private OAApi oaapi;
	/**
	 * "config" preferences. The "username" value identifies the applicant in requests and is used
	 * to drop the applicant from approver and substitute lists.
	 */
	private SharedPreferences sp;
	/**
	 * Scratch reference that is reassigned to a fresh HashMap before each insert, so list entries
	 * never share one map instance.
	 */
	private HashMap<String, String> mMaplist;
	/**
	 * aid is the existing application's id, and a non-empty value triggers the detail fetch.
	 * classId is the chosen shift, where "" means none. pageFlag is "0" for cancel, "1" for create
	 * and "2" for modify, and the initializer is overwritten from the intent in initInfo.
	 * tbPersonId holds a chosen substitute's id and is passed to pickers as "subs".
	 */
	private String aid, classId = "", pageFlag = "1", tbPersonId;
	/** 考勤用途 */
	private String attendanceTyepFlag;
	private SimpleAdapter startAmOrPmAdapter;
	private SimpleAdapter endAmOrPmAdapter;
	private AttendanceBean attendanceBean;
	/**
	 * Entries hold "bw" ("1" or "2") and "Name1" (上午 or 下午). The AM/PM listeners may shrink this
	 * list, so a spinner position is not a fixed id.
	 */
	private List<Map<String, String>> startAmOrPmData = new ArrayList<Map<String, String>>();
	/**
	 * Same shape as startAmOrPmData but keyed "ew"/"Name2", and also shrunk by the listeners when
	 * both dates are equal.
	 */
	private List<Map<String, String>> endAmOrPmData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> qinjiaTypeData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> jiabanTypeData = new ArrayList<Map<String, String>>();
	/**
	 * Raw substitute picks returned by the organization picker, before duplicates and the
	 * applicant are removed.
	 */
	private List<HashMap<String, String>> tibanData = new ArrayList<HashMap<String, String>>();
	/**
	 * Staging list where approvers are merged before being deduplicated into toHeavySprData.
	 */
	private List<HashMap<String, String>> sprData = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs the approver grid. It normally ends with a 审批人 entry whose signerid is empty, and
	 * tapping that last cell adds approvers.
	 */
	private List<Map<String, String>> toHeavySprData = new LinkedList<Map<String, String>>();// 用于去重
	/**
	 * Backs the substitute grid. Index 0 is read as the substitute, and a 替班人 entry with an empty
	 * id means none has been chosen yet.
	 */
	private List<Map<String, String>> toHeavyTibanData = new LinkedList<Map<String, String>>();
	/** 班次Data */
	private List<HashMap<String, String>> banciData = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_application);
		LogUtil.d(TAG, "onCreate");

		// initInfo must run first because initView reads pageFlag and attendanceTyepFlag. The
		// history fetch comes last so the adapters it notifies already exist.
		initInfo();
		initView();
		if (!TextUtils.isEmpty(aid)) {
			getHistoryData();
		}
	}

	/**
	 * 初始化信息
	 */
	private void initInfo() {
		calendar = Calendar.getInstance();
		attendanceHttp = new AttendanceHttp(this);
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);

		Intent intent = getIntent();
		// The caller supplies the extras "matter", "aid" and "pageFlag", and initView switches on
		// pageFlag directly.
		attendanceTyepFlag = intent.getStringExtra("matter");
		aid = intent.getStringExtra("aid");
		pageFlag = intent.getStringExtra("pageFlag");
		LogUtil.d(TAG, "考勤类型：" + attendanceTyepFlag);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 初始化标题栏
		vTitleBar.setRightTitle("提交");
		vTitleBar.initViewsVisible(true, true, false, true);
		// Picks the title from the mode. In create mode the title is the application kind itself.
		switch (pageFlag) {
		case "0":
			vTitleBar.setAppTitle("撤销申请");
			break;
		case "1":
			vTitleBar.setAppTitle(attendanceTyepFlag);// 标题就是申请的类型
			break;
		case "2":
			vTitleBar.setAppTitle("修改申请");
			break;

		default:
			break;
		}

		Calendar c = Calendar.getInstance();
		Date myDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates default to today in yyyy-MM-dd, the same pattern that setDateView and
		// submission parse.
		startEditText.setText(sdf.format(myDate));
		endEditText.setText(sdf.format(myDate));
		// 设置时间只读
		startEditText.setInputType(InputType.TYPE_NULL);
		endEditText.setInputType(InputType.TYPE_NULL);
		startEditText.setOnClickListener(this);
		endEditText.setOnClickListener(this);

		// 上下午
		mMaplist = new HashMap<String, String>();
		mMaplist.put("bw", "1");
		mMaplist.put("Name1", "上午");
		startAmOrPmData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("bw", "2");
		mMaplist.put("Name1", "下午");
		startAmOrPmData.add(mMaplist);
		// SimpleAdapter binds the "bw" value to value1 and the label to lable1, and the submit
		// code later reads "Name1" by the selected position.
		startAmOrPmAdapter = new SimpleAdapter(this, startAmOrPmData, R.layout.select_item1, new String[] { "bw",
				"Name1" }, new int[] { R.id.value1, R.id.lable1 });
		startAmOrPm.setAdapter(startAmOrPmAdapter);
		startAmOrPm.setOnItemSelectedListener(new StartAmOrPmOnItemSelectedListener());
		mMaplist = new HashMap<String, String>();
		mMaplist.put("ew", "1");
		mMaplist.put("Name2", "上午");
		endAmOrPmData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("ew", "2");
		mMaplist.put("Name2", "下午");
		endAmOrPmData.add(mMaplist);
		endAmOrPmAdapter = new SimpleAdapter(this, endAmOrPmData, R.layout.select_item2, new String[] { "ew",
				"Name2" }, new int[] { R.id.value2, R.id.lable2 });
		endAmOrPm.setAdapter(endAmOrPmAdapter);
		endAmOrPm.setOnItemSelectedListener(new EndAmOrPmOnItemSelectedListener());
		// The end half defaults to 下午, so start 上午 to end 下午 on the same day covers the whole day.
		endAmOrPm.setSelection(1, true);
		// For 替班 the AM/PM spinners are hidden, yet submission still reads their selections, which
		// default to 上午 and 下午. The substitute grid starts with the placeholder, and the shift
		// list is requested at once.
		if (attendanceTyepFlag.equals("替班")) {
			tbGridView.setVisibility(View.VISIBLE);
			startAmOrPm.setVisibility(View.GONE);
			endAmOrPm.setVisibility(View.GONE);
			mMaplist = new HashMap<String, String>();
			mMaplist.put("signer", "替班人");
			mMaplist.put("signerid", "");
			toHeavyTibanData.add(mMaplist);
			tbrAdapter = new ApplicationAdapter(ApplicationActivity2.this, toHeavyTibanData);
			tbGridView.setAdapter(tbrAdapter);
			tbGridView.setOnItemClickListener(new TbOnItemClickListener());
			getBanCiData();
		}
		if (attendanceTyepFlag.equals("请假")) {
			initQinjiaTypePopupWindow();
		} else {
			llQjType.setVisibility(View.GONE);
		}
		if (attendanceTyepFlag.equals("加班")) {
			initJiabanTypePopupWindow();
		} else {
			llJbType.setVisibility(View.GONE);
		}

		if (!attendanceTyepFlag.equals("替班")) {
			llSelectBanci.setVisibility(View.GONE);
			tbGridView.setVisibility(View.GONE);
		}
		// 初始化签批人
		mMaplist = new HashMap<String, String>();
		mMaplist.put("signer", "审批人");
		mMaplist.put("signerid", "");
		toHeavySprData.add(mMaplist);
		sprAdapter = new ApplicationAdapter(ApplicationActivity2.this, toHeavySprData);
		spGridView.setAdapter(sprAdapter);
		spGridView.setOnItemClickListener(new SprOnItemClickListener());

		// 监听
		btnBanCi.setOnClickListener(this);
		btnQinJiaType.setOnClickListener(this);
		btnJiabanType.setOnClickListener(this);
		// Submission is handled by this listener; the activity's own OnRightButtonClick is empty.
		vTitleBar.setOnRightButtonClickListener(new TitleOnRightButtonClickListener());
	}

	/** 获取已有申请的详情 */
	private void getHistoryData() {
		// Message 1 is sent before each request and message 0 at the start of both callbacks,
		// which brackets the progress state around the call.
		progressHandler.sendEmptyMessage(1);
		// The reply carries tag 171271620, and onCallBackSuccessed passes it to setHistoryData
		// when ret is "1001".
		attendanceHttp.getApplyDetail(171271620, oaapi.getBASE_URL3(), aid, attendanceTyepFlag);
	}

	/**
	 * Fills the form from attendanceBean and then locks the choices that cannot change. It runs
	 * only after a successful detail reply.
	 */
	private void setHistoryData() {
		btnQinJiaType.setText(attendanceBean.getQjtype());
		String jbType = attendanceBean.getJbflag();
		if (!TextUtils.isEmpty(jbType)) {
			btnJiabanType.setText(jbType);
		}
		String sqDate = attendanceBean.getSqdate();
		// sqdate is sliced by fixed positions: start date 0–9, start half 10–11, one separator at
		// 12, end date 13–22 and end half 23–24. For example, "yyyy-MM-dd上午-yyyy-MM-dd下午" yields
		// 上午 and 下午. Any half other than 上午 selects 下午.
		String updateBeforeStartDate = sqDate.substring(0, 10).trim();
		String updateBeforeEndDate = sqDate.substring(13, 23).trim();
		String updateBeforeStartAmOrPm = sqDate.substring(10, 12).trim();
		String updateBeforeEndAmOrPm = sqDate.substring(23, 25).trim();
		startEditText.setText(updateBeforeStartDate);
		endEditText.setText(updateBeforeEndDate);
		if (updateBeforeStartAmOrPm.equals("上午")) {
			startAmOrPm.setSelection(0, true);
		} else {
			startAmOrPm.setSelection(1, true);
		}
		if (updateBeforeEndAmOrPm.equals("上午")) {
			endAmOrPm.setSelection(0, true);
		} else {
			endAmOrPm.setSelection(1, true);
		}
		reasonEditText.setText(attendanceBean.getReason());

		List<AttendanceSprBean> attendanceSprList = attendanceBean.getData();
		// For 替班 the first entry of the returned list is the substitute and the rest are
		// approvers. This matches submission, which puts the substitute id in front of spPersonId.
		// For other kinds every entry is an approver. No 审批人 placeholder is appended here.
		if (attendanceTyepFlag.equals("替班")) {
			toHeavyTibanData.clear();
			mMaplist = new HashMap<String, String>();
			mMaplist.put("signer", attendanceSprList.get(0).getSpr());
			mMaplist.put("signerid", attendanceSprList.get(0).getFnumber());
			toHeavyTibanData.add(mMaplist);
			tbrAdapter.notifyDataSetChanged();

			toHeavySprData.clear();
			for (int i = 1; i < attendanceSprList.size(); i++) {
				mMaplist = new HashMap<String, String>();
				mMaplist.put("signer", attendanceSprList.get(i).getSpr());
				mMaplist.put("signerid", attendanceSprList.get(i).getFnumber());
				toHeavySprData.add(mMaplist);
				sprAdapter.notifyDataSetChanged();
			}
		} else {
			toHeavySprData.clear();
			for (int i = 0; i < attendanceSprList.size(); i++) {
				sprData.clear();
				mMaplist = new HashMap<String, String>();
				mMaplist.put("signer", attendanceSprList.get(i).getSpr());
				mMaplist.put("signerid", attendanceSprList.get(i).getFnumber());
				toHeavySprData.add(mMaplist);
				sprAdapter.notifyDataSetChanged();
			}
		}
		// Approvers, substitute, leave type, overtime flag and shift are frozen once loaded.
		// Modify mode keeps the dates, halves and reason editable, while cancel mode also locks
		// the dates and halves below.
		spGridView.setEnabled(false);
		tbGridView.setEnabled(false);
		btnQinJiaType.setClickable(false);
		btnJiabanType.setClickable(false);
		btnBanCi.setClickable(false);

		if (pageFlag.equals("0")) {
			startEditText.setEnabled(false);
			endEditText.setEnabled(false);
			startAmOrPm.setEnabled(false);
			endAmOrPm.setEnabled(false);
		}
	}

	/**
	 * 初始化请假类型列表
	 */
	private void initQinjiaTypePopupWindow() {
		// Eight leave types. Only the label ("qjtype") is used: it becomes the button text, and
		// that text is what gets submitted.
		lpwQjType = new ListPopupWindow(this);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "0");
		mMaplist.put("qjtype", "事假");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "1");
		mMaplist.put("qjtype", "调休");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "2");
		mMaplist.put("qjtype", "病假");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "3");
		mMaplist.put("qjtype", "丧假");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "4");
		mMaplist.put("qjtype", "婚假");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "5");
		mMaplist.put("qjtype", "产假");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "6");
		mMaplist.put("qjtype", "公休");
		qinjiaTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "7");
		mMaplist.put("qjtype", "其它");
		qinjiaTypeData.add(mMaplist);
		SimpleAdapter adapter_leave = new SimpleAdapter(this, qinjiaTypeData, R.layout.select_item, new String[] {
				"va", "qjtype" }, new int[] { R.id.value, R.id.lable });
		lpwQjType.setAdapter(adapter_leave);
		lpwQjType.setWidth(LayoutParams.WRAP_CONTENT);
		lpwQjType.setHeight(LayoutParams.WRAP_CONTENT);
		lpwQjType.setOnItemClickListener(new QinjiaTypeOnItemClickListener());
	}

	/**
	 * 初始化加班类型列表
	 */
	private void initJiabanTypePopupWindow() {
		// Two overtime flags. At submit the label 用于当日考勤 maps to jbflag "2", and any other text
		// maps to "1".
		lpwJbflag = new ListPopupWindow(this);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "1");
		mMaplist.put("jbflag", "用于调休");
		jiabanTypeData.add(mMaplist);
		mMaplist = new HashMap<String, String>();
		mMaplist.put("va", "2");
		mMaplist.put("jbflag", "用于当日考勤");
		jiabanTypeData.add(mMaplist);
		SimpleAdapter adapterJiabanFlag = new SimpleAdapter(this, jiabanTypeData, R.layout.select_item, new String[] {
				"va", "jbflag" }, new int[] { R.id.value, R.id.lable });
		lpwJbflag.setAdapter(adapterJiabanFlag);
		lpwJbflag.setWidth(LayoutParams.WRAP_CONTENT);
		lpwJbflag.setHeight(LayoutParams.WRAP_CONTENT);
		lpwJbflag.setOnItemClickListener(new JiabanTypeOnItemClickListener());
	}

	/**
	 * 初始化班次列表
	 */
	private void initBanCiTypePopupWindow() {
		// Called once for each shift appended by the reply loop, so the popup is rebuilt every
		// time. classId is reset to the first shift's id, which makes the first shift the default
		// even before the user opens the list.
		if (banciData.size() == 0) {

		} else {
			lpwBananCi = new ListPopupWindow(this);
			SimpleAdapter adapter_banci = new SimpleAdapter(this, banciData, R.layout.select_item3, new String[] {
					"classid", "classname" }, new int[] { R.id.value3, R.id.lable3 });
			lpwBananCi.setAdapter(adapter_banci);
			lpwBananCi.setWidth(LayoutParams.WRAP_CONTENT);
			lpwBananCi.setHeight(LayoutParams.WRAP_CONTENT);
			lpwBananCi.setOnItemClickListener(new BanCiOnItemClickListener());
			classId = banciData.get(0).get("classid");// 获取班次ID
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the two date fields and the three selector buttons. The leave-type
		// and overtime popups exist only for their own kinds, and only those kinds show the
		// buttons.
		switch (v.getId()) {
		case R.id.et_startdate:
			setDateView("start");
			break;
		case R.id.et_enddate:
			setDateView("end");
			break;
		case R.id.btn_type:
			lpwQjType.setAnchorView(v);
			lpwQjType.show();
			break;
		case R.id.btn_banCi:
			if (banciData.size() == 0) {
				Toast.makeText(ApplicationActivity2.this, "获取班次失败，请返回重试！", Toast.LENGTH_SHORT).show();
			} else {
				lpwBananCi.setAnchorView(v);
				lpwBananCi.show();
			}
			break;
		case R.id.btn_jiaban_flag:
			lpwJbflag.setAnchorView(v);
			lpwJbflag.show();
			break;
		}
	}

	/**
	 * mFlag "start" or "end" selects which field receives the picked date. The dialog then keeps
	 * the range ordered and resets the AM/PM lists.
	 */
	private void setDateView(final String mFlag) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based and both parts are zero-padded. For example, month
				// index 8 becomes "09" and day 5 becomes "05", which keeps the text in yyyy-MM-dd
				// for sdf.
				String date = year + "-" + ((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
						+ "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
				if (mFlag.equals("start")) {
					startEditText.setText(date);
				} else {
					endEditText.setText(date);
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Both fields are parsed after the new date has been written. If the new start
					// is after the end, or the new end is before the start, the other field is set
					// to the same date, which collapses the range to one day.
					Date startDate = sdf.parse(startEditText.getText().toString());
					Date endDate = sdf.parse(endEditText.getText().toString());
					if (mFlag.equals("start")) {
						if (sdf.parse(date).after(endDate)) {
							Toast toast = Toast.makeText(ApplicationActivity2.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
							endEditText.setText(date);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					} else {
						if (sdf.parse(date).before(startDate)) {
							Toast toast = Toast.makeText(ApplicationActivity2.this, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT);
							startEditText.setText(date);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					}
					// 如果选择同一天时禁止出现同时为上午或者下午的情况
					if (startDate.equals(endDate)) {
						startAmOrPm.setSelection(0, true);
						endAmOrPm.setSelection(1, true);
					} else {
						startAmOrPmData.clear();
						mMaplist = new HashMap<String, String>();
						mMaplist.put("bw", "1");
						mMaplist.put("Name1", "上午");
						startAmOrPmData.add(mMaplist);
						mMaplist = new HashMap<String, String>();
						mMaplist.put("bw", "2");
						mMaplist.put("Name1", "下午");
						startAmOrPmData.add(mMaplist);
						startAmOrPmAdapter.notifyDataSetChanged();

						endAmOrPmData.clear();
						mMaplist = new HashMap<String, String>();
						mMaplist.put("ew", "1");
						mMaplist.put("Name2", "上午");
						endAmOrPmData.add(mMaplist);
						mMaplist = new HashMap<String, String>();
						mMaplist.put("ew", "2");
						mMaplist.put("Name2", "下午");
						endAmOrPmData.add(mMaplist);
						endAmOrPmAdapter.notifyDataSetChanged();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
	}

	/**
	 * Applies only when both date texts are equal. Start 下午 ("bw" 2) cuts the end list to just 下午,
	 * while start 上午 restores both end options, so the end can never come before the start within
	 * a day.
	 */
	private class StartAmOrPmOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Reads the id by position from the current list. Because the lists shrink, the same
			// position can mean a different half.
			String startAmOrPmId = startAmOrPmData.get(position).get("bw");
			if (startEditText.getText().toString().equals(endEditText.getText().toString())) {
				endAmOrPmData.clear();
				if (startAmOrPmId.equals("2")) {
					endAmOrPm.setSelection(1, true);
					mMaplist = new HashMap<String, String>();
					mMaplist.put("ew", "2");
					mMaplist.put("Name2", "下午");
					endAmOrPmData.add(mMaplist);
				} else {
					mMaplist = new HashMap<String, String>();
					mMaplist.put("ew", "1");
					mMaplist.put("Name2", "上午");
					endAmOrPmData.add(mMaplist);
					mMaplist = new HashMap<String, String>();
					mMaplist.put("ew", "2");
					mMaplist.put("Name2", "下午");
					endAmOrPmData.add(mMaplist);
				}
				endAmOrPmAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Mirrors the start listener for the same day. End 上午 cuts the start list to just 上午, and end
	 * 下午 restores both start options.
	 */
	private class EndAmOrPmOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String endAmOrPmId = endAmOrPmData.get(position).get("ew");
			if (startEditText.getText().toString().equals(endEditText.getText().toString())) {
				startAmOrPmData.clear();
				if (endAmOrPmId.equals("1")) {
					startAmOrPm.setSelection(0, true);
					mMaplist = new HashMap<String, String>();
					mMaplist.put("bw", "1");
					mMaplist.put("Name1", "上午");
					startAmOrPmData.add(mMaplist);
				} else {
					mMaplist = new HashMap<String, String>();
					mMaplist.put("bw", "1");
					mMaplist.put("Name1", "上午");
					startAmOrPmData.add(mMaplist);
					mMaplist = new HashMap<String, String>();
					mMaplist.put("bw", "2");
					mMaplist.put("Name1", "下午");
					startAmOrPmData.add(mMaplist);
				}
				startAmOrPmAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/** 班次 */
	private void getBanCiData() {
		// Cleared before the request so the reply appends to an empty list. The reply carries tag
		// 171271540.
		banciData.clear();
		attendanceHttp.getClasses(171271540, oaapi.getBASE_URL3(), sp.getString("username", ""));
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		// The progress state is cleared before the tag is examined, so it ends even for replies
		// that no branch handles.
		progressHandler.sendEmptyMessage(0);
		// Create (171271113) and cancel/modify (171271114) replies share this branch. Only ret
		// "1001" counts as success; any other ret shows the server's retyy text.
		if (notify == 171271113 || notify == 171271114) {
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			if (httpResultb.getRet().equals("1001")) {
				Toast.makeText(ApplicationActivity2.this, "提交成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Cancel returns result code 10 and modify returns 12 to the caller. Create sets
				// no result and instead opens MyApplicationActivity with the same "matter". Every
				// successful path finishes this screen.
				if (pageFlag.equals("0")) {
					setResult(10, intent);
					LogUtil.d(TAG, ">>>>>>>撤销成功");
				} else if (pageFlag.equals("2")) {
					setResult(12, intent);
					LogUtil.d(TAG, ">>>>>>>修改成功");
				} else if (pageFlag.equals("1")) {
					LogUtil.d(TAG, ">>>>>>>创建成功");
					intent.setClass(this, MyApplicationActivity.class);
					intent.putExtra("matter", attendanceTyepFlag);
					startActivity(intent);
				}
				finish();
			} else {
				Toast.makeText(this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (notify == 171271540) {
			// Shift list reply. Each shift is appended to banciData, and the popup is rebuilt
			// after every addition.
			BanCiListBean banCiListb = JSON.parseObject(result, BanCiListBean.class);
			if (banCiListb.getRet().equals("1001")) {
				List<BanCiBean> data = banCiListb.getData();
				for (BanCiBean banCib : data) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("classid", banCib.getClassid());
					map.put("classname", banCib.getClassname());
					banciData.add(map);
					initBanCiTypePopupWindow();
				}
			} else {
				Toast.makeText(this, banCiListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (notify == 171271620) {
			attendanceBean = JSON.parseObject(result, AttendanceBean.class);
			if (attendanceBean.getRet().equals("1001")) {
				setHistoryData();
			} else {
				Toast.makeText(this, attendanceBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (notify == 178111533) { // 审批组详细
			GroupListBean groupListb = JSON.parseObject(result, GroupListBean.class);
			if (groupListb.getRet().equals("1001")) {
				List<GroupBean> data = groupListb.getData();
				sprData.clear();
				for (GroupBean groupb : data) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("signer", groupb.getShenpiren());
					map.put("signerid", groupb.getZh());
					sprData.add(map);
				}
				// The placeholder is appended last so it stays the "add" cell that
				// SprOnItemClickListener detects by position.
				HashMap<String, String> map = new HashMap<String, String>();// 每次加载审批组都需添加审批人至最后
				map.put("signer", "审批人");
				map.put("signerid", "");
				sprData.add(map);

				// 去掉重复的名字
				toHeavySprData.clear();
				// HashMap equality compares entries, so the set drops later maps that have the
				// same signer and signerid while keeping first-seen order. Entries whose id equals
				// the applicant's username are left out of the grid.
				Set<Map> setMap = new HashSet<>();
				for (HashMap<String, String> map1 : sprData) {
					if (setMap.add(map1)) {
						if (!map1.get("signerid").equals(sp.getString("username", ""))) {// 去除自己
							toHeavySprData.add(map1);
						}
					}
				}
				sprAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, groupListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(ApplicationActivity2.this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 means individual approvers from Organization, 4 means a template group
		// from MyTemplate, and 5 means a substitute from Organization.
		switch (requestCode) {
		case 1: // 签批人
			if (resultCode == RESULT_OK) {
				ArrayList<String> leaderList = data.getStringArrayListExtra("leaders");
				ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");
				if (leaderList != null) {
					// Existing approvers with ids are kept first (the placeholder is dropped), and
					// new picks are appended in order. Names and ids are paired by index, so
					// leaderidList must be at least as long as leaderList. For example, [A, 审批人]
					// plus picks [B, A] becomes [A, B, A], then dedupes to [A, B], then becomes
					// [A, B, 审批人].
					sprData.clear();
					for (Map<String, String> temp : toHeavySprData) {
						if (!TextUtils.isEmpty(temp.get("signerid"))) {
							sprData.add((HashMap<String, String>) temp);
						}
					}

					for (int i = 0; i < leaderList.size(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("signer", leaderList.get(i).toString());
						hm.put("signerid", leaderidList.get(i).toString());
						sprData.add(hm);
					}

					// 去掉重复的名字
					toHeavySprData.clear();
					Set<Map> setMap = new HashSet<>();
					for (HashMap<String, String> map1 : sprData) {
						if (setMap.add(map1)) {
							LogUtil.d(TAG, "map1:" + map1.get("signer"));
							LogUtil.d(TAG, "map1id:" + map1.get("signerid"));
							if (!map1.get("signerid").equals(sp.getString("username", ""))) {
								toHeavySprData.add(map1);
							}
						}
					}

					// The placeholder is re-added after deduplication so it remains the last cell.
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("signer", "审批人");
					hm.put("signerid", "");
					toHeavySprData.add(hm);
					sprAdapter.notifyDataSetChanged();

				}
			}
			break;
		case 4: {// 审批组
			if (resultCode == RESULT_OK) {
				// Fetches the members of the chosen group id "gid". The reply arrives under tag
				// 178111533.
				new ProcessHttp(ApplicationActivity2.this).getProcessGroupDetail(178111533, oaapi.getBASE_URL3(),
						data.getStringExtra("gid"));
			}
		}
			break;
		case 5: // 替班人
			if (resultCode == RESULT_OK) {
				ArrayList<String> leaderList = data.getStringArrayListExtra("leaders");
				ArrayList<String> leaderidList = data.getStringArrayListExtra("leaderidList");
				if (leaderList != null) {
					// New substitute picks replace the earlier selection instead of merging with
					// it. tbPersonId is overwritten for each accepted pick, so it ends with the
					// last one's id, while submission reads index 0 of toHeavyTibanData.
					tibanData.clear();
					for (int i = 0; i < leaderList.size(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("signer", leaderList.get(i).toString());
						hm.put("signerid", leaderidList.get(i).toString());
						tibanData.add(hm);
					}
					toHeavyTibanData.clear();
					Set<Map> setMap = new HashSet<>();
					for (HashMap<String, String> map1 : tibanData) {
						if (setMap.add(map1)) {
							LogUtil.d(TAG, "map1:" + map1.get("signer"));
							LogUtil.d(TAG, "map1id:" + map1.get("signerid"));
							// The applicant cannot pick themselves as substitute. If every pick is
							// the applicant, the empty-id "替班人" placeholder is restored.
							if (!map1.get("signerid").equals(sp.getString("username", ""))) {
								tbPersonId = map1.get("signerid").toString();
								toHeavyTibanData.add(map1);
							}
						}
					}
					if (toHeavyTibanData.isEmpty()) {
						mMaplist = new HashMap<String, String>();
						mMaplist.put("signer", "替班人");
						mMaplist.put("signerid", "");
						toHeavyTibanData.add(mMaplist);
					}
					tbrAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * Required by the implemented interface. The title bar's submit action goes to
	 * TitleOnRightButtonClickListener instead.
	 */
	@Override
	public void OnRightButtonClick(View v) {
	}

	/**
	 * 按钮监听--提交
	 */
	private class TitleOnRightButtonClickListener implements DefaultTitleView.OnRightButtonClickListener {

		@Override
		public void OnRightButtonClick(View v) {
			// Any exception during validation or submission, such as a date that cannot be parsed,
			// is logged and nothing is sent.
			try {
				String s = pageFlag;
				String spPersonId = "";
				// The halves default to "1" (上午) and "2" (下午) and are overridden from the selected
				// labels below.
				String startAmOrPmId = "1", endAmOrPmId = "2";// 上下午Id，提交用到
				String qinjiaTypeText = btnQinJiaType.getText().toString();
				String jiabanFlag = btnJiabanType.getText().toString();
				String reason = reasonEditText.getText().toString();
				String startAmOrPmText = startAmOrPmData.get(startAmOrPm.getSelectedItemPosition()).get("Name1");
				String endAmOrPmText = endAmOrPmData.get(endAmOrPm.getSelectedItemPosition()).get("Name2");
				// Computed for every kind, but only commitApply sends it.
				String jbflag = "1";// 加班标志
				if (jiabanFlag.equals("用于当日考勤")) {
					jbflag = "2";
				}
				if (startAmOrPmText.equals("下午")) {
					startAmOrPmId = "2";
				}
				if (endAmOrPmText.equals("上午")) {
					endAmOrPmId = "1";
				}
				String startDateText = startEditText.getText().toString();
				String endDateText = endEditText.getText().toString();
				// Checks run in this order: dates, date order, reason, symbols, approver, leave
				// type, substitute, shift, and unchanged time in modify mode. The first failure
				// shows a toast and stops the submission.
				if (TextUtils.isEmpty(startDateText)) {
					Toast.makeText(ApplicationActivity2.this, "请选择开始日期！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(endDateText)) {
					Toast.makeText(ApplicationActivity2.this, "请选择结束日期！", Toast.LENGTH_SHORT).show();
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date startDate = sdf.parse(startEditText.getText().toString());
					Date endDate = sdf.parse(endEditText.getText().toString());
					if (startDate.after(endDate)) {
						Toast.makeText(ApplicationActivity2.this, "开始日期不能大于结束日期！", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(reason)) {
						Toast.makeText(ApplicationActivity2.this, "请填写事由！", Toast.LENGTH_SHORT).show();
					} else {
						// A single occurrence of any character in this class, whether an ASCII or
						// a full-width symbol, anywhere in the reason blocks submission.
						Pattern p = Pattern.compile("[`~!@#$%^&*()+=|':;'\\[\\]/?~@#￥%&*——+|]");
						Matcher m = p.matcher(reasonEditText.getText().toString());
						if (m.find()) {
							Toast.makeText(ApplicationActivity2.this, "抱歉，事由请勿输入特殊符号！", Toast.LENGTH_SHORT).show();
						} else {
							// Picks are always inserted before the placeholder, so index 0 has an
							// empty id only when the list holds nothing but the placeholder.
							if (TextUtils.isEmpty(toHeavySprData.get(0).get("signerid"))) {
								Toast.makeText(ApplicationActivity2.this, "请添加审批人！", Toast.LENGTH_SHORT).show();
							} else {
								// Builds an id list in which every id is followed by "!", skipping
								// the placeholder. For example, approvers u1 and u2 give "u1!u2!".
								for (int i = 0; i < toHeavySprData.size(); i++) {
									if (!TextUtils.isEmpty(toHeavySprData.get(i).get("signerid"))) {
										spPersonId += toHeavySprData.get(i).get("signerid") + "!";
									}
								}
								if (attendanceTyepFlag.equals("请假")) {
									// A button text still reading 选择类型 means no leave type was
									// chosen.
									if (qinjiaTypeText.equals("选择类型")) {
										Toast.makeText(ApplicationActivity2.this, "请选择请假类型！", Toast.LENGTH_SHORT)
												.show();
										return;
									}
								} else {
									qinjiaTypeText = "";// 非请假申请不提交请假类型
								}
								if (attendanceTyepFlag.equals("替班")) {
									if (TextUtils.isEmpty(toHeavyTibanData.get(0).get("signerid"))) {
										Toast.makeText(ApplicationActivity2.this, "请添加替班人！", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									String tbPersonId = toHeavyTibanData.get(0).get("signerid");
									// The substitute goes in front of the approvers. For example,
									// "t1" with "u1!u2!" gives "t1!u1!u2!", the same order
									// setHistoryData reads back.
									spPersonId = tbPersonId + "!" + spPersonId;
									if (classId.equals("")) {
										Toast.makeText(ApplicationActivity2.this, "请选择班次！", Toast.LENGTH_SHORT)
												.show();
										return;
									}
								} else {
									// Kinds other than 替班 always submit an empty shift id.
									classId = "";
								}
								// In modify mode the same fixed sqdate slices used by
								// setHistoryData are compared with the current texts. If only the
								// reason changed, the submission is still refused.
								if (pageFlag.equals("2")) {
									String sqDate = attendanceBean.getSqdate();
									String updateBeforeStartDate = sqDate.substring(0, 10).trim();
									String updateBeforeEndDate = sqDate.substring(13, 23).trim();
									String updateBeforeStartAmOrPm = sqDate.substring(10, 12).trim();
									String updateBeforeEndAmOrPm = sqDate.substring(23, 25).trim();
									LogUtil.d(TAG, "修改后的日期：" + startDateText + startAmOrPmText + "-" + endDateText
											+ endAmOrPmText);
									LogUtil.d(TAG, "修改前的日期：" + updateBeforeStartDate + updateBeforeStartAmOrPm + "-"
											+ updateBeforeEndDate + updateBeforeEndAmOrPm);
									if (updateBeforeStartDate.equals(startDateText)
											&& updateBeforeEndDate.equals(endDateText)
											&& updateBeforeStartAmOrPm.equals(startAmOrPmText)
											&& updateBeforeEndAmOrPm.equals(endAmOrPmText)) {
										Toast.makeText(ApplicationActivity2.this, "时间没有更改，无法提交！",
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
								// Create uses commitApply with tag 171271113 and also sends the
								// shift and overtime flag. Cancel and modify use updateApply with
								// tag 171271114 and send pageFlag and aid instead.
								progressHandler.sendEmptyMessage(1);
								if (pageFlag.equals("1")) {
									attendanceHttp.commitApply(171271113, oaapi.getBASE_URL3(),
											sp.getString("username", ""), attendanceTyepFlag, spPersonId, startDateText,
											startAmOrPmId, endDateText, endAmOrPmId, reason, qinjiaTypeText, classId,
											jbflag);
								} else if (pageFlag.equals("0") || pageFlag.equals("2")) {
									attendanceHttp.updateApply(171271114, oaapi.getBASE_URL3(), pageFlag, aid,
											sp.getString("username", ""), attendanceTyepFlag, spPersonId, startDateText,
											startAmOrPmId, endDateText, endAmOrPmId, reason, qinjiaTypeText);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	private class SprOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// For 替班 a substitute must be chosen before approvers, because tbPersonId is passed to
			// both pickers as "subs".
			if (attendanceTyepFlag.equals("替班") && TextUtils.isEmpty(toHeavyTibanData.get(0).get("signerid"))) {
				Toast.makeText(ApplicationActivity2.this, "首先添加替班人", Toast.LENGTH_LONG).show();
			} else {
				// Only the last cell opens the add dialog. With [A, B, 审批人], tapping position 2
				// gives 2+1 == 3 and opens the dialog, while tapping position 0 removes A.
				if (position + 1 == toHeavySprData.size()) {

					AlertDialog.Builder dialog = new AlertDialog.Builder(ApplicationActivity2.this);
					dialog.setTitle("提示");
					dialog.setMessage("使用模板还是直接添加个人?");
					dialog.setNeutralButton("我的模板", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 从我的模板中选择审批组
							Intent intent = new Intent(ApplicationActivity2.this, MyTemplate.class);
							intent.putExtra("Flag", "select");
							intent.putExtra("subs", tbPersonId);
							// Request code 4. The result's "gid" is then used to fetch the group
							// members.
							startActivityForResult(intent, 4);
						}
					});
					dialog.setPositiveButton("个人", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ApplicationActivity2.this, Organization.class);
							intent.putExtra("activityFlag", "11");
							intent.putExtra("subs", tbPersonId);
							// Request code 1. The result adds individual approvers in front of the
							// placeholder.
							startActivityForResult(intent, 1);
						}
					});
					dialog.create().show();

				} else {
					toHeavySprData.remove(position);
					sprAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class TbOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping any cell opens the organization picker with flag "12". The result, under
			// request code 5, replaces the substitute.
			Intent intent = new Intent(ApplicationActivity2.this, Organization.class);
			intent.putExtra("activityFlag", "12");
			startActivityForResult(intent, 5);
		}
	}

	private class BanCiOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the id that submission checks and sends, and shows the name on the button.
			classId = banciData.get(position).get("classid");
			btnBanCi.setText(banciData.get(position).get("classname"));
			lpwBananCi.dismiss();
		}
	}

	private class JiabanTypeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			btnJiabanType.setText(jiabanTypeData.get(position).get("jbflag"));
			lpwJbflag.dismiss();
		}
	}

	private class QinjiaTypeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			btnQinJiaType.setText(qinjiaTypeData.get(position).get("qjtype"));
			lpwQjType.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onCreate");
	}
}
