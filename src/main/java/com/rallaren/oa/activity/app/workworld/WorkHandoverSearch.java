/*
 * Builds a search form for handover records and opens WorkHandoverList with the chosen filters as
 * intent extras. onCreate prepares the divider layout params, creates the WorkApi helper and
 * requests handover types; onSuccess fills typeList, which the type dialog later reads by
 * position. The group and person pickers report back through onActivityResult under request codes
 * 1 to 3, storing ids in groupId, handoverPersonNumber and acceptPersonNumber. The date fields are
 * text views that start at today, and the picker callback keeps the start from being later than
 * the end. search reads every field only at the moment it is tapped.
 */
package com.rallaren.oa.activity.app.workworld;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.HandoverTypeBean;
import com.rallaren.oa.bean.app.workworld.HandoverTypeListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own click listener and as the ResultCallback handed to WorkApi, so network replies
 * arrive in onSuccess and onFailure here.
 */
public class WorkHandoverSearch extends MyBaseActivity implements OnClickListener, CodeTable, ResultCallback {

	private static final String TAG = "WorkHandoverSearch";
	
	/**
	 * Views tagged with click="onClick" name onClick below as their handler, where the view id
	 * picks the branch.
	 */
	@ViewInject(id=R.id.v_title_bar)
	DefaultTitleView titleBar;
	
	@ViewInject(id=R.id.btn_type_hint, click="onClick")
	TextView typeHint;
	
	@ViewInject(id=R.id.tv_type_desc, click="onClick")
	TextView typeDesc;
	
	@ViewInject(id=R.id.btn_group_hint, click="onClick")
	TextView groupHint;
	
	@ViewInject(id=R.id.tv_date_start_hint, click="onClick")
	TextView startDateHint;
	
	@ViewInject(id=R.id.tv_date_end_hint, click="onClick")
	TextView endDateHint;
	
	@ViewInject(id=R.id.tv_search, click="onClick")
	TextView searchButton;
	
	private SharedPreferences sharedPreferences;
	private OaApplication app;
	
	/**
	 * Sent as the jjtype extra; it holds "4" until a type is picked from the dialog, which
	 * replaces it with that entry's jid.
	 */
	private String typeId = "4";
	/**
	 * Empty until ReportGroupList returns a group; it is also forwarded as groupid to both person
	 * pickers.
	 */
	private String groupId = "";
	
	private WorkApi requestHelper;
	private Dialog typeDialog;
	
	@ViewInject(id=R.id.handover_person_layout, click="onClick")
	RelativeLayout handoverPersonLayout;
	/**
	 * Looked up inside handoverPersonLayout in initViews rather than injected, so it is null until
	 * initViews runs.
	 */
	TextView handoverPersonName;
	ImageView handoverRemoveButton;
	/**
	 * An empty string means no handover person filter; it is set from the picker's fnumber and
	 * cleared when the person row is tapped.
	 */
	private String handoverPersonNumber = "";
	
	@ViewInject(id=R.id.person_line)
	View personLine;
	/**
	 * Prepared in onCreate with a 12 pixel top margin and a BELOW rule, then reapplied to
	 * personLine each time a person is picked.
	 */
	RelativeLayout.LayoutParams personLayoutParams;
	
	@ViewInject(id=R.id.accept_person_layout, click="onClick")
	RelativeLayout acceptPersonLayout;
	TextView acceptPersonName;
	ImageView acceptRemoveButton;
	private String acceptPersonNumber = "";
	
	@ViewInject(id=R.id.accept_person_line)
	View acceptPersonLine;
	RelativeLayout.LayoutParams acceptPersonLayoutParams;
	
	@ViewInject(id=R.id.et_handover_content)
	EditText contentEdit;
	
	@ViewInject(id=R.id.ll_person_desc, click="onClick")
	LinearLayout personDesc;
	
	@ViewInject(id=R.id.ll_accept_person_desc, click="onClick")
	LinearLayout acceptPersonDesc;
	
	/**
	 * One map per handover type, with keys text, jjmode and jid; it is filled by onSuccess, read
	 * by the type dialog by position, and empty until types load.
	 */
	private List<Map<String, String>> typeList = new ArrayList<Map<String,String>>();
	
