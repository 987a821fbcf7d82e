/*
 * Loads one attendance-exception application by the id passed in the "onclick_id" extra, lists its
 * records and lets the user approve or reject it. onCreate runs initView first, because getData
 * needs the FinalHttp client, the loading dialog and the list view that initView sets up. getData
 * posts the id, decrypts the reply and fills sqr_list for the inner adapter, and only then shows
 * the two buttons. Each button opens a confirm dialog from myDiaolog, whose second button calls
 * approval with "2" or "3". The approval reply is shown in another dialog that closes the
 * activity.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤异常申请详情
 */
public class AttendanceExceptionDetail extends MyBaseActivity implements View.OnClickListener{
	private Button  btn_notThrough;//不通过
	private Button btn_through;//通过
	private EditText et_spyj;//审批意见
	private ListView alv_attendanceExceptionInfo;//异常信息list
	private static final  String TAG = "AttendanceExceptionDetail";
	private SharedPreferences sp;
	private FinalHttp fh;
	private OAApi oaapi;
	private LoadDialog dialog;
	/**
	 * Builds one map per record inside getData's loop, and each map is appended to sqr_list.
	 */
	private HashMap<String, String> sqr_map =null;
	/**
	 * Holds the rows the inner adapter shows; it is cleared at the start of every successful reply
	 * so that reloading does not duplicate rows.
	 */
	private List<HashMap<String, String>> sqr_list = new ArrayList<HashMap<String, String>>();
	private String mid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_attendancexceptiondetail);
		Log.i(TAG, "onCreate");
		initView();
		// The id is read after initView but before getData, which sends it as the "id" parameter.
		mid = getIntent().getStringExtra("onclick_id");
		getData();
	}
	
	private void initView() {
		fh = new FinalHttp();
		try {
			// Every request from this client carries the version name, encrypted by DESUtils, in
			// the "fdata" header; if encryption throws, the client is still used, just without
			// this header.
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaapi = (OAApi) getApplication();
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		btn_through = (Button)findViewById(R.id.btn_through);
		btn_notThrough = (Button)findViewById(R.id.btn_notThrough);
		et_spyj = (EditText)findViewById(R.id.et_spyj);
		alv_attendanceExceptionInfo = (ListView)findViewById(R.id.alv_attendanceExceptionInfo);
		
		
		// The buttons stay hidden until getData's reply arrives, so no approval can be sent before
		// the record has been loaded.
		btn_through.setVisibility(View.GONE);
		btn_notThrough.setVisibility(View.GONE);
		
		btn_through.setOnClickListener(this);
		btn_notThrough.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_through://通过
			// The confirm dialog's first button is "取消" and its second is "确定", so the request is
			// sent only from the second button.
			myDiaolog("提示", "确定通过？", "取消", "确定", 2, "through");
			break;
		case R.id.btn_notThrough://不通过
			myDiaolog("提示", "确定不通过？", "取消", "确定", 2, "notThrough");
			break;
		default:
			break;
		}

	}
	/**
	 * 获取数据
	 */
	private void getData() {

		try {
		String url = oaapi.getBASE_URL3()+"?Requestflag=tryapplyinfo";
		
		AjaxParams ap = new AjaxParams();
		ap.put("id", mid);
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
			public void onSuccess(Object t) {
				// After any HTTP success, even if parsing fails, the adapter is rebuilt from
				// sqr_list and both buttons become visible.
				sqr_list.clear();
				try {
					String s = DESUtils.decryptDoNet((String) t, 1);
					LogUtil.d(TAG, s);

					JSONObject jsonObject = new JSONObject(s);
					String ret = jsonObject.getString("ret");
					// ret "1002" shows the server's retyy text in a one-button dialog that closes
					// the activity; "1001" parses the "data" array. Any other value leaves the
					// list empty.
					if (ret != null && ret.equals("1002")) {
						String retyy = jsonObject.getString("retyy");
						U.i("retyy错误提示信息："+retyy);
						myDiaolog("提示", retyy, "返回", "", 1,"errInfo"); 
					} else if (ret != null && ret.equals("1001")) {
						String sqinfo = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(sqinfo);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									// A fresh map is made per record; reusing one would make every
									// row point to the last record's values.
									sqr_map = new HashMap<String, String>();
									String fname = jo.getString("fname");//员工姓名
									String fdate = jo.getString("fdate");//起止时间
									String fsign1 = jo.getString("fsign1");//签到结束
									String fsign4 = jo.getString("fsign4");//签退开始
									String oldstate = jo.getString("oldstate");//考勤异常状态
									String applyreason = jo.getString("applyreason");//异常申请原因
									sqr_map.put("fname", fname);
									sqr_map.put("fdate", fdate);
									sqr_map.put("fsign1", fsign1);
									sqr_map.put("fsign4", fsign4);
									sqr_map.put("oldstate", oldstate);
									sqr_map.put("applyreason", applyreason);
									sqr_list.add(sqr_map);
								}
						
							} else {
								U.i("sqinfo无值,为="+sqinfo);
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				AttendanceExceptionDetailAdapter attendanceExceptionDetailAdapter = new AttendanceExceptionDetailAdapter(AttendanceExceptionDetail.this,sqr_list);
				alv_attendanceExceptionInfo.setAdapter(attendanceExceptionDetailAdapter);
				btn_through.setVisibility(View.VISIBLE);
				btn_notThrough.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			
				dialog.dismiss();
				// On a network failure the error dialog's only button ends the activity, because
				// "errInfo" falls to the default branch in myDiaolog.
				myDiaolog("提示", getString(R.string.net_err), "返回", "", 1,"errInfo"); 
			
			}

		});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 考勤异常审批
	 * @param flag
	 */
	private void approval(final String flag) {

		try {
		// The opinion text is sent as typed; an empty field sends an empty string.
		String  spyj = et_spyj.getText().toString();
		String url = oaapi.getBASE_URL3()+"?Requestflag=tryapplysp";
		AjaxParams ap = new AjaxParams();
		ap.put("id", mid);
		ap.put("spzhi",flag);//2.审批通过   3.审批不通过
		ap.put("spyj", spyj);//审批意见
		LogUtil.d(TAG, ":post-httpUrl:" + url);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		fh.post(url, ap, new AjaxCallBack() {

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
			public void onSuccess(Object t) {
				try {
					String s = DESUtils.decryptDoNet((String) t, 1);
					LogUtil.d(TAG, s);

					JSONObject jsonObject = new JSONObject(s);
					String ret = jsonObject.getString("ret");
					// Both outcomes show retyy in a one-button dialog whose flag is not "through"
					// or "notThrough", so pressing its button always ends the activity.
					if (ret != null && ret.equals("1002")) {
						String retyy = jsonObject.getString("retyy");
						myDiaolog("提示", retyy, "返回", "", 1,"errInfo"); 
					} else if (ret != null && ret.equals("1001")) {
						String retyy = jsonObject.getString("retyy");
						myDiaolog("提示", retyy, "确定", "", 1,"commitSuccess"); 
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
				myDiaolog("提示", getString(R.string.net_err), "返回", "", 1,"errInfo"); 
			
			}

		});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds a non-cancelable alert. num 2 adds a second button; mFlag picks what each button
	 * does. With flag "through", the first button only dismisses and the second calls
	 * approval("2"); with "errInfo" or "commitSuccess", the single button calls finish().
	 */
	private void myDiaolog(String mTitle,String mMessage,String mPositiveButton,String mNegativeButton,int num,final String mFlag){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(mTitle);//设置对话框标题
		dialog.setMessage(mMessage);//设置消息内容
		dialog.setPositiveButton(mPositiveButton, new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				switch (mFlag) {
				case "through":
					dialog.dismiss();
					break;
				case "notThrough":
					dialog.dismiss();
					break;
				default:
					finish();
					break;
				}
				
			}
		});
		// With num 1 the mNegativeButton text is ignored, which is why callers pass an empty
		// string.
		if (num==2)//num 为 2 时添加第二个按钮
		{
			dialog.setNegativeButton(mNegativeButton, new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface,
						int which) {
					switch (mFlag) {
					case "through":
						approval("2");
						break;		
					case "notThrough":
						approval("3");
						break;		
					default:
						break;
					}
				}
			});
		}
		// Consuming the back key here, together with setCancelable(false) below, forces the user
		// to leave the dialog through one of its buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				
				return false;
			}
		});
		dialog.setCancelable(false);//是否可取消
		dialog.create().show();
	}


	
	/**
	 * Inner adapter that shows one row per map in sqr_list; each map must hold all six keys that
	 * getData writes, or getView throws on the missing value.
	 */
	class AttendanceExceptionDetailAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater ;
		private List<HashMap<String, String>> mylist  ;
		
		public AttendanceExceptionDetailAdapter(Context context,List<HashMap<String, String>> mylist) {
			this.context = context;
			this.mylist = mylist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call but is replaced by the tagged holder when the
			// view is recycled, so only inflated rows keep it.
			Viewholder1 holder1 = new Viewholder1();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_attendancexceptioninfo, null);
				holder1.tv_fname = (TextView) convertView.findViewById(R.id.tv_fname);
				holder1.tv_fdate = (TextView) convertView.findViewById(R.id.tv_fdate);
				holder1.tv_fsign1 = (TextView) convertView.findViewById(R.id.tv_fsign1);
				holder1.tv_fsign4 = (TextView) convertView.findViewById(R.id.tv_fsign4);
				holder1.tv_oldstate = (TextView) convertView.findViewById(R.id.tv_oldstate);
				holder1.tv_applyreason = (TextView) convertView.findViewById(R.id.tv_applyreason);
				convertView.setTag(holder1);
			} else {
				holder1 = (Viewholder1) convertView.getTag();
			}
				// The text for each field is set on every call, whether the view is new or
				// recycled, so a recycled row never keeps another record's values.
				holder1.tv_fname.setText(mylist.get(position).get("fname").toString());//员工姓名
				holder1.tv_fdate.setText(mylist.get(position).get("fdate").toString());//起止时间
				holder1.tv_fsign1.setText(mylist.get(position).get("fsign1").toString());//签到结束
				holder1.tv_fsign4.setText(mylist.get(position).get("fsign4").toString());//签退开始
				holder1.tv_oldstate.setText(mylist.get(position).get("oldstate").toString());//考勤异常状态
				holder1.tv_applyreason.setText(mylist.get(position).get("applyreason").toString());//异常申请原因
			return convertView;
		}
		
		class Viewholder1{
			TextView tv_fname;//员工姓名
			TextView tv_fdate;//起止时间
			TextView tv_fsign1;//签到结束
			TextView tv_fsign4;//签退开始
			TextView tv_oldstate;//考勤异常状态
			TextView tv_applyreason;//异常申请原因
		}
		
	}

}
