/*
 * Shows the details and approval history of one attendance request (a field-work check-in, or
 * another request type such as overtime), and lets the current approver pass or reject it.
 * onCreate sets up the views and posts the request id to the "myainfo" endpoint through getjson.
 * The decrypted JSON reply fills the header text views and a list of approval steps. The
 * pass/reject dialogs post to "kqsp" through the same getjson, so their replies go through the
 * same success handler. A 1001 reply without "data" makes the Handler fetch the details again.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外勤签到、加班等申请的详情
 */
public class MySignDetail extends MyBaseActivity {
	private DefaultTitleView vTitleBar;
	/**
	 * postren is the logged-in user's number and myname their display name, both read from the
	 * "config" preferences in findView; postren is also sent as the approver and compared with
	 * each step's fnumber.
	 */
	private String postren = "", myname = "";
	private LoadDialog dialog;
	private OAApi oaapi;
	private ListView detaiListView;
	private MyApplicationDetailAdapter adapter;
	/**
	 * Rebuilt from scratch on every successful reply and handed to a new adapter, so approval
	 * steps are never appended twice.
	 */
	private List<HashMap<String, String>> listmap;
	private static final String TAG = "MySignDetail";
	private TextView timeTextView,stateTextView,applicantsTextView,apptypeTextView,dateTextView, matterTextView,workTextView,instructionTextView,typeTextView,placeTextView,tv_label;
	private EditText et_text;
	/**
	 * Hidden in findView, and nothing here makes it visible again.
	 */
	private LinearLayout linear_del_update;
	private Button btn_yes, btn_no;// 同意 、不同意
	private LinearLayout ll;// 给背景
	
//	加班的申请性质
	private String applytype;
	/**
	 * Overtime-nature row; it stays in its layout default state unless an overtime reply carries a
	 * non-empty jbflag.
	 */
	private RelativeLayout rlJiabanFlag;
	private TextView tvJiabanFlagInfo;
	private String jbflag = "";
	
	
	/**
	 * Preferences file "config", opened in findView before postren and myname are read from it.
	 */
	private SharedPreferences sp;

	/**
	 * findView must run before getjson, because it creates the LoadDialog that the request
	 * callbacks dismiss.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_my_application_detail);
		LogUtil.d(TAG, "onCreate");
		oaapi = (OAApi) getApplication();
		findView();
		String url1;
		AjaxParams ap = new AjaxParams();
		// Both branches call the same URL; only a "外勤" (field-work) type adds atype next to aid,
		// so the server can tell which kind of record the aid refers to.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("外勤")) {
			url1 = oaapi.getBASE_URL3() + "?Requestflag=myainfo";
			ap.put("aid", getIntent().getStringExtra("aid"));
			ap.put("atype", getIntent().getStringExtra("type"));
		} else {
			url1 = oaapi.getBASE_URL3() + "?Requestflag=myainfo";
			ap.put("aid", getIntent().getStringExtra("aid"));
		}

		// The loading dialog shown here is dismissed in onFailure or after a 1001 reply.
		dialog.show();
		getjson(url1, ap);
	}

	/**
	 * Binds the views and starts the comment box, its red background, its label and
	 * linear_del_update as hidden. The comment widgets only become visible once the reply shows
	 * that the current user is the pending approver.
	 */
	public void findView() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		postren = sp.getString("username", "");
		myname = sp.getString("userxm", "");
		vTitleBar =  (DefaultTitleView) findViewById(R.id.v_title_bar);
		vTitleBar.initViewsVisible(true,true,false,false);
		vTitleBar.setAppTitle("申请详情");
		timeTextView = (TextView) findViewById(R.id.tv_time_info);
		stateTextView = (TextView) findViewById(R.id.tv_state_info);
		apptypeTextView = (TextView) findViewById(R.id.tv_app_type);
		applicantsTextView = (TextView) findViewById(R.id.tv_applicants_info);
		dateTextView = (TextView) findViewById(R.id.tv_date_info);
		workTextView =  (TextView) findViewById(R.id.tv_date);
		matterTextView =  (TextView) findViewById(R.id.tv_matter_info);
		instructionTextView =  (TextView) findViewById(R.id.tv_matter);
		typeTextView =  (TextView) findViewById(R.id.tv_type_info);
		placeTextView =  (TextView) findViewById(R.id.tv_type);
		
