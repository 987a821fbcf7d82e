/*
 * Shows and edits the auto sign-in settings kept in the private "config" SharedPreferences:
 * minutes of sign-in advance, minutes of sign-out delay, and an on/off switch. onCreate sets the
 * layout and then calls loadSettings, which wires the listeners, reads the stored values and fills
 * the labels and the hint sentence. Tapping the advance or delay row opens showEditDialog. Its
 * commit button checks the number, stores it, updates the label and, while auto sign-in is on,
 * cancels and re-enables the alarms. The switch stores the on/off flag and enables or cancels
 * alarms through the same AutoSignInAlarmManager.
 */
package com.amap.location.demo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.AutoSignInAlarmManager;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.MTextView;
import com.rallaren.oa.chat.view.SlipButton;

import net.tsz.afinal.annotation.view.ViewInject;

public class SignInSetUpActivity extends MyBaseActivity implements OnClickListener,
	SlipButton.OnChangedListener{
	private static String TAG = "SignInSetUpActivity";
	@ViewInject(id = R.id.ll_advance_date)
	LinearLayout advanceDateLayout;
	@ViewInject(id = R.id.ll_delay_date)
	LinearLayout delayDateLayout;
	@ViewInject(id = R.id.ll_again_count)
	LinearLayout againCountLayout;
	@ViewInject(id = R.id.mtv_hint)
	MTextView hintText;
	@ViewInject(id = R.id.tv_advance_date)
	TextView advanceDateText;
	@ViewInject(id = R.id.tv_delay_date)
	TextView delayDateText;
	@ViewInject(id = R.id.tv_again_count)
	TextView againCountText;
	@ViewInject(id = R.id.btn_signin_switch)
	SlipButton signInSwitch;
	/**
	 * Stored minutes as text, read once in loadSettings and passed to the edit dialog as its hint;
	 * a missing key gives "0".
	 */
	private String advanceDate = "";
	private String delayDate = "";
	/**
	 * Opened in loadSettings; every handler below reads and writes through it, so loadSettings
	 * must have run before any click is handled.
	 */
	private SharedPreferences prefs;
	private AutoSignInAlarmManager signInHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin_setup);
		// Must follow setContentView, because loadSettings attaches listeners to views of this
		// layout and writes into them.
		loadSettings();
		LogUtils.debugWithTag(TAG, "onCreate");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}
	private void loadSettings(){
		advanceDateLayout.setOnClickListener(this);
		delayDateLayout.setOnClickListener(this);
		// The switch reports its own id back, and onChanged checks that id before acting.
		signInSwitch.setOnChangedListener(R.id.btn_signin_switch, this);
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		signInHelper = new AutoSignInAlarmManager(SignInSetUpActivity.this);
		// getInt falls back to 0, so a fresh install shows "0分钟" on both rows.
		advanceDate = String.valueOf(prefs.getInt("autoSignInAdvanceDate", 0));
		delayDate = String.valueOf(prefs.getInt("autoSignInDelayDate", 0));
		boolean autoFlagSignIn = prefs.getBoolean("autoFlagSignIn", false);
		signInSwitch.setChecked(autoFlagSignIn);
		advanceDateText.setText(advanceDate + "分钟");
		delayDateText.setText(delayDate + "分钟");
		// Joins the two stored sign-in times and the two sign-out times into one sentence; a
		// missing key adds an empty string, leaving only the separators.
		String value = "根据你设置的时间系统将在" + prefs.getString("amdDate", "") + "、"
				+ prefs.getString("pmdDate", "") + "自动签到，"
				+ prefs.getString("amtDate", "") + "、"
				+ prefs.getString("pmtDate", "") + "自动签退！";
		hintText.setMText(value);
		hintText.setTextColor(Color.parseColor("#a9a9aa"));
	}
	/**
	 * flag 1 edits the sign-in advance minutes, 2 the sign-out delay minutes, and any other value
	 * the retry count; hint appears greyed in the empty field.
	 */
	private void showEditDialog(int flag, String hint){
		final Dialog dialog = new Dialog(SignInSetUpActivity.this, R.style.jmui_default_dialog_style);
		View view = LayoutInflater.from(SignInSetUpActivity.this).inflate(R.layout.dialog_reset_password, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.jmui_title_tv);
		final EditText editText = (EditText) view.findViewById(R.id.jmui_password_et);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setHint(hint);
		editText.setHintTextColor(getResources().getColor(R.color.gray));
		Button cancel = (Button) view.findViewById(R.id.jmui_cancel_btn);
		Button commit = (Button) view.findViewById(R.id.jmui_commit_btn);
		// screenWidth is not declared here, so it comes from MyBaseActivity; on a 1080-pixel-wide
		// screen the dialog is 864 pixels wide.
		dialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
        dialog.show();
		if(flag == 1){
			title.setText("签到提前时间");
			// One listener serves both buttons and tells them apart by view id.
			OnClickListener OnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							dialog.cancel();
							break;
						case R.id.jmui_commit_btn:
							String time = editText.getText().toString();
							// An empty field is ignored, since the numeric input type blocks
							// letters but not empty input. Only the upper bound of 60 minutes is
							// checked.
							if (time.length() == 0) {
								break;
							}
							// Values up to 60 pass, so "45" is saved while "75" shows a toast;
							// break leaves the dialog open so the user can correct the value.
							if (Integer.valueOf(time) > 60) {
								Toast.makeText(SignInSetUpActivity.this, "请设置在一个小时内！", Toast.LENGTH_SHORT).show();
								break;
							}
							// commit writes synchronously, so the new value is already stored when
							// the alarms are rebuilt below.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("autoSignInAdvanceDate", Integer.valueOf(time));
							editor.commit();
							boolean flag = prefs.getBoolean("autoFlagSignIn", false);
							// Alarms are rebuilt only while the stored flag is on: existing ones
							// are cancelled, then enableAutoSignIn runs with the new minutes
							// already committed.
							if(flag){
								signInHelper.cancelAllAlarms();
								signInHelper.enableAutoSignIn();
							}
							advanceDateText.setText(time + "分钟");
							Toast.makeText(SignInSetUpActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
							dialog.cancel();
							break;
						default:break;
					}
				}
			};
			cancel.setOnClickListener(OnClickListener);
			commit.setOnClickListener(OnClickListener);
		}else if(flag == 2){
			title.setText("签退延迟时间");
			// Same flow as flag 1, but it writes autoSignInDelayDate and updates the delay label
			// before the alarms are rebuilt.
			OnClickListener OnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							dialog.cancel();
							break;
						case R.id.jmui_commit_btn:
							String time = editText.getText().toString();
							if (time.length() == 0) {
								break;
							}
							if (Integer.valueOf(time) > 60) {
								Toast.makeText(SignInSetUpActivity.this, "请设置在一个小时内！", Toast.LENGTH_SHORT).show();
								break;
							}
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("autoSignInDelayDate", Integer.valueOf(time));
							editor.commit();
							delayDateText.setText(time + "分钟");
							boolean flag = prefs.getBoolean("autoFlagSignIn", false);
							if(flag){
								signInHelper.cancelAllAlarms();
								signInHelper.enableAutoSignIn();
							}
							Toast.makeText(SignInSetUpActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
							dialog.cancel();
							break;
						default:break;
					}
				}
			};
			cancel.setOnClickListener(OnClickListener);
			commit.setOnClickListener(OnClickListener);
		}else {
			title.setText("重试次数");
			OnClickListener OnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							dialog.cancel();
							break;
						case R.id.jmui_commit_btn:
							String time = editText.getText().toString();
							// The limit here is 10 and an over-limit value keeps the dialog open;
							// this branch saves autoSignInAgainCount without touching the alarms.
							if (Integer.valueOf(time) > 10) {
								Toast.makeText(SignInSetUpActivity.this, "请设置在10次以内！", Toast.LENGTH_SHORT).show();
								break;
							}
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("autoSignInAgainCount", Integer.valueOf(time));
							editor.commit();
							againCountText.setText(time + "次");
							Toast.makeText(SignInSetUpActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
							dialog.cancel();
							break;
						default:break;
					}
				}
			};
			cancel.setOnClickListener(OnClickListener);
			commit.setOnClickListener(OnClickListener);
		}
	}
	/**
	 * Ids other than the switch are ignored. Either branch only stages the flag in the editor; the
	 * single commit after the if/else writes it.
	 */
	@Override
	public void onChanged(int id, boolean bChecked) {
		if (id == R.id.btn_signin_switch) {
			SharedPreferences.Editor edit = prefs.edit();
			if(bChecked){
				edit.putBoolean("autoFlagSignIn", true);
				signInHelper.enableAutoSignIn();
			}else{
				edit.putBoolean("autoFlagSignIn", false);
				signInHelper.cancelAllAlarms();
				Toast.makeText(SignInSetUpActivity.this, "自动签到已关闭", Toast.LENGTH_SHORT).show();
			}
			edit.commit();
		}
	}
	/**
	 * Opens the matching dialog with the value loaded in loadSettings as its hint; taps on other
	 * views match no case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_advance_date:
				showEditDialog(1 ,advanceDate);
				break;
			case R.id.ll_delay_date:
				showEditDialog(2 ,delayDate);
				break;
		}
	}

}
