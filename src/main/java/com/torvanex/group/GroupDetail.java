/*
 * Shows one group's name and its members in a grid. onCreate reads the "gid" extra and calls
 * getGroupDetail, which shows the loading state with message 1 and requests the group via
 * ProcessHttp with notify id 178111533. It then calls initView to bind the title, the name label
 * and the grid. onCallBackSuccessed parses the reply into GroupListBean, appends one row per
 * member to myleaderList and shows each row's "signer" value. That callback uses views assigned in
 * initView, so it must run after initView has returned. getjson is a second loading path that
 * fetches a URL with FinalHttp and parses the reply with org.json.
 */
package com.torvanex.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.process.GroupBean;
import com.rallaren.oa.bean.process.GroupListBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：小组详情
 * */
public class GroupDetail extends MyBaseActivity implements HttpConstants, DataCallBack {

	private static final String TAG = "GroupDetail";

	private TextView nameTextView;

	private DefaultTitleView vTitleBar;

	private ProcessHttp processHttp;
	/** oaapi接口提供的全局变量类 **/
	private OAApi oaapi;
	private GridView signerGridView;

	/**
	 * Group id from the "gid" extra, sent in the detail request.
	 */
	private String gidString = null;

	private String fromString;

	private String urlString = null;

	List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();

	/**
	 * Filled only by getjson as each member's "zh" followed by "!", so two members give "a!b!".
	 */
	private String shenpirenid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_detail);
		oaapi = (OAApi)getApplication();
		processHttp = new ProcessHttp(this);
		Intent intent = getIntent();
		gidString = intent.getStringExtra("gid");
		fromString = intent.getStringExtra("from");
		getGroupDetail();
		initView();
	}

	/**
	 * Message 1 is sent before the request and 0 is sent in both callbacks. 178111533 is the
	 * notify id checked there.
	 */
	private void getGroupDetail() {
		mHandler.sendEmptyMessage(1);
		processHttp.getProcessGroupDetail(178111533, oaapi.getBASE_URL3(), gidString);
	}

	/**
	 * A ret of "1002" shows retyy in a dialog that closes the screen. A ret of "1001" reads "data"
	 * as a JSON array and adds each object's "shenpiren" and "zh" to myleaderList. A JSONException
	 * is only printed, and a network failure shows a toast containing strMsg.
	 */
	public void getjson(String url) {
		FinalHttp fh = new FinalHttp();
		try {
			fh.get(url, new AjaxCallBack() {
				public void onStart() {
					super.onStart();
				};

				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				};

				@Override
				public void onSuccess(Object result) {
					String str = (String) result;
					try {
						JSONObject jsonObject = new JSONObject(str);
						String ret = jsonObject.getString("ret");
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) {
							// "data" is read as a string and then parsed again as a JSONArray.
							String data = jsonObject.getString("data");
							String groupname = jsonObject
									.getString("groupname");
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jo = jsonArray.getJSONObject(i);
								map.put("signer", jo.getString("shenpiren"));
								map.put("signerid", jo.getString("zh"));
								myleaderList.add(map);
								shenpirenid += jo.getString("zh") + "!";
								SimpleAdapter signer_adapter = new SimpleAdapter(
										GroupDetail.this, myleaderList,
										R.layout.item_detail,
										new String[] { "signer" },
										new int[] { R.id.textView });
								signerGridView.setAdapter(signer_adapter);
							}
							Log.i(TAG, "查询初始化：shenpirenid=========" + shenpirenid);
							nameTextView.setText(groupname);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					U.toast(GroupDetail.this, "获取数据失败！" + strMsg);
				};
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		nameTextView = (TextView) findViewById(R.id.tv_groupName);
		signerGridView = (GridView) findViewById(R.id.gv_signer);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("小组详情");
	}

	/** 错误信息提示框 **/
	public void errInfoDialog(String s) {
		// Unlike the dialog in CreatGroup, its button finishes the activity. The back key is
		// consumed and the dialog cannot be cancelled, so that button is the only way out.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(s);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GroupDetail.this.finish();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * 网络请求成功
	 **/
	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);

		mHandler.sendEmptyMessage(0);
		/** 返回小组成员列表 **/
		if (notify == 178111533) {

			GroupListBean groupListb = JSON.parseObject(result, GroupListBean.class);

			// For "1001", each GroupBean becomes a row with its shenpiren as "signer" and its zh
			// as "signerid". Any other ret shows retyy in a toast.
			if (groupListb.getRet().equals("1001")) {
				for (GroupBean groupb :groupListb.getData()){

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("signer", groupb.getShenpiren());
					map.put("signerid", groupb.getZh());
					myleaderList.add(map);
				}

				// Only the "signer" value is bound, into R.id.textView of item_detail; signerid is
				// kept in the row but not displayed.
				SimpleAdapter signer_adapter = new SimpleAdapter(GroupDetail.this, myleaderList, R.layout.item_detail, new String[] { "signer" },
						new int[] { R.id.textView });
				signerGridView.setAdapter(signer_adapter);
				nameTextView.setText(groupListb.getGroupname());
			} else {
				Toast.makeText(GroupDetail.this, groupListb.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 网络请求失败
	 **/
	@Override
	public void onCallBackFailed(int notify) {
		mHandler.sendEmptyMessage(0);
		// Message 0 is sent for every failure, but the toast appears only for the detail request's
		// notify id.
		if (notify == 178111533) {
			U.toast(GroupDetail.this, "获取数据失败！");
		}
	}

}
