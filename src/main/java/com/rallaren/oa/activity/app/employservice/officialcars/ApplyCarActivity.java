/*
 * Collects a car request. The form shows the applicant's name, phone and department from the
 * "config" preferences, lets the user pick a departure hour and a driver, and reads the
 * destination and reason from text fields. Tapping apply checks that a driver, a destination and a
 * reason are present, encrypts destination and reason with DesUtils, and sends them through
 * SurveyApi.applySurvey under operate type 2104141114. onSuccess matches that type, shows the
 * server message, and on ret "1001" posts a refresh event and closes. The driver arrives in
 * onActivityResult and sets driverId, which the apply check requires.
 */
package com.rallaren.oa.activity.app.employservice.officialcars;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.officialcar.OfficialDriverListBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import org.greenrobot.eventbus.EventBus;
import survey.SurveyApi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.annotation.view.ViewInject;

public class ApplyCarActivity extends MyBaseActivity implements View.OnClickListener,ResultCallback {
	private static final String TAG = "ApplyCarActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id=R.id.tv_apply_name)
	TextView applyName;
	@ViewInject(id=R.id.tv_tel)
	TextView tel;
	@ViewInject(id=R.id.orgname_show)
	TextView orgName;
	
	@ViewInject(id=R.id.edt_trip)
	EditText tripEdit;
	
	@ViewInject(click = "onClick", id = R.id.btn_apply)
	Button applyButton;
	
	@ViewInject(click = "onClick", id = R.id.rl_driver)
	RelativeLayout driverLayout;
	@ViewInject(id = R.id.tv_driver)
	TextView driverName;
	
	@ViewInject(id=R.id.driver_item)
	RelativeLayout driverItem;
	
	@ViewInject(id = R.id.edt_destination)
	EditText	destinationEdit;
	private String destination;
	
	@ViewInject(click = "onClick", id = R.id.rl_departure_date)
	RelativeLayout departureDateLayout;

	@ViewInject(id = R.id.tv_departure_date)
	TextView departureDate;
	
	@ViewInject(id = R.id.tv_car_num)
	TextView	carNum;
	
	@ViewInject(id = R.id.tv_car_type)
	TextView	carType;
	
	@ViewInject(id = R.id.tv_unit_money)
	TextView	unitMoney;
	
	@ViewInject(id = R.id.tv_driver_tel)
	TextView	driverTel;
	
	/**
	 * Driver returned by DriverListActivity; its sjid becomes driverId.
	 */
	OfficialDriverListBean.OfficialDriverBean selectedDriver;
	
	
	private String departureTime;
	
	private TimePickerView timePicker;
	
	private SharedPreferences preferences;
	
	/**
	 * Stays null until a driver is picked, and while it is empty the apply check stops with
	 * sjid_empty.
	 */
	private String driverId;
	
	private String reason;
	
	private OaApplication app;

	SurveyApi httpClient;
	
	private void initApi() {
		app =  ((OaApplication) getApplication());
		// Built with the application's BASE_URL3 and this activity as ResultCallback, so responses
		// come back to onSuccess and onFailure here.
		httpClient = new SurveyApi(this, app.getBASE_URL3());

	}
	 