		detaiListView = (ListView) findViewById(R.id.lv_application_detail);// 审批记录列表
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);


		// 评论和签核视图的控件
		tv_label = (TextView) findViewById(R.id.tv_label);// 评论
		tv_label.setVisibility(View.GONE);
		et_text = (EditText) findViewById(R.id.et_text);// 编辑框
		ll = (LinearLayout) findViewById(R.id.ll);// 给红色布局背景
		linear_del_update = (LinearLayout) findViewById(R.id.linear_del_update);// 中心布局

		rlJiabanFlag = (RelativeLayout)findViewById(R.id.rl_jiaban_flag);
		tvJiabanFlagInfo = (TextView)findViewById(R.id.tv_jiaban_flag_info);
		
		ll.setVisibility(View.GONE);
		et_text.setVisibility(View.GONE);


		btn_no = (Button) findViewById(R.id.btn_no);
		btn_yes = (Button) findViewById(R.id.btn_yes);

		linear_del_update.setVisibility(View.GONE);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the dialog built by myDiaolog, the first-listed "取消" text goes on the
				// positive button, which only dismisses. The "确定" negative button sends the
				// decision.
				myDiaolog("提示", "确定通过？", "取消", "确定", 2, "through");
			}
		});

		// 不同意按钮
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDiaolog("提示", "确定不通过？", "取消", "确定", 2, "notThrough");
			}
		});

	}

	/**
	 * Sends every request here, both detail loads and approval decisions, as a POST with an
	 * encrypted fdata header built from the app version. The reply is decrypted before it is
	 * parsed as JSON. Exceptions during setup or parsing are printed and swallowed, so a bad reply
	 * leaves the screen as it was.
	 */
	public void getjson(String urlString, AjaxParams ap) {
		try {
			LogUtil.d(TAG, ":post-httpUrl:" + urlString);
			LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
			// A new FinalHttp per call, so the header added here belongs only to this request.
			FinalHttp fh = new FinalHttp();
			// 加密
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this),
					1));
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
				public void onSuccess(Object t) {
					try {
						// 解密
						String responseJson = DESUtils.decryptDoNet((String) t,
								1);
						// The server reply arrives encrypted and is decrypted with the same mode
						// value (1) used for the header.
						LogUtil.d(TAG, responseJson);
						JSONObject jo = new JSONObject(responseJson);
						String ret = jo.getString("ret");
						// Reset before the ret check, so a 1002 reply also leaves an empty list
						// that is never shown.
						listmap = new ArrayList<HashMap<String, String>>();
						// ret "1002" carries an error text in retyy. Its dialog has a single "返回"
						// button whose default branch closes the whole activity.
						if (ret != null && ret.equals("1002")) {
							// 接口错误信息，进行提示
							String retyy = jo.getString("retyy");
							U.i("retyy错误提示信息："+retyy);
							myDiaolog("提示", retyy, "返回", "", 1, "errInfo");
						} else if (ret != null && ret.equals("1001")) {
							// The checks are plain substring tests on the raw JSON text. Any
							// occurrence of "data" or "aflag", even inside a value, selects the
							// branch.
							if (responseJson.contains("data")) {// 有数据
								// A reply holding aflag uses the generic labels (period, request
								// type, reason). Without it, the field-work labels (on/off duty,
								// check-in place, check-in note) are used and the type tag is
								// fixed to "（外勤）".
								if(responseJson.contains("aflag")){
									applicantsTextView.setText(jo.getString("sqr"));
									timeTextView.setText(jo.getString("adate"));
									stateTextView.setText(jo.getString("zflag"));
									apptypeTextView.setText("（"+jo.getString("aflag")+"）");
									dateTextView.setText(jo.getString("sqdate"));
									matterTextView.setText(jo.getString("reason"));
									workTextView.setText("申请时段：");
									placeTextView.setText("申请类型：");
									instructionTextView.setText("事        由：");
									// jbflag is read only when applytype is "加班" (overtime), and
									// the row appears only if it is non-empty.
									applytype = jo.getString("applytype");
									if (applytype.equals("加班")) {
										jbflag = jo.getString("jbflag");
										if (!TextUtils.isEmpty(jbflag)) {
											rlJiabanFlag.setVisibility(View.VISIBLE);
											tvJiabanFlagInfo.setText(jbflag);
										}
									}
									// A non-empty qjtype wins; otherwise applytype fills the type
									// field. For example, qjtype "" with applytype "加班" shows
									// "加班".
									if(!TextUtils.isEmpty(jo.getString("qjtype"))){
										typeTextView.setText(jo.getString("qjtype"));
									}else{
										typeTextView.setText(jo.getString("applytype"));
									}

									String data = jo.getString("data");
									JSONArray ja = new JSONArray(data);
									for (int i = 0; i < ja.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject jsonObj = ja.getJSONObject(i);
										// The comment box appears only when this step belongs to
										// the logged-in user and its flag is "正在审批" (under
										// approval). One matching step is enough.
										if (jsonObj.getString("fnumber").equals(postren)&& jsonObj.getString("flag").equals("正在审批")) {
											et_text.setVisibility(View.VISIBLE);
											ll.setVisibility(View.VISIBLE);
											tv_label.setVisibility(View.VISIBLE);
										}
										map.put("spr", jsonObj.getString("spr"));// 审批人
										map.put("flag", jsonObj.getString("flag"));// 审批状态
										map.put("shenpiriqi", jsonObj.getString("shenpiriqi"));// 审批时间
										map.put("shenpiyj", jsonObj.getString("shenpiyj"));// 审批意见
										listmap.add(map);
									}
								}else{
									applicantsTextView.setText(jo.getString("sqr"));
									timeTextView.setText(jo.getString("adate"));
									stateTextView.setText(jo.getString("zflag"));
									apptypeTextView.setText("（外勤）");
									dateTextView.setText(jo.getString("sqdate"));
									matterTextView.setText(jo.getString("reason"));
									workTextView.setText("上  下  班：");
									placeTextView.setText("签到地点：");
									instructionTextView.setText("签到说明：");
									if(!TextUtils.isEmpty(jo.getString("qjtype"))){
										typeTextView.setText(jo.getString("qjtype"));
									}else{
										typeTextView.setText(jo.getString("applytype"));
									}
                                    String data = jo.getString("data");
                                    JSONArray ja = new JSONArray(data);
                                    for (int i = 0; i < ja.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        JSONObject jsonObj = ja.getJSONObject(i);
                                        if (jsonObj.getString("fnumber").equals(postren)&& jsonObj.getString("flag").equals("正在审批")) {
                                            et_text.setVisibility(View.VISIBLE);
                                            ll.setVisibility(View.VISIBLE);
                                            tv_label.setVisibility(View.VISIBLE);
                                        }
                                        map.put("spr", jsonObj.getString("spr"));// 审批人
                                        map.put("flag", jsonObj.getString("flag"));// 审批状态
                                        // Field-work steps always get an empty approval time; the
                                        // reply's shenpiriqi is not read in this branch.
                                        map.put("shenpiriqi", "");// 审批时间
                                        map.put("shenpiyj", jsonObj.getString("shenpiyj"));// 审批意见
                                        listmap.add(map);
                                    }
								}
								// The adapter also receives applytype, so that key must exist in
								// both branches; a missing key throws and is swallowed by the
								// catch below.
								adapter =  new MyApplicationDetailAdapter(jo.getString("applytype"),MySignDetail.this,listmap);
								detaiListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								detaiListView.invalidate();
							} else {
								// 如果没有返回数据，进行接口的调用
								handler.sendMessage(handler.obtainMessage(10));
							}
							// Runs for 1001 replies, with or without data; other ret values leave
							// the loading dialog as it is.
							dialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure only hides the loading dialog, and the fields stay blank.
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Message 10 comes from a 1001 reply without "data", such as the reply to a pass/reject post.
	 * It reloads the details with the same aid and type rule as onCreate, then hides the comment
	 * widgets until the fresh reply shows them again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				Log.i(TAG, "" + msg.what);
				String url1 = oaapi.getBASE_URL3() + "?Requestflag=myainfo";
				// 重新获取详情
				AjaxParams ap = new AjaxParams();
				ap.put("aid", getIntent().getStringExtra("aid"));
				if ("外勤".equals(getIntent().getStringExtra("type"))) {
					ap.put("atype", getIntent().getStringExtra("type"));
				}
				getjson(url1, ap);
				// These run right after the request is queued, before its reply, so the hidden
				// state is set before the reply can reveal it.
				et_text.setVisibility(View.GONE);// 指定让控件在 Activity 中不可见
				ll.setVisibility(View.GONE);
				tv_label.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The lifecycle overrides below only log each transition before calling the superclass.
	 */
	@Override
	/**
	 * 页面销毁
	 */
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	/**
	 * 页面开始
	 */
	protected void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	/**
	 * 页面暂停
	 */
	protected void onPause() {
		Log.i(TAG, "onPause");

		super.onPause();
	}

	@Override
	/**
	 * 页面重新开始
	 */
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	/**
	 * 页面恢复
	 */
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	/**
	 * 页面停用
	 */
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	/**
	 * 自定义dialog
	 * 
	 * @param mTitle
	 *            dialog标题
	 * @param mMessage
	 *            dialog内容
	 * @param mPositiveButton
	 *            正向按钮文字
	 * @param mNegativeButton
	 *            负向按钮文字
	 * @param num
	 *            1,单个按钮;2,两个按钮;
	 * @param mFlag
	 *            通过,不通过标志
	 */
	private void myDiaolog(String mTitle, String mMessage,
			String mPositiveButton, String mNegativeButton, int num,
			final String mFlag) {
		// num 1 builds a dialog with only the positive button; num 2 adds the negative one. mFlag
		// decides what each button does: "through" and "notThrough" mean a pass or reject
		// decision, and any other flag (such as "errInfo") makes the positive button close the
		// activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(mTitle).setMessage(mMessage);
		dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (mFlag) {
				case "through":
					dialog.dismiss();
					break;
				case "notThrough":
					dialog.dismiss();
					break;
				default:
					// Reached for the error dialog's "返回" button, so a server error leaves this
					// screen.
					MySignDetail.this.finish();
					break;
				}
			}
		});
		if (num == 2) {
			dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (mFlag) {
					case "through":
					// 同意 通过
					String text = et_text.getText().toString();// 默认同意
					// An empty comment defaults to "同意" (agree) when passing; when rejecting it
					// stays empty.
					if(TextUtils.isEmpty(text)){
						text = "同意";
					}
					try {
						// If encoding fails, the exception is printed and the unencoded text is
						// sent.
						text = URLEncoder.encode(text, "UTF-8");// 经过UTF-8编码
					} catch (Exception e) {
						e.printStackTrace();
					}
					String url2 = oaapi.getBASE_URL3() + "?Requestflag=kqsp";
					AjaxParams ap = new AjaxParams();
					ap.put("postren", postren);
					ap.put("aid", getIntent().getStringExtra("aid"));
					// spzhi "1" marks approval and "0" below marks rejection; otherwise both
					// decisions send the same fields.
					ap.put("spzhi", "1");
					ap.put("spyj", text);// 审批意见
					// Sent without showing the loading dialog. If the reply is a 1001 without
					// "data", the Handler reloads the details.
					getjson(url2, ap);
					break;
				case "notThrough":
					// 不通过 不同意
					text = et_text.getText().toString();
					if(TextUtils.isEmpty(text)){
						text = "";//默认
					}
					try {
						text = URLEncoder.encode(text, "UTF-8");// 经过UTF-8编码

					} catch (Exception e) {
						e.printStackTrace();
					}
					url2 = oaapi.getBASE_URL3() + "?Requestflag=kqsp";
					ap = new AjaxParams();
					ap.put("postren", postren);
					ap.put("aid", getIntent().getStringExtra("aid"));
					ap.put("spzhi", "0");
					ap.put("spyj", text);// 审批意见
					getjson(url2, ap);
					break;
				default:
					break;
				}
				}
			});
		}
		// Swallowing the back key means the dialog can only be closed through its buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		// With cancelable false, neither the back key nor a touch outside closes it, so one of the
		// buttons must be pressed.
		dialog.setCancelable(false);// 点击对话框外面不可以被退出
		dialog.create().show();
	}

}
