/*
 * Screen for signing in or out on behalf of other staff. On creation it reads the user's number
 * and name from the "config" preferences, records the device id and model, and asks the server for
 * the allowed sign locations; one location fills the address field directly, several open a
 * chooser. Members are added one by one through ReplaceSignMemberActivity or as a whole group
 * through GroupList, and both results are merged into listMap2, which backs the grid and supplies
 * the ids that are submitted. The check-in and check-out buttons validate the address and member
 * list, then post through the shared FinalHttp client; each response is DES-decrypted and read as
 * JSON keyed on "ret".
 */
package com.rallaren.oa.activity.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.EWMAddressAdapter;
import com.rallaren.oa.adapter.ReplaceSignPeopleAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.activity.process.group.CreatGroup;
import com.rallaren.oa.activity.process.group.GroupList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplaceSignActivity extends MyBaseActivity {
	private static final String TAG = "ReplaceSignActivity";
	//第一页
	private TextView tv_btn_checkin,tv_btn_checkout,tv_add1, tv_replaceSignAdd;
	private SharedPreferences sp;
	private LoadDialog dialog;
	/**
	 * mID and mtype hold the device id and model sent with every sign request; ret and json are
	 * overwritten by each response handler.
	 */
	private String fnumber,my_name, ret, json, mID, mtype,address, sele_add;
	/**
	 * Static, so the single client and its fdata header are replaced each time initView runs, in
	 * any instance.
	 */
	public static FinalHttp fh;
	private OAApi oaapi;
	/**
	 * Addresses from the last getsign reply, cleared at the start of each successful response;
	 * EWMAddressAdapter and the chooser both index into it.
	 */
	private List<String> add_list = new ArrayList<String>();
	private EWMAddressAdapter ewmAdapter;
	private String addressParams;// 签到地点参数
	private EditText et_remark;
	private String commute;
	/**
	 * Rebuilt from listMap2 on every button press as ids each followed by "!", e.g. ids 7, an
	 * empty id, and 9 give "7!9!".
	 */
	private String leaderid = "";
	private String dqbz = "";

	//第二页面
	private RelativeLayout rl_replaceSign,rl_group,rl_createGroup,rl_groupList;
	private View v_replaceSign,v_group ,include1,include2;
	private LinearLayout ll_addPeople;
	private ReplaceSignPeopleAdapter adapter;
	/**
	 * Current signers, each a map with "signer" for the name and "signerid"; the grid's adapter is
	 * built from it, so a grid position is an index into this list.
	 */
	private List<Map<String, String>> listMap2 = new LinkedList<Map<String, String>>();
	/**
	 * Scratch list for merging: the current selection plus new picks, before duplicates and the
	 * user are filtered back into listMap2.
	 */
	private List<HashMap<String, String>> myleaderList = new ArrayList<HashMap<String, String>>();

	//标题栏
	private DefaultTitleView vTitleBar;
	//选择的好友列表
	private  GridView gv_signer;
	private String mtab_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_replace_sign);
		LogUtil.d(TAG,"onCreate");
		// 初始化控件
		initView();
		// Settings.Secure.ANDROID_ID read by its string key; it is sent as eqid.
		mID = Settings.Secure.getString(getContentResolver(), "android_id");
		mtype = Build.MODEL.toString();
		LogUtil.d("Hight_Accuracy_Activity.this", "设备ID=" + mID + "  设备型号=" + mtype);
		getAddList();

	}

	// 初始化控件
	private void initView() {
		// 实例化网络请求
		fh = new FinalHttp();
		try {
			// If encryption throws, the exception is only printed and requests go out without the
			// fdata header.
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(this.getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 实例化OAapi
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// fnumber and my_name default to empty when not stored; they identify the user doing the
		// proxy sign.
		fnumber = sp.getString("username", "");
		my_name = sp.getString("userxm", "");

		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);

		
		
		//	获取签到地点
		tv_add1 = (TextView) findViewById(R.id.tv_add1);
		tv_replaceSignAdd = (TextView)findViewById(R.id.tv_replaceSignAdd);

		//代签人
		gv_signer = (GridView) findViewById(R.id.gv_signer);
		//添加成员
		ll_addPeople =(LinearLayout) findViewById(R.id.ll_addPeople);
		tv_btn_checkin = (TextView) findViewById(R.id.tv_btn_checkin);
		tv_btn_checkout = (TextView) findViewById(R.id.tv_btn_checkout);

		//备注
		et_remark = (EditText)findViewById(R.id.et_remark);
		//创建群组
		rl_createGroup=(RelativeLayout) findViewById(R.id.rl_createGroup);
		//群组列表
		rl_groupList =(RelativeLayout) findViewById(R.id.rl_groupList);

		v_replaceSign =  findViewById(R.id.v_replaceSign);
		v_group = findViewById(R.id.v_group);
		include1 = findViewById(R.id.include1);
		include2 = findViewById(R.id.include2);

		//标题栏
		vTitleBar=(DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("代签");

		// Starts in the same visibility state that the rl_replaceSign case in onClick restores.
		v_replaceSign.setVisibility(View.VISIBLE);
		v_group.setVisibility(View.INVISIBLE);
		include1.setVisibility(View.VISIBLE);
		include2.setVisibility(View.GONE);
		//GridView item的点击事件
		gvOnclick();

	}

	//GridView item的点击事件：移除点击的成员
	private void gvOnclick() {
		gv_signer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the listMap2 index because the adapter was built from that
				// list; a fresh adapter is set instead of notifying the old one.
				listMap2.remove(position);
				adapter = new ReplaceSignPeopleAdapter(ReplaceSignActivity.this, listMap2);
				gv_signer.setAdapter(adapter);
				System.out.println("执行了gvOnclick之后的listMap2"+listMap2);

			}
		});

	}

	// 获取有限制的签到地点
	private void getAddList() {
		String url = oaapi.getBASE_URL3() + "?requestflag=getsign";
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);

		LogUtil.d(TAG, ":post-httpUrl:" + url);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(url, ap, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					// The loading dialog stays up until onSuccess or onFailure dismisses it.
					dialog.show();

				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object result) {
					add_list.clear();
					try {
						json = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, json);

						JSONObject jsonObject = new JSONObject(json);
						ret = jsonObject.getString("ret");
						String retyy = jsonObject.getString("retyy");
						// A ret of 1004 closes the screen after the toast; 1001 carries the
						// address list in "data"; any other ret only shows retyy.
						if (ret != null && ret.equals("1004")) {
							U.toast(ReplaceSignActivity.this, "获取不到代签地点！");
							ReplaceSignActivity.this.finish();
						} else if (ret != null && ret.equals("1001")) {
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							// An empty array leaves the address field as it was.
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									address = jo.getString("address");
									add_list.add(address);
								}
								if (add_list.size() == 1) {
									// With one entry, address still holds that entry from the
									// loop.
									addressParams = String.format("address=%s&gnumber=%s", address, fnumber);
									tv_add1.setText("地  点：");
									tv_replaceSignAdd.setText(address);
								} else if (add_list.size() > 1) {
									// With several, nothing is chosen until the user taps an item
									// in seleAddList.
									ewmAdapter = new EWMAddressAdapter(ReplaceSignActivity.this, add_list);
									// 签到地点为多个时，选择地址

									seleAddList();
								}
							}

						} else {
							U.toast(ReplaceSignActivity.this, retyy);

						}
					} catch (Exception e) {
						// Decryption or JSON errors are only printed; the dialog below is still
						// dismissed.
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void seleAddList() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请选择");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		// Item 0 is shown checked, yet sele_add, addressParams and the label are set only in
		// onClick, so closing the chooser without a tap leaves the label with its previous text.
		dialog.setSingleChoiceItems(ewmAdapter, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sele_add = add_list.get(which);
				System.out.println("seleAddList方法里的sele_add===" + sele_add);
				addressParams = String.format("address=%s&gnumber=%s", sele_add, fnumber);
				tv_add1.setText("地  点：");
				tv_replaceSignAdd.setText(sele_add);

				System.out.println("param1->" + addressParams + "\n" + "sele_add" + "->" + sele_add);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Handles the tab switches, both sign buttons, the address retry, member adding and the group
	 * screens, chosen by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_replaceSign:
			// 点击"代签"
			v_replaceSign.setVisibility(View.VISIBLE);
			v_group.setVisibility(View.INVISIBLE);
			include1.setVisibility(View.VISIBLE);
			include2.setVisibility(View.GONE);
			break;
			//	上班
		case R.id.tv_btn_checkin:
			commute = "上班";
			dqbz=et_remark.getText().toString();
			System.out.println("listMap2+"+listMap2);
			leaderid="";
			for (int i = 0; i < listMap2.size(); i++) {
				if (!TextUtils.isEmpty(listMap2.get(i).get("signerid"))) {
					leaderid = leaderid + listMap2.get(i).get("signerid") + "!";
				}
			}

			// The text still reading "地点" means neither getAddList nor the chooser filled the
			// address, so the request is not sent.
			if (tv_replaceSignAdd.getText().toString().equals("地点")) {
				//签到地点
				U.toast(ReplaceSignActivity.this, "没能获取到签到地点，请稍后重试！");
			} else if(!TextUtils.isEmpty(leaderid)){
				// Remarks over 50 characters block the check-in request.
				if (dqbz.length()> 50) {
					U.toast(ReplaceSignActivity.this, "备注过长");
				}else{
					sign();
				}
			}else if(TextUtils.isEmpty(leaderid)){
				U.toast(ReplaceSignActivity.this, "请添加成员！");
			}

			break;
			//	下班
		case R.id.tv_btn_checkout:
			commute = "下班";
			dqbz=et_remark.getText().toString();
			System.out.println("listMap2+"+listMap2);
			leaderid="";
			for (int i = 0; i < listMap2.size(); i++) {
				if (!TextUtils.isEmpty(listMap2.get(i).get("signerid"))) {
					leaderid = leaderid + listMap2.get(i).get("signerid") + "!";
				}
			}

			if (tv_replaceSignAdd.getText().toString().equals("地点")) {
				//签到地点
				U.toast(ReplaceSignActivity.this, "没能获取到签到地点，请稍后重试！");
			} else if(!TextUtils.isEmpty(leaderid)){
				sign();
			}else if(TextUtils.isEmpty(leaderid)){
				U.toast(ReplaceSignActivity.this, "请添加成员！");
			}
			break;

		case R.id.rl_group:
			// 点击"群组"
			v_replaceSign.setVisibility(View.INVISIBLE);
			v_group.setVisibility(View.VISIBLE);
			include1.setVisibility(View.GONE);
			include2.setVisibility(View.VISIBLE);
			break;

			//点击代签地点
		case R.id.tv_replaceSignAdd:
			// Tapping the address repeats the location request, for example after a failed load.
			getAddList();
			break;

			//添加成员
		case R.id.ll_addPeople:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			// Request code 2 opens GroupList in select mode for a whole group, code 1 the
			// individual picker; onActivityResult branches on these codes.
			dialog.setNegativeButton("小组", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ReplaceSignActivity.this, GroupList.class);
					intent.putExtra("activityFlag", "select");
					intent.putExtra("groupList", "3");
					startActivityForResult(intent, 2);
				}
			});
			dialog.setPositiveButton("个人", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ReplaceSignActivity.this, ReplaceSignMemberActivity.class);
					startActivityForResult(intent, 1);

				}
			});
			dialog.create().show();


			break;
			//	创建群组
		case R.id.rl_createGroup:
			Intent intent = new Intent(this, CreatGroup.class);
			intent.putExtra("groupType", "3");
			startActivity(intent);
			break;

			//群组列表
		case R.id.rl_groupList:
			Intent mIntent = new Intent(this, GroupList.class);
			mIntent.putExtra("groupList", "3");
			mIntent.putExtra("activityFlag", "look");
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	// 代签打卡
	private void sign() {
		// Sends the visible address text rather than addressParams, the joined ids as fnumber, and
		// the user's own number and name as dqnumber and dqname.
		String url = oaapi.getBASE_URL3() + "?requestflag=kqdqqiandao";
		AjaxParams ap = new AjaxParams();
		ap.put("dqnumber", fnumber);
		ap.put("dqname", my_name);
		ap.put("address", tv_replaceSignAdd.getText().toString());
		ap.put("commute", commute);
		ap.put("fnumber", leaderid);
		ap.put("eqid",mID);
		// Spaces are removed from the model, e.g. "A B 1" becomes "AB1".
		ap.put("eqmodel", mtype.replaceAll(" ", ""));

		ap.put("dqbz", dqbz);

		try {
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
					try {
						json = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, json);

						JSONObject jsonObject = new JSONObject(json);
						ret = jsonObject.getString("ret");

						// 1002 opens a blocking error dialog and keeps the screen; 1001 closes it;
						// other codes only dismiss the loading dialog.
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							errInfoDialog(retyy);
						} else if (ret != null && ret.equals("1001")) {
							U.toast(ReplaceSignActivity.this, "代签成功！");
							ReplaceSignActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 错误提示dialog
	public void errInfoDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Back is swallowed and setCancelable(false) blocks outside taps, so only the 确定 button
		// closes the message.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> leaderList = intent.getStringArrayListExtra("leaders");
				ArrayList<String> leaderidList = intent.getStringArrayListExtra("leaderidList");

				// Picks are appended to a copy of the current selection, then HashSet.add, which
				// compares maps by their entries, keeps only the first of equal maps. E.g. a
				// current {A,7} plus picks {A,7} and {B,9} gives three entries, and listMap2 ends
				// as {A,7},{B,9}.
				if (leaderList != null) {
					// 去重
					System.out.println("将给myleaderList赋值的listMap2-》"+listMap2);
					myleaderList.clear();
					for(Map<String, String> temp : listMap2){
						myleaderList.add((HashMap<String, String>) temp);
					}

					System.out.println("加入了listMap2的myleaderList-》"+myleaderList);
					for (int i = 0; i < leaderList.size(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("signer", leaderList.get(i).toString());
						// leaderidList must have an entry at every index of leaderList, paired by
						// position.
						hm.put("signerid", leaderidList.get(i).toString());

						myleaderList.add(hm);
						Log.i("ReplaceSignActivity", "审批人===========" + myleaderList);
					}
					Set<Map> setMap = new HashSet<Map>();
					listMap2.clear();
					for (HashMap<String, String> map1 : myleaderList) {

						// 按键值对比较去重
						if (setMap.add(map1)) {
							Log.i("ReplaceSignActivity", "map1:" + map1.get("signer"));
							Log.i("ReplaceSignActivity", "map1id:" + map1.get("signerid"));
							//去除自己
							if(!map1.get("signerid").equals(fnumber)){
								listMap2.add(map1);
							}
						}

					}
					Log.i("ReplaceSignActivity", "去重和去除" + listMap2);
					Log.i("ReplaceSignActivity", "审批人2===========" + myleaderList);
					adapter = new ReplaceSignPeopleAdapter(ReplaceSignActivity.this, listMap2);
					gv_signer.setAdapter(adapter);
				}
			}
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {
				gid = intent.getStringExtra("gid");
				Log.i("ReplaceSignActivity", "gid="+gid);
				// The current selection is copied into myleaderList; getjson later appends the
				// group members to that copy and only then clears listMap2 and rebuilds it from
				// it, so earlier picks are kept, also when the members can't be had.
				myleaderList.clear();
				for(Map<String, String> temp : listMap2){
					myleaderList.add((HashMap<String, String>) temp);
				}

				getjson();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Set from the group picker result in onActivityResult and read by getjson as the gid
	 * parameter.
	 */
	private String gid="";
	//获取小组成员
	public void getjson()
	{

		// Unlike the other two requests, no loading dialog is shown or dismissed here.
		String urlString=oaapi.getBASE_URL3()+"?Requestflag=listmbgroupspr";
		AjaxParams ap=new AjaxParams();

		ap.put("gid", gid); 

		LogUtil.d(TAG, ":post-httpUrl:" + urlString);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(urlString, ap, new AjaxCallBack() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object result) {
					try {  

						json = DESUtils.decryptDoNet((String) result, 1);
						LogUtil.d(TAG, json);
						JSONObject jsonObject = new JSONObject(json);
						String ret = jsonObject.getString("ret");
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							errInfoDialog(retyy);
						}
						else if (ret != null && ret.equals("1001")) 
						{
							String data=jsonObject.getString("data");
							JSONArray jsonArray=new JSONArray(data);
							// Group members are appended to myleaderList, which case 2 filled with
							// the current selection beforehand.
							for(int i=0;i<jsonArray.length();i++)
							{
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject jo = jsonArray.getJSONObject(i);
								map.put("signer", jo.getString("shenpiren"));
								map.put("signerid", jo.getString("zh"));

								myleaderList.add(map);
							}

							Set<Map> setMap = new HashSet<Map>();
							listMap2.clear();
							for (HashMap<String, String> map1 : myleaderList) {

								// 按键值对比较去重
								if (setMap.add(map1)) {
									// 去除自己
									if (!map1.get("signer").equals(my_name)&&!map1.get("signerid").equals(fnumber)) {
										listMap2.add(map1);
									}
								}

							}

							adapter = new ReplaceSignPeopleAdapter(ReplaceSignActivity.this, listMap2);
							gv_signer.setAdapter(adapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// On failure listMap2 keeps the current selection, which the grid shows.
					U.toast(ReplaceSignActivity.this,"获取数据失败！" + strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
