/*
 * Shows the tasks the signed-in user has issued, filtered by completion state (planwc) and
 * executor (planren), and pages through the server results with pull-down and load-more gestures.
 * getNetData resets the paging cursors and asks for page 1 under request id 173281131.
 * onCallBackSuccessed routes each reply by that id: 173281131 appends a page, 173281132 puts newer
 * items on top, and 173231522 fills and opens the executor popup. The tab buttons, the executor
 * picker and the return from the create screen (request 930) change the filters and then call
 * getNetData. All of these share myData and the maxid/downId/currentPage/pages cursors.
 */
package com.rallaren.oa.activity.app.workworld;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.app.workworld.ReleaseTaskAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.workworld.ExecutorPersonBean;
import com.rallaren.oa.bean.app.workworld.ExecutorPersonListBean;
import com.rallaren.oa.bean.app.workworld.TaskBean;
import com.rallaren.oa.bean.app.workworld.TaskListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.WorkWorldHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 下发任务列表类
 *
 */
public class ReleaseTaskList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, View.OnClickListener, HttpConstants, DataCallBack {

	private static final String TAG  = "ReleaseTaskList";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.tv_unfinished)
	TextView tvUnfinished;
	@ViewInject(id = R.id.tv_perform)
	TextView tvPerform;
	@ViewInject(id = R.id.tv_finished)
	TextView tvFinished;
	@ViewInject(id = R.id.lv_plan)
	ListView lv_plan;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout ptrl;

	private ListPopupWindow lpwExecutor;
	private ReleaseTaskAdapter releaseTaskAdapter;
	/**
	 * onClick keeps this in step with the two tab flags: only unfinished selected gives "0", only
	 * finished gives "1", neither gives "2".
	 */
	private String planwc = "0"; //0未完成   1已完成   2全部
	/**
	 * An empty value comes from the popup's first entry, whose planren is set to "" in
	 * onCallBackSuccessed.
	 */
	private String planren = ""; //全部人
	/**
	 * At most one of the two tab flags is true, because selecting one tab clears the other.
	 */
	private boolean unfinishedFlag = true;
	private boolean finishedFlag = false;
	private WorkWorldHttp workWorldHttp;
	private ExecutorPersonListBean executorPerson;
	/**
	 * Index 0 is always the synthetic "全部" entry added before the server's list, so popup
	 * positions index this list directly.
	 */
	List<ExecutorPersonBean> executorData = new ArrayList<ExecutorPersonBean>();
	private OAApi oaapi;
	private SharedPreferences sp;
	private TaskListBean taskListb;
	/**
	 * currentPage counts pages received since the last reset, and it never passes pages, the
	 * server's total.
	 */
	private int currentPage = 0;
	/**
	 * maxid is the cursor for loading older items; downId is the cursor for pull-down, and it is
	 * only set from page 1 or from a pull-down reply.
	 */
	private String maxid = null;
	private String downId = null;
	private String versionName;
	private int pages = 0;
	/**
	 * ReleaseTaskAdapter holds this same list, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<TaskBean> myData = new ArrayList<TaskBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Activity上面的标题栏
		setContentView(R.layout.activity_workworld_releasetasklist);
		LogUtil.d(TAG, "onCreate");
		// initInfo and initView must run before getNetData, which uses workWorldHttp, oaapi, sp
		// and releaseTaskAdapter.
		initInfo();
		initView();
		getNetData();
	}

	private void initInfo()
	{
		sp = getSharedPreferences("config", MODE_PRIVATE);
		oaapi = (OAApi) getApplication();
		workWorldHttp = new WorkWorldHttp(this);
		versionName = getVersionName(this);
	}

	private void initView()
	{
		setMyAppTitle();
		tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
		tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
		lpwExecutor = new ListPopupWindow(this);
		lpwExecutor.setWidth(300);
		lpwExecutor.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		lpwExecutor.setOnItemClickListener(new ExecutorOnItemClickListener());
		releaseTaskAdapter = new ReleaseTaskAdapter(this, myData);
		lv_plan.setAdapter(releaseTaskAdapter);
		tvUnfinished.setOnClickListener(this);
		tvPerform.setOnClickListener(this);
		tvFinished.setOnClickListener(this);
		ptrl.setOnRefreshListener(new MyRefreshListener());
		lv_plan.setOnItemClickListener(new PlanOnItemClickListener());
	}

	private void setMyAppTitle()
	{
		vTitleBar.initViewsVisible(true, true, false, true);
		vTitleBar.setAppTitle("下发任务"); //TITLE
		vTitleBar.setRightTitle("新建");
		vTitleBar.setOnRightButtonClickListener(this);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// Clearing the list and zeroing the cursors makes the next 173281131 reply count as page
		// 1, so it sets both maxid and downId.
		myData.clear();
		releaseTaskAdapter.notifyDataSetChanged();
		maxid = null;
		downId = null;
		currentPage = 0;
		pages = 0;
		progressHandler.sendEmptyMessage(1);
		// maxid is null here, so page 1 is requested without a cursor, in direction "up".
		workWorldHttp.getReleasePlan(173281131, oaapi.getBASE_URL3(), sp.getString("username", ""), planren, planwc, "1", maxid, versionName, "up");
	}

	/**
	 * 获取执行人信息
	 */
	private void getExecutorPerson() {
		progressHandler.sendEmptyMessage(1);
		// No list is fetched here; the 173231522 reply builds the popup and shows it under
		// tvPerform.
		workWorldHttp.getExecutorPerson(173231522, oaapi.getBASE_URL3(), sp.getString("username", ""));
	}

	@Override
	public void OnRightButtonClick(View v) {
		//跳转新建任务界面
		Intent intent = new Intent(this, CreateMyTask.class);
		intent.putExtra("pageFlag", "releaseTask");
		// onActivityResult matches 930 and reloads with default filters whatever resultCode the
		// create screen returns.
		startActivityForResult(intent, 930);
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		// The progress message 0 is sent for every request id, so the indicator started with
		// message 1 is always answered.
		progressHandler.sendEmptyMessage(0);
		if (notify == 173281131) {
			ptrl.refreshFinish(0);
			ptrl.loadmoreFinish(0);
			taskListb = JSON.parseObject(result, TaskListBean.class);
			if (taskListb.getRet().equals("1001")) {
				if (!TextUtils.isEmpty(taskListb.getPages())) {
					pages = Integer.valueOf(taskListb.getPages());
				}
				// Example: pages = 3 gives currentPage 1 after the first reply and 3 after two
				// load-mores, after which onLoadMore stops requesting. When pages is 0,
				// currentPage stays 0.
				if (currentPage < pages) {
					currentPage++;
				}
				if (!TextUtils.isEmpty(taskListb.getMaxid())) {
					// Page 1 sets both cursors, so downId marks the newest item seen; later pages
					// only move maxid further back.
					if (currentPage == 1) {
						maxid = taskListb.getMaxid();
						downId = taskListb.getMaxid();
					} else {
						maxid = taskListb.getMaxid();
					}
				}
				for (int i = 0; i < taskListb.getData().size(); i++) {
					myData.add(taskListb.getData().get(i));
				}
				releaseTaskAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, taskListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (notify == 173281132) {
			ptrl.refreshFinish(0);
			// Only refreshFinish is called here, because this reply comes from the pull-down
			// gesture.
			taskListb = JSON.parseObject(result, TaskListBean.class);
			String ret = taskListb.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(taskListb.getMaxid())) {
					downId = taskListb.getMaxid();
				}
				// Each item is inserted at index 0 in turn, so a batch a, b, c ends up on top as
				// c, b, a.
				for (int i = 0; i < taskListb.getData().size(); i++) {
					// 总是将最新数据置于顶部
					myData.add(0, taskListb.getData().get(i));
				}
				releaseTaskAdapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				Toast.makeText(this, taskListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (notify == 173231522) {
			executorPerson = JSON.parseObject(result, ExecutorPersonListBean.class);
			if (executorPerson.getRet().equals("1001")) {
				// The list is rebuilt on every open, with the "全部" entry first, so items are not
				// duplicated.
				executorData.clear();
				ExecutorPersonBean executorPersonb = new ExecutorPersonBean();
				executorPersonb.setPlanren("");
				executorPersonb.setPlanrenname("全部");
				executorData.add(executorPersonb);
				executorData.addAll(executorPerson.getData());
				ExecutorAdapter executorAdapter = new ExecutorAdapter(this, executorData);
				lpwExecutor.setAdapter(executorAdapter);
				lpwExecutor.setAnchorView(tvPerform);
				lpwExecutor.show();
			} else {
				LogUtil.d(TAG, executorPerson.getRetyy());
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		// Every request id fails the same way, so both gestures are closed and the progress
		// indicator is cleared.
		progressHandler.sendEmptyMessage(0);
		ptrl.refreshFinish(1);
		ptrl.loadmoreFinish(1);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.tv_unfinished:
		    // Tapping the selected tab clears it and shows all tasks ("2"). Example: start on
		    // unfinished ("0"); tap it, giving "2"; tap finished, giving "1"; tap finished again,
		    // giving "2".
		    if (unfinishedFlag) {
		        planwc = "2";
				unfinishedFlag = false;
				tvUnfinished.setTextColor(Color.parseColor("#66cc66"));
				tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
			} else {
		        planwc = "0";
				unfinishedFlag = true;
				finishedFlag = false;
				tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
				tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
				tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
				tvFinished.setTextColor(Color.parseColor("#66cc66"));
			}
			// Both tab branches reload from page 1 with the new planwc.
			getNetData();
			break;
		case R.id.tv_finished:
			if (finishedFlag) {
				planwc = "2";
				finishedFlag = false;
				tvFinished.setTextColor(Color.parseColor("#66cc66"));
				tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
			} else {
				planwc = "1";
				finishedFlag = true;
				unfinishedFlag = false;
				tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
				tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
				tvFinished.setTextColor(Color.parseColor("#ffffff"));
				tvUnfinished.setTextColor(Color.parseColor("#66cc66"));
			}
			getNetData();
			break;
		case R.id.tv_perform:
			//获取执行人信息
			getExecutorPerson();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This resets to the state initView sets up: unfinished tab selected, all executors, and
		// the label "全部".
		if (930 == requestCode) {
			planwc = "0";
			planren = "";
			getNetData();
			unfinishedFlag = true;
			finishedFlag = false;
			tvPerform.setText("全部");
			tvUnfinished.setBackgroundResource(R.drawable.bg_mytask_btn_selected);
			tvFinished.setBackgroundResource(R.drawable.bg_mytask_btn_uncheck);
			tvUnfinished.setTextColor(Color.parseColor("#ffffff"));
			tvFinished.setTextColor(Color.parseColor("#66cc66"));
		}
	}

	@Override
	protected void onDestroy() {  
		super.onDestroy();
		// A still-open executor popup is dismissed so it is not left attached to the finished
		// activity.
		lpwExecutor.dismiss();
		LogUtil.d(TAG, "onDestroy");
	}

	//适配器类：执行人
	class ExecutorAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<ExecutorPersonBean> mArrayList;

		public ExecutorAdapter(Context context, List<ExecutorPersonBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.mArrayList = list;
		}

		public int getCount() {
			return mArrayList.size();
		}

		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when convertView is null; recycled rows get their TextView
			// back from the tag.
			ViewHolder holder = new ViewHolder();
			final ExecutorPersonBean executorPersonb = mArrayList.get(position);
			if (convertView == null) {
			    convertView = inflater.inflate(R.layout.item_louqu, null);
				holder.tvExecutor = (TextView) convertView.findViewById(R.id.tv_louqu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置数据
			holder.tvExecutor.setText(executorPersonb.getPlanrenname());
			return convertView;
		}

		class ViewHolder {
			public TextView tvExecutor;
		}
	}

	//监听item事件：下发任务
	class PlanOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//跳转至具体下发任务任务
			Intent intent = new Intent(ReleaseTaskList.this, MyTaskDetail.class);
			// position indexes myData directly, because no header views are added to lv_plan.
			intent.putExtra("pid", myData.get(position).getPid());
			intent.putExtra("planFlag", "other");
			startActivity(intent);
		}
	}

	//监听item事件：执行人
	class ExecutorOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Choosing "全部" sets planren to "", which clears the executor filter.
			planren = executorData.get(position).getPlanren();
			tvPerform.setText(executorData.get(position).getPlanrenname());
			// The list reloads from page 1 before the popup closes.
			getNetData();
			lpwExecutor.dismiss();
		}
	}

	//刷新监听
	private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//下拉刷新操作
			if (TextUtils.isEmpty(downId)) {
				workWorldHttp.getReleasePlan(173281132, oaapi.getBASE_URL3(), sp.getString("username", ""), planren, planwc, currentPage + "", "", versionName, "down");
			} else {
				workWorldHttp.getReleasePlan(173281132, oaapi.getBASE_URL3(), sp.getString("username", ""), planren, planwc, currentPage + "", downId, versionName, "down");
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			if (TextUtils.isEmpty(maxid)) {
				workWorldHttp.getReleasePlan(173281131, oaapi.getBASE_URL3(), sp.getString("username", ""), planren, planwc, "1", maxid, versionName, "up");
			} else {
				// Example: with currentPage 2 and pages 5, page "3" is requested; once currentPage
				// equals pages, only the toast is shown and the gesture is closed.
				if (currentPage == pages) {
					U.toast(ReleaseTaskList.this, "已经到底啦！");
					pullToRefreshLayout.loadmoreFinish(0);
				} else
					workWorldHttp.getReleasePlan(173281131, oaapi.getBASE_URL3(), sp.getString("username", ""), planren, planwc, currentPage + 1 + "", maxid, versionName, "up");
			}
		}
	}
}
