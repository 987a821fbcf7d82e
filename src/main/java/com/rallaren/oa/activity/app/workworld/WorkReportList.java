/*
 * Fetches work reports page by page through WorkApi and shows them with a ReportAdapter that wraps
 * the shared reportBeans list; the user can switch tabs, pull for more pages, open a report, and
 * delete or withdraw their own reports. selectTab clears the paging state and the list, then sends
 * a first "up" request. Later pulls send more "up" pages, which are appended at the end; load-more
 * sends "down" requests, whose rows are inserted at the top. Every request carries a step code,
 * and the reply's step code decides which finish call and list update run. The long-press handler
 * stores the chosen position, id and draft state in fields that the confirm dialog and the delete
 * reply read later.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.address.ReportAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.ReportBean;
import com.rallaren.oa.bean.app.workworld.ReportListBean;
import com.rallaren.oa.bean.app.workworld.ReportPersonBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists work reports in four tabs: reportType "1" daily, "2" weekly, "3" monthly, "4" waiting for
 * review. pageFlag picks the entry mode, which decides the request API, the title and the
 * title-bar button. Server replies for every request step come back through onSuccess and are
 * dispatched by step code.
 */
public class WorkReportList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, CodeTable, ResultCallback {

	public static final String TAG = "WorkReportList";
	
