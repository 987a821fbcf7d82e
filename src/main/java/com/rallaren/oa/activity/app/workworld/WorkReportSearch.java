/*
 * Collects the filters for a work-report search: a day, week or month tab, a start and end date, a
 * content text, a group and a reporter. It returns them to the calling screen. The reportType
 * field drives everything date related: month mode uses "yyyy-MM" text, and the other modes use
 * "yyyy-MM-dd". The date pickers, the tab switch and the default dates all read that field.
 * Picking a group or a person opens another activity for a result, and the answer comes back
 * through onActivityResult. The search click packs every filter into an Intent, sets result code
 * 1112 and finishes.
 */
package com.rallaren.oa.activity.app.workworld;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.ReportPersonBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Screen for choosing report search filters. Clicks reach onClick either through the ViewInject
 * click attribute or through listeners set in initViews.
 */
public class WorkReportSearch extends MyBaseActivity implements
		View.OnClickListener, CodeTable,ResultCallback {

	private final static String TAG = "WorkReportSearch";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;
	@ViewInject(click = "onClick", id = R.id.tv_reprot_day)
	TextView dayTab;
	@ViewInject(click = "onClick", id = R.id.tv_report_week)
	TextView weekTab;
	@ViewInject(click = "onClick", id = R.id.tv_report_month)
	TextView monthTab;
	@ViewInject(id = R.id.et_report_content)
	EditText contentEdit;
	@ViewInject(click = "onClick", id = R.id.tv_date_start_hint)
	TextView startDateHint;
	@ViewInject(click = "onClick", id = R.id.tv_date_end_hint)
	TextView endDateHint;
	@ViewInject(click = "onClick", id = R.id.tv_report_type)
	TextView reportTypeView;
	@ViewInject(click = "onClick", id = R.id.tv_type_hint)
	TextView typeHint;
	@ViewInject(id = R.id.tv_group_hint)
	TextView groupHint;
	@ViewInject(id = R.id.ll_report_type)
	LinearLayout reportTypeLayout;
	@ViewInject(id = R.id.iv_right_type_arrow)
	ImageView typeArrow;
	@ViewInject(click = "onClick", id = R.id.iv_add_person)
	ImageView addPersonIcon;
	@ViewInject(id = R.id.fname_show)
	TextView personNameText;
	@ViewInject(click = "onClick", id = R.id.remove_btn)
	ImageView removeBtn;

	@ViewInject(click = "onClick", id = R.id.ll_person_desc)
	LinearLayout  personDescLayout;
	
	@ViewInject(click = "onClick", id = R.id.tv_person_desc)
	TextView   personDescText;
	
	RelativeLayout.LayoutParams personLayoutParams;
	@ViewInject(id = R.id.person_line)
	View personLine;

	@ViewInject(id = R.id.report_person_layout)
	RelativeLayout reportPersonLayout;

	@ViewInject(id = R.id.tv_search)
	TextView searchButton;

	private DatePickerDialog datePickerDialog;
	/**
	 * Holds "day", "week" or "month". Any value other than "month" selects the full-day date
	 * format.
	 */
	private String reportType = "day";
	/**
	 * Time captured in initFields. parseDateToCalendar falls back to it when date text does not
	 * parse.
	 */
	private Calendar calendar;
	/**
	 * Reporter number sent with the search. It is empty until a person is picked, and the remove
	 * button clears it again.
	 */
	private String reporterNumber = "";
	private String groupId = "";
	/**
	 * Gets the current user as its first entry in initViews.
	 */
	private List<ReportPersonBean> reportPersons = new ArrayList<>();
	private WorkApi workHelper;
	private SharedPreferences preferences;
	private OaApplication   oaApplication;
	/**
	 * Copies the typed text into reporterNumber on each change. The other two callbacks do
	 * nothing.
	 */
	TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			reporterNumber = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Walks the view tree depth first and returns the first DatePicker it finds. Children are
	 * checked in order, and each ViewGroup is searched before its later siblings. Returns null for
	 * a null group or when no picker exists.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Parses hint text with the format for the current reportType. Month text keeps only year and
	 * month, so the day becomes the first of the month. Any parse error is logged, and the shared
	 * calendar field is returned instead.
	 */
	private Calendar parseDateToCalendar(String date) {
		try {
			Date ret = null;
			if (reportType.equals("month")) {
				ret = new SimpleDateFormat("yyyy-MM").parse(date);
			} else {
				ret = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			}

			// This local shadows the field. Only the catch path returns the field.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(ret);

			return calendar;
		} catch (Exception e) {
			LogUtils.errorWithTag(TAG, e.toString());
		}

		return calendar;
	}

	@SuppressLint("SimpleDateFormat")
	private String formatCurrentDate() {
		SimpleDateFormat sdf = null;
		Date ret = new Date();

		if (!reportType.equals("month"))
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		else
			sdf = new SimpleDateFormat("yyyy-MM");

		return sdf.format(ret);
	}

	/**
	 * Must run before initViews, which reads preferences.
	 */
	private void initFields() {
		this.calendar = Calendar.getInstance();
		this.workHelper = new WorkApi(this);
		preferences = this.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		oaApplication = (OaApplication) this.getApplication();
	}

	/**
	 * Fills the title, sets both date hints to today in the current format, and adds the logged-in
	 * user from preferences as a report person.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		String title = this.getString(R.string.report_search_home);

		titleView.setAppTitle(title);
		titleView.initViewsVisible(true, true, false, false);

		startDateHint.setText(formatCurrentDate());
		endDateHint.setText(formatCurrentDate());

		ReportPersonBean item = new ReportPersonBean();

		item.setPlanrenname(preferences.getString("userxm", ""));
		item.setPlanren(preferences.getString("username", ""));
		reportPersons.add(item);

		// These two views are injected without a click attribute, so their listeners are attached
		// here.
		searchButton.setOnClickListener(this);
		groupHint.setOnClickListener(this);
	}

	/**
	 * Opens a date dialog seeded from the start or end hint. When the user picks a date, it keeps
	 * the two hints in order.
	 */
	private void showDatePicker(final String type) {
		Calendar calendar = null;

		if (type.equals("start"))
			calendar = parseDateToCalendar(startDateHint.getText().toString());
		else
			calendar = parseDateToCalendar(endDateHint.getText().toString());

		// Calendar.MONTH is zero based, like the month the dialog takes, so no adjustment is
		// needed when seeding.
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						StringBuilder sb = new StringBuilder();
						sb.append(year);
						sb.append("-");

						// The dialog reports months from zero, so for example monthOfYear 2
						// becomes 3 and is written as "03".
						int month = monthOfYear + 1;

						if (month < 10)
							sb.append("0" + month);
						else
							sb.append(month);

						if (!reportType.equals("month")) {
							sb.append("-");

							if (dayOfMonth < 10)
								sb.append("0" + dayOfMonth);
							else
								sb.append(dayOfMonth);
						}

						// The chosen text goes into the hint first, and then the pair is checked
						// against each other.
						if (type.equals("start"))
							startDateHint.setText(sb);
						else
							endDateHint.setText(sb);

						SimpleDateFormat sdf = null;

						if (!reportType.equals("month"))
							sdf = new SimpleDateFormat("yyyy-MM-dd");
						else
							sdf = new SimpleDateFormat("yyyy-MM");

						try {
							if (type.equals("start")) {
								Date end = sdf.parse(endDateHint.getText()
										.toString());
								Date start = sdf.parse(sb.toString());
								// A start later than the end also moves the end to the same value,
								// so the range never becomes inverted. The alert toast is shown
								// near the top of the screen.
								if (start.after(end)) {
									Toast toast = Toast.makeText(
											WorkReportSearch.this,
											R.string.select_date_alert,
											Toast.LENGTH_SHORT);
									endDateHint.setText(sb);
									toast.setGravity(
											Gravity.TOP, 0, 10);
									toast.show();
								}
							} else {
								Date start = sdf.parse(startDateHint.getText()
										.toString());
								Date end = sdf.parse(sb.toString());

								// Mirror case: an end before the start pulls the start forward to
								// match.
								if (end.before(start)) {
									Toast toast = Toast.makeText(
											WorkReportSearch.this,
											R.string.select_date_alert,
											Toast.LENGTH_SHORT);
									startDateHint.setText(sb);
									toast.setGravity(
											Gravity.TOP, 0, 10);
									toast.show();
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();

		// Runs after show(), because the dialog's view tree exists only once it is displayed.
		if (reportType.equals("month")) {

			// Get the day spinner from the DatePickerDialog and hide it.
			DatePicker datePicker = findDatePicker((ViewGroup) datePickerDialog
					.getWindow().getDecorView());

			if (datePicker != null) {
				// Assumes the picker's first child holds the spinners, with the day spinner at
				// index 2. Another picker layout would give a different view or throw on the
				// casts.
				ViewGroup group = (ViewGroup) datePicker.getChildAt(0);
				ViewGroup group2 = (ViewGroup) group.getChildAt(0);
				View dayView = group2.getChildAt(2);

				dayView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Changing the type resets both dates to today. Text in the old format would fail to parse
	 * with the new one.
	 */
	private void setReportType(String reportType) {
		this.reportType = reportType;
		startDateHint.setText(formatCurrentDate());
		endDateHint.setText(formatCurrentDate());

		// Clears all three tabs so that exactly one stays selected. Any value other than "day" or
		// "week" selects the month tab.
		dayTab.setSelected(false);
		weekTab.setSelected(false);
		monthTab.setSelected(false);

		if (reportType.equals("day")) {
			dayTab.setSelected(true);
		} else if (reportType.equals("week")) {
			weekTab.setSelected(true);
		} else {
			monthTab.setSelected(true);
		}
	}
 
	/**
	 * Both callbacks send message 0 to the inherited progressHandler. A failure also shows a
	 * network error toast.
	 */
	@Override
	public void onSuccess(int requestCode, String response) {
		LogUtils.debugWithTag(TAG, response);
		progressHandler.sendEmptyMessage(0);
		
	}

	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this,R.string.net_err, Toast.LENGTH_SHORT).show();
		
	}

	// 上一页传过来部门信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the group picker and request 2 is the person picker. Each is accepted only
		// with its own result code, 17512 or 17511.
		if (requestCode == 1) {
			// 组织选择回调
			if (resultCode == 17512) {
				String name = data.getStringExtra("groupName");
				groupHint.setText(name);
				groupId = data.getStringExtra("gid");
			}
		} else if (requestCode == 2) {
			if (resultCode == 17511) {
				String name = data.getStringExtra("fname");
				// Shows the chosen person's row and moves the divider line below it with a top
				// margin of 10.
				reportPersonLayout.setVisibility(View.VISIBLE);
				personNameText.setText(name);
				reporterNumber = data.getStringExtra("fnumber");
				personLayoutParams.topMargin = 10;
				personLayoutParams.addRule(RelativeLayout.BELOW,
						R.id.report_person_layout);
				personLine.setLayoutParams(personLayoutParams);
				
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reprot_day:
			setReportType("day");
			break;
		case R.id.tv_report_week:
			setReportType("week");
			break;
		case R.id.tv_report_month:
			setReportType("month");
			break;
		// Both date hints open the same dialog. The argument tells it which hint to read and
		// write.
		case R.id.tv_date_start_hint:
			showDatePicker("start");
			break;
		case R.id.tv_date_end_hint:
			showDatePicker("end");
			break;
		case R.id.tv_type_hint:
		case R.id.tv_report_type:
		
			// Reveals the report-type choices in place of the hint and the arrow.
			typeArrow.setVisibility(View.GONE);
			reportTypeLayout.setVisibility(View.VISIBLE);
			typeHint.setVisibility(View.INVISIBLE);
			break;

		case R.id.tv_group_hint:
			// 选择组织
			Intent intetGroup = new Intent();

			intetGroup
					.setClass(WorkReportSearch.this, ReportGroupList.class);
			// The person picker receives the current groupId, which stays empty until a group has
			// been chosen.
			intetGroup.putExtra("gtype", "6");
			intetGroup.putExtra("jumpFlag", "WorkReportSearch");
			startActivityForResult(intetGroup, 1);
			break;

		case R.id.remove_btn:

			// Moves the divider back under the person description row and forgets the selected
			// reporter.
			personLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.ll_person_desc);
			personLine.setLayoutParams(personLayoutParams);
			reportPersonLayout.setVisibility(View.GONE);
			reporterNumber = "";
			break;

		case R.id.iv_add_person:
		case R.id.ll_person_desc:
		case R.id.tv_person_desc:
			Intent personIntent = new Intent();
			personIntent.setClass(WorkReportSearch.this,
					WorkReportPerson.class);
			personIntent.putExtra("jumpFlag", "WorkReportSearch");
			personIntent.putExtra("groupid", groupId);
			startActivityForResult(personIntent, 2);
			break;

		case R.id.tv_search:
			String content=contentEdit.getText().toString();
			String workbDate = startDateHint.getText().toString();
			String workeDate = endDateHint.getText().toString();

		
			String type=reportType;
			

			// Null or empty content becomes "" so the extra is always a string.
			if (TextUtils.isEmpty(content))
				content = "";

			// If the start hint still shows placeholder text, both dates are sent empty instead of
			// as a range.
			if (startDateHint.getText().toString()
					.equals(this.getResources().getString(R.string.select_begin_time))
					||startDateHint.getText().toString()
					.equals(this.getResources().getString(R.string.select_end_time))
					) {
				workbDate = "";
				workeDate = "";
			}
			
			// Maps the tab to its request code: day is "1", week is "2" and month is "3". Any
			// other value would be passed through unchanged.
			switch (type) {
			case "day":
				type = "1";
			
				break;

			case "week":
				type = "2";
				break;
			case "month":
				type = "3";
				break;
			}
		
		

			 Intent data = new Intent();
			 data.putExtra("workbDate", workbDate);
			 data.putExtra("workeDate", workeDate);
			 data.putExtra("reportren",reporterNumber);
			 data.putExtra("reportType",type);
			 data.putExtra("groupid",groupId);
			 data.putExtra("reportContent",content);
			 // Result code 1112 carries the filters back to the caller. The extras use the key
			 // names the caller reads.
			 setResult(1112, data);
			 finish();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workrepor_search);
		LogUtils.debugWithTag(TAG, "onCreate");

		// The day tab matches the initial reportType value "day".
		dayTab.setSelected(true);
		
		// Keeps the divider's layout params in a field. onActivityResult and the remove button
		// change them later, so they must be set up here before any click.
		personLayoutParams = (RelativeLayout.LayoutParams) personLine
				.getLayoutParams();
		personLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_person_desc);
		personLine.setLayoutParams(personLayoutParams);

		initFields();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	/**
	 * List adapter that shows each ReportPersonBean's name in an item_louqu row.
	 */
	class ReportPersonAdapter extends BaseAdapter {

		private List<ReportPersonBean> personList;
		private LayoutInflater inflater;

		private Context context;

		public ReportPersonAdapter(Context context,
				List<ReportPersonBean> personList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.personList = personList;
		}

		@Override
		public int getCount() {
			return this.personList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call, but a recycled row replaces it with the holder
			// stored in its tag. Only newly inflated rows look up their TextView.
			ReportPersonHolder holder = new ReportPersonHolder();
			ReportPersonBean person = this.personList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_louqu, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_louqu);
				convertView.setTag(holder);
			} else {
				holder = (ReportPersonHolder) convertView.getTag();
			}

			holder.nameText.setText(person.getPlanrenname());

			return convertView;
		}

		class ReportPersonHolder {
			public TextView nameText;
		}

	}

}
