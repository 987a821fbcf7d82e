/*
 * Shows and edits personal settings: the external cache size with a clear action, two sound
 * switches saved to the "config" preferences, the home page label, and the sign-in reminder and
 * language values fetched from the server. onCreate calls initData before initViews because
 * initViews reads the preferences and registers the listeners that initData prepares. Each
 * onResume sends the reminder request, and its reply comes back through onSuccess or onFailure.
 * onSuccess updates the labels and writes signinRemindFlag and language_status into the same
 * preferences. Row clicks either open another screen or show the clear-cache dialog.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.activity.personcenter.HomeSettingActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.personcenter.SignInRemindRusultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.chat.view.SlipButton;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能: 个性设置
 *
 */
public class MySettingActivity extends MyBaseActivity implements SlipButton.OnChangedListener, View.OnClickListener,CodeTable,ResultCallback{

    private static final String TAG = "MySettingActivity";
    @ViewInject(id=R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id=R.id.ll_home_setting)
	LinearLayout homeSettingLayout;
	@ViewInject(id=R.id.tv_cache_size)
	TextView cacheSizeText;
	@ViewInject(id=R.id.tv_home_page)
	TextView homePageText;
	@ViewInject(id=R.id.tv_signin_remind)
	TextView signInRemindText;
	@ViewInject(id=R.id.ll_setting_language)
	LinearLayout languageLayout;
	@ViewInject(id=R.id.tv_language)
	TextView languageText;


	@ViewInject(id = R.id.btn_signin_sound_switch)
	SlipButton signInSoundSwitch;
	@ViewInject(id = R.id.btn_process_sound_switch)
	SlipButton processSoundSwitch;
	@ViewInject(id = R.id.ll_clear_cache)
	LinearLayout clearCacheLayout;
	@ViewInject(id = R.id.ll_signin_remind)
	LinearLayout signInRemindLayout;
	/**
	 * Kept as a field so the dialog's own click listener can dismiss it; it is replaced each time
	 * the dialog is shown.
	 */
	private Dialog dialog;
	private SharedPreferences preferences;
	private OaApplication app;
	private AttendanceApi requestManager;