	/**
	 * Each annotated field refers to the view with the given id in the layout set in onCreate;
	 * readIntent and initView use these views straight away.
	 */
	@ViewInject(id=R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id=R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	@ViewInject(id=R.id.lv_report)
	ListView reportListView;
	@ViewInject(id=R.id.tv_initiate)
	TextView initiateView;
	@ViewInject(id=R.id.tv_reprot_day)
	TextView dayView;
	@ViewInject(id=R.id.tv_report_week)
	TextView weekView;
	@ViewInject(id=R.id.tv_report_month)
	TextView monthView;
	@ViewInject(id=R.id.tv_wait_refer)
	TextView waitReferView;
	
	
	/** 是否需要刷新界面 */
	private boolean needRefresh = false;
	/**
	 * Opened in readIntent. Its "username" value is the current user for list requests, for the
	 * adapter and for the own-report check on long press; "userbm" is sent with department-list
	 * requests.
	 */
	private SharedPreferences prefs;
	private OaApplication app;
	private WorkApi reportApi;
	private ReportAdapter reportAdapter;
	/**
	 * Overwritten by every list reply, whether up or down.
	 */
	private ReportListBean reportListBean;
	/** 进入此列表界面的标记 */
	private String pageFlag = "personalReport";
	/** 群名称 */
	private String groupName;
	/** 群ID */
	private String groupId;
	/** 群创建者 */
	private String createUser;
	/** 要查询的汇报人 */
	private String reportPerson = "";
	/** 要查询的更多栏目 */
	private String whereStr = "";
	/** 报告类型：1：日报，2：周报 3：月报 4：待审阅 */
	private String reportType = "1";
	/** 当前选中汇报的id */
	String selectedReportId;
	/** 选中草稿的状态 */
	String selectedWebdraft;
	/** 被选中的item索引 */
	private int selectedPosition;
	/**
	 * Posted as a plain String on the default EventBus after a withdraw succeeds; onEvent compares
	 * incoming strings against it and reloads the list.
	 */
	public static final String ACTION_REFRESH_OWNER_REPORT_LIST = "REFRESH_OWNER_REPORT_LIST";
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_UNDO = "undo";
	/**
	 * Picks which request the confirm button sends; the long-press menu sets it before showing
	 * operationDialog.
	 */
	public String operation = ACTION_DELETE;
	public TextView dialogTitle;
	Button cancelButton;
	Button commitButton;
	/**
	 * Built once by showOperationDialog in onCreate and reused for both delete and withdraw; only
	 * its title and commit text change.
	 */
	public Dialog operationDialog;
	
	/**
	 * Filled in readIntent and passed as the device-id argument of every list request except the
	 * wait-review ones.
	 */
	private String deviceId;
	/** 当前请求的页码 */
	private int currentPage = 0;
	/** up 方向请求使用的id */
	private String upId = null;
	/** down 方向请求使用的id */
	private String downId = null;
	/** 总页数 */
	private int totalPages = 0;
	/** 汇报列表Beans */
	private List<ReportBean> reportBeans = new ArrayList<ReportBean>();
	
	/**
	 * Replaced on each long press; the menu's own item listener dismisses it after any row is
	 * tapped.
	 */
	private Dialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the activity and unregistered in onDestroy, so onEvent
		// can reload the list after a withdraw.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_workworld_workreportlist);

		// readIntent must run before initView, because it opens prefs, which initView reads. Both
		// must run before selectTab, which needs reportApi and reportAdapter.
		readIntent();
		initView();
		// Entry in "NotificationUtils" mode opens straight on the wait-review tab; every other
		// mode opens on the daily tab.
		if(pageFlag.equals("NotificationUtils")){
			selectTab("4");
		}else{
			selectTab("1");
		}
		LogUtils.debugWithTag(TAG, "onCreate");
		// Only builds the confirm dialog; it is shown later from the long-press menu.
		showOperationDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	/**
	 * 读取前页传递来的intent
	 */
	private void readIntent() {
		Intent intent = getIntent();
		// Default title; only group mode replaces it, with the group name.
		String title = getString(R.string.daytenminutes);
		boolean displayMoreButton = false;
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		// Overrides the field's default, so the mode always comes from the caller's "pageFlag"
		// extra.
		pageFlag = intent.getStringExtra("pageFlag");
		if(pageFlag.equals("otherReport")){//其他页面进入
			whereStr = intent.getStringExtra("wherestr");
			initiateView.setVisibility(View.GONE);
			waitReferView.setVisibility(View.GONE);
		}else if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){//个人汇报
			reportPerson = intent.getStringExtra("reportren");
			if(TextUtils.isEmpty(reportPerson)){
				initiateView.setVisibility(View.VISIBLE);
				waitReferView.setVisibility(View.VISIBLE);
				titleBar.setRightIcon(R.drawable.ic_search);
				reportPerson = prefs.getString("username", "");
				displayMoreButton = true;
			}else{
				initiateView.setVisibility(View.GONE);
				waitReferView.setVisibility(View.GONE);
			}
		}else if(pageFlag.equals("groupReport")){//群汇报
			initiateView.setVisibility(View.GONE);
			waitReferView.setVisibility(View.GONE);
			groupId = intent.getStringExtra("gid");
			groupName = intent.getStringExtra("groupName");
			createUser = intent.getStringExtra("createUser");
			displayMoreButton = true;
			titleBar.setRightIcon(R.drawable.group_detail);
			title = groupName;
		}
		titleBar.setAppTitle(title);
		titleBar.setOnRightButtonClickListener(this);
		// displayMoreButton is true only in own-reports mode and group mode; these are the modes
		// where OnRightButtonClick has a target.
		titleBar.initViewsVisible(true, true, displayMoreButton, false);
		deviceId =AppUtils.getVersionName(this);
		reportApi = new WorkApi(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ListViewUtils.setupListView(this, reportListView);
		// The adapter is given reportBeans itself, not a copy, so every change to reportBeans
		// below is followed by notifyDataSetChanged.
		reportAdapter = new ReportAdapter(this, reportBeans, prefs.getString("username", ""));
		reportListView.setAdapter(reportAdapter);
		reportListView.setOnItemClickListener(new ItemClickListener());
		reportListView.setOnItemLongClickListener(new ItemLongClickListener());
		initiateView.setOnClickListener(this);
		dayView.setOnClickListener(this);
		weekView.setOnClickListener(this);
		monthView.setOnClickListener(this);
		waitReferView.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new RefreshListenerImpl());
	}

	/**
	 * 从原始数据中除去重复id的bean
	 * 
	 * @param datas
	 */
	private List removeDuplicates(List<ReportBean> datas) {
		// Keeps the first row for each rid and preserves order, comparing every row with all rows
		// kept so far. Example: rids [a, b, a, c] give [a, b, c]. Down replies insert at index 0,
		// so when rows repeat, the copy kept is the one from the newer reply at the top.
		List result = new ArrayList<ReportBean>();
		for (int i = 0; i < datas.size(); i++) {
			boolean found = false;
			for (int j = 0; j < result.size(); j++) {
				if (((ReportBean) result.get(j)).getRid().equals(
						(datas.get(i)).getRid())) {
					found = true;
				}
			}
			if (!found) {
				result.add(datas.get(i));
			}
		}
		return result;
	}

