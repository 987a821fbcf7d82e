/*
 * Shows a paged list of work handovers: either the user's own feed when pageFlag is
 * "WorkWorldHome", or the results of a search whose criteria arrive as intent extras. onCreate
 * reads the extras, wires the views, then requests the handover types and the first page. Every
 * WorkApi reply comes back through onSuccess or onFailure, told apart by the request code passed
 * with the call. Pull-up paging and pull-down refresh share currentPage, totalPages, upMaxId and
 * downMaxId, and loadHandoverList resets all four. On the home feed's first tab, local drafts read
 * from OaDatabaseHelper sit at the top of the list and are recognised by an empty hid.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.address.WorkHandoverAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.HandoverTypeBean;
import com.rallaren.oa.bean.app.workworld.HandoverTypeListBean;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;
import com.rallaren.oa.bean.app.workworld.WorkHandoverListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.OaDatabaseHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;

import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工作交接页面
 */
public class WorkHandoverList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, OnClickListener, CodeTable, ResultCallback {
	private static final String TAG = "WorkHandoverList";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView	titleBar;
	@ViewInject(id = R.id.ll_header)
	LinearLayout		headerLayout;
	@ViewInject(click = "onClick", id = R.id.btn_to_others)
	TextView			toOthersButton;
	@ViewInject(click = "onClick", id = R.id.btn_to_me)
	TextView			toMeButton;
	@ViewInject(click = "onClick", id = R.id.btn_handoer_type)
	TextView			handoverTypeButton;
	@ViewInject(id = R.id.lv_report)
	ListView			reportListView;
	@ViewInject(click = "onClick", id = R.id.btn_initiate)
	Button				initiateButton;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout	refreshLayout;

	Drawable				indicatorDrawable;

	private OaDatabaseHelper		dao			= null;
	private SharedPreferences	prefs;
	private OaApplication			app;
	private WorkApi					httpClient;
	private WorkHandoverListBean	listBean;
	/**
	 * Also picks the highlighted tab in switchTab: "1" marks toOthersButton, any other value
	 * toMeButton. It is sent with home list requests and passed on as the fisself extra.
	 */
	private String					listType	= "1";										// 1表示查自己，2表示查他人
	/**
	 * Type sent with every list request. It is replaced by the first type in the type reply and by
	 * a pick in the type dialog, so a list request made before that reply uses "4".
	 */
	private String					typeId		= "4";
	/**
	 * Read from the intent in initData. "WorkWorldHome" selects the feed title, tabs and
	 * listWorkHandovers; any other value selects search mode with searchWorkHandovers and the
	 * criteria below.
	 */
	private String					pageFlag	= "";
	/**
	 * Search criteria copied from the intent extras; only searchWorkHandovers sends them.
	 */
	private String					startDate;
	private String					endDate;
	private String					groupId;
	private String					sender;
	private String					receiver;
	private String					content;
	/**
	 * Holds the app version name from AppUtils and is sent with each search request.
	 */
	private String 					deviceId;
	/**
	 * Counts pages received since the last reset. It only advances while below totalPages, so it
	 * never passes it.
	 */
	private int						currentPage	= 0;										// 当前页数
	/**
	 * Max id from the latest list reply. While it is empty, load-more sends "" and skips the
	 * last-page check.
	 */
	private String					upMaxId		= null;									// 上刷新时标识
	/**
	 * Seeded by the first page's maxid and updated by each refresh reply; only pull-down requests
	 * send it.
	 */
	private String					downMaxId	= null;									// 下刷新时标识
	private int						totalPages	= 0;										// 总页数

	/**
	 * Backing list shared with the adapter, so every change must be followed by
	 * notifyDataSetChanged. Local drafts (empty hid) come before server rows.
	 */
	private List<WorkHandoverBean>	handovers	= new ArrayList<>();