	/**
	 * 初始化title
	 */
	private void initUserInfo() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.applycar);
		preferences=getSharedPreferences("config", MODE_PRIVATE);
		applyName.setText(preferences.getString("userxm", ""));
		tel.setText(preferences.getString("fcell", ""));
		orgName.setText(preferences.getString("userbm", ""));
	}
	/**
	 * 设置出发时间，为空时取当前时间
	 */
	private void setDepartureDate(Date selectedDate) {
		// A null date means now; this is used at start-up and when the picker returns a time that
		// is not after now.
		if (null == selectedDate)
			selectedDate=new Date();
		// The pattern keeps only the hour, e.g. a pick of 14:37 shows as 14:00 on that day; this
		// label text is what apply sends as the departure time.
		departureDate.setText( DateUtils2.format2(selectedDate, "yyyy-MM-dd HH:00"));
	}
	/**
	 *  年月日时
	 */
	private void showTimePicker(){
		// The picker range runs from the current instant to a fixed end date, and both calendars
		// use GMT+8, like the initial date from DateUtils2.getGmt8Calendar().
		Calendar startData = Calendar.getInstance();
		startData.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Calendar endData = Calendar.getInstance();
		endData.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		endData.set(2069, 2, 28, 12, 00, 00);
		// The picker shows year, month, day and hour columns only, with minute and second hidden,
		// which matches the HH:00 label format.
		timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				Date d=new Date();
				// compareTo gives -1 or 0 for a time earlier than or equal to now, and such picks
				// fall back to the current time, so the label is never earlier than the current
				// hour.
				if(date.compareTo(d)==-1 || date.compareTo(d)==0)
				{
					setDepartureDate(null);
				}else
				{
					setDepartureDate(date);
				}
			}
		}).setType(new boolean[]{true, true, true, true, false, false}).setCancelText(getString(R.string.cancel_btn)).setSubmitText(getString(R.string.confirm_btn)).setDate(DateUtils2.getGmt8Calendar()).isCyclic(false).isCenterLabel(true).setLabel(getString(R.string.year), getString(R.string.jmui_month), getString(R.string.jmui_day), getString(R.string.hours),"","").isDialog(false).setOutSideCancelable(false).setRangDate(startData, endData).build();
		timePicker.show();

	}
	public static void start(Activity aty) {
		Intent intent = new Intent(aty, ApplyCarActivity.class);
		aty.startActivity(intent);
	}
	public static void startWithDriver(Activity aty,OfficialDriverListBean.OfficialDriverBean officialDriverBean) {
		Intent intent = new Intent(aty, ApplyCarActivity.class);
		intent.putExtra("officialDriverBean",officialDriverBean);
		aty.startActivity(intent);
	}
	 
	@Override
	public void onSuccess(int operateType, String result) {
		// Message 0 goes to progressHandler on every response, success or failure, before any
		// parsing.
		progressHandler.sendEmptyMessage(0);
		if (operateType == 2104141114) {
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			// Only ret "1001" counts as accepted; any other value keeps the form open and just
			// shows retyy.
			if (resultBean.getRet().equals("1001")) {
				// After the toast, the string "REFRESH_YCWB_LIST" is posted on the default
				// EventBus so subscribers can reload, and then the activity finishes.
				ToastUtils.showShortToast(this, resultBean.getRetyy());
				/**
				 * 申请成功后通知列表刷新
				 */
				EventBus.getDefault().post("REFRESH_YCWB_LIST");
				finish();	
			}else
			{

				ToastUtils.showShortToast(this, resultBean.getRetyy());
			}
		}
	}
	@Override
	public void onFailure(int operateType) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debugWithTag(TAG, "resultCode:" + resultCode);
		LogUtils.debugWithTag(TAG, "requestCode:" + requestCode);
		// Both codes must be 0x123: the request code used in onClick and the result code
		// DriverListActivity sets with the chosen driver. Backing out gives RESULT_CANCELED and
		// leaves the form unchanged.
		if (resultCode == 0x123 && requestCode == 0x123) {
			LogUtils.debugWithTag(TAG, "resultCode==0x123&&requestCode==0x123");
			selectedDriver = (OfficialDriverListBean.OfficialDriverBean) data.getSerializableExtra("officialDriverBean");
			LogUtils.debugWithTag(TAG, "officialDriverBean.sjname:" + selectedDriver.getSjname());
			if (null != selectedDriver) {
				driverItem.setVisibility(View.VISIBLE);
				driverId = selectedDriver.getSjid();
				driverName.setText(selectedDriver.getSjname());
				carNum.setText(selectedDriver.getCheph());
				carType.setText(selectedDriver.getChexing());
				// The trip_unit string is appended after the driver's unit price.
				unitMoney.setText(selectedDriver.getLcdj()+getString(R.string.trip_unit));
				driverTel.setText(selectedDriver.getFtel());
			}else
			{
				driverItem.setVisibility(View.GONE);

			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.rl_departure_date:
				showTimePicker();
				break;
			case R.id.btn_apply:
				// Fields are read at tap time; the departure time is the label text, so it is the
				// last accepted pick or the start-up time.
				destination=destinationEdit.getText().toString();
				departureTime=departureDate.getText().toString();
				reason =tripEdit.getText().toString();

				// The checks run in the order driver, destination, reason and stop at the first
				// empty one with its own toast; the time needs no check because the label always
				// holds a value.
				if (TextUtils.isEmpty(driverId)) {
					ToastUtils.showShortToast(this, R.string.sjid_empty);
					return;
				}
				if (TextUtils.isEmpty(destination)) {
					ToastUtils.showShortToast(this, R.string.destination_empty);
					return;
				}

				if (TextUtils.isEmpty(reason)) {
					ToastUtils.showShortToast(this, R.string.reason_empty);
					return;
				}	
				try {
					// Only destination and reason are encrypted, while driverId and the time text
					// go as they are. Any exception here is only printed, and the user sees no
					// message.
					httpClient.applySurvey(2104141114,driverId,DesUtils.encrypt(destination,1),DesUtils.encrypt(reason, 1),departureTime);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.rl_driver:
				Intent intent=new Intent(this, DriverListActivity.class);
				// Request code 0x123 is matched again in onActivityResult together with the result
				// code.
				startActivityForResult(intent,0x123);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_official_apply_car);
		// Fills the departure label before any picker use, so apply always has a time to send.
		setDepartureDate(null);
		initUserInfo();
		// The driver details stay hidden until onActivityResult receives a driver.
		driverItem.setVisibility(View.GONE);
		initApi();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
}
