/*
 * Shows one pending request's applicant, number, department and reason, taken from the launching
 * Intent, and lets the user sign or reject it with a typed reason. initViews must run before
 * bindListeners, because the click handlers read the preferences, the edit field and the Intent
 * values that initViews stores in fields. Both buttons build the same parameter set, differing
 * only in the passed value, and hand it to submitHandleRequest. That method posts to the handlehs
 * endpoint with the client headers set up once in initViews. The ret code in the decrypted JSON
 * reply decides whether the server's message is shown or the screen closes.
 */
package com.rallaren.oa.activity.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LoadingDialog2;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class NewshandItemActivity extends MyBaseActivity {
	private static final String TAG = "NewshandItemActivity";
	private TextView fnameView;
	private TextView fnumberView;
	private TextView deptView;
	private TextView reasonView;
	private TextView titleView;
	private TextView approvalView;
	private EditText reasonEdit;
	private Button yesButton;
	private Button noButton;

	//调用处理审批接口
	private String userName;//用户名
	private String fNumber;//工号
	private String sqsType;//申请类型
	private String reason;//审批理由

	//传递审批数据到父activity
	private String recordId;
	private String fName;
	private String deptName;
	private String handlingInfo;

	//preferences
	private SharedPreferences preferences;//获取系统设置的属性页

	//网络请求相关
	private OaApplication application;
	private FinalHttp httpClient;
	private LoadingDialog2 loadingDialog;
	/**
	 * Hold the last reply's decrypted text and ret code; formData is assigned only by the reject
	 * handler.
	 */
	private String responseText;
	private String formData;
	private String retCode;

	//初始化视图
	private void initViews() {
		preferences = getSharedPreferences("config",Context.MODE_PRIVATE);//获取系统设置的属性页
		//网络请求相关
		httpClient = new FinalHttp();
		// DesUtils.encrypt can throw a checked exception; if it does, the headers after it in this
		// block are skipped, but the client is still kept and used for posts.
		try {
			// Uses the same DesUtils mode 1 that encrypts the reason field and decrypts every
			// reply.
			httpClient.addHeader("fdata", DesUtils.encrypt(AppUtils.getVersionName(this), 1));
			httpClient.addHeader("androidorios", "android");
			httpClient.addHeader("language", LocaleUtils.getLanguageCode());
		}catch (Exception e){
			e.printStackTrace();
		}
		application = (OaApplication)getApplication();
        /*
         * 创建自定义加载视图
         */
		loadingDialog=new LoadingDialog2(NewshandItemActivity.this,R.style.ddd);
		// Outside touches cannot close the loading dialog, so it stays until onFailure or the end
		// of onSuccess dismisses it.
		loadingDialog.setCanceledOnTouchOutside(false);

		// Extras are read without checks; a missing key gives null, which the labels below show as
		// the text "null" after string concatenation.
		fNumber = getIntent().getStringExtra("cele_fnumber");
		LogUtils.info("NewshandItemActivity接收到的cele_fnumber=="+ fNumber);
		sqsType = getIntent().getStringExtra("cele_fsqstype");
		LogUtils.info("NewshandItemActivity接收到的cele_fsqstype=="+ sqsType);

		fName = getIntent().getStringExtra("cele_fname");//申请人
		deptName = getIntent().getStringExtra("cele_fdept");//部门
		handlingInfo = getIntent().getStringExtra("cele_fhstoinfo");//事由
		recordId = getIntent().getStringExtra("cele_sid");//记录id

		LogUtils.info("NewshandItemActivity接收到的cele_fname=="+fName+"|cele_fdept=="+deptName+"|cele_fhstoinfo=="+ handlingInfo+"|cele_sid=="+ recordId);


		//主体部分
		fnameView = (TextView)findViewById(R.id.tv_fname);
		fnumberView = (TextView)findViewById(R.id.tv_fnumber);
		deptView = (TextView)findViewById(R.id.tv_fdept);
		reasonView = (TextView)findViewById(R.id.tv_fhstoinfo);

		// Each label is a localized hint string followed by the raw extra value.
		fnameView.setText(getString(R.string.fname_hint) + fName);
		fnumberView.setText(getString(R.string.fnumber_hint) + fNumber);
		deptView.setText(getString(R.string.fdept_hint) + deptName);
		reasonView.setText(getString(R.string.why_hint) + handlingInfo);

		//底部的签字许可部分
		titleView = (TextView)findViewById(R.id.tv_title);
		// The title is the request type from the Intent followed by a fixed localized suffix.
		titleView.setText(sqsType + getString(R.string.signed_permission_todo));
		approvalView = (TextView)findViewById(R.id.tv_shenpi);
		// INVISIBLE hides the approval label but keeps its layout space, unlike GONE.
		approvalView.setVisibility(View.INVISIBLE);
		reasonEdit = (EditText)findViewById(R.id.et_text);
		yesButton = (Button)findViewById(R.id.btn_yes);
		noButton = (Button)findViewById(R.id.btn_no);
	}

	private void bindListeners() {
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The username is read again on every click, so a value saved after this screen
				// opened is still used.
				userName = preferences.getString("username","");//读取保存的用户名，未保存时为空串
				reason = reasonEdit.getText().toString();
				//参数加密处理
				try{
					// Only the reason is encrypted; sid, fnumber, userid, passed and fsqtype go as
					// plain form fields.
					AjaxParams map = new AjaxParams();
					map.put("sid",recordId);
					map.put("fnumber",fNumber);
					map.put("userid",userName);
					map.put("passed","9");//签字
					map.put("fsqtype",sqsType);
					map.put("freason",DesUtils.encrypt(reason,1));
					submitHandleRequest(map);
				}catch(Exception e){
					LogUtils.error(e.toString());
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userName = preferences.getString("username","");//读取保存的用户名，未保存时为空串
				reason = reasonEdit.getText().toString();
				formData = String.format("sid=%s&fnumber=%s&userid=%s&passed=%s&fsqtype=%s&freason=%s",recordId,fNumber,userName,"0",sqsType,reason);
				//参数加密处理
				try{
					AjaxParams map = new AjaxParams();
					map.put("sid",recordId);
					map.put("fnumber",fNumber);
					map.put("userid",userName);
					map.put("passed","0");//拒绝
					map.put("fsqtype",sqsType);
					map.put("freason",DesUtils.encrypt(reason,1));
					submitHandleRequest(map);
				}catch(Exception e){
					LogUtils.error(e.toString());
				}
			}
		});
	}

	/**
	 * Posts asynchronously and returns at once; the dialog is shown in onStart and hidden only in
	 * the callbacks. The outer try covers only the post call itself, not the callback bodies.
	 */
	private void submitHandleRequest(AjaxParams map) {
		//组装请求URL
		String httpUrl = application.getBASE_URL3()+"?requestflag=handlehs";
		LogUtils.debugWithTag(TAG,":post-httpUrl:" + httpUrl);
		LogUtils.debugWithTag(TAG,":post-httpUrl-map:" + map);

		try{
			httpClient.post(httpUrl, map ,new AjaxCallBack(){
				@Override
				public void onStart() {
					super.onStart();
					loadingDialog.show();
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
									  String strMsg) {
					// On a transport failure the screen stays open with its inputs, so the user
					// can press a button again.
					super.onFailure(t, errorNo, strMsg);
					//隐藏自定义加载视图
					loadingDialog.dismiss();
					ToastUtils.showShortToast(NewshandItemActivity.this, NewshandItemActivity.this.getString(R.string.net_err));
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					try {
						// Assumes the success payload is a String encrypted with mode 1; a
						// non-String payload throws a ClassCastException, which the catch below
						// absorbs.
						responseText =  DesUtils.decrypt((String) t, 1);
						LogUtils.debugWithTag(TAG,responseText);
						JSONObject json_body = new JSONObject(responseText);

						// org.json getString throws rather than returning null when "ret" is
						// missing. With "1002" the server's retyy text is shown and the screen
						// stays; with "1001" a success toast is shown and the screen closes; any
						// other code changes nothing on screen.
						retCode = json_body.getString("ret");
						if(retCode !=null && retCode.equals("1002")){
							String retyy = json_body.getString("retyy");
							ToastUtils.showShortToast(NewshandItemActivity.this,retyy);
						}else if(retCode !=null && retCode.equals("1001")){
							ToastUtils.showShortToast(NewshandItemActivity.this,R.string.process_sp_success);
							finish();
						}

					} catch (Exception e) {
						// Decrypt and parse errors are only printed; control then reaches the
						// dismiss below, so the dialog closes after every reply that arrives.
						e.printStackTrace();
					}
					//隐藏自定义加载视图
					loadingDialog.dismiss();
				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * setContentView must come first because initViews looks up views in this layout, and
	 * bindListeners needs the buttons that initViews found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newshand_item);
		LogUtils.debugWithTag(TAG,"onCreate");
		initViews();
		bindListeners();
	}
}