	/**
	 * 选中选项卡
	 * 
	 * @param type 被选项卡tag的标识
	 */
	private void selectTab(String type) {
		// Must be set before the reload below, because the request and later refreshes read
		// reportType.
		reportType = type;
		// The create view is made visible here for every tab and hidden again only for tab 4.
		initiateView.setVisibility(View.VISIBLE);
		Drawable drawable = ContextCompat.getDrawable(this,
				R.drawable.shape_blue_xh_line);
		// setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to its
		// minimum size first. The same drawable instance serves as the underline under whichever
		// tab is selected.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// All four tabs are cleared first, so only one tab carries the underline and the selected
		// state.
		dayView.setCompoundDrawables(null, null, null, null);
		weekView.setCompoundDrawables(null, null, null, null);
		monthView.setCompoundDrawables(null, null, null, null);
		waitReferView.setCompoundDrawables(null, null, null, null);
		dayView.setSelected(false);
		weekView.setSelected(false);
		monthView.setSelected(false);
		waitReferView.setSelected(false);
		if (type.equals("1")) {
			dayView.setSelected(true);
			dayView.setCompoundDrawablePadding(26);
			dayView.setCompoundDrawables(null, null, null, drawable);
		} else if (type.equals("2")) {
			weekView.setSelected(true);
			weekView.setCompoundDrawablePadding(26);
			weekView.setCompoundDrawables(null, null, null, drawable);
		} else if (type.equals("3")) {
			monthView.setSelected(true);
			monthView.setCompoundDrawablePadding(26);
			monthView.setCompoundDrawables(null, null, null, drawable);
		} else if (type.equals("4")) {
			waitReferView.setSelected(true);
			waitReferView.setCompoundDrawablePadding(26);
			waitReferView.setCompoundDrawables(null, null, null, drawable);
			initiateView.setVisibility(View.GONE);
		}
		// Tab 4 always uses the wait-review request, whatever the entry mode; the other tabs use
		// the request chosen by pageFlag.
		if(type.equals("4")){
			reloadWaitReferList();
		}else{
			reloadPersonalList();
		}
		
	}

