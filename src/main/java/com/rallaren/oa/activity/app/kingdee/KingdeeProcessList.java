/*
 * Shows the user's work items in three tabs, "db", "yb" and "fq"; each tab change clears the list
 * and fetches its first page through ApprovalApi.listMyWorkItems. Replies come back through the
 * ResultCallback methods, where the request code decides whether a page is appended (pull up) or
 * put in front (pull down). Codes are shifted by listGeneration, so replies for a tab no longer
 * shown match neither code and are dropped. processList is shared with ProcessAdapter, so every
 * merge or removal is followed by notifyDataSetChanged. Tapping a "db" item opens the detail for a
 * result, and a RESULT_OK reply removes that item.
 */
package com.rallaren.oa.activity.app.kingdee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.kingdee.KingdeeProcessBean;
import com.rallaren.oa.bean.app.kingdee.KingdeeProcessListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 金蝶系统
 * 已办、待办、发起
 */
public class KingdeeProcessList extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {
	private final static String TAG = "KingdeeProcessList";
	/**
	 * Defaults to "db"; initData replaces it with a non-empty "processType" intent extra, and
	 * selectTab rewrites it on each tab change.
	 */
	private String processType = "db";	//db:待办 yb：已办 fq：发起

	private SharedPreferences preferences;
	private OaApplication app;
	private KingdeeProcessListBean listBean;
	/**
	 * Index into processList recorded on tap; it goes stale if the list reloads while the detail
	 * screen is open.
	 */
	private int clickedPosition;
	/**
	 * onActivityResult removes this object with List.remove(Object), which matches by equals
	 * rather than by index.
	 */
	private KingdeeProcessBean clickedBean;
	@SuppressWarnings("unused")
	private String versionName;

	private ApprovalApi requester;
	@ViewInject(id=R.id.v_title_bar) DefaultTitleView titleBar;
	private ProcessAdapter adapter;
	@ViewInject(id=R.id.lv_content) ListView listView;
	@ViewInject(id=R.id.refresh_view) PullToRefreshLayout refreshLayout;

	@ViewInject(id=R.id.line_db) View lineDb;

	@ViewInject(id=R.id.line_yb) View lineYb;
	@ViewInject(id=R.id.line_fq) View lineFq;
	@ViewInject(id=R.id.tv_type_db) TextView tvTypeDb;
	@ViewInject(id=R.id.tv_type_yb) TextView tvTypeYb;
	@ViewInject(id=R.id.tv_type_fq) TextView tvTypeFq;


	@ViewInject(id=R.id.tab_db, click="onClick") LinearLayout tabDb;
	@ViewInject(id=R.id.tab_yb, click="onClick") LinearLayout tabYb;
	@ViewInject(id=R.id.tab_fq, click="onClick") LinearLayout tabFq;

	/**
	 * Paging cursor sent to the server: the last item's FID on pull up and the first item's on
	 * pull down. reloadList resets it to "". When the list is empty, both pulls send whatever
	 * value it last held.
	 */
	private String lastFid = "";
	/**
	 * Incremented by each reloadList before its request, so even the first load runs with
	 * generation 1.
	 */
	private int listGeneration;
	private List<KingdeeProcessBean> processList = new ArrayList<KingdeeProcessBean>();

	/**
	 * Adds twice the generation, so the two base codes, which are one apart, never collide across
	 * loads. With generation 1 the codes are 175261629 and 175261630; with generation 2 they are
	 * 175261631 and 175261632.
	 */
	private int listRequestCode(int baseCode) {
		return baseCode + listGeneration * 2;
	}
	
