/*
 * Lets the signed-in user replace the company mailbox kept under the "femail" preference, using
 * AttendanceApi in two network steps. The user types only the part before the @, and every check
 * and request appends the fixed "@company.example" suffix. Tapping the send button validates the
 * address and calls sendVerifyCode; a success reply greys the button and starts a 120-second
 * MailboxCountdownTimer, which re-enables the button when it ends. The title bar's save button
 * validates the code and address, asks for confirmation, then calls getVerifyCode; a success reply
 * stores the new address, returns RESULT_OK and finishes. Both replies arrive in onSuccess or
 * onFailure and are told apart by request code.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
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
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The activity is its own send-button listener, its own title-bar save listener and the
 * ResultCallback for AttendanceApi, so every request result comes back to onSuccess or onFailure
 * here.
 */
public class ModifyFirmMailbox extends MyBaseActivity implements OnClickListener, CodeTable, ResultCallback, DefaultTitleView.OnRightButtonClickListener
{
	private static final String TAG = "ModifyFirmMailbox";
	
	@ViewInject(id =R.id.send_code_btn)Button sendCodeButton;
	
	@ViewInject(id =R.id.v_title_bar)DefaultTitleView titleBar;
	
	@ViewInject(id =R.id.current_maillbox_show)TextView currentMailboxView;
	
	@ViewInject(id =R.id.new_mailbox_edit)EditText newMailboxEdit;
	
	@ViewInject(id =R.id.code_edit)EditText codeEdit;
	
	/** 发送验证码的剩余时间倒计时计时器 **/
	private MailboxCountdownTimer countDownTimer;
	
