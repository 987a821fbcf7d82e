/*
 * Builds the work-module home grid: five fixed menu entries, plus a sixth that is added only when
 * the server's reply to isShowLineUp allows it. onCreate first creates the HTTP helper and
 * preferences, then builds the menu data and grid, and only then sends the 17712856 request, whose
 * reply may extend mData. Clicks are routed by grid position to the task, report and group
 * screens, or to a web view whose address carries the stored username.
 */
package com.rallaren.oa.activity.app.workworld;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.MenuAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.MenuBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.WorkWorldHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 工作世界主页类
 *
 */
public class WorkWorldHome extends MyBaseActivity implements HttpConstants, DataCallBack
{

	private static final String TAG = "WorkWorldHome";
	@ViewInject(id = R.id.v_title_bar)
    DefaultTitleView vTitleBar;
    @ViewInject(id = R.id.gv_menu)
	GridView gvMenu;

	private MenuAdapter workWorldAdapter;
	private WorkWorldHttp workWorldHttp;
	private OAApi oaapi;
	private SharedPreferences sp;
	/**
	 * The order of this list defines the positions MenuOnItemClickListener switches on; index 5
	 * exists only after the server's approval.
	 */
	private List<MenuBean> mData = new ArrayList<MenuBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Activity上面的标题栏
		setContentView(R.layout.activity_workworld_home);
		workWorldHttp = new WorkWorldHttp(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		LogUtil.d(TAG, "onCreate");
		initData();
		initView();
		// This runs last because its reply calls workWorldAdapter and the request uses oaapi, both
		// set in initView.
		isShowLineUp();
	}

	private void initData()
	{
		mData.add(new MenuBean(R.drawable.icon_my_task, "我的任务"));
		mData.add(new MenuBean(R.drawable.icon_release_task, "下发任务"));
		mData.add(new MenuBean(R.drawable.icon_task_report, "工作汇报"));
		mData.add(new MenuBean(R.drawable.icon_report_group, "工作组"));
		mData.add(new MenuBean(R.drawable.icon_client_complaints, "客户投诉"));
	}
	
	private void initView() {
		setMyAppTitle();
		// oaapi is assigned here rather than in initData, so isShowLineUp has to run after
		// initView.
		oaapi = (OAApi) getApplication();
		workWorldAdapter = new MenuAdapter(this, mData);
		gvMenu.setAdapter(workWorldAdapter);
		gvMenu.setOnItemClickListener(new MenuOnItemClickListener());
	}
	
	private void setMyAppTitle()
	{
		vTitleBar.initViewsVisible(true, true, false, false);
	    vTitleBar.setAppTitle("位置选择");
	}

	/**
	 * 是否显示领导汇报情况排行
	 */
	private void isShowLineUp()
	{
		progressHandler.sendEmptyMessage(1);
		// The reply comes back through onCallBackSuccessed under the same id 17712856.
		workWorldHttp.isShowLineUp(17712856, oaapi.getBASE_URL3(), sp.getString("username", ""));
	}
	
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		if (notify == 17712856) {
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			// Both ret "1001" and retyy "1" are needed; the entry is added once per reply, and
			// this request is only sent from onCreate.
			if (httpResultb.getRet().equals("1001") && httpResultb.getRetyy().equals("1")) {
				mData.add(new MenuBean(R.drawable.icon_ranking, "领导汇报情况"));
				workWorldAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		// A failure only hides progress and shows a toast, so the grid keeps its five fixed
		// entries.
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}

	//监听菜单
	class MenuOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Cases 0 to 4 match the entries from initData; case 5 can only be tapped after the
			// extra entry has been appended.
			switch (position) {
			case 0:
				//跳转我的任务界面
				intent.setClass(WorkWorldHome.this, MyTaskList.class);
				break;
			case 1:
				//跳转下发任务界面
				intent.setClass(WorkWorldHome.this, ReleaseTaskList.class);
				break;
			case 2:
				//跳转工作汇报界面
				intent.setClass(WorkWorldHome.this, WorkReportList.class);
				intent.putExtra("pageFlag", "personalReport");
				break;
			case 3:
				//跳转工作组界面
				intent.setClass(WorkWorldHome.this, ReportGroupList.class);
				intent.putExtra("jumpFlag", "WorkWorldHome");
				break;
			case 4:
				//跳转客户投诉页面
				intent.setClass(WorkWorldHome.this, MyWebView.class);
				intent.putExtra("webview_title", "客户投诉");
				// The stored username is appended as the fnumber query value, or an empty value if
				// none is saved.
				intent.putExtra("webview_url", "http://203.0.113.10:8991/ReportPt/kfts/kfTsList.jsp?fnumber=" + sp.getString("username", ""));
				break;
			case 5:
				//跳转领导汇报情况界面
				intent.setClass(WorkWorldHome.this, MyWebView.class);
				intent.putExtra("webview_title", "领导汇报情况");
				intent.putExtra("webview_url", "http://oa.example/persons/MsVaTenMinDateMobile.jsp?fnumber=" + sp.getString("username", ""));
				break;
			}
			// A single startActivity serves every case; each case only sets the target class and
			// extras.
			startActivity(intent);
		}
	}
}
