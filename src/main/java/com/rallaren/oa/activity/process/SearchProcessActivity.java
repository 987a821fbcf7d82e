/*
 * Collects process search criteria (name, postren, deg and an optional date range) and forwards
 * them to the list screen chosen by the "type12345" extra. The date range stays hidden until its
 * row is tapped, which fills both dates with today and records todayText. The two date pickers
 * keep neither date after today and the begin date no later than the end date, adjusting the other
 * date when a pick would cross it. The title bar's right button builds an Intent with "type_back0"
 * set to "search_back" plus the criteria extras.
 */
package com.rallaren.oa.activity.process;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LoadingDialog2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;

public class SearchProcessActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener {
	/**
	 * Static and replaced with a new instance on every initViews.
	 */
	public static FinalHttp http;
	private LoadingDialog2 progressDialog;
	private Calendar calendar;
	/**
	 * Shared by both pickers; each pick overwrites them.
	 */
	private int pickedYear, pickedMonth, pickedDay;
	/**
	 * Set only when the date row is tapped; the pickers parse it as the latest allowed date.
	 */
	private String todayText;
	private long todayMillis;

	// 控件元素
	private DefaultTitleView titleBar;
	private LinearLayout dateSelectLayout;// 选择日期
	private RelativeLayout dateRangeLayout;// 日期区域
	private TextView beginDateText;// 开始日期
	private TextView endDateText;// 结束日期