	private class ProcessRefreshListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			int index = processList.size();
			if(index>0){
				lastFid = processList.get(index-1).getFID();
			}
			// The request code chooses the merge in onSuccess: 175261627 appends to the end,
			// 175261628 inserts at the front, each offset by the current list load.
			requester.listMyWorkItems(listRequestCode(175261627), app.getLoginUserId(), lastFid, "up", processType);
		}
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Uses the first item's FID with direction "down"; onSuccess inserts the reply's items
			// at index 0 in the order received.
			if(processList.size()>0){
				lastFid = processList.get(0).getFID();
			}
			requester.listMyWorkItems(listRequestCode(175261628), app.getLoginUserId(), lastFid, "down", processType);
		}
		
	}
	
	private class ProcessItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickedPosition = position;
			KingdeeProcessBean kingdeeProcessBean = processList.get(position);
			clickedBean = kingdeeProcessBean;

			// billid, fassignid and processType are passed for every tab. Only "db" adds userid
			// and isMultiAppove and waits for a result with request code 1, which onActivityResult
			// checks.
			Intent it = new Intent(KingdeeProcessList.this, KingdeeProcessDetail.class);
			it.putExtra("billid", kingdeeProcessBean.getFbizobjid());
			it.putExtra("fassignid", kingdeeProcessBean.getFASSIGNID());
			it.putExtra("processType", processType);
			if(processType.equals("db")){
				it.putExtra("userid", kingdeeProcessBean.getUserid());
				it.putExtra("isMultiAppove", kingdeeProcessBean.getIsMultiAppove());
				startActivityForResult(it, 1);//onActivityResult中会刷新
			}else{
				startActivity(it);
			}
		}
	}
	
	/**
	 * Renders the list it was given, which initData passes as processList itself, so changes to
	 * that list show after notifyDataSetChanged. Its own processType must be updated with
	 * setProcessType before notifying, as reloadList does, or rows are laid out for the previous
	 * tab.
	 */
	class ProcessAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<KingdeeProcessBean> items = new ArrayList<KingdeeProcessBean>();
		private String processType;
		
		public ProcessAdapter(Context context, List<KingdeeProcessBean> list, String processType){
			inflater = LayoutInflater.from(context);
			items = list;
			this.processType = processType;
		}

		public void setProcessType(String processType) {
			this.processType = processType;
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
			ProcessViewHolder holder = new ProcessViewHolder();

			KingdeeProcessBean bean = items.get(position);
			
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_kingdee_process, null);
				holder.llFname = (LinearLayout) convertView.findViewById(R.id.ll_fname);
				holder.llJsdatetime = (LinearLayout) convertView.findViewById(R.id.ll_jsdatetime);
				holder.llFqdatetime = (LinearLayout) convertView.findViewById(R.id.ll_fqdatetime);
				holder.llCldatetime = (LinearLayout) convertView.findViewById(R.id.ll_cldatetime);

				holder.tvFname = (TextView) convertView.findViewById(R.id.tv_fname);
				holder.tvTheme = (TextView) convertView.findViewById(R.id.tv_theme);
				holder.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
				holder.tvFqdatetime = (TextView) convertView.findViewById(R.id.tv_fqdatetime);
				holder.tvJsdatetime = (TextView) convertView.findViewById(R.id.tv_jsdatetime);
				holder.tvCldatetime = (TextView) convertView.findViewById(R.id.tv_cldatetime);
				convertView.setTag(holder);
			}else{
				holder = (ProcessViewHolder) convertView.getTag();
			}

			// Recycled rows keep the visibility set for their previous use, so every section is
			// made visible first and each type then hides what it does not show.
			holder.llFname.setVisibility(View.VISIBLE);
			holder.llJsdatetime.setVisibility(View.VISIBLE);
			holder.llFqdatetime.setVisibility(View.VISIBLE);
			holder.llCldatetime.setVisibility(View.VISIBLE);
			holder.tvFlag.setVisibility(View.VISIBLE);
			// "db" shows sender, subject and creation time; "yb" adds the initiator and end time;
			// "fq" shows only topic, state and fqsj.
			if(processType.equals("db")) {
				holder.llFqdatetime.setVisibility(View.GONE);
				holder.llCldatetime.setVisibility(View.GONE);
				holder.tvFlag.setVisibility(View.GONE);
				holder.tvFname.setText(bean.getSender());
				holder.tvTheme.setText(bean.getSUBJECT());
				holder.tvJsdatetime.setText(bean.getCREATEDTIME());
			} else if(processType.equals("yb")) {
				holder.llFqdatetime.setVisibility(View.GONE);
				holder.tvFlag.setVisibility(View.GONE);
				holder.tvFname.setText(bean.getInitiatorName());
				holder.tvTheme.setText(bean.getSUBJECT());
				holder.tvJsdatetime.setText(bean.getCREATEDTIME());
				holder.tvCldatetime.setText(bean.getENDTIME());
			} else if(processType.equals("fq")) {
				holder.llFname.setVisibility(View.GONE);
				holder.llJsdatetime.setVisibility(View.GONE);
				holder.llCldatetime.setVisibility(View.GONE);
				holder.tvTheme.setText(bean.getProcinsttopic());
				holder.tvFlag.setText(bean.getState());
				holder.tvFqdatetime.setText(bean.getFqsj());
			}

			return convertView;
		}
		
		class ProcessViewHolder{
			LinearLayout llFname, llJsdatetime, llFqdatetime, llCldatetime;
			TextView tvFname, tvTheme, tvFlag, tvFqdatetime, tvJsdatetime, tvCldatetime;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kingdee_process_list);
		LogUtils.debugWithTag(TAG, "onCreate");

		// initData must run first, because it creates the requester and adapter that initView's
		// selectTab call uses to load the first page.
		initData();
		initView();
	}
	
	private void initData(){
		Intent it = getIntent();
		String processType = it.getStringExtra("processType");
		if(!TextUtils.isEmpty(processType)) {
			this.processType = processType;
		}

		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (OaApplication) getApplication();
		versionName = AppUtils.getVersionName(this);
		requester = new ApprovalApi(this);
		ListViewUtils.initListView(this, listView);
		// Uses this.processType because the local variable above shadows the field.
		adapter = new ProcessAdapter(this, processList, this.processType);
		
	}
	
	private void initView(){
		titleBar.setAppTitle(R.string.yy_jdgzl);
		titleBar.initViewsVisible(true, true, false, false);
		// selectTab also calls reloadList, so the first request goes out here.
		selectTab(processType);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new ProcessRefreshListener());
		listView.setOnItemClickListener(new ProcessItemClickListener());
	}
	
	/**
	 * Clears the list and notifies the adapter before the request, so the old tab's rows disappear
	 * at once. The generation is bumped before listRequestCode is called, so this request and
	 * later pulls use the new codes, while replies still due for the old tab are ignored in
	 * onSuccess.
	 */
	private void reloadList(){
		processList.clear();
		lastFid = "";
		adapter.setProcessType(processType);
		adapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		listGeneration++;
		requester.listMyWorkItems(listRequestCode(175261627), app.getLoginUserId(), lastFid, "up", processType);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	
	@Override
	public void onSuccess(int requestCode, String content) {
		LogUtils.debugWithTag(TAG, content);
		// Every reply, including one with a stale code, sends message 0 and ends both pull states
		// before the code is checked.
		progressHandler.sendEmptyMessage(0);
		// refreshFinish(0) marks the pull finished after a reply, and 1 after a network error in
		// onFailure.
		refreshLayout.refreshFinish(0);
		refreshLayout.loadmoreFinish(0);
		if(requestCode==listRequestCode(175261627)){//上拉
			listBean = JSON.parseObject(content, KingdeeProcessListBean.class);
			// A code of "0" merges the page; any other code leaves processList untouched and shows
			// the server's msg.
			if(listBean.getCode().equals("0")){
				processList.addAll(listBean.getData());
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, listBean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==listRequestCode(175261628)){//下拉
			listBean = JSON.parseObject(content, KingdeeProcessListBean.class);
			if(listBean.getCode().equals("0")){
				// addAll(0, ...) keeps the reply's order at the front; for example, list [A, B]
				// and reply [X, Y] give [X, Y, A, B].
				processList.addAll(0, listBean.getData());
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, listBean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		refreshLayout.refreshFinish(1);
		refreshLayout.loadmoreFinish(1);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "db" path starts the detail with code 1; any other result, such as a cancelled
		// detail, leaves the list as it is.
		if(requestCode==1&&resultCode==RESULT_OK){
			processList.remove(clickedBean);//同意或不同意后，将之从集合中移除，更新
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Updates processType before reloadList, since both the adapter and the request read it. An
	 * unknown type leaves every tab grey but still reloads with that type.
	 */
	private void selectTab(String type) {
		processType = type;

		lineDb.setVisibility(View.INVISIBLE);
		lineYb.setVisibility(View.INVISIBLE);
		lineFq.setVisibility(View.INVISIBLE);

		tvTypeDb.setTextColor(Color.GRAY);
		tvTypeYb.setTextColor(Color.GRAY);
		tvTypeFq.setTextColor(Color.GRAY);

		if(type.equals("db")){
			lineDb.setVisibility(View.VISIBLE);
			tvTypeDb.setTextColor(Color.BLACK);
		}else if(type.equals("yb")){
			lineYb.setVisibility(View.VISIBLE);
			tvTypeYb.setTextColor(Color.BLACK);
		}else if(type.equals("fq")){
			lineFq.setVisibility(View.VISIBLE);
			tvTypeFq.setTextColor(Color.BLACK);
		}

		reloadList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_db:
				selectTab("db");
				break;
			case R.id.tab_yb:
				selectTab("yb");
				break;
			case R.id.tab_fq:
				selectTab("fq");
				break;
			default:
				break;
		}
	}
}
