/*
 * Lets the user name a new group, pick its members and send a create-group request. listMap2 backs
 * the member GridView and ends with a placeholder "成员" row whose signerid is empty. Tapping that
 * placeholder opens a picker chosen by the "groupType" extra. onActivityResult merges the picked
 * people into the list, removes duplicates and the current user, and appends the placeholder
 * again. commitData validates the name and members, shows the loading state with message 1 and
 * calls ProcessHttp.createGroup. The callbacks clear it with message 0, and a "1001" reply
 * finishes the screen with RESULT_OK.
 */
package com.torvanex.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.attendance.ApplicationAdapter;
import com.rallaren.oa.activity.attendance.ReplaceSignMemberActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.DefaultTitleView;
import com.torvanex.process.Organization;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：创建小组
 * */
public class CreatGroup extends MyBaseActivity implements HttpConstants, DataCallBack {

	private static final String TAG = "CreatGroup";

	private Button submitButton;

	private GridView signerGridView;

	private EditText groupEditText;

	private HashMap<String, String> maplist;

	/**
	 * Scratch list rebuilt in onActivityResult: existing members first, then new picks, before
	 * they are deduplicated into listMap2.
	 */
	private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();

	/**
	 * Grid rows, each a map with "signer" (display name) and "signerid". The last row is the
	 * placeholder, so real members are the rows with a non-empty signerid.
	 */
	private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();

	private ApplicationAdapter adapter;
	private DefaultTitleView vTitleBar;
	/** oaapi接口提供的全局变量类 **/
	private OAApi oaapi;
	private ProcessHttp processHttp;
	private SharedPreferences sp;
	/**
	 * Value of the "groupType" extra, passed unchanged to createGroup.
	 */
	private String flagString;