	private EditText procNameEdit,postrenEdit,degEdit;
	//传过来的activity类型
	private String type;
	// 实例化元素
	private void initViews() {

		http = new FinalHttp();
		progressDialog = new LoadingDialog2(this,R.style.ddd);
		progressDialog.setCanceledOnTouchOutside(false);
		// Chooses the target screen in OnRightButtonClick.
		type =  getIntent().getStringExtra("type12345");
		calendar = Calendar.getInstance();

		dateSelectLayout = (LinearLayout) findViewById(R.id.ll_select_date1);
		dateRangeLayout = (RelativeLayout) findViewById(R.id.rl_select_date2);
		beginDateText = (TextView) findViewById(R.id.tv_bdate);
		endDateText = (TextView) findViewById(R.id.tv_edate);
		
		procNameEdit = (EditText) findViewById(R.id.et_procname);
		postrenEdit = (EditText) findViewById(R.id.et_postren);
		degEdit = (EditText) findViewById(R.id.et_deg);

		titleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		titleBar.initViewsVisible(true, true, false, true);
		titleBar.setAppTitle("流程搜索");
		titleBar.setRightTitle("搜索");
		titleBar.setOnRightButtonClickListener(this);

		// Until the date row is tapped both dates stay empty, so bdate and edate are sent as empty
		// strings.
		dateRangeLayout.setVisibility(View.GONE);
		beginDateText.setText("");
		endDateText.setText("");

		dateSelectLayout.setOnClickListener(this);
		beginDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);

	}

	// 选择日期控件
	public void showEndDatePicker() {
		// The dialog opens on the date captured by calendar in initViews, not on the current field
		// value.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day) {
				pickedYear = year;
				pickedMonth = month;
				pickedDay = day;
				// Month is zero-based, so 1 is added, then month and day are zero-padded: month 2,
				// day 7 gives "-03-07".
				StringBuilder date = new StringBuilder().append(pickedYear).append("-").append((pickedMonth + 1) < 10 ? "0" + (pickedMonth + 1) : (pickedMonth + 1)).append("-").append((pickedDay < 10) ? "0" + pickedDay : pickedDay);
				endDateText.setText(date);
				SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
				Date beginDate, tody, endDate;
				try {
					beginDate = dft.parse(beginDateText.getText().toString());
					tody = dft.parse(todayText);// 当天的时间
					System.out.println("tody++" + tody);
					endDate = dft.parse(date.toString());
					// An end date after today is reset to today with a toast; an end date before
					// the begin date moves the begin date to the same day so the range stays
					// ordered.
					if (endDate.after(tody)) {// 与当天比较
						Toast toast = Toast.makeText(SearchProcessActivity.this, "日期最晚于今日！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 10);// 显示位置
						toast.show();
						endDateText.setText(todayText);
					} else if (endDate.before(beginDate)) {
						System.out.println("改开始");
						beginDateText.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Mirror of the end picker: a begin date after today is reset to today, and one after the end
	 * date moves the end date to match.
	 */
	public void showBeginDatePicker() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day) {
				pickedYear = year;
				pickedMonth = month;
				pickedDay = day;
				StringBuilder date = new StringBuilder().append(pickedYear).append("-").append((pickedMonth + 1) < 10 ? "0" + (pickedMonth + 1) : (pickedMonth + 1)).append("-").append((pickedDay < 10) ? "0" + pickedDay : pickedDay);
				beginDateText.setText(date);
				SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
				Date endDate, tody, beginDate;
				try {
					endDate = dft.parse(endDateText.getText().toString());
					tody = dft.parse(todayText);// 当天的时间
					System.out.println("tody++" + tody);
					beginDate = dft.parse(date.toString());
					if (beginDate.after(tody)) {// 与当天比较
						Toast toast = Toast.makeText(SearchProcessActivity.this, "日期最晚于今日！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 10);// 显示位置
						toast.show();
						beginDateText.setText(todayText);
					} else if (beginDate.after(endDate)) {
						System.out.println("改结束");
						endDateText.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_process);
		Log.d("SearchProcessActivity", "onCreate");
		initViews();

	}

	@Override
	public void OnRightButtonClick(View btn) {
		// A null type is treated as empty; values other than "2", "3", "4" and "5" make the button
		// do nothing. Each case sends the same extra keys, only the target differs: "2" Faqi, "3"
		// Shenpi, "4" Canyu, "5" Jiaoban.
		switch (type == null ? "" : type) {
		case "2":
			Intent intent2 = new Intent(SearchProcessActivity.this,FaqiActivity.class);
			intent2.putExtra("type_back0", "search_back");
			intent2.putExtra("procname", procNameEdit.getText().toString());
			intent2.putExtra("postren", postrenEdit.getText().toString());
			intent2.putExtra("deg", degEdit.getText().toString());
			intent2.putExtra("bdate", beginDateText.getText().toString());
			intent2.putExtra("edate", endDateText.getText().toString());
			startActivity(intent2);
			break;
		case "4":
			Intent intent = new Intent(SearchProcessActivity.this,CanyuActivity.class);
			intent.putExtra("type_back0", "search_back");
			intent.putExtra("procname", procNameEdit.getText().toString());
			intent.putExtra("postren", postrenEdit.getText().toString());
			intent.putExtra("deg", degEdit.getText().toString());
			intent.putExtra("bdate", beginDateText.getText().toString());
			intent.putExtra("edate", endDateText.getText().toString());
			LogUtils.info("开始日期："+beginDateText.getText().toString()+"|结束日期："+endDateText.getText().toString());
			startActivity(intent);
			break;
		case "5":
			Intent intent1 = new Intent(SearchProcessActivity.this,JiaobanActivity.class);
			intent1.putExtra("type_back0", "search_back");
			intent1.putExtra("procname", procNameEdit.getText().toString());
			intent1.putExtra("postren", postrenEdit.getText().toString());
			intent1.putExtra("deg", degEdit.getText().toString());
			intent1.putExtra("bdate", beginDateText.getText().toString());
			intent1.putExtra("edate", endDateText.getText().toString());
			startActivity(intent1);
			break;
		case "3":
			Intent intent3 = new Intent(SearchProcessActivity.this,ShenpiActivity.class);
			intent3.putExtra("type_back0", "search_back");
			intent3.putExtra("procname", procNameEdit.getText().toString());
			intent3.putExtra("postren", postrenEdit.getText().toString());
			intent3.putExtra("deg", degEdit.getText().toString());
			intent3.putExtra("bdate", beginDateText.getText().toString());
			intent3.putExtra("edate", endDateText.getText().toString());
			startActivity(intent3);
			break;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_select_date1: // 显示日期区域
			// Swaps the selector row for the range row, fills both dates with today's dashed date
			// and records todayText for the pickers' checks.
			dateSelectLayout.setVisibility(View.GONE);
			dateRangeLayout.setVisibility(View.VISIBLE);
			todayMillis = System.currentTimeMillis();
			todayText = AppUtils.formatDashDate(todayMillis);
			beginDateText.setText(todayText);
			endDateText.setText(todayText);
			break;
		case R.id.tv_bdate:
			showBeginDatePicker();
			break;
		case R.id.tv_edate:
			showEndDatePicker();
			break;
		default:
			break;
		}
	}

}
