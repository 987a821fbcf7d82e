/*
 * Shows the signed-in user's current director and lets them apply to change it. onCreate posts the
 * user's number from the "config" preferences to the myfzr request and shows the director it
 * returns. Tapping the current director opens ContactPerson, while tapping the add image or the
 * chosen name opens MyDirectorListActivity for a result. The pick comes back through
 * onActivityResult into new_fnumber and directorId. The commit button joins these with the current
 * director into approver strings and, after a confirmation dialog, posts them to the applyfzr
 * request.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.address.ContactPerson;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的主管
 */
public class MyDirectorActivity extends MyBaseActivity implements View.OnClickListener {
	private DefaultTitleView vTitleBar;
	private TextView tv_currentFzr, tv_newFzr_fname, tv_currentFzr_fname;
	private RelativeLayout rl_currentFzr;
	private ImageView iv_icon_new;
	private EditText et_why;
	private Button btn_commit;

	private FinalHttp fh;
	private OAApi oaapi;
	private SharedPreferences sp;
	private LoadDialog dialog;

	private static final String TAG = "MyDirectorActivity";

	/**
	 * Both requests overwrite these with the latest decrypted response and its ret code.
	 */
	private String responseJson, ret;
	private String mnumber;
	private String curren_fname;
	/**
	 * Stays null until myfzr answers, and is set to "0" when the server reports no director; the
	 * commit step treats "0" the same as empty.
	 */
	private String curren_fnumber;
	/**
	 * Null when there is no director; MyDirectorListActivity then sends "0" instead.
	 */
	private String curren_id;
	private String new_fname;
	/**
	 * Only onActivityResult fills these, so the commit button refuses until a director has been
	 * picked.
	 */
	private String new_fnumber, directorId;
	/**
	 * Built in the commit branch of onClick and read later by commitNewFzr when the confirmation
	 * is accepted.
	 */
	private String sqyuanyin, sprnumber, sprid;// 确认提交时参数
	/**
	 * Loop counter kept as a field and reused by the parsing loop.
	 */
	private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_mydirector);
		// initView assigns sp, so it must run before the preference read below, or that read
		// throws a NullPointerException.
		initView();
		mnumber = sp.getString("username", ""); // 配置文件获得用户的FNUMBER
		// The request is asynchronous; the director views fill in only when the callback runs.
		getCurrentFzr();// 获取当前主管信息
	}

	private void initView() {
		fh = new FinalHttp();
		try {
			// The header is added once on this client, so both requests carry it; if building it
			// throws, the trace is printed and requests go out without it.
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		oaapi = ((OAApi) getApplication());
		sp = getSharedPreferences("config", MODE_PRIVATE);

		dialog = new LoadDialog(MyDirectorActivity.this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);

		tv_currentFzr = (TextView) findViewById(R.id.tv_currentFzr);
		tv_currentFzr_fname = (TextView) findViewById(R.id.tv_currentFzr_fname);
		tv_newFzr_fname = (TextView) findViewById(R.id.tv_newFzr_fname);
		iv_icon_new = (ImageView) findViewById(R.id.iv_icon_new);

		et_why = (EditText) findViewById(R.id.et_why);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		rl_currentFzr = (RelativeLayout) findViewById(R.id.rl_currentFzr);

		vTitleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("我的主管");

		// The current-director row appears only when myfzr returns at least one entry; the new
		// name appears only after a pick.
		tv_newFzr_fname.setVisibility(View.GONE);
		rl_currentFzr.setVisibility(View.GONE);
		iv_icon_new.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

		tv_currentFzr.setOnClickListener(this);
		tv_newFzr_fname.setOnClickListener(this);

		tv_currentFzr_fname.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both current-director views pass curren_fnumber, which can still be null or "0" when
		// there is no director.
		case R.id.tv_currentFzr:
			Intent intentGoContactPerson = new Intent(MyDirectorActivity.this, ContactPerson.class);
			intentGoContactPerson.putExtra("fnumber", curren_fnumber);
			startActivity(intentGoContactPerson);
			break;
		case R.id.tv_currentFzr_fname: // 点击文字
			Intent intentGoContactPerson_fname = new Intent(MyDirectorActivity.this, ContactPerson.class);
			intentGoContactPerson_fname.putExtra("fnumber", curren_fnumber);
			startActivity(intentGoContactPerson_fname);
			break;
		case R.id.iv_icon_new: // 点击图片
			Intent intentGoMyDirectorListActivity = new Intent(MyDirectorActivity.this, MyDirectorListActivity.class);
			intentGoMyDirectorListActivity.putExtra("curren_id", curren_id);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(intentGoMyDirectorListActivity, 1);
			break;
		case R.id.tv_newFzr_fname:
			Intent intentGoMyDirectorListActivity1 = new Intent(MyDirectorActivity.this, MyDirectorListActivity.class);
			intentGoMyDirectorListActivity1.putExtra("curren_id", curren_id);
			startActivityForResult(intentGoMyDirectorListActivity1, 1);
			break;
		case R.id.btn_commit:

			sqyuanyin = et_why.getText().toString().trim();

			// Checks run in order: a picked director first, then a non-blank reason; each failure
			// stops with a message.
			if (TextUtils.isEmpty(new_fnumber)) {
				U.toast(this, "请选择需要更换的负责人！");
			} else {
				if (TextUtils.isEmpty(sqyuanyin)) {
					U.toast(this, "请输入申请原因！");
				} else {
					// 保存sprnumber
					if (TextUtils.isEmpty(curren_fnumber) || curren_fnumber.equals("0")) {
						sprnumber = new_fnumber + "!";
						sprid = directorId + "!";
					} else {
						sprnumber = curren_fnumber + "!" + new_fnumber + "!";
						sprid = curren_id + "!" + directorId + "!";
					}
					// 如果不为空，点击醒目提交，弹出是否确定提交
					myDiaolog("提示", "确定提交？", "取消", "确定", 2, "commit");
				}
			}
			break;
		default:
			break;
		}
	}

	// 获取当前负责人信息
	private void getCurrentFzr() {
		try {
			// Posts the user's number; the callback shows the loading dialog while the request is
			// in flight.
			String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=myfzr";
			AjaxParams ap = new AjaxParams();
			ap.put("fnumber", mnumber);

			LogUtil.d(TAG, ":post-httpUrl:" + httpUrl);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			fh.post(httpUrl, ap, new AjaxCallBack() {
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
					//处理返回的数据
					try {
						// 解密
						responseJson = DESUtils.decryptDoNet((String) result, 1); 
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");

						// For code 1004 the label says there is no director and curren_fnumber
						// becomes "0", which the commit branch reads as having no current
						// director.
						if (ret != null && ret.equals("1004")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							tv_currentFzr.setText("当前没有负责人");
							curren_fnumber = "0";
						} else if (ret != null && ret.equals("1001")) {
							String data = jsonObject.getString("data"); // json数组字符串
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray.length() > 0) {// 如果jsonArray的长度大于0
								// Each entry overwrites the name, number and id, so with several
								// entries the last one is kept.
								for (i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);

									curren_fname = jo.getString("fname");
									curren_fnumber = jo.getString("fnumber");
									curren_id = jo.getString("id");

									tv_currentFzr.setText(curren_fname);
									tv_currentFzr_fname.setText(curren_fname);
									rl_currentFzr.setVisibility(View.VISIBLE);
								}

							} else {
								U.i("data无值,为=" + data);
							}
						}

					} catch (Exception e) {
						// Parse errors are only printed; the loading dialog is still closed
						// because dismiss comes after the catch.
						e.printStackTrace();
					}
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
					// The "errInfo" flag makes the single button finish the activity.
					myDiaolog("提示", getString(R.string.net_err), "返回", "", 1,
							"errInfo");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 提交新的负责人
	private void commitNewFzr() {
		try {
			// Sends the approver chain, its ids, the reason and the applicant number built in
			// onClick.
			String httpUrl = oaapi.getBASE_URL3() + "?Requestflag=applyfzr";
			AjaxParams ap = new AjaxParams();
			ap.put("sprnumber", sprnumber); // 审批人的number
			ap.put("sprid", sprid); // 审批人的id
			ap.put("sqyuanyin", sqyuanyin); // 申请原因
			ap.put("sqrnumber", mnumber); // 申请人的number

			fh.post(httpUrl, ap, new AjaxCallBack() {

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
						// 解密
						responseJson = DESUtils.decryptDoNet((String) result, 1);

						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");

						// Code 1002 shows retyy and its button finishes the activity. Code 1001
						// passes an empty flag, which also falls to finish. Any other code only
						// closes the loading dialog.
						if (ret != null && ret.equals("1002")) {
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息：" + retyy);
							myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
						} else if (ret != null && ret.equals("1001")) {
							// 返回的提示信息
							String retyy = jsonObject.getString("retyy");
							myDiaolog("提示", retyy, "确定", "", 1, "");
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
					myDiaolog("提示", getString(R.string.net_err), "返回", "", 1,
							"errInfo");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK pick is taken; leaving the list another way keeps any earlier choice.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			directorId = data.getStringExtra("directorId");
			new_fname = data.getStringExtra("newName");
			new_fnumber = data.getStringExtra("newNumber");
			tv_newFzr_fname.setText(new_fname);
			// The image hides once a name is shown, and tapping that name reopens the list to pick
			// again.
			iv_icon_new.setVisibility(View.GONE);
			tv_newFzr_fname.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * num 2 adds the negative button; any other value leaves only the positive one. mFlag picks
	 * what the buttons do.
	 */
	private void myDiaolog(String mTitle, String mMessage,
			String mPositiveButton, String mNegativeButton, int num,
			final String mFlag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MyDirectorActivity.this);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		DialogInterface.OnClickListener listenerRight = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only "commit" keeps the activity open; every other flag, including the empty
				// one, finishes it.
				switch (mFlag) {
				case "commit"://确认提交申请的dialog，仅销毁窗口
					dialog.dismiss();
					break;
				default:
					finish();
					break;
				}
			}
		};
		dialog.setPositiveButton(mPositiveButton, listenerRight);

		DialogInterface.OnClickListener listenerLeft = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (mFlag) {
				case "commit"://确认提交申请的dialog
					// Sends the application only from this confirmation dialog, after sprnumber
					// and sprid were filled.
					commitNewFzr();
					break;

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
				// Returning true consumes the back key, and setCancelable(false) below also blocks
				// it, so the user must press a button.
				return keyCode == KeyEvent.KEYCODE_BACK; // 禁用“返回键”
			}
		};
		dialog.setOnKeyListener(keyListener);// ----------------------
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
