/*
 * Lets the user confirm or cancel a login that was started by scanning a QR code. launch passes
 * the scanned content, an encrypted platform name and a flag, and initExtras reads them and shows
 * the decrypted name. With the flag set, confirming goes through QRCodeTask and its own callbacks,
 * and cancelling just closes the screen. Without it, both buttons send loginStatus through
 * LoginApi.confirmPushSms and the reply arrives in onSuccess or onFailure.
 */
package com.rallaren.oa.activity.app.scanlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.QRCodeTask;
import cn.rongcloud.rce.lib.RceErrorCode;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.login.LoginApi;

import net.tsz.afinal.annotation.view.ViewInject;

public class ScanLoginActivity extends MyBaseActivity implements View.OnClickListener,ResultCallback {

	@ViewInject(id=R.id.v_title_bar)
	DefaultTitleView titleBar;
	
	@ViewInject(id=R.id.btn_login_commit,click="onClick")
	Button commitButton;
	
	@ViewInject(id=R.id.btn_login_cancel,click="onClick")
	Button cancelButton;
	
	@ViewInject(id=R.id.tv_ptname,click="onClick")
	TextView ptnameText;
	
	private static final String logTag=ScanLoginActivity.class.getSimpleName();
	
	String qrContent="";
	String ptName="";
	/**
	 * Starts at "0", which is neither confirm nor cancel. It is set right before each request so
	 * onSuccess can tell which action was taken.
	 */
	String loginStatus = "0";//登录状态 1确认登录。2取消登录
	private LoginApi loginRequester;
	private OaApplication oaApplication;
	private String scanResult;
	/**
	 * Taken from the "isRce" extra, false when absent; it selects the QRCodeTask path in onClick.
	 */
	private boolean rceLogin;

	private void initExtras(){
		qrContent=getIntent().getStringExtra("content");
		ptName=getIntent().getStringExtra("ptname");
		rceLogin=getIntent().getBooleanExtra("isRce",false);
		// setText sits inside the try, so if decryption throws, ptName becomes empty and the label
		// keeps its layout text.
		try {
			ptName= DesUtils.decrypt(ptName,1);
			LogUtils.debugWithTag(logTag,"ptname:"+ptName);
			ptnameText.setText(ptName+getResources().getString(R.string.scan_login_commit));
		} catch (Exception e) {
			ptName="";
			e.printStackTrace();
		}
	}
	
	private void initTitleBar(){
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(getString(R.string.scan_login));
	}

	public static void launch(Activity context,String result,String ptName,boolean ifRce){
		Intent intent = new Intent(context,ScanLoginActivity.class);
		intent.putExtra("content",result);
		intent.putExtra("ptname",ptName);
		intent.putExtra("isRce",ifRce);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_login);
		LogUtils.debugWithTag(logTag, "onCreate");
		// initExtras runs after setContentView because it writes to ptnameText; loginRequester and
		// oaApplication are first needed in onClick, so creating them afterwards is enough.
		initExtras();
		initTitleBar();
		loginRequester = new LoginApi(this);
		oaApplication = (OaApplication) getApplication();
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		// Both buttons pass this code to confirmPushSms. On ret "1001" the screen closes either
		// way, with a toast only after a confirm, so a cancel closes silently; other ret values
		// show the message and keep the screen open.
		if(requestCode== 2106171705){
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			progressHandler.sendEmptyMessage(0);
			if(resultBean.getRet().equals("1001")){
				if(loginStatus.equals("1")){
					Toast.makeText(this,resultBean.getRetyy(),Toast.LENGTH_SHORT).show();
				}
				finish();
			}else {
				Toast.makeText(this,resultBean.getRetyy(),Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==227151058){
			ToastUtils.showShortToast(this, result);
		}
	}

	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this,R.string.net_err,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// The tv_ptname label is bound to onClick too but matches no case, so tapping it does
		// nothing.
		switch(v.getId()){
			case R.id.btn_login_commit:
				loginStatus="1";
				// The RCE path uses QRCodeTask and its own callbacks, so no message 1 is sent and
				// onSuccess is not used.
				if (rceLogin) {
					// Success closes the screen; failure shows a network message and keeps the
					// screen open for a retry.
					QRCodeTask.getInstance().confirmLogin(qrContent, new BooleanResultCallback() {
						@Override
						public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
							ToastUtils.showShortToast(ScanLoginActivity.this, ScanLoginActivity.this.getString(R.string.rce_qr_network_unavailable)+","+ScanLoginActivity.this.getString(R.string.rce_qr_network_check));
						}

						@Override
						public void onTrueOnUiThread() {
							ScanLoginActivity.this.finish();
						}
					});
				}else {
					progressHandler.sendEmptyMessage(1);
					loginRequester.confirmPushSms(2106171705, oaApplication.getLoginUserId(), qrContent, loginStatus);
				}
				break;
			case R.id.btn_login_cancel:
				if (rceLogin) {
					// In this mode cancelling only closes the screen, and nothing is sent for the
					// scanned code.
					finish();
				}else {
					loginStatus="2";
					progressHandler.sendEmptyMessage(1);
					loginRequester.confirmPushSms(2106171705,oaApplication.getLoginUserId(),qrContent,loginStatus);
				}
				break;
		}
	}
}