	private WorkHandoverAdapter		adapter;
	/**
	 * One map per handover type, in reply order, with the keys text, jjmode and jid. Positions in
	 * the type dialog index into this list.
	 */
	private List<Map<String, String>>	typeList	= new ArrayList<>();

	private Dialog					typeDialog;
	private Dialog					deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workhandover_workhandoverlist);
		LogUtils.debugWithTag(TAG, "onCreate");

		initData();
		initViews();
		loadTypes();
		loadHandoverList();
	}

	private void loadTypes() {
		// Message 1 is sent before a request and message 0 at the start of every callback. The
		// reply to code 184141509 fills typeList.
		progressHandler.sendEmptyMessage(1);
		httpClient.getHandoverTypes(184141509, app.getBASE_URL3());
	}

	// 加载列表
	private void loadHandoverList() {
		// Resets paging so the request below fetches page "1" with no max id. Its reply moves
		// currentPage to 1, which makes onSuccess seed both upMaxId and downMaxId.
		currentPage = 0;
		upMaxId = null;
		downMaxId = null;
		totalPages = 0;
		handovers.clear();
		// Drafts appear only on the home feed's first tab. They are added before the request, so
		// the server rows are appended after them.
		if (pageFlag.equals("WorkWorldHome") && listType.equals("1")) {
			handovers.addAll(dao.getWorkHandovers(prefs.getString("username", "")));
		}
		adapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		if (pageFlag.equals("WorkWorldHome")) {
			httpClient.listWorkHandovers(184181524, app.getBASE_URL3(), prefs.getString("username", ""), listType, typeId, "1", upMaxId, "up");
		} else {
			httpClient.searchWorkHandovers(184181524, app.getBASE_URL3(), groupId, startDate, endDate, sender, receiver, prefs.getString("username", ""), content,
					typeId, "1", upMaxId, deviceId, "up");
		}
	}

	private void initData() {
		dao = new OaDatabaseHelper(this);
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		app = (OaApplication) getApplication();
		httpClient = new WorkApi(this);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size before it serves as the tab underline. The first tab starts selected.
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_blue_xh_line);
		indicatorDrawable = drawable;
		indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(), indicatorDrawable.getMinimumHeight());
		toOthersButton.setSelected(true);
		toOthersButton.setCompoundDrawablePadding(11);
		toOthersButton.setCompoundDrawables(null, null, null, indicatorDrawable);

		Intent intent = getIntent();
		pageFlag = intent.getStringExtra("pageFlag");
		startDate = intent.getStringExtra("jjbdate");
		endDate = intent.getStringExtra("jjedate");
		groupId = intent.getStringExtra("groupid");
		sender = intent.getStringExtra("jjren");
		receiver = intent.getStringExtra("jsren");
		content = intent.getStringExtra("jjcontent");
		deviceId = AppUtils.getVersionName(this);
	}

	private void initViews() {
		// The feed shows the search button and the tabs. Search-result mode hides the header tabs,
		// the initiate button and the right title button.
		if (pageFlag.equals("WorkWorldHome")) {
			titleBar.setAppTitle(R.string.gzq_gzjj);
			titleBar.setOnRightButtonClickListener(this);
			titleBar.initViewsVisible(true, true, true, false);
		} else {
			titleBar.setAppTitle(R.string.work_handover_result);
			titleBar.initViewsVisible(true, true, false, false);
			initiateButton.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}
		titleBar.setRightIcon(R.drawable.ic_search);
		refreshLayout.setOnRefreshListener(new WorkHandoverRefreshListener());
		// A footer row is added to the list view, so the view has one more row than the handovers
		// list.
		ListViewUtils.addRefreshFooter(this, reportListView);
		adapter = new WorkHandoverAdapter(this, handovers);
		reportListView.setAdapter(adapter);
		reportListView.setOnItemLongClickListener(new HandoverLongClickListener());
		reportListView.setOnItemClickListener(new HandoverItemClickListener());
	}
	
	private void switchTab(String listType) {
		// Clears both tabs first so only the chosen one carries the selection and underline, then
		// reloads from page 1.
		toOthersButton.setSelected(false);
		toMeButton.setSelected(false);
		toOthersButton.setCompoundDrawables(null, null, null, null);
		toMeButton.setCompoundDrawables(null, null, null, null);
		if (listType.equals("1")) {
			toOthersButton.setSelected(true);
			toOthersButton.setCompoundDrawablePadding(11);
			toOthersButton.setCompoundDrawables(null, null, null, indicatorDrawable);
		} else {
			toMeButton.setSelected(true);
			toMeButton.setCompoundDrawablePadding(11);
			toMeButton.setCompoundDrawables(null, null, null, indicatorDrawable);
		}

		loadHandoverList();

	}

	private class WorkHandoverRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onLoadMore(PullToRefreshLayout view) {
			// With no max id there is no end check: the next page is requested with "" as the max
			// id.
			if (TextUtils.isEmpty(upMaxId)) {
				if (pageFlag.equals("WorkWorldHome")) {
					httpClient.listWorkHandovers(184181524, app.getBASE_URL3(), prefs.getString("username", ""), listType, typeId,
							String.valueOf(currentPage + 1), "", "up");
				} else {
					httpClient.searchWorkHandovers(184181524, app.getBASE_URL3(), groupId, startDate, endDate, sender, receiver,
							prefs.getString("username", ""), content, typeId, String.valueOf(currentPage + 1), "", deviceId, "up");
				}
			} else {
				if (currentPage == totalPages) {
					Toast.makeText(WorkHandoverList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
					// Ends the footer animation here because no request is made, so no callback
					// will finish it.
					view.loadmoreFinish(0);
				} else {
					if (pageFlag.equals("WorkWorldHome")) {
						httpClient.listWorkHandovers(184181524, app.getBASE_URL3(), prefs.getString("username", ""), listType, typeId,
								String.valueOf(currentPage + 1), upMaxId, "up");
					} else {
						httpClient.searchWorkHandovers(184181524, app.getBASE_URL3(), groupId, startDate, endDate, sender, receiver,
								prefs.getString("username", ""), content, typeId, String.valueOf(currentPage + 1), upMaxId, deviceId, "up");
					}
				}
			}

		}

		@Override
		public void onRefresh(PullToRefreshLayout view) {
			if (TextUtils.isEmpty(downMaxId)) {
				if (pageFlag.equals("WorkWorldHome")) {
					httpClient.listWorkHandovers(184181624, app.getBASE_URL3(), prefs.getString("username", ""), listType, typeId,
							String.valueOf(currentPage), "", "down");
				} else {
					httpClient.searchWorkHandovers(184181624, app.getBASE_URL3(), groupId, startDate, endDate, sender, receiver,
							prefs.getString("username", ""), content, typeId, String.valueOf(currentPage), "", deviceId, "down");
				}
			} else {
				if (pageFlag.equals("WorkWorldHome")) {
					httpClient.listWorkHandovers(184181624, app.getBASE_URL3(), prefs.getString("username", ""), listType, typeId,
							String.valueOf(currentPage), downMaxId, "down");
				} else {
					httpClient.searchWorkHandovers(184181624, app.getBASE_URL3(), groupId, startDate, endDate, sender, receiver,
							prefs.getString("username", ""), content, typeId, String.valueOf(currentPage), downMaxId, deviceId, "down");
				}
			}
		}
	}

	private class HandoverLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
			// Only local drafts (no hid) can be deleted. Returning true consumes the long press
			// for every row, so no item click follows it.
			if (TextUtils.isEmpty(handovers.get(position).getHid())) {
				showDeleteDialog(position);
			}
			return true;
		}
	}

	class HandoverItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// On the feed, drafts and rows flagged "正在修改" reopen in CreateWorkHandover for
			// editing, and other rows open WorkHandoverDetail. Search results always open the
			// detail screen with isLook set.
			WorkHandoverBean handoverBean = handovers.get(position);
			Intent intent = new Intent();
			String jjflag = handoverBean.getJjflag();
			LogUtils.debug("--" + "pageFlag:" + pageFlag + "---jjflag:" + jjflag);
			if (pageFlag.equals("WorkWorldHome")) {
				if (TextUtils.isEmpty(jjflag)) {
						intent.setClass(WorkHandoverList.this, CreateWorkHandover.class);
						intent.putExtra("WorkHandoverBean", handoverBean);
						intent.putExtra("activityFlag", "WorkHandoverDetail");
						intent.putExtra("newFlag", false);
				} else if (jjflag.equals("正在修改")) {
					intent.setClass(WorkHandoverList.this, CreateWorkHandover.class);
					intent.putExtra("WorkHandoverBean", handoverBean);
					intent.putExtra("newFlag", false);
					intent.putExtra("activityFlag", "WorkHandoverDetail");
				} else {
					intent.setClass(WorkHandoverList.this, WorkHandoverDetail.class);
					// typeId is written into the bean held in the list itself before it is passed
					// on.
					handoverBean.setJjtypeid(typeId);
					intent.putExtra("WorkHandoverBean", handoverBean);
					intent.putExtra("fisself", listType);
				}
			} else {
				intent.setClass(WorkHandoverList.this, WorkHandoverDetail.class);
				handoverBean.setJjtypeid(typeId);
				intent.putExtra("WorkHandoverBean", handoverBean);
				intent.putExtra("isLook", true);
				intent.putExtra("fisself", listType);
			}
			// Request code 1: a RESULT_OK return reloads the list from scratch.
			startActivityForResult(intent, 1);
		}
	}

	private void showDeleteDialog(final int position) {
		// position is captured when the dialog opens. Confirm deletes the draft from the database
		// by its sid, then removes that same index from the list.
		deleteDialog = DialogHelper.createTitleDialogWithButtonTexts(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_commit_btn:
					dao.deleteHandoverDraftBySid(handovers.get(position).getSid());
					handovers.remove(position);
					adapter.notifyDataSetChanged();
					deleteDialog.dismiss();
					Toast.makeText(WorkHandoverList.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
					break;
				case R.id.jmui_cancel_btn:
					deleteDialog.dismiss();
					break;
				}
			}
		}, getString(R.string.whether_delete), R.string.cancel_btn, R.string.confirm_btn);
		// The dialog is 80% of the screen width, wrapping its height; the type dialog uses the
		// same layout.
		deleteDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteDialog.show();
	}

	@Override
	public void OnRightButtonClick(View view) {
		// Request code 3 is not handled in onActivityResult, so coming back from search leaves
		// this list unchanged.
		Intent intent = new Intent();
		intent.setClass(this, WorkHandoverSearch.class);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onSuccess(int state, String result) {
		LogUtils.debugWithTag(TAG, result);
		progressHandler.sendEmptyMessage(0);
		if (state == 184181524) {
			// Finishes the footer for first loads too, not just pulls; a failed parse or code
			// still ends the animation.
			refreshLayout.loadmoreFinish(0);
			listBean = JSON.parseObject(result, WorkHandoverListBean.class);
			String resultCode = listBean.getRet();
			if (resultCode.equals("1001")) {
				// Example: pages "3" gives totalPages 3. If pages is empty and totalPages stays 0,
				// currentPage stays 0 and later load-more shows the end toast at once.
				if (!TextUtils.isEmpty(listBean.getPages())) {
					totalPages = Integer.valueOf(listBean.getPages());
				}
				if (currentPage < totalPages) {
					currentPage += 1;
				}
				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					// Only the first page seeds downMaxId, so refreshes keep working from the top
					// of the list while load-more moves upMaxId forward.
					if (currentPage == 1) {
						upMaxId = listBean.getMaxid();
						downMaxId = listBean.getMaxid();
					} else {
						upMaxId = listBean.getMaxid();
					}
				}
				handovers.addAll(listBean.getData());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(WorkHandoverList.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (state == 184181624) {
			refreshLayout.refreshFinish(0);
			listBean = JSON.parseObject(result, WorkHandoverListBean.class);
			String resultCode = listBean.getRet();
			if (resultCode.equals("1001")) {
				if (!TextUtils.isEmpty(listBean.getMaxid())) {
					downMaxId = listBean.getMaxid();
				}
				// Newer rows go above the older server rows but below the local drafts at the top.
				int insertAt = 0;
				// Stops at the first row that has a hid: with two drafts on top the new rows go in
				// at index 2, and with none at index 0.
				while (insertAt < handovers.size() && TextUtils.isEmpty(handovers.get(insertAt).getHid())) {
					insertAt++;
				}
				handovers.addAll(insertAt, listBean.getData());
				adapter.notifyDataSetChanged();
			} else if (resultCode.equals("1002") || resultCode.equals("1004")) {
				Toast.makeText(WorkHandoverList.this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (state == 184141509) {
			HandoverTypeListBean typeListBean = JSON.parseObject(result, HandoverTypeListBean.class);
			if (typeListBean.getRet().equals("1001")) {
				typeList.clear();
				List<HandoverTypeBean> handoverTypes = typeListBean.getData();
				for (int i = 0; i < handoverTypes.size(); i++) {
					HandoverTypeBean handoverTypeBean = handoverTypes.get(i);
					// The first type becomes the current selection, but the list already requested
					// is not reloaded for it.
					if (i == 0) {
						handoverTypeButton.setText(handoverTypeBean.getJjtype());
						typeId = handoverTypeBean.getJid();
					}
					Map<String, String> map = new HashMap<>();
					map.put("text", handoverTypeBean.getJjtype());
					map.put("jjmode", handoverTypeBean.getJjmode());
					map.put("jid", handoverTypeBean.getJid());
					typeList.add(map);
				}
			} else {
				Toast.makeText(WorkHandoverList.this, typeListBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int state) {
		progressHandler.sendEmptyMessage(0);
		// This callback reports a network error. Only list requests have a loading footer or
		// header to end; finishLoading(1) or finishRefresh(1) shows it as failed.
		if (state == 184181524) {
			refreshLayout.loadmoreFinish(1);
		} else if (state == 184181624) {
			refreshLayout.refreshFinish(1);
		}
		// The toast is shown for every failed request, including the type request.
		Toast.makeText(WorkHandoverList.this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail/edit screen (1) and the create screen (2) trigger a full reload, and
		// only when they return RESULT_OK.
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
			loadHandoverList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_others: {
			listType = "1";
			switchTab(listType);
			break;
		}
		case R.id.btn_to_me: {
			listType = "2";
			switchTab(listType);
			break;
		}
		case R.id.btn_handoer_type: {
			// The picker opens only after the type reply has filled typeList; before that, or
			// after an empty reply, a failure toast is shown.
			if (typeList.size() != 0) {
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String textValue = typeList.get(position).get("text");
						handoverTypeButton.setText(textValue);
						// Picking a type resets paging and reloads page 1 with the new typeId.
						typeId = typeList.get(position).get("jid");
						loadHandoverList();
						typeDialog.dismiss();
					}
				};
				typeDialog = DialogHelper.createSearchSourceListDialog(this, typeList, onItemClickListener);
				typeDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
				typeDialog.show();
			} else {
				Toast.makeText(this, R.string.get_type_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.btn_initiate: {
			// Starts a new handover; activityFlag "WorkHandoverList" tells CreateWorkHandover
			// where it was opened from, and request code 2 reloads this list on RESULT_OK.
			Intent intent = new Intent(this, CreateWorkHandover.class);
			intent.putExtra("activityFlag", "WorkHandoverList");
			startActivityForResult(intent, 2);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

}