	private String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}" ;
	
	private Dialog dialog;
	
	private AttendanceApi mailboxApi;
	
	private OaApplication app;
	
	private SharedPreferences preferences;
	
	private void initFields()
	{
		this.app = (OaApplication) this.getApplication();
		
		// The timer runs for 120000 ms and ticks every 1000 ms; silent false lets it update the
		// send button.
		this.countDownTimer = new MailboxCountdownTimer(120000, 1000, false);
		
		// The current address is read from this private "config" file and the new one is written
		// back to it after a successful save, so the next opening of the screen shows the new
		// value.
		this.preferences = this.getSharedPreferences("config", MODE_PRIVATE);
		
		this.mailboxApi = new AttendanceApi(this);
	}
	
	private void initViews()
	{
		this.titleBar.setAppTitle(R.string.modify_company_email);

		this.titleBar.initViewsVisible(true, true, false, true);

		this.titleBar.setRightTitle(R.string.save_btn);
		this.titleBar.setOnRightButtonClickListener(this);
		
		this.sendCodeButton.setOnClickListener(this);
		// The view shows an empty text when nothing is stored under "femail".
		this.currentMailboxView.setText(this.preferences.getString("femail", ""));
	}

	@Override
	public void OnRightButtonClick(View v) 
	{
		final String mailbox = this.newMailboxEdit.getText().toString();
		final String code = this.codeEdit.getText().toString();
		
		// The code is checked before the address, so when both fields are empty the missing-code
		// alert is shown first.
		if(TextUtils.isEmpty(code))
		{
			Toast.makeText(this, R.string.mce_commit_alert3, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if(TextUtils.isEmpty(mailbox))
		{
			Toast.makeText(this, R.string.mce_commit_alert1, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!Pattern.matches(this.emailPattern, mailbox + "@company.example"))
		{
			Toast.makeText(this, R.string.mce_commit_alert2, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Nothing is sent until the user confirms. The listener uses the code and mailbox captured
		// when save was tapped, not the field contents at confirm time.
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
					// Message 1 here pairs with the message 0 sent at the start of onSuccess and
					// onFailure, so every request path sends both.
					progressHandler.sendEmptyMessage(1);
					// Request code 191221016 must match the save branch in onSuccess, and 191221015
					// must match the send branch.
					mailboxApi.getVerifyCode(191221016, app.getLoginUserId(), code, mailbox + "@company.example");
					dialog.dismiss();
					break;
				default:
					break;
				}
				
			}
		}, getString(R.string.whether_modify), R.string.cancel_btn, R.string.confirm_btn);
		
		// The dialog width is 80% of the base class's screenWidth, for example 864 px on a 1080 px
		// screen. It is set after the dialog is created and before it is shown.
		this.dialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		this.dialog.show();
	}

	@Override
	public void onSuccess(int requestCode, String result) 
	{
		progressHandler.sendEmptyMessage(0);
		
		if (requestCode == 191221015) {
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			
			if (resultBean.getRet().equals("1001")) 
			{
				// Removing the listener is what makes the button unclickable; the gray background
				// is only visual. onFinish of the countdown puts the listener back.
				this.sendCodeButton.setOnClickListener(null);
				this.sendCodeButton.setBackgroundResource(R.drawable.bg_btn_gray);
				
				this.countDownTimer.start();
				
				// Both branches show the server's message text, so success and failure differ only
				// in the button and timer changes.
				Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			} else 
			{
				Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if(requestCode == 191221016)
		{
			HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
			
			if (resultBean.getRet().equals("1001")) 
			{
				Editor editor = preferences.edit();
				// The edit box is read again when the reply arrives and the suffix is appended, so
				// the stored value is whatever the field holds at that moment.
				editor.putString("femail", newMailboxEdit.getText().toString() + "@company.example");
				editor.commit();
				
				// This tells the activity that started this screen that the change succeeded; the
				// Intent carries no extras.
				setResult(RESULT_OK, new Intent());
				finish();
				
				Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			} else 
			{
				Toast.makeText(this, resultBean.getRetyy(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onFailure(int requestCode) 
	{
		progressHandler.sendEmptyMessage(0);
		// Any failed request, whether send or save, ends with the same network-error toast and
		// leaves the button and fields unchanged.
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) 
	{
		String mailboxStr = this.newMailboxEdit.getText().toString();
		
		switch (v.getId()) 
		{
		case R.id.send_code_btn:
			if (TextUtils.isEmpty(mailboxStr)) 
			{
				Toast.makeText(this, R.string.mce_commit_alert1, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!Pattern.matches(this.emailPattern, mailboxStr + "@company.example"))
			{
				Toast.makeText(this, R.string.mce_commit_alert2, Toast.LENGTH_SHORT).show();
				return;
			}

			// The device model string is sent along with the address in the send request.
			String model = Build.MODEL;
			
			progressHandler.sendEmptyMessage(1);
			
			this.mailboxApi.sendVerifyCode(191221015, this.app.getLoginUserId(), mailboxStr + "@company.example", model);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_firm_mailbox);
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
			// Cancelling stops further onTick and onFinish calls, which would otherwise keep
			// writing to the button of a destroyed activity.
			this.countDownTimer.cancel();
		}
		
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	
	/** 倒计时 **/
	class MailboxCountdownTimer extends CountDownTimer 
	{
		/**
		 * 这个倒计时器是否是无视图版本，默认为否，false依旧有有视图 true没有视图显示
		 */
		boolean silent = false;

		public MailboxCountdownTimer(long millisInFuture, long countDownInterval, boolean silent) 
		{
			super(millisInFuture, countDownInterval);
			this.silent = silent;
		}

		@Override
		public void onFinish() 
		{
			// Reattaching the activity as listener is the only step that makes the send button
			// clickable again after a send.
			if (!this.silent) {
				sendCodeButton.setOnClickListener(ModifyFirmMailbox.this);
				sendCodeButton.setText(R.string.resend_btn);
				sendCodeButton
						.setBackgroundResource(R.drawable.change_pwd_border);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			if (!this.silent) {
				sendCodeButton.setText(R.string.resend_btn);
				sendCodeButton.setBackgroundResource(R.drawable.bg_btn_gray);
				sendCodeButton.setOnClickListener(null);
				// The label shows whole seconds minus one. With 119500 ms left, 119500 / 1000 is
				// 119, giving "118s". The first tick, at about 120000 ms, shows "119s". The resend
				// text set above is replaced at once.
				sendCodeButton.setText(millisUntilFinished / 1000 - 1 + "s");
			}

		}
	}
}
