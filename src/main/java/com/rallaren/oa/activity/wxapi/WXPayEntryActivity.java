package com.rallaren.oa.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: 微信支付的回调
 *
 */
public class WXPayEntryActivity extends MyBaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Tag shared by every log line this activity writes.
	 */
	private static final String logTag = "WXPayEntryActivity";  
	/**
	 * Set in onCreate before onNewIntent can run, so onNewIntent may call it without a null check.
	 */
	private IWXAPI wxApi;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay_detail);
        LogUtils.debugWithTag(logTag, "onCreate");
        // Must run before anything that uses wxApi, because onNewIntent dereferences it.
        initWxApi();
        initViews();
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(logTag, "onDestroy");
	}
    
    /**
     * 初始化微信API
     */
    private void initWxApi(){
    	//加载微信的api
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Hands the launching intent to the handler with this activity as the callback target, so
        // onReq or onResp may be invoked on this activity.
        wxApi.handleIntent(getIntent(), this);
    }
    
    private void initViews() {
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one rather than the one
        // that first created the activity.
        setIntent(intent);
        // The activity is reused here, so each new intent must be passed on as well, or its result
        // callback never arrives.
        wxApi.handleIntent(intent, this);
    }
    
	//微信发送的请求回调
    @Override
	public void onReq(BaseReq req) {
	
	}
    
    /**
     * 发送的请求的结果回调
     */
    @Override
	public void onResp(BaseResp resp) {
		LogUtils.debugWithTag(logTag, "微信支付成功回调");
		LogUtils.debugWithTag(logTag, "resp.getType()=="+resp.getType());
		// Only a value of 5 from resp.getType() posts the event. Every other value shows the failure
		// toast. Both paths close the activity.
		if(resp.getType()==5) {
			// Subscribers listening for this exact string react to it. Renaming it breaks them
			// silently.
			EventBus.getDefault().post("room_pay_back");
			this.finish();
		} else{
			Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
}
