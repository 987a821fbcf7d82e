/*
 * Lists groups fetched by FileRequest.listZxlGroups and opens a tapped group in MeetingFileList,
 * telling it whether the user may edit. onCreate runs initData, initView and loadGroups in that
 * order, since loadGroups needs the adapter and requester made in initData. The groups list is
 * shared by the activity, GroupAdapter and the click listener; loadGroups empties it and onSuccess
 * appends the reply. The title bar's right button opens ReportGroupList with fixed extras.
 */
package com.rallaren.oa.activity.app.knowclassfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.rallaren.oa.activity.app.meeting.MeetingFileList;
import com.rallaren.oa.activity.app.workworld.ReportGroupList;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.knowclassfile.GroupBean;
import com.rallaren.oa.bean.app.knowclassfile.GroupListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.FileRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GroupList extends MyBaseActivity implements CodeTable,ResultCallback,DefaultTitleView.OnRightButtonClickListener{
	private static final String TAG = "GroupList";
	private SharedPreferences preferences;
	private OaApplication app;
	@ViewInject(id=R.id.ll_group_type) LinearLayout llGroupType;
	@ViewInject(id=R.id.v_line2) View lineView;
	@ViewInject(id=R.id.v_title_bar) DefaultTitleView titleBar;
	@ViewInject(id=R.id.lv_group) ListView listView;
	private List<GroupBean> groups = new ArrayList<GroupBean>();
	private GroupAdapter adapter;
	private FileRequest requester;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_grouplist);
		LogUtils.debugWithTag(TAG, "onCreate");
		
		initData();
		initView();
		loadGroups();
	}
	
	private void initData(){
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		requester = new FileRequest(this, app.getLoginUserId());
		// The adapter shares the groups list, so loadGroups and onSuccess change rows in place.
		adapter = new GroupAdapter(this,groups);
		listView.setAdapter(adapter);
	}
	
	private void initView(){
		// The layout's group-type bar and its divider are hidden on this screen.
		llGroupType.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		titleBar.setAppTitle(R.string.zxl_group);
		titleBar.initViewsVisible(true, true, true, false);
		titleBar.setRightIcon(R.drawable.msg_titlebar_right_btn);
		titleBar.setOnRightButtonClickListener(this);
		listView.setOnItemClickListener(new GroupItemClickListener());
	}
	

	/**
	 * Empties the list before requesting, so a reload never appends to old rows. Progress message
	 * 1 is paired with the 0 sent by both callbacks.
	 */
	private void loadGroups(){
		groups.clear();
		adapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		requester.listZxlGroups(1812121415);
	}
	
	class GroupAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<GroupBean> groups;
		
		public GroupAdapter(Context context, List<GroupBean> groups){
			inflater = LayoutInflater.from(context);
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder = new GroupViewHolder();
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_zxlwn_group, null);	
				holder.groupNameText = (TextView) convertView.findViewById(R.id.group_name_show);
				holder.createPersonNameText = (TextView) convertView.findViewById(R.id.create_person_name_show);
				holder.groupNameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_groupname);
				convertView.setTag(holder);
			}else{
				holder = (GroupViewHolder) convertView.getTag();
			}
			
			GroupBean bean = groups.get(position);
			String name=bean.getGroupname();
			if(!TextUtils.isEmpty(name)){
				holder.groupNameText.setText(name);
				holder.createPersonNameText.setText(bean.getCreatename()+"\t\t"+bean.getCreatetime());
			}
			
			// Set on every call because a recycled row keeps its old background. Even positions
			// are white and odd ones use color_text_clear; for example, rows 0 and 2 are white,
			// and rows 1 and 3 use color_text_clear.
			if(position%2==0)
				holder.groupNameLayout.setBackgroundColor(ContextCompat.getColor(GroupList.this,R.color.white));
			else
				holder.groupNameLayout.setBackgroundColor(ContextCompat.getColor(GroupList.this,R.color.color_text_clear));
			
			return convertView;
		}
		
		class GroupViewHolder {
			TextView groupNameText;
			TextView createPersonNameText;
			RelativeLayout groupNameLayout;
		}
		
	}
	
	class GroupItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupBean gb = groups.get(position);
			String mycreatenumber=gb.getCreatenumber();
			// The edit flag is true when isedit is "1" or when the group's createnumber equals the
			// "username" stored in the "config" preferences. For example, isedit "0" with a
			// matching createnumber still gives true.
			MeetingFileList.start(GroupList.this, gb.getGid(), gb.getGroupname(),"GroupList",gb.getIsedit().equals("1") || mycreatenumber.equals(preferences.getString("username","")));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	public void onSuccess(int requestCode, String content) {
		progressHandler.sendEmptyMessage(0);
		// Replies with any other request code still send message 0 but change nothing.
		if(requestCode==1812121415){
			GroupListBean listBean = JSON.parseObject(content, GroupListBean.class);
			// "1001" marks success and the data is appended; any other ret leaves the list as it
			// is and shows retyy.
			if(listBean.getRet().equals("1001")){
				groups.addAll(listBean.getData());
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, listBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(int requestCode) {
		// A failure only sends message 0 and shows net_err; the list keeps what it held, which
		// after loadGroups is empty.
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnRightButtonClick(View btnView) {
		// Started without asking for a result, so this list is not reloaded when the user comes
		// back.
		Intent intent=new Intent(this,ReportGroupList.class);
		intent.putExtra("jumpFlag", "GroupList");
		intent.putExtra("gtype", "7");
		startActivity(intent);
	}

}