	/** 获取外部缓存大小 **/
	private String getCacheSize() {
	    // Stays empty if the cache directory is unavailable or the size lookup throws, because
	    // getExternalCacheDir can return null and any exception is caught below. The label then
	    // shows nothing instead of the screen crashing.
	    String dataSize = "";
		try {
			dataSize = FileUtils2.formatFileSize(FileUtils2
					.getFolderSize(getExternalCacheDir().getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataSize;
	}

	private void requestSignInRemind() {
		// Shows the progress indicator before the request; onSuccess and onFailure both send message 0
		// to hide it again.
		progressHandler.sendEmptyMessage(1);
		// 20501710 is the request type that onSuccess switches on, so the two values must stay
		// equal or the reply is ignored.
		requestManager.getIsOpens(20501710,app.getLoginUserId());
	}
	

	/**初始化　数据**/
	private void initData() {
		app = (OaApplication) getApplication();
		// Every key this screen reads or writes lives in this one private file: signinSoundFlag,
		// processSoundFlag, signinRemindFlag, language_status and homePageFalg.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		requestManager = new AttendanceApi(this);
	}

	/** 初始化View **/
	private void initViews() {
		// Shows the closed state until onSuccess replaces it with the value from the server.
		signInRemindText.setText(R.string.close_btn);
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.pc_individuality_setting);
		cacheSizeText.setText(getCacheSize());
		clearCacheLayout.setOnClickListener(this);
		homeSettingLayout.setOnClickListener(this);
		signInRemindLayout.setOnClickListener(this);
	    languageLayout.setOnClickListener(this);
		// The sign-in switch registers under btn_signin_switch, not its own view id, and onChanged
		// matches on that same id. The two must change together.
		signInSoundSwitch.setOnChangedListener(R.id.btn_signin_switch,
				this);
		processSoundSwitch
				.setOnChangedListener(R.id.btn_process_sound_switch, this);
		// Both flags default to true when they were never saved, so both switches start on.
		signInSoundSwitch.setChecked(preferences.getBoolean("signinSoundFlag", true));
		processSoundSwitch.setChecked(preferences.getBoolean("processSoundFlag", true));
	}
	/** 清除缓存dialog */
	private void showClearCacheDialog() {
		// The listener reads the dialog field, which is assigned here before the dialog is shown,
		// so it is set by the time a button can be clicked.
		dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:// 取消
					dialog.dismiss();
					break;
				case R.id.jmui_commit_btn:// 确定
					// After a successful delete, the size is measured again from disk instead of
					// being set to zero, so any files left behind still show. On failure the label
					// is left as it was.
					if(FileUtils2.deleteFolder(getExternalCacheDir().getPath())) {
						cacheSizeText.setText(getCacheSize());
						Toast.makeText(MySettingActivity.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MySettingActivity.this, R.string.clear_fail, Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		}, getString(R.string.whether_clear_cache));
		// The dialog width is 80% of screenWidth, truncated to an int; for example, 1080 gives
		// 864.
		dialog.getWindow().setLayout((int) (screenWidth * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onChanged(int id, boolean checked) {

		switch (id) {
		case R.id.btn_signin_switch:
			// Each branch writes only its own key and commits right away, so a toggle survives the
			// activity being closed.
			SharedPreferences.Editor signInEditor = preferences.edit();
			if (checked) {
				signInEditor.putBoolean("signinSoundFlag", true);
				Toast.makeText(this,R.string.voice_hint_open, Toast.LENGTH_SHORT).show();
			} else {
				signInEditor.putBoolean("signinSoundFlag", false);
				Toast.makeText(this,R.string.voice_hint_close, Toast.LENGTH_SHORT).show();
			}
			signInEditor.commit();
			break;

		case R.id.btn_process_sound_switch:
			SharedPreferences.Editor processSoundEditor = preferences.edit();
			if (checked) {
				processSoundEditor.putBoolean("processSoundFlag", true);
				Toast.makeText(this,R.string.voice_hint_open, Toast.LENGTH_SHORT).show();
			} else {
				processSoundEditor.putBoolean("processSoundFlag", false);
				Toast.makeText(this,R.string.voice_hint_close, Toast.LENGTH_SHORT).show();
			}
			processSoundEditor.commit();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int type,String data) {
		progressHandler.sendEmptyMessage(0);
		switch (type) {
		case 20501710:
			SignInRemindRusultBean result = JSON.parseObject(data,SignInRemindRusultBean.class);
			// Only ret "1001" counts as success. Any other code shows the server's message from
			// getRetyy and leaves the preferences and labels unchanged.
			if(result.getRet().equals("1001")){
				SharedPreferences.Editor signInRemindEditor = preferences.edit();
				if(result.getIsopens().equals("1")){
					signInRemindEditor.putBoolean("signinRemindFlag", true);
					signInRemindText.setText(R.string.open_btn2);
				} else {
					signInRemindEditor.putBoolean("signinRemindFlag", false);
					signInRemindText.setText(R.string.close_btn);
				}
				// A gsxt of "1" means follow the system language and takes priority over
				// ulanguage. Otherwise "CHS" stores zh, and any other value, including an unknown
				// one, stores en.
				if(result.getGsxt().equals("1")){
					signInRemindEditor.putString("language_status", "system");
					languageText.setText(R.string.following_system);
				}else{
					if(result.getUlanguage().equals("CHS")) {
						signInRemindEditor.putString("language_status", "zh");
						languageText.setText("简体中文");
					}else{
						signInRemindEditor.putString("language_status", "en");
						languageText.setText("English");
					}
				}
				signInRemindEditor.commit();
			}else{
				ToastUtils.showShortToast(this, result.getRetyy());
			}
			break;
		}
	}

	@Override
	public void onFailure(int type) {
		// The type is ignored, so every failed request hides the progress indicator and shows the
		// same network error.
		progressHandler.sendEmptyMessage(0);
		ToastUtils.showShortToast(this,R.string.net_err);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_home_setting://首页设置
			Intent intent = new Intent();
			intent.setClass(this, HomeSettingActivity.class);
			// HomeSettingActivity receives "homeSetting" under settingFlag.
			intent.putExtra("settingFlag", "homeSetting");
			startActivity(intent);
			break;
		case R.id.ll_signin_remind://签到提醒
			Intent intent2 = new Intent();
			intent2.setClass(this, SignInRemindSettingList.class);
			startActivity(intent2);
			break;
		case R.id.ll_clear_cache://清除缓存
			showClearCacheDialog();
			break;
			case R.id.ll_setting_language://设置语言
				// TAG is passed so LanguageSetting knows which screen started it.
				LanguageSetting.start(this,TAG);
			  break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		LogUtils.debugWithTag(TAG, "onCreate");
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, not only on create, so the reminder and language
		// labels refresh after returning from SignInRemindSettingList or LanguageSetting.
		requestSignInRemind();
		// The key is read as spelled, "homePageFalg". When it is unset, the default of 2 shows the
		// ydbg label. Any value outside 0 to 4 matches no case and leaves the label as it was.
		int firstPage = preferences.getInt("homePageFalg",2);
		switch (firstPage){
		case 0:
			homePageText.setText(R.string.tab_message);
			break;
		case 1:
			homePageText.setText(R.string.actionbar_contact);
			break;
		case 2:
			homePageText.setText(R.string.ydbg);
			break;
		case 3:
			homePageText.setText(R.string.tab_app);
			break;
		case 4:
			homePageText.setText(R.string.btn_checkin);
			break;
		}
	}
}