	/**
	 * Rebuilt on each submit as every non-empty signerid followed by "!"; ids a and b give "a!b!".
	 */
	private String leaderid = "";
	private String nameString = "";
	private String postren = "";
	private String myname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creat_group);
		oaapi = (OAApi) getApplication();
		processHttp = new ProcessHttp(this);
		// getData must run before findview, because findview attaches the click listener to
		// signerGridView, which getData looks up.
		getData();
		findview();
	}

	public void getData() {
		signerGridView = (GridView) findViewById(R.id.gv_signer);
		maplist = new HashMap<String, String>();
		maplist.put("signer", "成员");
		maplist.put("signerid", "");
		listMap2.add(maplist);
		adapter = new ApplicationAdapter(CreatGroup.this, listMap2);
		signerGridView.setAdapter(adapter);
		flagString = getIntent().getStringExtra("groupType");
	}

	public void findview() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// postren is sent as a request argument and used with myname to keep the current user out
		// of the member list.
		postren = sp.getString("username", "");
		myname = sp.getString("userxm", "");
		submitButton = (Button) findViewById(R.id.btn_submit);
		groupEditText = (EditText) findViewById(R.id.et_groupName);
		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("新建小组");
		
		signerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Only the last cell is the placeholder: with three rows, position 2 opens the
				// picker, while position 0 or 1 removes that member.
				if (position + 1 == listMap2.size()) {

					Intent intent = null;
					// A groupType of "2" opens Organization with activityFlag "8"; any other value
					// opens ReplaceSignMemberActivity. Request code 1 is matched in
					// onActivityResult.
					if (getIntent().getStringExtra("groupType").equals("2")) {
						intent = new Intent(CreatGroup.this,
								Organization.class);
						intent.putExtra("activityFlag", "8");
					} else {
						intent = new Intent(CreatGroup.this, ReplaceSignMemberActivity.class);
					}
					startActivityForResult(intent, 1);
				} else {
					listMap2.remove(position);
				}
				// The grid is rebound with a new adapter after each change so it shows the edited
				// listMap2.
				adapter = new ApplicationAdapter(CreatGroup.this, listMap2);
				signerGridView.setAdapter(adapter);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitData();
			}
		});
	}

	// 点击提交按钮，判断是否可以提交，各项数据是否合乎规定
	public void commitData() {
		try {
			nameString = URLEncoder.encode(groupEditText.getText().toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		leaderid = "";
		// The placeholder adds nothing here because its signerid is empty.
		for (int i = 0; i < listMap2.size(); i++) {
			if (!TextUtils.isEmpty(listMap2.get(i).get("signerid"))) {
				leaderid += listMap2.get(i).get("signerid") + "!";
			}
		}
		// A name containing any one character from this class is rejected. The checks run in
		// order: empty name, special character, then no members.
		String regEx = "[`~!@#$%^&*()+=|':;'\\[\\]/?~！@#￥%&*——+|？]";
		// 检查特殊符号
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(groupEditText.getText());
		if (TextUtils.isEmpty(groupEditText.getText().toString())) {
			Toast.makeText(this, "小组名称不能为空", Toast.LENGTH_LONG).show();
		} else if (m.find()) {
			Toast.makeText(this, "小组名称不允许输入特殊符号", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(leaderid)) {
			Toast.makeText(this, "成员不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Message 1 is sent before the request. Both callbacks send 0.
			mHandler.sendEmptyMessage(1);
			processHttp.createGroup(178111639, oaapi.getBASE_URL3(),
					flagString, "2", postren, leaderid, nameString);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// The two lists are parallel, so index i pairs a name with its id. A name is
					// cut at the first full-width "（", so "A（B）" becomes "A".
					ArrayList<String> leaderList = intent.getStringArrayListExtra("leaders");
					ArrayList<String> leaderidList = intent.getStringArrayListExtra("leaderidList");
					if (leaderList != null) {
						myleaderList.clear();
						// Current members are copied first so that the new picks are appended
						// rather than replacing them.
						for (Map<String,String> temp:listMap2){
							if (!TextUtils.isEmpty(temp.get("signerid"))){
								myleaderList.add((HashMap<String, String>) temp);
							}
						}
						for (int i = 0; i < leaderList.size(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							String signer_i = leaderList.get(i).toString();
							if (signer_i.contains("（"))
								signer_i = signer_i.substring(0, signer_i.indexOf("（"));
							hm.put("signer", signer_i);
							hm.put("signerid", leaderidList.get(i).toString());
							myleaderList.add(hm);
						}
						listMap2.clear();
						// HashMap equality compares entries, so a member with the same signer and
						// signerid is added only once and its first occurrence is kept. A row is
						// also dropped when its signer equals myname or its signerid equals
						// postren.
						Set<Map> setMap = new HashSet<Map>();
						for (HashMap<String, String> map1 : myleaderList) {
							if (setMap.add(map1)) {
								if (!map1.get("signer").equals(myname)
										&&!map1.get("signerid").equals(postren)) {
									listMap2.add(map1);
								}
							}
						}
						// The placeholder is added back as the last row so the grid can still open
						// the picker.
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("signer", "成员");
						hm.put("signerid", "");
						listMap2.add(hm);
						adapter = new ApplicationAdapter(this, listMap2);
						signerGridView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
		}
	}

	/** 错误信息提示框 **/
	public void errInfoDialog(String s) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(s);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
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

		// The loading state is cleared before the notify id is checked, so any reply clears it.
		mHandler.sendEmptyMessage(0);
		/**创建小组**/
			if (notify == 178111639) {

				HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);

				// "1001" means success. The dialog's button returns RESULT_OK to the caller and
				// closes the screen; any other ret shows retyy in a toast.
				if (httpResultb.getRet().equals("1001")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CreatGroup.this);
					builder.setMessage("创建小组成功！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							Intent intent = new Intent();
							CreatGroup.this.setResult(RESULT_OK, intent);
							CreatGroup.this.finish();
						}
					});
					builder.create().show();
				} else {
					Toast.makeText(CreatGroup.this, httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();
				}
			}
	}

	/**
	 * 网络请求失败
	 **/
	@Override
	public void onCallBackFailed(int notify) {
		// The loading state is cleared for every failed request before the generic toast is shown.
		mHandler.sendEmptyMessage(0);
		Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
	}

}