	/**
	 * Fallback for parseDate, created once in initData, so a date that fails to parse opens the
	 * picker at the activity's creation time.
	 */
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	
	/**
	 * Parses a yyyy-MM-dd string into a Calendar; on any failure it logs and returns the shared
	 * calendar field instead of null.
	 */
	private Calendar parseDate(String dateString) {
		
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar;
		}catch (Exception e) {
			LogUtils.errorWithTag(TAG, e.toString());
			return calendar;
		}	
	}
	
	/**
	 * Sends 1 to the inherited progressHandler before the request, and onSuccess and onFailure
	 * both send 0 afterwards. The request code passed here is the one onSuccess checks to
	 * recognise the reply.
	 */
	private void loadHandoverTypes () {
		progressHandler.sendEmptyMessage(1);
		requestHelper.getHandoverTypes(184141509, app.getLoginUserId());
	}
	
	@SuppressLint("SimpleDateFormat")
	private String todayString () {
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	
	/**
	 * Reads preferences from the private "config" file and casts the application to OaApplication,
	 * whose login user id the type request sends.
	 */
	private void initData() {
		
		calendar = Calendar.getInstance();
		requestHelper = new WorkApi(this);
		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		app = (OaApplication) getApplication();
		
	}
	
	/**
	 * Both date fields start at today, so parseDate has a valid string the first time a picker
	 * opens.
	 */
	private void initViews() {
		
		titleBar.initViewsVisible(true, false, false, false);
		startDateHint.setText(todayString());
		endDateHint.setText(todayString());
		
		// Both person rows reuse the same child ids, so each lookup is scoped to its own layout.
		handoverPersonName = (TextView) handoverPersonLayout.findViewById(R.id.fname_show);
		handoverRemoveButton = (ImageView) handoverPersonLayout.findViewById(R.id.remove_btn);
		
		acceptPersonName = (TextView) acceptPersonLayout.findViewById(R.id.fname_show);
		acceptRemoveButton = (ImageView) acceptPersonLayout.findViewById(R.id.remove_btn);
		
	}
	
	/**
	 * Dates are sent as the text shown, always in yyyy-MM-dd form; an unset group or person is
	 * sent as an empty string.
	 */
	private void search () {
		
		String content = contentEdit.getText().toString();
		String beginDate = startDateHint.getText().toString();
		String endDate = endDateHint.getText().toString();
		
		content = TextUtils.isEmpty(content) ? "" : content;
		
		Intent intent = new Intent();
		intent.setClass(this, WorkHandoverList.class);
		
		intent.putExtra("jjtype", typeId);
		intent.putExtra("groupid", groupId);
		intent.putExtra("jjbdate", beginDate);
		intent.putExtra("jjedate", endDate);
		intent.putExtra("jjren", handoverPersonNumber);
		intent.putExtra("jsren", acceptPersonNumber);
		intent.putExtra("jjcontent", content);
		// pageFlag names this screen as the caller.
		intent.putExtra("pageFlag", "WorkHandoverSearch");
		
		startActivity(intent);
	}
	
	/**
	 * A position of "start" targets the start field and any other value the end field; the picker
	 * opens on the date that field currently shows.
	 */
	private void showDatePicker(final String position) {
		
		Calendar calendar;
		if (position.equals("start")) {
			calendar = parseDate(startDateHint.getText().toString());
		}else {
			calendar = parseDate(endDateHint.getText().toString());
		}
		
		datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder builder = new StringBuilder();
				builder.append(year).append("-");
				// month 从0开始
				monthOfYear++;
				// Zero-pads month and day so the text matches yyyy-MM-dd; for example, monthOfYear
				// 2 becomes 3 above and is written as 03, and day 5 as 05.
				if (monthOfYear < 10) {
					builder.append("0");
				}
				builder.append(monthOfYear).append("-");
				if (dayOfMonth < 10) {
					builder.append("0");
				}
				builder.append(dayOfMonth);
				
				// 匹配日期
				if (position.equals("start")) {
					startDateHint.setText(builder);
				}else {
					endDateHint.setText(builder);
				}
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				
				try {
					Date afterDate;
					Date prevDate;
					// If a new start falls after the end, the end is moved to the same day and a
					// toast is shown; the end branch mirrors this by pulling the start forward, so
					// start never ends up later than end.
					if (position.equals("start")) {
						afterDate = format.parse(endDateHint.getText().toString());
						prevDate = format.parse(builder.toString());
						if (prevDate.after(afterDate)) {
							Toast toast = Toast.makeText(WorkHandoverSearch.this, R.string.select_date_alert, Toast.LENGTH_SHORT);
							endDateHint.setText(builder);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					}else {
						prevDate = format.parse(startDateHint.getText().toString());
						afterDate = format.parse(builder.toString());
						if (afterDate.before(prevDate)) {
							Toast toast = Toast.makeText(WorkHandoverSearch.this, R.string.select_date_alert, Toast.LENGTH_SHORT);
							startDateHint.setText(builder);
							toast.setGravity(Gravity.TOP, 0, 10);
							toast.show();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		datePickerDialog.show();
	}
	
	@Override
	public void onSuccess(int code, String response) {
		
		LogUtils.debugWithTag(TAG, response);
		progressHandler.sendEmptyMessage(0);
		
		// Only replies to the type request are parsed; any other code just ends progress.
		if (code == 184141509) {
			HandoverTypeListBean typeBean = JSON.parseObject(response, HandoverTypeListBean.class);
			// A ret of "1001" replaces typeList wholesale; any other ret leaves the old list in
			// place and shows retyy as a toast.
			if (typeBean.getRet().equals("1001")) {
				typeList.clear();
				List<HandoverTypeBean> bts = typeBean.getData();
				for (HandoverTypeBean bt : bts) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", bt.getJjtype());
					map.put("jjmode", bt.getJjmode());
					map.put("jid", bt.getJid());
					typeList.add(map);
				}
			}else {
				Toast.makeText(this, typeBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	public void onFailure(int requestCode) {
		// Any failed request ends progress the same way, and typeList keeps its old contents, so
		// the type button keeps showing get_type_fail if nothing ever loaded.
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes match those used in onClick: 1 for the group, 2 for the handover person
		// and 3 for the accept person. A reply is applied only when its resultCode matches;
		// anything else leaves the fields unchanged.
		if (requestCode == 1) {
			if (resultCode == 17512) {
				groupHint.setText(data.getStringExtra("groupName"));
				groupId = data.getStringExtra("gid");
			}
		}
		else if (requestCode == 2) {
			if (resultCode == 17511) {
				handoverPersonNumber = data.getStringExtra("fnumber");
				handoverPersonLayout.setVisibility(View.VISIBLE);
				handoverPersonName.setText(data.getStringExtra("fname"));
				// Reapplies the prepared params so the divider sits below the row that is now
				// visible.
				personLine.setLayoutParams(personLayoutParams);
			}
		}
		else if (requestCode == 3) {
			if (resultCode == 17511) {
				acceptPersonNumber = data.getStringExtra("fnumber");
				acceptPersonLayout.setVisibility(View.VISIBLE);
				acceptPersonName.setText(data.getStringExtra("fname"));
				acceptPersonLine.setLayoutParams(acceptPersonLayoutParams);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_group_hint:
			Intent intent = new Intent();
			intent.setClass(this, ReportGroupList.class);
			intent.putExtra("gtype", "4");
			intent.putExtra("jumpFlag", "WorkHandoverSearch");
			startActivityForResult(intent, 1);
			break;
			
		case R.id.ll_person_desc:
			intent = new Intent();
			intent.setClass(this, WorkReportPerson.class);
			intent.putExtra("jumpFlag", "WorkHandoverSearch");
			intent.putExtra("groupid", groupId);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.ll_accept_person_desc:
			intent = new Intent();
			intent.setClass(this, WorkReportPerson.class);
			intent.putExtra("jumpFlag", "WorkHandoverSearch");
			intent.putExtra("groupid", groupId);
			startActivityForResult(intent, 3);
			break;
			
		case R.id.btn_type_hint:
		case R.id.tv_type_desc:
			// Tapping before the types load, or after an empty or failed load, shows get_type_fail
			// instead of an empty dialog.
			if (typeList.size() != 0) {
				
				OnItemClickListener typeClickListener = new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String typeName = typeList.get(position).get("text");
						typeHint.setText(typeName);
						typeId = typeList.get(position).get("jid");
						// typeDialog is assigned just below before show, so it is set by the time
						// an item can be tapped.
						typeDialog.dismiss();
					}
				};
				typeDialog = DialogHelper.createSearchSourceListDialog(this, typeList, typeClickListener);
				// Width is 80% of the inherited screenWidth; height wraps its content.
				typeDialog.getWindow().setLayout((int)(screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
				typeDialog.show();
			}else {
				Toast.makeText(this, R.string.get_type_fail, Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.tv_date_start_hint:
			showDatePicker("start");
			break;
			
		case R.id.tv_date_end_hint:
			showDatePicker("end");
			break;
			
		case R.id.tv_search:
			search();
			break;
			
		// Tapping a chosen person row drops that filter and hides the row.
		case R.id.handover_person_layout:
			handoverPersonNumber = "";
			handoverPersonLayout.setVisibility(View.GONE);
			break;
			
		case R.id.accept_person_layout:
			acceptPersonLine.setLayoutParams(acceptPersonLayoutParams);
			acceptPersonNumber = "";
			acceptPersonLayout.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workhandover_search);
		LogUtils.debugWithTag(TAG, "onCreate");
		
		// The cast needs personLine's parent to be a RelativeLayout; the rule places the divider
		// under the person row once that row becomes visible.
		personLayoutParams = (LayoutParams) personLine.getLayoutParams();
		personLayoutParams.topMargin = 12;
		personLayoutParams.addRule(RelativeLayout.BELOW, R.id.handover_person_layout);
		
		acceptPersonLayoutParams = (LayoutParams) acceptPersonLine.getLayoutParams();
		acceptPersonLayoutParams.topMargin = 12;
		acceptPersonLayoutParams.addRule(RelativeLayout.BELOW, R.id.accept_person_layout);
		
		// Order matters: initData creates requestHelper and app before loadHandoverTypes uses
		// them, and initViews needs the injected views from setContentView.
		initData();
		initViews();
		loadHandoverTypes();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	
	
}
