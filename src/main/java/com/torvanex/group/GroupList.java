/*
 * Shows the current user's share groups or proxy-sign groups in a single-choice list, fetched over
 * HTTP and rebuilt after each successful fetch. onCreate reads the extras and the stored username,
 * sets up the title bar and list, then requests the groups. onCallBackSuccessed turns the response
 * into gid/groupname maps in listmap, and findview binds a new GroupAdapter over them. The
 * activityFlag extra picks the mode: "select" returns the chosen row to the caller, while "look"
 * opens a group for editing or creates one. Child screens started under request code 1 that finish
 * with RESULT_OK cause a refetch.
 */
package com.torvanex.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.ProcessGroupBean;
import com.rallaren.oa.bean.process.ProcessGroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享小组/代签小组---列表展示
 */
public class GroupList extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
		HttpConstants, DataCallBack {
	private static final String TAG = "GroupList";
    private RelativeLayout linearallLayout;
	private ListView groupListView;
	private GroupAdapter adapter;
	private OAApi oaapi;
	private SharedPreferences sp;
	private ProcessHttp processHttp;
	private String postren = "";
	private String flagString;
	/**
	 * Rows of the list, one map per group with keys "gid" and "groupname"; cleared before each
	 * fetch and appended to by the success callback.
	 */
	private List<HashMap<String, String>> listmap = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> map = null;
	private String groupType;
	/**
	 * Per-row checked state handed to GroupAdapter, keyed by row index and reset to false for
	 * every row in findview.
	 */
	private Map<Integer, Boolean> isSelected;
	// 全局变量，用于标识选中第几行
	private int position;
	private DefaultTitleView vTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		oaapi = (OAApi) getApplication();
		// initInfo must run first because initView reads flagString, and getNetData sends
		// groupType, which initView may switch to "3".
		initInfo();
		initView();
		getNetData();
	}
	
	public void initInfo(){
		// 设置sharedPreference基本参数：
		processHttp = new ProcessHttp(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		postren = sp.getString("username", "");

		flagString = getIntent().getStringExtra("activityFlag");
		// Defaults to the share-group type; initView overrides it only when the groupList extra is
		// "3".
		groupType = "2";
	}
	
	/**
	 * 初始化界面设置
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		linearallLayout=(RelativeLayout) findViewById(R.id.linear_all);
		linearallLayout.setVisibility(View.GONE);
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
        vTitleBar.setAppTitle("分享小组");
        vTitleBar.setRightTitle("确定");
        // 是否显示左侧返回按钮
        vTitleBar.initViewsVisible(true , true , false, false);
        vTitleBar.setOnRightButtonClickListener(this);
		groupListView = (ListView) findViewById(R.id.lv_group);
		//该控件只有单选效果
		groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// In browse mode the right button offers creating a group instead of confirming a choice.
		if (flagString.equals("look")) {
			vTitleBar.setRightTitle("新建");
			// 是否显示左侧返回按钮和右侧菜单按钮
	        vTitleBar.initViewsVisible(true , true , false, true);
		}
		// A groupList extra of "3" selects proxy-sign groups and retitles the screen; any other
		// non-empty value, or no extra, keeps type "2".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("groupList"))) {
			if (getIntent().getStringExtra("groupList").equals("3")) {
				vTitleBar.setAppTitle("代签小组");
				groupType = "3";
			} else {
				groupType = "2";
			}
		}
	}
    @Override
	public void OnRightButtonClick(View v) {
		// position is the row last reported by the adapter through handler message 10, and it
		// stays 0 until a row is reported.
		switch (flagString) {
		case "select":
			Intent intent = new Intent();
			intent.putExtra("gid", listmap.get(position).get("gid").toString());
			intent.putExtra("groupname", listmap.get(position).get("groupname")
					.toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		// CreatGroup is started under request code 1, so a RESULT_OK return refetches the list in
		// onActivityResult.
		case "look":
			Intent intent0 = new Intent(GroupList.this, CreatGroup.class);
			intent0.putExtra("groupType", groupType);
			startActivityForResult(intent0, 1);
			break;
		}
	
	}
   
	/**请求网络数据*/
	private void getNetData() {
		// Old rows are dropped and the adapter is told before the request, so the list shows
		// nothing stale while the new response is awaited.
		listmap.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// mHandler is sent 1 before the request and 0 from both callbacks.
		mHandler.sendEmptyMessage(1);
		// The reply arrives in onCallBackSuccessed with this same tag, which that method checks
		// before parsing.
		processHttp.getProcessGroupList(178121714, oaapi.getBASE_URL3(),
				"2", groupType, postren);
	}
	public void findview() {
		if (isSelected != null) {
			isSelected = null;
		}
		// 状态是否选中  一开始默认没有选中
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listmap.size(); i++) {
			isSelected.put(i, false);
		}

			// A new adapter is built on every successful fetch; it gets handler so a row choice
			// can report its index back as message 10.
			adapter = new GroupAdapter(flagString,handler, this, listmap, isSelected);
			groupListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Browse mode opens the editor for result so an edit or delete refreshes this
				// list; other modes only show the group's details.
				if (flagString.equals("look")) {
					Intent intent = new Intent(GroupList.this,
							GroupUpdate.class);
                    // Uses groupType as set in initView, so the title matches the groups listed.
                    if (groupType.equals("2")) {
                    	intent.putExtra("group_title", "分享小组");
					}else {
						intent.putExtra("group_title", "代签小组");
					}
					
					intent.putExtra("gid", listmap.get(position).get("gid")
							.toString());
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(GroupList.this,
							GroupDetail.class);
					intent.putExtra("gid", listmap.get(position).get("gid")
							.toString());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		U.i("onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		U.i("onStart");
		super.onStart();
	}

	@Override
	protected void onPause() {
		U.i("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		U.i("onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		U.i("onStop");
		super.onStop();
	}
	

	/** 封装下错误信息提示框的函数 */
	public void errInfoDialog(String info) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(info);

		// 点返回，关闭对话框
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 设置返回键不可点
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key, and with setCancelable(false) the dialog
				// closes only through its button.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	// 接口回调
	@Override
	public void onCallBackSuccessed(int notify, String obj) {

		Log.d(TAG, obj);
		mHandler.sendEmptyMessage(0);
		// Only replies to the group-list request are handled here.
		if (notify == 178121714) {
			ProcessGroupListBean processGroupListb = JSON.parseObject(obj,
					ProcessGroupListBean.class);
			String ret = processGroupListb.getRet();
			if (ret.equals("1001")) {
				// A "1001" reply with an empty data list leaves the list empty, and findview is
				// not called.
				if (processGroupListb.getData().size() > 0) {
					for (ProcessGroupBean processGroupb : processGroupListb
							.getData()) {
						map = new HashMap<>();
						map.put("gid", processGroupb.getGid());
						map.put("groupname", processGroupb.getGroupname());
						listmap.add(map);
					}
					linearallLayout.setVisibility(View.GONE);
					findview();
				}
			} else if (ret.equals("1002")) {
				Toast.makeText(this, processGroupListb.getRetyy(),
						Toast.LENGTH_SHORT).show();
			} else if (ret.equals("1004")){
				Toast.makeText(this, processGroupListb.getRetyy(),
						Toast.LENGTH_SHORT).show();
				linearallLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		mHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 carries the chosen row index in obj; the right button is then made
			// visible so the choice can be confirmed.
			if (msg.what == 10) {
				position = (Integer) msg.obj;
				vTitleBar.initViewsVisible(true , true , false, true);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Both CreatGroup and GroupUpdate return here under request code 1, and only RESULT_OK
			// triggers a refetch.
			if (resultCode == RESULT_OK) {
				getNetData();
			}
			break;
		}
	}
}
