/*
 * Shows the signed-in user's director-change list. onCreate sets up the views and the HTTP client
 * once, then getData posts the stored username and rebuilds the list from the decrypted JSON
 * reply; onRestart calls getData again, so the list is reloaded whenever the activity returns from
 * being stopped. The reply's ret field picks one of three outcomes: a message in tv_null, a
 * blocking dialog that closes the page, or rows in listMap. listMap is shared between the response
 * handler and the item click listener, which reads the hid of the tapped row and passes it to
 * ChangeDirectorDetailActivity.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ChangeDirectorAdapter;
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

//负责人变更列表
public class ChangeDirectorListActivity extends MyBaseActivity {
	
	private static final String TAG = "ChangeDirectorListActivity";
	private FinalHttp fh; // finalHttp框架
	private OAApi oaapi;// 全局变量，主要记录服务器路径
	private SharedPreferences sp;//读取共享存储数据
	private LoadDialog dialog;//自定义加载进度条
	private ListView lv_messages;//消息列表
	private TextView tv_null;//空文档提示
	private DefaultTitleView vTitleBar;
	private HashMap<String, String> map = null;
	/**
	 * Rows for the adapter, each with the keys hid, message_bt and message_nr; their order matches
	 * the ListView positions, which the click listener depends on.
	 */
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private ChangeDirectorAdapter changeDiretorAdapter;//消息列表数据适配器
	private String responseJson, fnumber,ret;//变量存储从网络访问后得到的数据
	private String hid,message_bt,message_nr;//获取消息列表中的消息(包括:消息ID,消息标题,消息内容)
	private int index;
	
	//进入变更负责人管理页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_app_changedirectorlist);
		Log.i("ChangeDirectorListActivity", "onCreate");
		//初始化
	    initView();
	    //获取网络数据
	    getData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches again after another screen, such as the detail page started from a row, has
		// covered this one.
		getData();
	}
	
	private void initView() {
		fh = new FinalHttp();
		try {
			// Every request sent through fh carries the fdata header, built by encrypting the
			// app's version name; if encryption throws, the header is simply not added.
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		dialog = new LoadDialog(this,R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		//title中间显示的是上一页传过来的消息类型
		vTitleBar.setAppTitle(getIntent().getStringExtra("message_title"));
		lv_messages = (ListView) findViewById(R.id.lv_messages);
		tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setVisibility(View.GONE);
		lv_messages.setOnItemClickListener(new MessageOnItemClickListener());
	}
	
	private void getData(){
		try {
			String url = oaapi.getBASE_URL3() + "?Requestflag=userapp";
	    	AjaxParams ap = new AjaxParams();
			// Only fnumber is sent, read from the username preference, or an empty string if none
			// is stored.
			ap.put("fnumber", sp.getString("username", ""));
			LogUtil.d(TAG, ":post-httpUrl:" + url);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
	    	fh.post(url, ap, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
					U.i("开始请求");
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object result) {
					// Clearing first makes each reload replace the rows instead of appending to
					// them; for ret 1004 or 1002 the list stays empty.
					listMap.clear();
					try {
						// A decryption or parse error, or a missing ret key, goes to the catch
						// below and still reaches the adapter and dismiss calls, so the loading
						// dialog always closes.
						responseJson = DESUtils.decryptDoNet((String)result, 1);
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");
						if(ret!=null&&ret.equals("1004")){
							//请求数据成功,但是没有数据
							tv_null.setVisibility(View.VISIBLE);
							String retyy = jsonObject.getString("retyy");
							U.i("获取负责人变更列表失败(retyy错误提示信息)："+retyy);
							tv_null.setText(retyy);
						}else if(ret!=null&&ret.equals("1002")){
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息："+retyy);
							// With num 1 only the positive button is added, and it finishes the
							// activity.
							myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
						}else if(ret!=null&&ret.equals("1001")){
							//数据请求成功,有数据
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray.length() > 0) {
								for (index = 0; index < jsonArray.length(); index++) {
									// Each element needs hid, bt and nr; if one is missing,
									// getString throws, and rows already added stay in listMap and
									// are shown.
									JSONObject jo = jsonArray.getJSONObject(index);
									map = new HashMap<String, String>();
									hid = jo.getString("hid");//获取消息ID
									message_bt = jo.getString("bt");//获取消息标题
									message_nr = jo.getString("nr");//获取消息内容
									map.put("hid", hid);
									map.put("message_bt", message_bt);
									map.put("message_nr", message_nr);
									listMap.add(map);
								}
							}else {
								U.i("data无值,为="+data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A new adapter is built after every reply, so the ListView always shows
					// exactly what listMap holds at this point.
					changeDiretorAdapter = new ChangeDirectorAdapter(ChangeDirectorListActivity.this, listMap);
					lv_messages.setAdapter(changeDiretorAdapter);
					dialog.dismiss();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
					// A network failure shows the net_err text in the same blocking dialog that
					// closes the page.
					myDiaolog("提示", getString(R.string.net_err), "返回", "", 1, "errInfo");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a modal dialog that can only be left through its positive button, which always
	 * finishes this activity; num 2 also adds a button labelled mNegativeButton, and
	 * setCancelable(false) together with the key listener stops back presses from closing it.
	 */
	private void myDiaolog(String mTitle, String mMessage, String mPositiveButton, 
			String mNegativeButton, int num, final String mFlag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		if(num==2){
			dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					switch (mFlag) {
					default:
						break;
					}
				}
			});
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                	// Returning true consumes the back key, so the dialog stays open until its
                	// button is pressed.
                	return true;
                }
                return false;
            }
        });
		dialog.setCancelable(false);
		dialog.create().show();
	}
	
	//消息列表每条消息的点击事件(类)
	private class MessageOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(ChangeDirectorListActivity.this,ChangeDirectorDetailActivity.class);
			// position indexes listMap directly, which holds because the adapter was built from
			// this same list.
			intent.putExtra("onclick_hid",listMap.get(position).get("hid"));//点击哪个条目，就获取对应的hid值，传入到下一个页面
			startActivity(intent);
		}
	}

}
