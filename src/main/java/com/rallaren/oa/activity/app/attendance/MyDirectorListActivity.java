/*
 * Lists the people who can become the user's new director and returns the tapped one to the
 * caller. onCreate reads the department code from preferences and the current director id from the
 * launching intent, then requests the list. onSuccess appends the results to directorList, which
 * the adapter shares by reference. A tap looks up that row in the same list and hands back its id,
 * name and work number in a RESULT_OK intent before finishing.
 */
package com.rallaren.oa.activity.app.attendance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.DirectorListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择新负责人的界面
 */
public class MyDirectorListActivity extends MyBaseActivity implements CodeTable,ResultCallback {
	private static final String TAG = "MyDirectorListActivity";
	@ViewInject(id = R.id.view_1004)
	LinearLayout  emptyLayout;
	@ViewInject(id = R.id.tv_null)
	TextView  emptyText;
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;                                          //标题栏
	@ViewInject(id = R.id.lv_myDirector)
	ListView listView;                                                //负责人列表
	private List<DirectorListBean.DirectorBean> directorList   = new ArrayList<>();    //负责人数据
	private DirectorAdapter adapter;                                 //适配器
	private AttendanceApi httpClient;
	private OaApplication mApp;
	private SharedPreferences prefs;
	private String departmentCode;
	/**
	 * Defaults to "0" when the caller passed no id, which happens when the caller's current
	 * director id was never set.
	 */
	private String currentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_mydirectorlist);
		LogUtils.debugWithTag(TAG,"onCreate");
		initData();
		initViews();
		loadDirectors();
	}
	private void initData() {
		mApp = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		httpClient = new AttendanceApi(this);
		// Department code saved under "userbm"; it is sent as an empty string when the preference
		// is absent.
		departmentCode = prefs.getString("userbm","");
		currentId = getIntent().getStringExtra("curren_id");
		if(currentId == null){
			currentId = "0";
		}
	}
	
	private void initViews() {
		emptyLayout.setVisibility(View.GONE);
		//标题栏
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.tv_title_mydirectorlist);
		adapter = new DirectorAdapter(this,directorList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}
	
	private void loadDirectors() {
		progressHandler.sendEmptyMessage(1);
		// 20621054 is the request code checked in onSuccess; change both together.
		httpClient.listPersonsInCharge(20621054,mApp.getLoginUserId(),departmentCode,currentId);
	}
	
	@Override
	public void onSuccess(int code, String result) {
		progressHandler.sendEmptyMessage(0);
		if(code == 20621054){
			DirectorListBean bean = JSON.parseObject(result, DirectorListBean.class);
			String ret = bean.getRet();
			if(ret.equals("1001")){
				// Appends without clearing, which relies on the list being requested only once per
				// onCreate.
				directorList.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			}else if(ret.equals("1004")){
				emptyText.setText(bean.getRetyy());
				emptyLayout.setVisibility(View.VISIBLE);
			}else {
				ToastUtils.showShortToast(this,bean.getRetyy());
			}
		}
	}
	
	@Override
	public void onFailure(int code) {
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this,R.string.net_err);
	}
	
	private class DirectorAdapter extends BaseAdapter {
		private Context  context;
		/**
		 * The initial empty list is replaced in the constructor by the activity's list, so both
		 * refer to the same data.
		 */
		private List<DirectorListBean.DirectorBean>  items = new ArrayList<>();
		LayoutInflater inflater;
		
		public  DirectorAdapter(Context context , List<DirectorListBean.DirectorBean> items){
			inflater = LayoutInflater.from(context);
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
			DirectorViewHolder holder = new DirectorViewHolder();
			DirectorListBean.DirectorBean item = items.get(position);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_app_mystaff,null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.fnameView = (TextView) convertView.findViewById(R.id.tv_fname);
				holder.fnumberView = (TextView) convertView.findViewById(R.id.tv_fnumber);
				holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_ll);
				convertView.setTag(holder);
			}else {
				holder = (DirectorViewHolder) convertView.getTag();
			}
			
			// Each row gets the same icon, and the second text shows beizhu rather than the work
			// number.
			holder.icon.setImageResource(R.drawable.icon_mystaff);
			holder.fnumberView.setText(item.getBeizhu());
			holder.fnameView.setText(item.getFname());
			// Alternating backgrounds by position: rows 0 and 2 are white, rows 1 and 3 are
			// tinted.
			if (position % 2 == 0) {                      // 偶数排的背景颜色
				holder.contentLayout.setBackgroundColor(Color.WHITE);
			} else {                                      // 奇数排的背景颜色
				holder.contentLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));
			}
			
			return convertView;
		}
		
		class DirectorViewHolder{
			ImageView icon;
			TextView  fnameView;
			TextView  fnumberView;
			LinearLayout contentLayout;
		}
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes directorList directly, which works because the adapter shares
			// that list and the list has no header rows.
			DirectorListBean.DirectorBean director = directorList.get(position);
			Intent intent = new Intent();
			intent.putExtra("directorId",director.getId());
			intent.putExtra("newName",director.getFname());
			// The caller uses newNumber for the shift lookup and submitIds, and directorId for
			// submitIdsWithNames.
			intent.putExtra("newNumber",director.getFnumber());
			
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
