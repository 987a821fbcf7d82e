/*
 * Shows the current user's attendance applications of one chosen type in a pull-to-refresh list.
 * onCreate builds the views, fills the type spinner from a fixed five-entry list, then calls
 * initNetData, which clears the list and asks AttendanceHttp for page 1. Replies come back through
 * onCallBackSuccessed, where the request tag picks the path: tag 17361056 appends a page for
 * load-more, and tag 17361047 prepends newer items for pull-down. The list myData is shared by
 * reference with MyApplicationAdapter, so every change is followed by notifyDataSetChanged.
 * Opening an item and getting a result back either removes that row or reloads the list.
 */
package com.rallaren.oa.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.AttendanceBean;
import com.rallaren.oa.bean.app.attendance.AttendanceListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.app.AttendanceHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplicationActivity extends MyBaseActivity implements
		HttpConstants, DataCallBack {
	private PullToRefreshLayout ptrl;
	private ListView applicationListView;
	private SharedPreferences sp;
	private AttendanceHttp attendanceHttp;
	private AttendanceListBean attendanceListb;
	private MyApplicationAdapter myApplicationAdapter;
	private RelativeLayout linearallLayout;
	/**
	 * Starts true so that the spinner's first selection callback is ignored, because onCreate
	 * already loads the list. setSpinnerItemSelectedByValue sets it back to true so that its own
	 * selection is skipped too.
	 */
	private boolean isAutoSelect = true;

	private OAApi oaapi;

	private Spinner typeSpinner;
	/**
	 * The type name sent with every list request and stamped on each returned item. It is replaced
	 * by the intent's "matter" extra or by the spinner's label.
	 */
	private String qjtype = "请假";
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private DefaultTitleView vTitleBar;
	private String versionName;
	private static final String TAG = "MyApplicationActivity";

	private List<AttendanceBean> myData = new ArrayList<AttendanceBean>();

	/**
	 * Position of the row last opened, kept so that a RESULT_OK from the detail screen can remove
	 * that row.
	 */
	private int removeIndex = 0;

	/**
	 * Pages loaded so far. It is only raised while it stays below pages, so load-more stops once
	 * the two are equal.
	 */
	private int currentPage = 0;
	private String maxid = null;// 上拉加载使用
	private String downId = null;// 下拉刷新使用

	private int pages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("MyApplicationActivity", "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_application);
		oaapi = (OAApi) getApplication();
		attendanceHttp = new AttendanceHttp(this);
		versionName = getVersionName(this);
		// The order matters: findView creates the adapter and spinner, getData sets sp and the
		// spinner, and initNetData needs all of these.
		findView();
		getData();
		initNetData();
	}

	public void findView() {

		linearallLayout = (RelativeLayout) findViewById(R.id.linear_all);
		linearallLayout.setVisibility(View.GONE);

		typeSpinner = (Spinner) findViewById(R.id.sp_type);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("我的申请");

		ptrl.setOnRefreshListener(new MyRefreshListener());

		applicationListView = (ListView) findViewById(R.id.lv_application);
		applicationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the detail screen opens, because onActivityResult only gets the
				// request code and must know which row to drop.
				removeIndex = position;
				Intent intent = new Intent(MyApplicationActivity.this,
						MyApplicationDetail.class);
				intent.putExtra("aid", myData.get(position).getAid());
				intent.putExtra("type", qjtype);
				startActivityForResult(intent, 933);
			}

		});
		myApplicationAdapter = new MyApplicationAdapter(qjtype, "审  批  人：",
				this, myData);
		applicationListView.setAdapter(myApplicationAdapter);
	}

	/**
	 * Opens the "config" preferences that supply the username, and fills list with value and name
	 * pairs for the spinner. If the intent carries "matter", that entry is preselected and becomes
	 * qjtype, as long as it matches one of the names.
	 */
	public void getData() {
		sp = getSharedPreferences("config", MODE_PRIVATE);

		Map<String, String> maplist = new HashMap<String, String>();
		maplist.put("va", "1");
		maplist.put("Name", "请假");
		list.add(maplist);

		maplist = new HashMap<String, String>();
		maplist.put("va", "2");
		maplist.put("Name", "加班");
		list.add(maplist);

		maplist = new HashMap<String, String>();
		maplist.put("va", "3");
		maplist.put("Name", "出差");
		list.add(maplist);

		maplist = new HashMap<String, String>();
		maplist.put("va", "4");
		maplist.put("Name", "替班");
		list.add(maplist);
		
		maplist = new HashMap<String, String>();
		maplist.put("va", "5");
		maplist.put("Name", "外勤");
		list.add(maplist);

		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.select_item, new String[] { "va", "Name" },
				new int[] { R.id.value, R.id.lable });
		typeSpinner.setAdapter(adapter);

		if (!TextUtils.isEmpty(getIntent().getStringExtra("matter"))) {
			LogUtil.d(TAG, "考勤类型：" + getIntent().getStringExtra("matter"));
			setSpinnerItemSelectedByValue(typeSpinner, getIntent()
					.getStringExtra("matter"));
			qjtype = getIntent().getStringExtra("matter");
		}

		typeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						if (isAutoSelect) {
							isAutoSelect = false;
						} else {
							// Reads the label text from the view with id lable rather than from
							// list, then reloads the list for the new type.
							qjtype = ((TextView) MyApplicationActivity.this
									.findViewById(R.id.lable)).getText()
									.toString();
							System.out.println("qjtype==========" + qjtype);
							initNetData();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Resets every paging cursor so that a type change or a reload starts again at page 1.
	 * progressHandler gets message 1 here and message 0 in both callbacks.
	 */
	private void initNetData() {
		myData.clear();
		myApplicationAdapter.notifyDataSetChanged();
		currentPage = 0;
		maxid = null;
		downId = null;
		pages = 0;
		// 获取申请记录
		progressHandler.sendEmptyMessage(1);

		attendanceHttp.getAttendanceApplyList(
				17361056, oaapi.getBASE_URL3(),
				sp.getString("username", ""), qjtype, "1", "",
				versionName, "up");
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * Looks for value among the spinner names. If none matches, nothing is selected and qjtype
	 * still takes the raw value.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		for (int i = 0; i < list.size(); i++) {

			if (value.equals(list.get(i).get("Name"))) {
				spinner.setSelection(i, true);
				isAutoSelect = true;
				break;
			}
		}
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		LogUtil.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		// Load-more or first page. With pages "3", the first reply moves currentPage from 0 to 1
		// and sets both cursors from maxid. Later replies move currentPage to 2 and then 3, and
		// only update maxid.
		if (notify == 17361056) {
			ptrl.refreshFinish(0);
			ptrl.loadmoreFinish(0);
			attendanceListb = JSON.parseObject(result, AttendanceListBean.class);
			String ret = attendanceListb.getRet();
			// Items are only added when ret is "1001". For "1002" or "1004" the server text from
			// getRetyy is shown as a toast, and any other value is silently ignored.
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(attendanceListb.getPages())) {
					pages = Integer.valueOf(attendanceListb.getPages());
				}
				if (currentPage < pages) {
					currentPage++;
				}
				if (!TextUtils.isEmpty(attendanceListb.getMaxid())) {
					if (currentPage == 1) {
						maxid = attendanceListb.getMaxid();
						downId = attendanceListb.getMaxid();
					} else {
						maxid = attendanceListb.getMaxid();
					}

				}
				for (int i = 0; i < attendanceListb.getData().size(); i++) {
					attendanceListb.getData().get(i).setQjtype(qjtype);
					myData.add(attendanceListb.getData().get(i));
				}
				myApplicationAdapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				U.toast(MyApplicationActivity.this,
						attendanceListb.getRetyy());
			}
		} else if (notify == 17361047) {
			ptrl.refreshFinish(0);
			attendanceListb = JSON.parseObject(result, AttendanceListBean.class);
			String ret = attendanceListb.getRet();
			if (ret.equals("1001")) {
				if (!TextUtils.isEmpty(attendanceListb.getMaxid())) {
					downId = attendanceListb.getMaxid();
				}
				for (int i = 0; i < attendanceListb.getData().size(); i++) {
					attendanceListb.getData().get(i).setQjtype(qjtype);
					// Inserting each item at index 0 puts the batch at the top in the reverse of
					// the order the server sent it.
					myData.add(0, attendanceListb.getData().get(i));
				}
				myApplicationAdapter.notifyDataSetChanged();
			} else if (ret.equals("1002") || ret.equals("1004")) {
				U.toast(MyApplicationActivity.this,
						attendanceListb.getRetyy());
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		U.toast(this, "请求失败！");
		// A failure ends both the refresh and load-more animations with state 1, because the tag
		// is not checked.
		ptrl.refreshFinish(1);
		ptrl.loadmoreFinish(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "MyApplicationActivity:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>requestCode:"
				+ requestCode);
		LogUtil.d(TAG, "MyApplicationActivity:>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:"
				+ resultCode);

		if (requestCode == 933) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>resultCode:"
						+ resultCode);
				myData.remove(removeIndex);
				myApplicationAdapter.notifyDataSetChanged();
			} else if (resultCode == 12 || resultCode == 10) {
				Log.d(TAG, "刷新申请列表");

				initNetData();

			}
		}
	}

	private class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Both branches send the same pull-down request, asking for the current page with
			// downId as the cursor.
			if (TextUtils.isEmpty(downId)) {
				attendanceHttp
						.getAttendanceApplyList(
								17361047, oaapi
										.getBASE_URL3(),
								sp.getString("username", ""), qjtype,
								String.valueOf(currentPage), downId,
								versionName, "down");
			} else {
				attendanceHttp
						.getAttendanceApplyList(
								17361047, oaapi
										.getBASE_URL3(),
								sp.getString("username", ""), qjtype,
								String.valueOf(currentPage), downId,
								versionName, "down");
			}

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// If no maxid has been received yet, there is no cursor, so the load-more ends at once
			// with state 1.
			if (TextUtils.isEmpty(maxid)) {
				pullToRefreshLayout.loadmoreFinish(1);
				return;
			}
			if (currentPage == pages) {
				U.toast(MyApplicationActivity.this, "已经到底啦！");
				pullToRefreshLayout.loadmoreFinish(0);
				return;
			}
			// Requests the page after currentPage. currentPage itself only moves forward when the
			// reply arrives.
			attendanceHttp.getAttendanceApplyList(
					17361056, oaapi.getBASE_URL3(),
					sp.getString("username", ""), qjtype,
					String.valueOf(currentPage + 1), "", versionName, "up");

		}
	}
}
