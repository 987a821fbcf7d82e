/*
 * Shows the server's report groups for one group type and lets the user switch type, open a group,
 * or hand a picked group back to the caller. onCreate reads the intent and prefs, sets up the
 * title bar according to jumpFlag, then requests both the group types and the group list. Both
 * replies arrive in onSuccess and are told apart by request token. The groups list is shared with
 * GroupAdapter, so reloadGroups clearing it and onSuccess appending to it show up once
 * notifyDataSetChanged runs. Results from the detail and report screens trigger a reload.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.GroupTypeBean;
import com.rallaren.oa.bean.app.workworld.GroupTypeListBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ReportGroupList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback, View.OnClickListener {
	private static final String TAG = "ReportGroupList";
	
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.lv_group)
	ListView groupListView;
	/* 选择群组类型 */
	@ViewInject(id = R.id.ll_group_type)
	LinearLayout groupTypeLayout;
	@ViewInject(id = R.id.btn_group_type)
	TextView groupTypeText;
	
	@ViewInject(id = R.id.v_line2)
	View lineView;
	
	private GroupAdapter groupAdapter;
	/**
	 * The adapter keeps this same list instance and reads it directly, so any change here must be
	 * followed by notifyDataSetChanged.
	 */
	private List<ReportGroupBean> groups = new ArrayList<ReportGroupBean>();
	private OaApplication app;
	private SharedPreferences prefs;
	private WorkApi requestHelper;
	/**
	 * Caller's mode string. When it is null or empty, initView skips the title-bar setup and item
	 * clicks are ignored.
	 */
	private String jumpFlag;
	
	// 我的群组类型Map
	private List<Map<String, String>> groupTypes = new ArrayList<Map<String, String>>();
	/**
	 * Rebuilt on every click of the type selector; its item listener dismisses it once a type is
	 * chosen.
	 */
	private Dialog groupTypeDialog;
	// 群组类型ID
	private String groupType = "6";
	
	/**
	 * 重新加载数据
	 */
	private void reloadGroups() {
		// Clearing first matters because onSuccess uses addAll; without it, each reload would
		// append to the previous type's rows.
		groups.clear();
		groupAdapter.notifyDataSetChanged();
		// 请求群组列表
		progressHandler.sendEmptyMessage(1);
		// Request token 1756904 is the key onSuccess uses to route the reply back to the group-list
		// branch; it must match there.
		requestHelper.getGroupName(1756904, app.getBASE_URL3(), prefs.getString("username", ""), groupType);
	}
	
	/**
	 * Must run before initView and the requests, which use jumpFlag, requestHelper, app and prefs.
	 */
	private void initData() {
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		requestHelper = new WorkApi(this);
		groupAdapter = new GroupAdapter(this, groups);
		groupListView.setAdapter(groupAdapter);
		jumpFlag = getIntent().getStringExtra("jumpFlag");
		// The caller's "gtype" extra overrides the default; a missing or empty value falls back to
		// "6".
		groupType = getIntent().getStringExtra("gtype");
		if(TextUtils.isEmpty(groupType)) {
			groupType = "6";
		}
	}
	
	private void initView() {
		// The five search flags hide the type selector and the create button. Any other non-empty
		// flag shows both.
		if(!TextUtils.isEmpty(jumpFlag)) {
			if(jumpFlag.equals("WorkReportSearch") || jumpFlag.equals("TaskSearch") || jumpFlag.equals("WorkReportSearchHome") ||jumpFlag.equals("WorkHandoverSearch")
					|| jumpFlag.equals("AuditWorkSearch")){
				titleBar.initViewsVisible(true, true, false, false);
				groupTypeLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}else {
				titleBar.initViewsVisible(true, true, false, true);
				titleBar.setRightTitle(R.string.create_btn);
				titleBar.setOnRightButtonClickListener(this);
				groupTypeLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			}
		}
		titleBar.setAppTitle(R.string.gzq_gzz);
		groupListView.setOnItemClickListener(new GroupItemClickListener());
		
		groupTypeLayout.setOnClickListener(this);
	}
	
	/**
	 * 请求群组类型列表
	 */
	private void requestGroupTypes() {
		// Token 181212932 routes the reply to the group-type branch of onSuccess.
		requestHelper.getGroupTypes(181212932, app.getBASE_URL3());
	}

	@Override
	public void OnRightButtonClick(View button) {
		// Opens the detail screen in "new" mode with request code 2. A 1758 result comes back to
		// onActivityResult carrying the chosen type id and label.
		ReportGroupDetail.start(this, "new" , groupTypeText.getText().toString(), null, null, null, groupType, 2);
	}
	
	@Override
	public void onSuccess(int token, String data) {
		LogUtils.debugWithTag(TAG, data);
		// Hides the loading indicator for either token, matching the 1 sent before the request.
		progressHandler.sendEmptyMessage(0);
		if(token == 1756904) { // 获取群组列表
			ReportGroupListBean homeReportBean = JSON.parseObject(data, ReportGroupListBean.class);
			// Only ret "1001" counts as success. Otherwise the server's retyy text is shown and
			// the list stays as it was.
			if (homeReportBean.getRet().equals("1001")) {			
				groups.addAll(homeReportBean.getData());
				groupAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, homeReportBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}else if(token == 181212932) {
			GroupTypeListBean groupTypeListBean = JSON.parseObject(data, GroupTypeListBean.class);
			if(groupTypeListBean.getRet().equals("1001")) {
				// Each type becomes a map with "text" (label) and "number" (id), the keys the type
				// dialog reads back. For example, if groupType is "6" and an entry has gtype "6",
				// that entry's ftype label is shown on the selector.
				for(GroupTypeBean bean : groupTypeListBean.getData()) {
					Map<String, String> groupTypeMap = new HashMap<String, String>();
					groupTypeMap.put("text", bean.getFtype());
					groupTypeMap.put("number", bean.getGtype());
					groupTypes.add(groupTypeMap);
					if(bean.getGtype().equals(groupType)) {
						groupTypeText.setText(bean.getFtype());
					}
				}				
			}else {
				Toast.makeText(this, groupTypeListBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int state) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the detail screen opened by an item click, code 3 from WorkReportList.
		// Only the listed result codes reload; any other result is ignored.
		if(requestCode == 1) {
			if(resultCode == 1759 || resultCode == 1754) {
				reloadGroups();
			}
		}else if(requestCode == 2) { // from ReportGroupDetail
			if(resultCode == 1758) { // 根据群组类型ID请求群组列表
				// The type id and label are read from data only on 1758, so other results from
				// this request leave the current type unchanged.
				groupType = data.getStringExtra("groupTypeId");
				groupTypeText.setText(data.getStringExtra("groupType"));
				reloadGroups();
			}
		}else if(requestCode == 3) {
			if(resultCode == 2022 || resultCode == 2023) {
				reloadGroups();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_group_type: // 选择群组类型
			// Types are loaded lazily. If the first request has not succeeded, a click requests
			// them again instead of opening an empty dialog, and the user must click again once
			// they arrive.
			if(groupTypes.size() != 0) {
				AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This local variable shadows the field, so the field is assigned through
						// ReportGroupList.this below.
						String groupType = groupTypes.get(position).get("text");
						groupTypeText.setText(groupType);
						ReportGroupList.this.groupType = groupTypes.get(position).get("number");
						groupTypeDialog.dismiss();
						// 根据群组类型id请求群组列表
						reloadGroups();
					}
				};
				groupTypeDialog = DialogHelper.createSearchSourceListDialog(this, groupTypes, onItemClickListener);
				// The dialog is 80% of screenWidth wide; for example, 1080 px gives 864 px.
				groupTypeDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
				groupTypeDialog.show();
			}else {
				requestGroupTypes();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_grouplist);
		
		// initData must come first because initView and both requests depend on the fields it
		// sets.
		initData();
		initView();
		requestGroupTypes(); // 请求我的群组的类型
		reloadGroups(); // 请求群组列表
		LogUtils.debugWithTag(TAG, "onCreate");
	}

	class GroupAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<ReportGroupBean> groups;
		
		class ViewHolder2 {
			RelativeLayout rowLayout;
			TextView nameText;
		}
		
		public GroupAdapter(Context context, List<ReportGroupBean> groups) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.groups = groups;
		}
		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is allocated each time, but for a recycled view it is replaced by the
			// one stored in the view's tag.
			ViewHolder2 holder = new ViewHolder2();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_mygroup_list_new, null);
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupname);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// Rows alternate colours: even positions are white, odd positions use
			// color_text_clear.
			if (position % 2 == 0) {
				holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			} else {
				holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_text_clear));
			}
			String groupName = groups.get(position).getGroupname();
			if(!TextUtils.isEmpty(groupName)) {
				holder.nameText.setText(groupName);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, since the data offers no stable numeric key.
			return position;
		}
	}
	
	class GroupItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no jumpFlag the click does nothing.
			if(!TextUtils.isEmpty(jumpFlag)) {
				ReportGroupBean report = groups.get(position);
				if(jumpFlag.equals("WorkReportSearchHome")) { // 首页的查询 
					Intent intent = new Intent(ReportGroupList.this, WorkReportList.class);
					intent.putExtra("gid", report.getGid());
					intent.putExtra("pageFlag", "groupReport");
					intent.putExtra("groupName", report.getGroupname());
					intent.putExtra("createUser", report.getCreateuser());
					startActivityForResult(intent, 3);
				}else if(jumpFlag.equals("WorkReportSearch")||jumpFlag.equals("TaskSearch") || jumpFlag.equals("WorkHandoverSearch")
						|| jumpFlag.equals("AuditWorkSearch")) { // 工作圈的查询
					Intent intent = new Intent();
					intent.putExtra("gid", report.getGid());
					intent.putExtra("groupName", report.getGroupname());
					// Search callers receive gid and groupName with result code 17512, and this
					// screen closes.
					setResult(17512, intent);
					ReportGroupList.this.finish();
				}else { 
					// Any other flag opens the group in "select" mode with request code 1. A 1759
					// or 1754 result from there reloads the list.
					ReportGroupDetail.start(ReportGroupList.this, "select", groupTypeText.getText().toString(), report.getGid(), report.getGroupname(), report.getCreateuser(), groupType, 1);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
}
