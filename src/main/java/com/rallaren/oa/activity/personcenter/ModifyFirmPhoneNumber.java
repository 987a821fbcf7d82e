/*
 * Lets the signed-in user replace the phone number kept under the "fcell" preference, using
 * VerifyCodeApi in two steps. The send button validates the number and calls sendVerifyCode; a
 * success reply keeps the returned message id and starts a 120-second PhoneCountdownTimer, whose
 * ticks keep the button disabled until it finishes. The title bar's save button validates the
 * number and code, asks for confirmation, then calls checkVerifyCode with the code, that message
 * id and the number. Success stores the number, returns RESULT_OK and finishes. The phoneNumber
 * and messageId fields carry state from the send step to the save step.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.foreign.SendCodeResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.verify.VerifyCodeApi;

import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyFirmPhoneNumber extends MyBaseActivity implements CodeTable, ResultCallback, OnClickListener, DefaultTitleView.OnRightButtonClickListener {

	private static final String TAG = "ModifyFirmPhoneNumber";

	@ViewInject(id = R.id.send_code_btn) Button sendCodeButton;
	@ViewInject(id =R.id.v_title_bar)DefaultTitleView titleBar;
	@ViewInject(id =R.id.current_phone_show)TextView currentPhoneView;
	@ViewInject(id =R.id.new_phone_edit)EditText newPhoneEdit;
	@ViewInject(id =R.id.code_edit)EditText codeEdit;

	private VerifyCodeApi phoneApi;
	
	private SharedPreferences preferences;
	
	/** 发送验证码的剩余时间倒计时计时器 **/
	private PhoneCountdownTimer countDownTimer;
	
	private OaApplication app;
	
	/**
	 * The whole string must be exactly eleven digits starting with 1. "12345678901" passes;
	 * "2345678901" (ten digits) and "1234567890a" fail.
	 */
	private String phonePattern = "^(1)\\d{10}$" ;
	
	private Dialog dialog;
	
	/**
	 * Each successful send reply overwrites this id, so the check request always uses the id from
	 * the most recent send.
	 */
	private String messageId = null;
	/**
	 * Both the send tap and the save tap write this field, so the number checked is the one in the
	 * field at save time. It may differ from the number the code was sent to.
	 */
	private String phoneNumber = null;

	private void initFields()
	{
		this.preferences = this.getSharedPreferences("config", MODE_PRIVATE);
		this.app = (OaApplication) this.getApplication();
		// The login user id is bound into the API object once, when the activity is created.
		this.phoneApi = new VerifyCodeApi(this, this.app.getLoginUserId());
		this.countDownTimer = new PhoneCountdownTimer(120000, 1000, false);
	}
	
	private void initViews()
	{
		this.titleBar.setAppTitle(R.string.montify_phone);
		this.titleBar.initViewsVisible(true, true, false, true);
		this.titleBar.setRightTitle(R.string.save_btn);
		this.titleBar.setOnRightButtonClickListener(this);
		
		this.sendCodeButton.setOnClickListener(this);
		
		// The view shows an empty text when nothing is stored under "fcell".
		this.currentPhoneView.setText(this.preferences.getString("fcell", ""));
	}
	
	@Override
	public void OnRightButtonClick(View v) 
	{
		final String code = this.codeEdit.getText().toString();
		// The number is kept in a field, not a local, because the confirm listener reads
		// this.phoneNumber only when the user confirms.
		this.phoneNumber = this.newPhoneEdit.getText().toString();
		
		// The number is validated before the code, so when the form is empty the missing-number
		// alert is shown first.
		if(TextUtils.isEmpty(phoneNumber))
		{
			ToastUtils.showShortToast(this, R.string.phone_number_not_null);
			return ;
		}
		
		if (!Pattern.matches(this.phonePattern, this.phoneNumber))
		{
			Toast.makeText(this, R.string.phone_number_format_error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(TextUtils.isEmpty(code))
		{
			ToastUtils.showShortToast(this, R.string.mce_commit_alert3);
			return;
		}
		
		// Nothing is sent until the user taps confirm in this dialog; cancel only dismisses it.
		this.dialog = DialogHelper.createTitleDialogWithButtonTexts(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
				case R.id.jmui_cancel_btn:
					dialog.dismiss();
					break;
				case R.id.jmui_commit_btn:
					progressHandler.sendEmptyMessage(1);
					// Request code 1911191601 must match the check branch in onSuccess; messageId
					// is still null if no code was sent successfully.
					phoneApi.checkVerifyCode(1911191601, code, messageId, phoneNumber,"1");
					dialog.dismiss();
					break;
				default:
					break;
				}
				
			}
		}, getString(R.string.whether_modify), R.string.cancel_btn, R.string.confirm_btn);
		
		// The dialog width is 80% of screenWidth, set after the dialog is created and before it is
		// shown.
		this.dialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		this.dialog.show();
	}

	@Override
	public void onSuccess(int requestCode, String result) 
	{
		// This message 0 pairs with the message 1 sent before each request, on both the send path
		// and the check path.
		progressHandler.sendEmptyMessage(0);
		
		if (requestCode == 1911191542) 
		{
			SendCodeResultBean sendCodeResultBean = JSON.parseObject(result, SendCodeResultBean.class);
			
			if (sendCodeResultBean.getRet().equals("1001")) 
			{
				// The message id from the send reply is what the later check needs. A successful
				// send shows no toast; only the timer starts.
				this.messageId = sendCodeResultBean.getMsgid();
				this.countDownTimer.start();
			} else 
			{	
				// On a rejected send the timer never starts, so the button stays clickable with
				// its listener attached.
				ToastUtils.showShortToast(this,sendCodeResultBean.getRetyy());
			}
		} else if (requestCode == 1911191601) 
		{
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			
			if (resultBean.getRet().equals("1001")) 
			{
				Editor editor = this.preferences.edit();
				// The edit box text is stored as it stands when the reply arrives, with no suffix
				// added.
				editor.putString("fcell", this.newPhoneEdit.getText().toString());
				editor.commit();
				
				// The result is RESULT_OK with an empty Intent, so the caller gets no data back.
				setResult(RESULT_OK, new Intent());
				finish();
				
				ToastUtils.showShortToast(this,resultBean.getRetyy());
			} else
			{
				ToastUtils.showShortToast(this,resultBean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int requestCode) 
	{
		progressHandler.sendEmptyMessage(0);
		// Send and check failures share this network-error toast; messageId and the timer are left
		// as they were.
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.send_code_btn:
				this.phoneNumber = this.newPhoneEdit.getText().toString();
				
				if(TextUtils.isEmpty(phoneNumber))
				{
					ToastUtils.showShortToast(this, R.string.phone_number_not_null);
					return ;
				}
				
				if (!Pattern.matches(this.phonePattern, this.phoneNumber))
				{
					Toast.makeText(this, R.string.phone_number_format_error, Toast.LENGTH_SHORT).show();
					return;
				}
				
				progressHandler.sendEmptyMessage(1);
				// Request code 1911191542 must match the send branch in onSuccess.
				this.phoneApi.sendVerifyCode(1911191542, "", this.phoneNumber, "1", "1");
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		LogUtils.debugWithTag(TAG, "onCreate");
		this.initFields();
		this.initViews();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(this.countDownTimer != null)
		{
			// Cancelling stops the timer from touching sendCodeButton after the activity is
			// destroyed.
			this.countDownTimer.cancel();
		}
		
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
		
	/** 倒计时 **/
	class PhoneCountdownTimer extends CountDownTimer 
	{
		/**
		 * 这个倒计时器是否是无视图版本，默认为否，false依旧有有视图 true没有视图显示
		 */
		boolean silent = false;

		public PhoneCountdownTimer(long millisInFuture, long countDownInterval, boolean silent) 
		{
			super(millisInFuture, countDownInterval);
			this.silent = silent;
		}

		@Override
		public void onFinish() 
		{
			if (!this.silent) {
				// Reattaching this activity as listener is the only step that re-enables sending
				// after a countdown.
				sendCodeButton.setOnClickListener(ModifyFirmPhoneNumber.this);
				sendCodeButton.setText(R.string.resend_btn);
				sendCodeButton.setBackgroundResource(R.drawable.change_pwd_border);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			if (!this.silent) {
				sendCodeButton.setText(R.string.resend_btn);
				sendCodeButton.setBackgroundResource(R.drawable.bg_btn_gray);
				sendCodeButton.setOnClickListener(null);
				// With 90000 ms left, 90000 / 1000 is 90, minus 1 gives "89s". This text replaces
				// the resend label set two lines above on every tick.
				sendCodeButton.setText(millisUntilFinished / 1000 - 1 + "s");
			}

		}
	}
}