	/**
	 * 标题栏右侧按钮的单击回调
	 */
	@Override
	public void OnRightButtonClick(View view) {
		// Group mode opens the group detail screen; every other mode opens report search.
		if(pageFlag.equals("groupReport")){
			ReportGroupDetail.start(this, "select", getString(R.string.report_group), groupId, groupName, createUser, "6", 1);
		}else{
			Intent intent = new Intent(this, WorkReportSearchHome.class);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(int step, String result) {
		LogUtils.debugWithTag(TAG, result);
		// Sent before the switch, so the progress message goes out for any step code, including
		// codes no case handles.
		progressHandler.sendEmptyMessage(0);
		switch (step) {
		// On "1001" the row at selectedPosition, saved by the last long press, is removed locally
		// instead of reloading the list. The server's retyy text is toasted for "1001" and "1002";
		// any other ret value gives no feedback.
		case 17461602:// 删除汇报
			HttpResultBean reportDelResultBean = JSON
					.parseObject(result, HttpResultBean.class);
			String deleteRet = reportDelResultBean.getRet();
			if (deleteRet.equals("1001")) {
				reportBeans.remove(selectedPosition);
				reportAdapter.notifyDataSetChanged();
				ToastUtils.showShortToast(WorkReportList.this,
						reportDelResultBean.getRetyy());
			} else if (deleteRet.equals("1002")) {
				ToastUtils.showShortToast(WorkReportList.this,
						reportDelResultBean.getRetyy());
			}
			break;
		// On "1001" the whole list is reloaded through the posted event and onEvent, rather than
		// changing a single row.
		case 18891117:// 撤回汇报
			HttpResultBean reportUndoResultBean = JSON
					.parseObject(result, HttpResultBean.class);
			String undoRet = reportUndoResultBean.getRet();
			if (undoRet.equals("1001")) {
				ToastUtils
						.showShortToast(WorkReportList.this, reportUndoResultBean.getRetyy());
				EventBus.getDefault().post(WorkReportList.ACTION_REFRESH_OWNER_REPORT_LIST);
			} else if (undoRet.equals("1002")) {
				ToastUtils
						.showShortToast(WorkReportList.this, reportUndoResultBean.getRetyy());
			}
			break;
		case 1746836:// 汇报列表 down 请求
		case 198564:// 待审阅列表 down 请求
			// The load-more indicator is finished before parsing, whatever ret turns out to be.
			refreshLayout.loadmoreFinish(0);
			reportListBean = JSON.parseObject(result, ReportListBean.class);
			String listRet = reportListBean.getRet();
			if (listRet.equals("1001")) {
				// downId moves to the reply's maxid only when maxid is non-empty; otherwise the
				// next load-more repeats with the same id.
				if (!TextUtils.isEmpty(reportListBean.getMaxid()))// maxId不为空
					downId = reportListBean.getMaxid();
				// Down rows go to the top of the list. Only wait-review replies are deduplicated
				// after the merge.
				reportBeans.addAll(0, reportListBean.getData());
				if(step==198564){
					reportAdapter.setStatus(ReportAdapter.WAIT_REFER);
					List deduped = removeDuplicates(reportBeans);
					reportBeans.clear();
					reportBeans.addAll(deduped);
				}
				reportAdapter.notifyDataSetChanged();
			} else if (listRet.equals("1002")||listRet.equals("1004")) {
				Toast.makeText(this, reportListBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1746835:// 汇报列表 up 请求
		case 198563:// 待审阅列表 up 请求
			// The refresh indicator is finished before parsing, whatever ret turns out to be.
			refreshLayout.refreshFinish(0);
			reportListBean = JSON.parseObject(result, ReportListBean.class);
			if (reportListBean.getRet().equals("1001")) {
				// Example: after a reload, currentPage is 0. A reply with pages "3" sets
				// totalPages to 3 and currentPage to 1, and its maxid becomes both upId and
				// downId. The next up reply makes currentPage 2 and moves only upId. If pages is
				// empty, totalPages stays 0 and currentPage stays 0, so only upId is taken.
				if (!TextUtils.isEmpty(reportListBean.getPages()))// 总页数不为空
					totalPages = Integer.valueOf(reportListBean.getPages());
				if (currentPage < totalPages) {
					currentPage = currentPage + 1;
				}
				if (!TextUtils.isEmpty(reportListBean.getMaxid())) {
					if (currentPage==1) {
						upId = reportListBean.getMaxid();
						downId= upId;
					}else{
						upId = reportListBean.getMaxid();
					}
				}
				// Up rows are appended after the existing rows.
				reportBeans.addAll(reportListBean.getData());
				if(step==198563){
					reportAdapter.setStatus(ReportAdapter.WAIT_REFER);
					List deduped = removeDuplicates(reportBeans);
					reportBeans.clear();
					reportBeans.addAll(deduped);
				}
				reportAdapter.notifyDataSetChanged();
			} else{
				Toast.makeText(this, reportListBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onFailure(int step) {
		// A network failure. Up steps call refreshFinish(1); down steps call loadMoreFinish(1).
		progressHandler.sendEmptyMessage(0);
		if(step==1746835||step==198563){
			refreshLayout.refreshFinish(1);
		}else if(step==1746836||step==198564){
			refreshLayout.loadmoreFinish(1);
		}
		// Delete and withdraw failures get only the progress message and this toast; there is no
		// indicator to finish for them.
		Toast.makeText(this, R.string.net_err,Toast.LENGTH_SHORT).show();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1746 covers both creating a report (the create tab) and editing a draft (item
		// click). With result 1008, the "mReportFlag" extra picks the tab: "day" gives 1, "week"
		// gives 2, and anything else gives 3. data must be non-null and carry that extra in this
		// case.
		if (requestCode == 1746) {
			if (resultCode == 1008) {
				String flag = data.getStringExtra("mReportFlag");
				if (flag.equals("day")) {
					reportType = "1";
					selectTab("1");
				} else if (flag.equals("week")) {
					reportType = "2";
					selectTab("2");
				} else {
					reportType = "3";
					selectTab("3");
				}
			}
		} else if (requestCode == 1) {
			// Result 1759 closes this screen and passes result 2022 back to its caller. Result
			// 1754 only marks needRefresh, for onBackPressed.
			if (resultCode == 1759) {
				setResult(2022, new Intent());
				finish();
			} else if (resultCode==1754) {
				needRefresh = true;
			}
		}else if(requestCode == 1987){
			LogUtils.debugWithTag(TAG, "333");
			// Detail screens opened from the wait-review tab use request 1987; RESULT_OK reloads
			// the wait-review list.
			if(resultCode == RESULT_OK){
				LogUtils.debugWithTag(TAG, "444");
				reloadWaitReferList();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Result 2023 is set only after a 1754 result; otherwise back sets no result here before
		// finishing.
		if (needRefresh) {
			setResult(2023, new Intent());
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_reprot_day:// 日报
			selectTab("1");
			break;
		case R.id.tv_report_week:// 周报
			selectTab("2");
			break;
		case R.id.tv_report_month:// 月报
			selectTab("3");
			break;
		case R.id.tv_initiate:// 发起汇报
			Intent intent = new Intent(this, CreateWorkReport.class);
			// true marks a new report; the draft edit in ItemClickListener passes false. Both come
			// back as request 1746.
			intent.putExtra("pageFlag", true);
			startActivityForResult(intent, 1746);
			break;
		case R.id.tv_wait_refer:// 待审阅
			selectTab("4");
			break;
		default:
			break;
		}

	}

	private void reloadPersonalList() {
		// The paging state is reset before the first request. Page "1" with a null upId and step
		// 1746835 sends the reply into the up branch, which then sets currentPage to 1.
		currentPage = 0;
		upId = null;
		downId = null;
		totalPages = 0;
		reportBeans.clear();
		reportAdapter.notifyDataSetChanged();
		if(reportPerson.equals(prefs.getString("username", ""))){
			switch (reportType) {
			case "4":
				break;
			default:
				break;
			}
		}
		progressHandler.sendEmptyMessage(1);
		// The request depends on the mode: the person and current user for own or personal
		// reports, whereStr and "userbm" for department reports, and groupId for group reports. An
		// unknown mode only shows a toast.
		if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){
			reportApi.listWorkReports(1746835, app.getBASE_URL3(),
					reportPerson, prefs.getString("username", ""), reportType,
					"1", upId, deviceId,"up" );
		}else if(pageFlag.equals("otherReport")){
			reportApi.listDeptWorkReports(1746835, app.getBASE_URL3(),
					whereStr, prefs.getString("userbm", ""), reportType,
					"1", upId, deviceId,"up" );
		}else if(pageFlag.equals("groupReport")){
			reportApi.listGroupReports(1746835, app.getBASE_URL3(),
					groupId, reportType,
					"1", upId, deviceId,"up" );
		}else{
			ToastUtils.showShortToast(WorkReportList.this, R.string.code_err);
		}

	}
	
	/**
	 * Same reset as reloadPersonalList, but the wait-review request takes only the page, the id
	 * and the direction, so it is identical in every mode.
	 */
	private void reloadWaitReferList(){
		currentPage = 0;
		upId = null;
		downId = null;
		totalPages = 0;
		reportBeans.clear();
		reportAdapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		reportApi.listWorkReportPage(198563, app.getBASE_URL3(),
				"1", upId,"up" );
	}
	
	// 下拉刷新,上拉加载
	private class RefreshListenerImpl implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout view) {
			// An empty upId means no up reply with a maxid has been handled yet, so page 1 is
			// requested again instead of the next page.
			if (TextUtils.isEmpty(upId)) {// upId为空，刷新，直接请求最新数据
				if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){
					// Within the own or personal modes, tab 4 switches to the wait-review request;
					// the other modes have no such case.
					if(reportType.equals("4")){
						reportApi.listWorkReportPage(198563, app.getBASE_URL3(),
								"1", upId,"up" );
					}else{
						reportApi.listWorkReports(1746835, app.getBASE_URL3(),
								reportPerson, prefs.getString("username", ""), reportType,
								"1", upId, deviceId,"up" );
					}
				}else if(pageFlag.equals("otherReport")){
					reportApi.listDeptWorkReports(1746835, app.getBASE_URL3(),
							whereStr, prefs.getString("userbm", ""), reportType,
							"1", upId, deviceId,"up" );
				}else if(pageFlag.equals("groupReport")){
					reportApi.listGroupReports(1746835, app.getBASE_URL3(),
							groupId, reportType,
							"1", upId, deviceId,"up" );
				}else{
					Toast.makeText(WorkReportList.this, R.string.code_err, Toast.LENGTH_SHORT).show();
				}
				
			} else {
				// When every page is loaded, the pull ends at once and no request is sent.
				// Example: with totalPages 3 and currentPage 1, the next pull asks for page "2"
				// with the current upId.
				if (currentPage == totalPages) {
					Toast.makeText(WorkReportList.this,
							R.string.load_more_alert,
							Toast.LENGTH_SHORT).show();
					view.refreshFinish(0);
				} else {
					if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){
						if(reportType.equals("4")){
							reportApi.listWorkReportPage(198563, app.getBASE_URL3(),
									String.valueOf(currentPage+1), upId,"up" );
						}else{
						reportApi.listWorkReports(1746835, app.getBASE_URL3(),
								reportPerson, prefs.getString("username", ""), reportType,
								String.valueOf(currentPage + 1), upId,deviceId,"up");
						}
					}else if(pageFlag.equals("otherReport")){
						reportApi.listDeptWorkReports(1746835, app.getBASE_URL3(),
								whereStr, prefs.getString("userbm", ""), reportType,
								String.valueOf(currentPage + 1), upId, deviceId,"up" );
					}else if(pageFlag.equals("groupReport")){
						reportApi.listGroupReports(1746835, app.getBASE_URL3(),
								groupId, reportType,
								String.valueOf(currentPage + 1), upId, deviceId,"up" );
					}else{
						Toast.makeText(WorkReportList.this, R.string.code_err, Toast.LENGTH_SHORT).show();
					}
					
				}
			}

		}

		@Override
		public void onLoadMore(PullToRefreshLayout view) {
			// The down direction sends currentPage itself, not currentPage + 1, along with downId,
			// or "" when downId is empty. Example: after the first up reply, currentPage is 1 and
			// downId equals that reply's maxid, so load-more asks for page "1" with that id.
			if (TextUtils.isEmpty(downId)) {//downId 为空，不带id请求
				if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){
					if(reportType.equals("4")){
						reportApi.listWorkReportPage(198564, app.getBASE_URL3(),
								String.valueOf(currentPage), "","down" );
					}else{
						reportApi.listWorkReports(1746836, app.getBASE_URL3(),
								reportPerson, prefs.getString("username", ""), reportType,
								String.valueOf(currentPage), "",deviceId,"down" );
					}
				}else if(pageFlag.equals("otherReport")){
					reportApi.listDeptWorkReports(1746836, app.getBASE_URL3(),
							whereStr, prefs.getString("userbm", ""), reportType,
							String.valueOf(currentPage), "",deviceId,"down" );
				}else if(pageFlag.equals("groupReport")){
					reportApi.listGroupReports(1746836, app.getBASE_URL3(),
							groupId, reportType,
							String.valueOf(currentPage), "", deviceId,"down" );
				}else{
					Toast.makeText(WorkReportList.this, R.string.code_err, Toast.LENGTH_SHORT).show();
				}
				
			}else{//向页首  down加载更多
				if(pageFlag.equals("personalReport")||pageFlag.equals("NotificationUtils")){
					if(reportType.equals("4")){
						reportApi.listWorkReportPage(198564, app.getBASE_URL3(),
								String.valueOf(currentPage), downId,"down" );
					}else{
					reportApi.listWorkReports(1746836, app.getBASE_URL3(),
							reportPerson, prefs.getString("username", ""), reportType,
							String.valueOf(currentPage), downId, deviceId,"down" );
					}
				}else if(pageFlag.equals("otherReport")){
					reportApi.listDeptWorkReports(1746836, app.getBASE_URL3(),
							whereStr, prefs.getString("userbm", ""), reportType,
							String.valueOf(currentPage), downId, deviceId,"down" );
				}else if(pageFlag.equals("groupReport")){
					reportApi.listGroupReports(1746836, app.getBASE_URL3(),
							groupId, reportType,
							String.valueOf(currentPage), downId, deviceId,"down" );
				}else{
					Toast.makeText(WorkReportList.this, R.string.code_err, Toast.LENGTH_SHORT).show();
				}
				
			}
		}

	}

	// 列表item 单击监听
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ReportBean bean = new ReportBean();
			bean = reportBeans.get(position);
			Intent intent = new Intent();
			// An empty webdraft, or any value other than "0", opens the detail screen; "0" opens
			// the report for editing.
			String webdraft = bean.getWebdraft();
			if (TextUtils.isEmpty(webdraft)) {// 转至详情页面
				intent.setClass(WorkReportList.this, WorkReportDetail.class);
				intent.putExtra("enterTag", "WorkReportList");
				// The whole list goes along with the tapped position, cast to Serializable; the
				// list behind reportBeans is an ArrayList.
				intent.putExtra("reportListBean",(Serializable)reportBeans);
				intent.putExtra("currentPosition", position);
				// From the wait-review tab the detail screen gets rflag "1" and is started for
				// result 1987, so onActivityResult can reload the list.
				if(reportType.equals("4")){
					intent.putExtra("rflag", "1");
					startActivityForResult(intent, 1987);
				}else{
					startActivity(intent);
				}
			}else if (webdraft.equals("0")) { // 转至编辑页面
				intent.setClass(WorkReportList.this, CreateWorkReport.class);
				intent.putExtra("pageFlag", false);
				intent.putExtra("reportBean", bean);
				startActivityForResult(intent,1746);
			} else {// 转至详情页面
				intent.setClass(WorkReportList.this, WorkReportDetail.class);
				intent.putExtra("reportListBean",(Serializable) reportBeans);
				intent.putExtra("enterTag", "WorkReportList");
				intent.putExtra("currentPosition", position);
				if(reportType.equals("4")){
					intent.putExtra("rflag", "1");
					startActivityForResult(intent, 1987);
				}else{
					startActivity(intent);
				}
			}

		}

	}

	// 长按删除汇报或者撤销汇报
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		List<Map<String, String>> items;
		ReportBean reportBean;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position, rid and webdraft are stored in activity fields. The confirm dialog and
			// the delete reply read them after the user confirms.
			reportBean = reportBeans.get(position);
			selectedPosition = position;
			selectedReportId = reportBean.getRid();
			items = new ArrayList<Map<String, String>>();
			items.clear();
			selectedWebdraft = reportBean.getWebdraft();
			// Only rows whose reportren equals the current user get a menu. Other rows show
			// nothing, but the long press is still consumed.
			if (reportBean.getReportren().equals(
					prefs.getString("username", ""))) {
				// Any webdraft other than "0", including null, gets withdraw, delete and cancel;
				// drafts ("0") get delete and cancel only.
				if (!"0".equals(selectedWebdraft)) {
					// 撤回
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", getString(R.string.undo_btn));
					items.add(map);
					// 删除
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("text", getString(R.string.delete_btn));
					items.add(map2);
					// 取消
					Map<String, String> map3 = new HashMap<String, String>();
					map3.put("text", getString(R.string.cancel_btn));
					items.add(map3);

					AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Menu positions match the order the items were added. Cancel
							// (position 2) matches no case and only dismisses the menu.
							switch (position) {
							case 0:// 撤回
							{
								operation = ACTION_UNDO;
								dialogTitle.setText(R.string.report_undo_alert);
								commitButton.setText(R.string.undo_btn);
								// Sized before each show to 80% of screenWidth and wrapped height;
								// for example, a screenWidth of 1080 gives 864 pixels.
								operationDialog
										.getWindow()
										.setLayout(
												(int) (0.8 * screenWidth),
												LayoutParams.WRAP_CONTENT);
								operationDialog.show();
								break;
							}
							case 1:// 删除
							{
								operation = ACTION_DELETE;
								dialogTitle
										.setText(R.string.report_delete_alert);
								commitButton.setText(R.string.delete_btn);
								operationDialog
										.getWindow()
										.setLayout(
												(int) (0.8 * screenWidth),
												LayoutParams.WRAP_CONTENT);
								operationDialog.show();
								break;
							}
							}

							menuDialog.dismiss();
						}

					};
					menuDialog = DialogHelper.createListDialog(WorkReportList.this, items,
							listener);
					menuDialog.getWindow().setLayout((int) (0.8 * screenWidth),
							LayoutParams.WRAP_CONTENT);
					menuDialog.show();

				} else {
					// 删除
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", getString(R.string.delete_btn));
					items.add(map);
					// 取消
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("text", getString(R.string.cancel_btn));
					items.add(map2);
					AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:// 删除
							{
								operation = ACTION_DELETE;
								dialogTitle
										.setText(R.string.report_delete_alert);
								commitButton.setText(R.string.delete_btn);
								operationDialog
										.getWindow()
										.setLayout(
												(int) (0.8 * screenWidth),
												LayoutParams.WRAP_CONTENT);
								operationDialog.show();
								break;
							}
							}

							menuDialog.dismiss();

						}
					};
					menuDialog = DialogHelper.createListDialog(WorkReportList.this, items,
							listener);
					menuDialog.getWindow().setLayout((int) (0.8 * screenWidth),
							LayoutParams.WRAP_CONTENT);
					menuDialog.show();

				}
			}
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}

	}
	
	/**
	 * Inflates item_louqu rows over a list of ReportPersonBean. Each row's TextView is kept in a
	 * ViewHolder2 stored as the view's tag, and a given convertView is reused.
	 */
	class ReportPersonAdapter extends BaseAdapter{
		private List<ReportPersonBean> persons;
		private Context context;
		private LayoutInflater inflater;
		
		public ReportPersonAdapter(Context context,List<ReportPersonBean> persons){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.persons = persons;
		}
		
		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = new ViewHolder2();
			ReportPersonBean bean = persons.get(position);
			if(convertView ==null){
				convertView = inflater.inflate(R.layout.item_louqu,
						null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_louqu);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder2) convertView.getTag();
			}
			
			return convertView;
		}

		class ViewHolder2{
			public TextView text;
		}
		
	}
	
	/**
	 * Same row layout and holder pattern as ReportPersonAdapter, showing each string as the row
	 * text. getItemId returns the position.
	 */
	class StringListAdapter extends BaseAdapter{
		private ArrayList<String> items;
		private Context context;
		private LayoutInflater inflater;
		
		public StringListAdapter(Context context,ArrayList<String> items){
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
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
			ViewHolder2 holder = new ViewHolder2();
			if(convertView ==null){
				convertView = inflater.inflate(R.layout.item_louqu,
						null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_louqu);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder2) convertView.getTag();
			}
			// Runs for both new and reused rows, so a recycled row always shows the current item's
			// text.
			holder.text.setText(items.get(position));
			return convertView;
		}
		
		class ViewHolder2{
			public TextView text;
		}
 
		
	}

	/**
	 * 初始化确认框
	 */
	private void showOperationDialog() {
		// The dialog is built once and reused; the long-press menu fills in its title and commit
		// text before each show.
		operationDialog = new Dialog(this, R.style.jmui_default_dialog_style);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_base_with_button, null);
		operationDialog.setContentView(view);
		dialogTitle = (TextView) view.findViewById(R.id.jmui_title);
		cancelButton = (Button) view.findViewById(R.id.jmui_cancel_btn);
		commitButton = (Button) view.findViewById(R.id.jmui_commit_btn);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					// Cancel closes the dialog without sending any request.
					operationDialog.cancel();
					break;
				case R.id.jmui_commit_btn:
					// Message 1 is sent before the request. The reply's message 0 in onSuccess or
					// onFailure pairs with it.
					progressHandler.sendEmptyMessage(1);
					operationDialog.cancel();
					// operation, selectedReportId and selectedWebdraft are read when the button is
					// clicked, so they reflect the last long press. Delete also sends the draft
					// state; withdraw sends only the id.
					if (operation.equals(ACTION_DELETE)) {// 删除
						reportApi.deleteWorkReport(17461602, app.getBASE_URL3(),
								selectedReportId, selectedWebdraft);
					} else if (operation.equals(ACTION_UNDO)) {// 撤回
						reportApi.withdrawWorkReport(18891117, app.getBASE_URL3(), selectedReportId);
					}
					break;
				default:
					break;
				}
			}

		};
		cancelButton.setOnClickListener(onClickListener);
		commitButton.setOnClickListener(onClickListener);
	}
	
	/**
	 * With the default thread mode, this runs on the posting thread, which for a withdraw reply is
	 * the thread running onSuccess.
	 */
	@Subscribe
	public void onEvent(String event){
		// Any other String event is ignored. The reload always uses reloadPersonalList, even when
		// the wait-review tab is selected.
		if(event.equals(WorkReportList.ACTION_REFRESH_OWNER_REPORT_LIST)){
			reloadPersonalList();
		}
		
	}





}
