/*
 * Lists the directors the user may switch to and returns the chosen one. onCreate reads the
 * department from the "config" preferences and the current director id from the intent, then posts
 * both to the allfzr request. Each returned entry becomes a map in listMap, shown through
 * AppMyStaffAdaper. Tapping a row returns that entry's id, name and number with RESULT_OK, which
 * MyDirectorActivity reads under request code 1.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.AppMyStaffAdaper;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的负责人列表
 */
public class MyDirectorListActivity extends MyBaseActivity {
	private static final String TAG = "MyDirectorListActivity";
	private DefaultTitleView vTitleBar;
	private TextView tv_null;
	private ListView lv_myDirector;

	private FinalHttp fh;
	private OAApi oaapi;
	private SharedPreferences sp;
	private LoadDialog dialog;
	private AppMyStaffAdaper appMyStaffAdapter;
	/**
	 * Passed to AppMyStaffAdaper with every list.
	 */
	private String adapterFlag = "director";

	private HashMap<String, String> map = null;
	/**
	 * Shared by the adapter and the item listener, so a row position indexes the same entry in
	 * both.
	 */
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();

	private String responseJson, ret, userbm;
	private String directorId, fname, fnumber, beizhu;

	private int i; // 循环次数
	private String curren_id;// 来自我的主管的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_mydirectorlist);
		LogUtil.d(TAG, "onCreate");
		initView();
		// 配置文件获得用户部门ID
		userbm = sp.getString("userbm", "");

		// 接收来自我的主管的值
		curren_id = getIntent().getStringExtra("curren_id");

		// MyDirectorActivity passes null when the user has no director; "0" is then sent as
		// oldfzrid.
		if (curren_id == null) {//没有主管传值时为null
			curren_id = "0";
		}
		getData();
	}

	private void initView() {
		fh = new FinalHttp();
		try {
			fh.addHeader("fdata",
					DESUtils.encryptAsDoNet(getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaapi = ((OAApi) getApplication());
		// Must be set here before onCreate reads userbm from it.
		sp = getSharedPreferences("config", MODE_PRIVATE);

		dialog = new LoadDialog(MyDirectorListActivity.this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);

		tv_null = (TextView) findViewById(R.id.tv_null);
		lv_myDirector = (ListView) findViewById(R.id.lv_myDirector);
		tv_null.setVisibility(View.GONE);

		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("选择负责人");

		lv_myDirector.setOnItemClickListener(new MyDirectorOnItemClickListener());
	}

	private void getData() {
		try {
			String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=allfzr";
			AjaxParams ap = new AjaxParams();
			ap.put("fdept", userbm); // 部门
			ap.put("oldfzrid", curren_id); // 原负责人id

			LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			fh.post(httpUrl, ap, new AjaxCallBack() {

				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object result) {
					//处理返回的数据
					listMap.clear();
					// listMap was just cleared, so an error or a non-1001 code leaves an empty
					// list rather than stale rows.
					try {
						// 解密
						responseJson = DESUtils.decryptDoNet((String) result, 1);

						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");

						// Code 1004 shows the server's retyy text in place of the list.
						if (ret != null && ret.equals("1004")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							tv_null.setText(retyy);
							tv_null.setVisibility(View.VISIBLE);
						} else if (ret != null && ret.equals("1001")) {
							String data = jsonObject.getString("data"); // json数组字符串
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray.length() > 0) {// 如果jsonArray的长度大于0
								for (i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);

									// A new map per row, since each one is kept in listMap.
									map = new HashMap<String, String>();
									directorId = jo.getString("id");
									fname = jo.getString("fname");
									fnumber = jo.getString("fnumber");
									beizhu = jo.getString("beizhu");

									map.put("directorId", directorId);
									map.put("fname", fname);
									map.put("fnumber", fnumber);
									map.put("beizhu", beizhu);

									listMap.add(map);

								}

							} else {
								U.i("data无值,为=" + data);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The adapter is rebuilt after the try, so even on a parse error the list
					// shows exactly what listMap holds.
					appMyStaffAdapter = new AppMyStaffAdaper(MyDirectorListActivity.this, listMap, adapterFlag);
					lv_myDirector.setAdapter(appMyStaffAdapter);
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
					// The only button finishes, so a network failure returns without RESULT_OK and
					// the caller keeps its state.
					myDiaolog("提示", getString(R.string.net_err), "返回", "", 1,
							"errInfo");
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 我的负责人listview条目增加点击功能
	 */
	private class MyDirectorOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The extra keys "directorId", "newName" and "newNumber" must match those read in
			// MyDirectorActivity.onActivityResult.
			Intent intentResult = new Intent();
			intentResult.putExtra("directorId",
					listMap.get(position).get("directorId"));
			intentResult.putExtra("newName", listMap.get(position).get("fname"));
			intentResult
					.putExtra("newNumber", listMap.get(position).get("fnumber"));
			setResult(RESULT_OK, intentResult);

			finish();
		}

	}

	/**
	 * Unlike the caller's version, the positive button always finishes whatever mFlag is, and the
	 * negative button does nothing.
	 */
	private void myDiaolog(String mTitle, String mMessage,
			String mPositiveButton, String mNegativeButton, int num,
			final String mFlag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MyDirectorListActivity.this);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		DialogInterface.OnClickListener listenerRight = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					finish();
			}
		};
		dialog.setPositiveButton(mPositiveButton, listenerRight);

		DialogInterface.OnClickListener listenerLeft = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (mFlag) {
				default:
					break;
				}
			}

		};
		// 全局两个按钮
		if (num == 2) {
			dialog.setNegativeButton(mNegativeButton, listenerLeft);
		}
		// 还是禁掉返回键-----------------------------------
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the back key; together with setCancelable(false) the dialog closes only
				// through its buttons.
				return keyCode == KeyEvent.KEYCODE_BACK; // 禁用“返回键”
			}
		};
		dialog.setOnKeyListener(keyListener);// ----------------------
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
