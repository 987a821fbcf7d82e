package com.rallaren.oa.activity.attendance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.ReplaceSignMemberAdapter;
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
 * 
* @ClassName: ReplaceSignMemberActivity 
* @Description: 请假申请代签人员的选择 
*
 */
public class ReplaceSignMemberActivity extends MyBaseActivity {
	private static final String TAG = "ReplaceSignMemberActivity";
	private OAApi oaapi;
	private ListView memberList;
	private RelativeLayout linearallLayout;
	private LoadDialog dialog;
	private SharedPreferences sp;
	private CheckBox cBox;
	private TextView tv_select;
	/**
	 * postren is the logged-in user's number, sent as fnumber; myname is the display name read
	 * alongside it. Both fall back to an empty string when the preference is missing.
	 */
	private String postren = "",myname="";
	/**
	 * Holds the row being built while parsing; every array element gets a fresh map, so rows in
	 * listmap never share one.
	 */
	private HashMap<String, String> map = null;
	private List<HashMap<String, String>> listmap;
	/**
	 * Names of the chosen people, changed by handler messages 10 and 11 and returned as the
	 * leaders extra.
	 */
	private ArrayList<String> leaders = new ArrayList<String>();
	/**
	 * Numbers of the chosen people, changed by messages 12 and 13; whether it is empty decides if
	 * the selection can be returned, and it goes back as leaderidList.
	 */
	private ArrayList<String> leaderList = new ArrayList<String>();
	/**
	 * Decrypted JSON text of the latest reply, kept for logging and parsing.
	 */
	private String responseJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_replace_sign_member);
		// The application object supplies the base URL used for the request.
		oaapi =(OAApi)getApplication();  
		// findview must run before the parameters are built: it loads postren from preferences,
		// and without it fnumber would be sent as an empty string.
		findview();
		String url=oaapi.getBASE_URL3()+"?Requestflag=kqdqlistren";
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", postren);
		getjson(url,ap);
	}
	private void findview() {
		linearallLayout = (RelativeLayout) findViewById(R.id.linear_all);
		// Kept hidden until the server answers with ret 1004.
		linearallLayout.setVisibility(View.GONE);
		tv_select = (TextView)findViewById(R.id.tv_select);
		dialog = new LoadDialog(ReplaceSignMemberActivity.this,R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		sp= getSharedPreferences("config", Context.MODE_PRIVATE);
		// Both values come from the "config" preferences under the keys username and userxm.
		postren = sp.getString("username", "");
		myname = sp.getString("userxm", "");
		
		memberList = (ListView)findViewById(R.id.lv_address_list);
		tv_select.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 将选择好的人员返回给上一个页面
				Intent intent = new Intent(ReplaceSignMemberActivity.this, ReplaceSignActivity.class);
				Log.i(TAG, "leaderList======"+leaderList.toString());
				// An empty list prints as "[]", which becomes "" once the brackets are stripped,
				// so this branch stops the user returning with nobody chosen.
				if(TextUtils.isEmpty(leaderList.toString().replace("[", "").replace("]", ""))){
					U.toast(ReplaceSignMemberActivity.this, "你还没有选择相关人员！");
				} else {
					// The intent is only the result data handed to setResult; it is never started,
					// so its target class opens no new screen.
					intent.putStringArrayListExtra("leaders", leaders);
					intent.putStringArrayListExtra("leaderidList", leaderList);
					setResult(RESULT_OK, intent);
					finish();
					System.out.println("???????????????????leaders是"+leaders);
					System.out.println("???????????????????leaderList为"+leaderList);
				}
			}
			
		});
	}
	/**
	 * Each message's what code picks the list and the action, and obj carries the name or number.
	 * The handler is passed to ReplaceSignMemberAdapter, and because it is created with the
	 * activity it runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				// 选中人员：添加姓名
				String leaderName = (String)msg.obj;
				// The select button appears once anyone is chosen; unchecking everyone does not
				// hide it again.
				tv_select.setVisibility(View.VISIBLE);
				leaders.add(leaderName);
				Log.v(TAG, "添加审批人员："+leaders.toString());
				
				break;
			case 11:
				// 取消选中：删除姓名
				String leaderName2 = (String)msg.obj;
				// remove(Object) drops only the first equal entry, so if two selected people share
				// a name, unchecking one of them leaves one copy.
				leaders.remove(leaderName2);
				
				break;
			case 12:
				// 选中人员：添加编号
				String leadersid = (String)msg.obj;
				leaderList.add(leadersid);
				
				break;
			case 13:
				// 取消选中：删除编号
				String leadersid2 = (String)msg.obj;
				leaderList.remove(leadersid2);
				
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Shows the loading dialog, posts the parameters with the fdata header, and handles the reply
	 * in the callback; the dialog is dismissed on ret 1004, on ret 1001 and on failure.
	 */
	private void getjson(String strUrl,
			AjaxParams ap) {
		LogUtil.d(TAG, ":post-httpUrl:"+strUrl);
		LogUtil.d(TAG, ":post-httpUrl-map:"+ap);
		dialog.show();

		try {
			FinalHttp fh=new FinalHttp();
			// The header carries the app version name encrypted by DESUtils.encryptAsDoNet with
			// the argument 1; the reply is later decrypted by decryptDoNet with the same argument.
			fh.addHeader("fdata",DESUtils.encryptAsDoNet(
					getVersionName(this),1));

			fh.post(strUrl, ap, new AjaxCallBack() {

				@Override
				public void onStart() {
					// 开始请求数据
					super.onStart();
					Log.v(TAG, "开始请求");
				}

				@Override
				public void onLoading(long count, long current) {
					// 请求数据中
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object result) { 
					try {
						responseJson=DESUtils.decryptDoNet((String)result,1);

						LogUtil.d(TAG, responseJson);
						// A new list on every reply, so a repeated request builds fresh rows
						// instead of appending to the old ones.
						listmap = new ArrayList<HashMap<String, String>>();
						 JSONObject jsonObject;
						 String ret;
						 jsonObject = new JSONObject(responseJson);
						 ret = jsonObject.getString("ret");
						 // With ret 1004 the retyy text is only logged, and the hidden linear_all
						 // view is shown in place of a list.
						 if (ret!=null && ret.equals("1004")) {
						        String retyy = jsonObject.getString("retyy");
						        U.i("retyy错误提示信息：" + retyy);
								dialog.dismiss();
								linearallLayout.setVisibility(View.VISIBLE);
						   }else if(ret!=null && ret.equals("1001")){
							   String data = jsonObject.getString("data");
							   JSONArray jsonArray = new JSONArray(data);
							   // An empty array skips the loop, and the adapter below is then
							   // given an empty list.
							   if(jsonArray.length()>0){
							   for(int i = 0;i < jsonArray.length(); i++){
								   map = new HashMap<String, String>();
								   JSONObject jo = jsonArray.getJSONObject(i);
								   map.put("fname",jo.getString("fname"));
								   map.put("fnumber",jo.getString("fnumber"));
								   listmap.add(map);
							   	 }
							   }
							  Log.i(TAG,"subs========"+getIntent().getStringExtra("subs"));
								// Handing the adapter the handler is how row selection changes can
								// reach the leaders and leaderList lists.
								memberList.setAdapter(new ReplaceSignMemberAdapter(handler,ReplaceSignMemberActivity.this,listmap));
							dialog.dismiss();
							memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {     
				                 @Override     
				                 public void onItemClick(AdapterView<?> parent, View view,    
				                   int position, long id) {     
			                 	    	// 点击条目时切换复选框状态
			                 	    	cBox = (CheckBox)view.findViewById(R.id.checkBox_leader);
			                 	    	// Flips the row's checkbox, so a tap anywhere on the row
			                 	    	// acts like a tap on the box itself.
			                 	    	cBox.setChecked(!cBox.isChecked());
									}     
							}); 
						} } catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// 请求数据失败
					super.onFailure(t, errorNo, strMsg);

					Log.v(TAG, "解析失败"+strMsg);
					dialog.dismiss();
					// On a network failure the user only sees a toast, and the list stays empty.
					U.toast(ReplaceSignMemberActivity.this, "获取人员列表失败，请稍后重试！");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

    /**
     * Shows a modal message that only the 返回 button can close: setCancelable(false) ignores taps
     * outside the dialog, and the key listener consumes the back key by returning true.
     */
    public void errInfoDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ReplaceSignMemberActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

}
