/*
 * Shows the signed-in user's attendance records in six tabs, each filtered by an optional
 * approver, in a list with pull-down and load-more paging. On start the code picks the first tab.
 * Selecting a tab first requests the approver list; that response rebuilds the approver choices
 * and reloads the records from page 1. Every request reports back through onSuccess or onFailure,
 * and onSuccess picks its handling by request code. The records list, page counters and maxid
 * cursors are shared by the refresh listener, the response handler and reloadRecords, and
 * reloadRecords resets all of them before a new first-page request.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceListBean;
import com.rallaren.oa.bean.app.attendance.SplistrenBean;
import com.rallaren.oa.bean.app.attendance.SplistrenListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.DefaultTitleView.OnRightButtonClickListener;
import com.rallaren.oa.view.PullToRefreshLayout;
import com.rallaren.oa.view.PullToRefreshLayout.OnRefreshListener;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MySignActivity extends MyBaseActivity implements CodeTable,
		ResultCallback, OnRightButtonClickListener {

	/**
	 * Tag used for the onCreate, onDestroy and raw response debug logs.
	 */
	private static final String LOG_TAG = "MySignActivity";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;

	@ViewInject(id = R.id.lv_application)
	ListView listView;
	
	@ViewInject(id = R.id.not_record_view)
	LinearLayout notRecordView;
	
	@ViewInject(id = R.id.not_record_show)
	TextView notRecordShow;

	/**
	 * The click attribute on the six tab containers sends their taps to onClick, which switches
	 * the selected tab.
	 */
	@ViewInject(click = "onClick", id = R.id.tab_leave)
	LinearLayout tabLeave;

	@ViewInject(click = "onClick", id = R.id.tab_overtime)
	LinearLayout tabOvertime;

	@ViewInject(click = "onClick", id = R.id.tab_evection)
	LinearLayout tabEvection;
	
	@ViewInject(click = "onClick", id = R.id.tab_substitute)
    LinearLayout tabSubstitute;
	
	@ViewInject(click = "onClick", id = R.id.tab_external_att)
    LinearLayout tabExternalAtt;
	
	@ViewInject(click = "onClick", id = R.id.tab_exception_handling)
    LinearLayout tabExceptionHandling;

	@ViewInject(id = R.id.title_leave)
	TextView titleLeave;

	@ViewInject(id = R.id.line_leave)
	View lineLeave;

	@ViewInject(id = R.id.title_overtime)
	TextView titleOvertime;

	@ViewInject(id = R.id.line_overtime)
	View lineOvertime;

	@ViewInject(id = R.id.title_evection)
	TextView titleEvection;

	@ViewInject(id = R.id.line_evection)
	View lineEvection;
	
	@ViewInject(id = R.id.title_substitute)
    TextView titleSubstitute;

    @ViewInject(id = R.id.line_substitute)
    View lineSubstitute;
    
    @ViewInject(id = R.id.title_external_att)
    TextView titleExternalAtt;

    @ViewInject(id = R.id.line_external_att)
    View lineExternalAtt;
    
    @ViewInject(id = R.id.title_exception_handling)
    TextView titleExceptionHandling;

    @ViewInject(id = R.id.line_exception_handling)
    View lineExceptionHandling;

	/**
	 * Built in initView around the records list; every change to records is followed by
	 * notifyDataSetChanged on it.
	 */
	private AttendanceListAdapter adapter;

	private boolean firstLoad = true;

	private Dialog dialog;

	private OaApplication app;

	private SharedPreferences preferences;

	/**
	 * Choices for the approver dialog, each a map with "id" and "text"; it is empty until an
	 * approver response arrives, and the right title button refuses to open the dialog while it is
	 * empty.
	 */
	private List<Map<String, String>> approvers = new ArrayList<Map<String, String>>();

	/**
	 * Rows shown by the list; pull-down pages are appended at the end and load-more rows are
	 * inserted at the front.
	 */
	private List<AttendanceBean> records = new ArrayList<AttendanceBean>();

	/**
	 * Sent as the approver filter on every record request; it keeps its value across tab changes
	 * until the dialog sets it again.
	 */
	private String approverId = "";

	private String currentTab;

	/**
	 * Count of pages received through request 17361056; it stays 0 until a successful response
	 * with a pages value above 0.
	 */
	private int currentPage = 0;

	/**
	 * Cursor sent with pull-down page requests; while it is empty, pulling down just ends the
	 * refresh.
	 */
	private String upMaxId = null;

	/**
	 * Cursor sent with load-more requests; it is set from the first page's maxid and then from
	 * each load-more response.
	 */
	private String downMaxId = null;

	private int totalPages = 0;

	private String deviceId;

	private AttendanceApi api;

	/**
	 * Progress message 1 is sent here and in reloadRecords, and message 0 on every response and
	 * failure.
	 */
	private void loadApprovers() {
		progressHandler.sendEmptyMessage(1);
		api.listApprovalsByPerson(
				17361739,
				app.getBASE_URL3(),
				tabIndex(currentTab),
				preferences.getString("username",
						""));
	}

	/**
	 * Maps a tab label to its position as a string, so the external attendance label gives "4"; a
	 * label that matches none of the six gives "".
	 */
	private String tabIndex(String tab) {
		String[] tabEnName = new String[] {
				getString(R.string.tab_leave),
				getString(R.string.tab_overtime),
				getString(R.string.tab_evection),
				getString(R.string.tab_substitute),
				getString(R.string.external_att),
				getString(R.string.exception_handling)};
		for (int i = 0; i < tabEnName.length; i++) {
			if (tab.equals(tabEnName[i])) {
				return i + "";
			}
		}
		return "";
	}

	private void initData() {
		preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		api = new AttendanceApi(this);
		// Holds the app version name from AppUtils and is passed to every record request.
		deviceId = AppUtils.getVersionName(this);
		currentTab = getString(R.string.tab_leave);
	}

	/**
	 * Must run after initData, because the adapter and selectTab read currentTab and selectTab's
	 * request needs api, app and preferences.
	 */
	public void initView() {
		titleBar.initViewsVisible(true, true, false, true);
		titleBar.setAppTitle(R.string.tab_myapproval);
		titleBar.setRightTitle(R.string.att_sqr2);
		titleBar.setOnRightButtonClickListener(this);

		ListViewUtils.addRefreshFooter(this, listView);

		adapter = new AttendanceListAdapter(currentTab,
				getString(R.string.att_sqr3), this, records);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new MySignRefreshListener());
		listView.setOnItemClickListener(new DetailClickListener());

		// Starts the first load: approvers for the default tab, then its first page of records.
		selectTab(currentTab);
	}

	/**
	 * Opens the detail screen for the tapped row, passing its aid and the current tab label as
	 * "type".
	 */
	private class DetailClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MySignActivity.this, MySignDetail.class);
			LogUtils.debugWithTag("MySignActivity", "aid:" + records.get(position).getAid());
			intent.putExtra("aid", records.get(position).getAid());
			intent.putExtra("type", currentTab);
			startActivity(intent);
		}

	}

	private class MySignRefreshListener implements OnRefreshListener {

		/**
		 * Pull-down loads the next page and appends it; when currentPage has reached totalPages,
		 * it only shows the load-more alert.
		 */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			if (TextUtils.isEmpty(upMaxId)) {
				pullToRefreshLayout.refreshFinish(1);
			} else {
				if (currentPage == totalPages) {
					ToastUtils.showShortToast(MySignActivity.this, R.string.load_more_alert);
					pullToRefreshLayout.refreshFinish(0);
				} else {
					// The requested page is currentPage + 1; for example, with 1 of 3 pages loaded
					// it asks for page 2 with the current upMaxId.
					api.listMyProcesses(17361056,
							app.getBASE_URL3(),
							preferences.getString("username", ""),
							tabIndex(currentTab), approverId,
							(currentPage + 1) + "", upMaxId, deviceId, "up");
				}
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (TextUtils.isEmpty(downMaxId)) {
				api.listMyProcesses(17361047,
						app.getBASE_URL3(),
						preferences.getString("username", ""),
						tabIndex(currentTab), approverId, currentPage + "",
						downMaxId, deviceId, "down");
			} else {
				api.listMyProcesses(17361047,
						app.getBASE_URL3(),
						preferences.getString("username", ""),
						tabIndex(currentTab), approverId, currentPage + "",
						downMaxId, deviceId, "down");
			}
		}

	}

	/**
	 * Holds the most recently parsed record-list response from either paging request.
	 */
	private AttendanceListBean attendanceList;

	/**
	 * Every response is routed here by the request code passed to the api, whatever its ret value.
	 * Network failure is reported through onFailure instead.
	 */
	@Override
	public void onSuccess(int interfaceCode, String json) {
		LogUtils.debugWithTag(LOG_TAG, json);
		progressHandler.sendEmptyMessage(0);
		// First-page and pull-down responses: on 1001 the page count is updated and the rows are
		// appended; on 1002 the message is toasted; on 1004 the empty-record view replaces the
		// list.
		if (interfaceCode == 17361056) {
			refreshLayout.refreshFinish(0);
			attendanceList = JSON.parseObject(json, AttendanceListBean.class);
			String code = attendanceList.getRet();
			if (code.equals("1001")) {
				if (!TextUtils.isEmpty(attendanceList.getPages())) {
					// With pages "3" after a reload, totalPages becomes 3 and currentPage moves
					// from 0 to 1, so the maxid below also seeds downMaxId.
					totalPages = Integer.valueOf(attendanceList.getPages());
				}
				if (currentPage < totalPages) {
					currentPage++;
				}
			// Only the first page sets both cursors; later pages move upMaxId alone, leaving
			// downMaxId to load-more responses.
			if (!TextUtils.isEmpty(attendanceList.getMaxid())) {
				if (currentPage == 1) {
					upMaxId = attendanceList.getMaxid();
					downMaxId = attendanceList.getMaxid();
				} else {
					upMaxId = attendanceList.getMaxid();
				}
			}
			for (int i = 0; i < attendanceList.getData().size(); i++) {
				// type标签
				attendanceList.getData().get(i).setQjtype(currentTab);
				records.add(attendanceList.getData().get(i));
			}
			adapter.setApplyType(currentTab);
			adapter.notifyDataSetChanged();
			notRecordView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			} else if (code.equals("1002")) {
				ToastUtils.showShortToast(this, attendanceList.getRetyy());
			} else if (code.equals("1004")) {
				notRecordView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				notRecordShow.setText(attendanceList.getRetyy());
			}
		} else if (interfaceCode == 17361047) {
			refreshLayout.loadmoreFinish(0);
			attendanceList = JSON.parseObject(json, AttendanceListBean.class);
			String code = attendanceList.getRet();
			if (code.equals("1001")) {
				if (!TextUtils.isEmpty(attendanceList.getMaxid())) {
					downMaxId = attendanceList.getMaxid();
				}
				for (int i = 0; i < attendanceList.getData().size(); i++) {
					// type标签
					attendanceList.getData().get(i).setQjtype(currentTab);
					// Inserting each row at index 0 in turn reverses the response's order in the
					// list.
					records.add(0, attendanceList.getData().get(i));
				}
				adapter.notifyDataSetChanged();
				notRecordView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else if (code.equals("1002")) {
				ToastUtils.showShortToast(this, attendanceList.getRetyy());
			}else if (code.equals("1004")) {
				ToastUtils.showShortToast(this, attendanceList.getRetyy());
			}
		} else if (interfaceCode == 17361739) {
			SplistrenListBean bean = JSON.parseObject(json,
					SplistrenListBean.class);
			String code = bean.getRet();
			if (code.equals("1001")) {
				if (json.contains("data")) {
					approvers.clear();
					// The first choice has an empty id and the default right-title label, so
					// picking it clears the approver filter.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", "");
					map.put("text", getString(R.string.att_sqr2));
					approvers.add(map);
					for (int t = 0; t < bean.getData().size(); t++) {
						SplistrenBean sBean = bean.getData().get(t);
						HashMap<String, String> sqrMap = new HashMap<String, String>();
						sqrMap.put("id", sBean.getSqrid());
						sqrMap.put("text", sBean.getSqrname());
						approvers.add(sqrMap);
					}
					reloadRecords();
				}
			} else if (code.equals("1004")) {
				approvers.clear();
				reloadRecords();
			}
		}
	}

	@Override
	public void onFailure(int interfaceCode) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this, R.string.net_err);
		refreshLayout.refreshFinish(1);
	}

	/**
	 * Empties the list and resets all paging state before asking for page 1 with an empty maxid,
	 * so the response is handled as a first page.
	 */
	private void reloadRecords() {
		records.clear();
		adapter.notifyDataSetChanged();
		currentPage = 0;
		upMaxId = null;
		downMaxId = null;
		totalPages = 0;
		progressHandler.sendEmptyMessage(1);
		api.listMyProcesses(
				17361056,
				app.getBASE_URL3(),
				preferences.getString("username", ""),
				tabIndex(currentTab), approverId, "1", "", deviceId, "up");
	}

	@Override
	public void OnRightButtonClick(View v) {
		// Without approver choices, from a 1004 response or before any response, a toast is shown
		// and no dialog opens.
		if (approvers.size() == 0) {
			ToastUtils.showShortToast(this, R.string.att_not_sqr);
			return;
		}
		showApproverDialog();
	}

	private void showApproverDialog() {
		OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a choice puts its label in the title bar, stores its id as the filter
				// and reloads page 1.
				Map<String, String> map = approvers.get(position);
				titleBar.setRightTitle(map.get("text"));
				approverId = map.get("id");
				reloadRecords();
				dialog.dismiss();
			}
		};

		dialog = DialogHelper.createSearchSourceListDialog(MySignActivity.this,
				approvers, listener);
		// The dialog spans 80 percent of the inherited screenWidth, e.g. 864 px on a 1080 px
		// screen, and its height wraps its content.
		double width = screenWidth * 0.8;
		int height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout((int) width, height);
		dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_leave:
			selectTab(getString(R.string.tab_leave));
			break;
		case R.id.tab_evection:
			selectTab(getString(R.string.tab_evection));
			break;
		case R.id.tab_overtime:
			selectTab(getString(R.string.tab_overtime));
			break;
		case R.id.tab_substitute:
            selectTab(getString(R.string.tab_substitute));
            break;
        case R.id.tab_external_att:
            selectTab(getString(R.string.external_att));
            break;
        case R.id.tab_exception_handling:
            selectTab(getString(R.string.exception_handling));
            break;
		default:
			break;
		}
	}

	/**
	 * Greys out every tab title and hides every underline, then marks the matching tab in black
	 * with its underline shown.
	 */
	private void selectTab(String tab) {
		lineLeave.setVisibility(View.INVISIBLE);
		lineOvertime.setVisibility(View.INVISIBLE);
		lineEvection.setVisibility(View.INVISIBLE);
		lineSubstitute.setVisibility(View.INVISIBLE);
		lineExternalAtt.setVisibility(View.INVISIBLE);
		lineExceptionHandling.setVisibility(View.INVISIBLE);

		titleLeave.setTextColor(Color.GRAY);
		titleOvertime.setTextColor(Color.GRAY);
		titleEvection.setTextColor(Color.GRAY);
		titleSubstitute.setTextColor(Color.GRAY);
        titleExternalAtt.setTextColor(Color.GRAY);
        titleExceptionHandling.setTextColor(Color.GRAY);

		if (tab.equals(getString(R.string.tab_leave))) {
			lineLeave.setVisibility(View.VISIBLE);
			titleLeave.setTextColor(Color.BLACK);

		} else if (tab.equals(getString(R.string.tab_overtime))) {
			lineOvertime.setVisibility(View.VISIBLE);
			titleOvertime.setTextColor(Color.BLACK);

		} else if (tab.equals(getString(R.string.tab_evection))) {
			titleEvection.setTextColor(Color.BLACK);
			lineEvection.setVisibility(View.VISIBLE);

		} else if (tab.equals(getString(R.string.tab_substitute))) {
            titleSubstitute.setTextColor(Color.BLACK);

            lineSubstitute.setVisibility(View.VISIBLE);
        } else if (tab.equals(getString(R.string.external_att))) {
            titleExternalAtt.setTextColor(Color.BLACK);

            lineExternalAtt.setVisibility(View.VISIBLE);
        } else if (tab.equals(getString(R.string.exception_handling))) {
            titleExceptionHandling.setTextColor(Color.BLACK);

            lineExceptionHandling.setVisibility(View.VISIBLE);
        }

		currentTab = tab;
		// Runs even when the same tab is selected again, so every tab tap reloads both the
		// approvers and the records.
		loadApprovers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which uses the injected views.
		setContentView(R.layout.activity_my_sign);
		LogUtils.debugWithTag(LOG_TAG, "onCreate");
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(LOG_TAG, "onDestroy");
	}
}
