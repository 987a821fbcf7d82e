/*
 * Runs the personal center screen. It shows the cached user name and department, sends each tapped
 * row to another screen or to a system page, and runs two dialogs: a logout confirmation and a
 * satisfaction evaluation. Most state comes from the "config" shared preferences, so initFields
 * must run in onCreate before showUserInfo or any click handler reads preferences. An evaluation
 * is sent through AttendanceApi, and its result comes back through the IResultCallback methods
 * onSuccess and onFailure. The evaluation dialog's listeners share the rating, contentEdit and
 * evaluationDialog fields with those callbacks.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.employservice.businesstrips.BusinessTripsActivity;
import com.rallaren.oa.activity.personcenter.mysetting.MySettingActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.IResultCallback;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.AppUtils;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class PersoncenterActivity extends MyBaseActivity implements OnClickListener, CodeTable, IResultCallback {

	public static final String TAG = "PersoncenterActivity";
    /**
     * Request code passed to SelfVerify.launch from the identity row; onActivityResult opens
     * ChangePwdActivity only when this code returns with RESULT_OK.
     */
    private static final int REQUEST_CHANGE_PWD = 1;
	public static final String SELF_VERIFY_TYPE = "3";

	/**
	 * Views are bound by the ViewInject annotations; click = "onClick" sends taps on that view to
	 * onClick below, where each id has its own case.
	 */
	@ViewInject(id = R.id.tv_bm)
	TextView departmentText;
	@ViewInject(id = R.id.tv_xm)
	TextView nameText;
	@ViewInject(click = "onClick", id = R.id.rl_system_setting)
	RelativeLayout systemSettingLayout; //应用详情
	@ViewInject(click = "onClick", id = R.id.rl_platform_evaluation)
	RelativeLayout evaluationLayout; // 评价
	@ViewInject(click = "onClick", id = R.id.rl_base) //基本设置
	RelativeLayout baseLayout;
	@ViewInject(click = "onClick", id = R.id.rl_business_card ) //我的名片
	RelativeLayout businessCardLayout;
	@ViewInject(click = "onClick", id = R.id.rl_changePwd ) //身份认证管理
	RelativeLayout changePwdLayout;
	@ViewInject(click = "onClick", id = R.id.rl_shebei) //设备安全设置
	RelativeLayout deviceLayout;
	@ViewInject(click = "onClick", id = R.id.btn_exit)
	Button exitButton;
	@ViewInject(click = "onClick", id = R.id.rl_download)
	RelativeLayout downloadLayout;
	@ViewInject(click = "onClick", id = R.id.rl_bangzhu)
	RelativeLayout helpLayout;
	@ViewInject(click = "onClick", id = R.id.rl_fankui)
	RelativeLayout feedbackLayout;
	@ViewInject(click = "onClick", id = R.id.rl_guanyu)
	RelativeLayout aboutLayout;
	@ViewInject(click = "onClick", id = R.id.rl_setting)
	RelativeLayout settingLayout;
    @ViewInject(click = "onClick", id = R.id.rl_trip_test) //测试功能
    RelativeLayout tripTestLayout;
    @ViewInject(click = "onClick", id = R.id.rl_shortcut) //快捷功能
    RelativeLayout shortcutLayout;

    /**
     * Created in initFields with this activity passed in; used only for the evaluation submit.
     */
    private AttendanceApi requestSender;
	private Dialog logoutDialog;
	private SharedPreferences preferences;
    private OaApplication app;
	private Dialog evaluationDialog;
	/**
	 * Reset to "0" each time the evaluation dialog opens and changed by the radio listener; the
	 * commit check asks for a reason only when it is "1".
	 */
	private String rating = "0"; // 0表示满意，1表示不满意
	/**
	 * Stays null until the evaluation dialog is first shown, because it is looked up from the
	 * dialog after show().
	 */
	private EditText contentEdit; // 选择不满意时用于填写原因
	private boolean loadingFlag = false;

	/**
	 * cancelAll removes every notification this app has posted, not only those from this screen.
	 */
	private void cancelNotifications() {
		NotificationManager nfManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		nfManager.cancelAll();
	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the current task before LoginActivity starts, so Back from
	 * login cannot return to this screen.
	 */
	private void navigateToLogin() {
		String registeredImFlag = preferences.getString("registered_im_flag", "");
		if (registeredImFlag.equals("1")) {
			preferences.getBoolean("more_login", false);
		}
		Intent intent = new Intent();
		intent.setClass(PersoncenterActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Registering with EventBus here is paired with the unregister in onDestroy; both run once per
	 * instance.
	 */
	private void initFields() {
        app = (OaApplication) getApplication();
	    requestSender = new AttendanceApi(this);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		EventBus.getDefault().register(this);
	}

	/**
	 * On confirm, commit() writes login_state=false at once, before LoginActivity starts, so the
	 * stored state is already updated when the login screen opens.
	 */
	private void showLogoutDialog() {
		logoutDialog = DialogHelper.createTitleDialog(PersoncenterActivity.this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					logoutDialog.dismiss();
					break;
				case R.id.jmui_commit_btn:
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("login_state", false);
					editor.commit();
					navigateToLogin();
					logoutDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}, getString(R.string.logout_confirm));
		Window dialogWindow = logoutDialog.getWindow();
		// Width is 80% of screenWidth from the base activity; for example, 1080 becomes 864 px,
		// and the height wraps the content.
		dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		logoutDialog.show();
	}

	/**
	 * Missing keys fall back to empty strings, so a fresh install shows an empty name and only the
	 * company label before the department.
	 */
	private void showUserInfo() {
		String userName = preferences.getString("userxm", "");
        preferences.getString("company", "");
        String departmentName = preferences.getString("userbm", "");
        nameText.setText(userName);
        departmentText.setText(getString(R.string.company) + departmentName);
	}

    @Override
    public void onSuccess(int api, String resultInfo) {
	    LogUtils.debugWithTag(TAG, resultInfo);
	    // Message 0 is sent to handler before any result handling, the same as in onFailure.
	    progressHandler.sendEmptyMessage(0);
	    // The case value is the request id that the commit listener passes to submitEvaluation.
	    switch (api){
	        case 191261559: //评价提交结果
	            // A ret of "1001" and any other ret lead to the same steps: close the dialog if
	            // one exists and toast the server's retyy text.
	            HttpResultBean bean = JSON.parseObject(resultInfo, HttpResultBean.class);
	            if(bean.getRet().equals("1001")){
                    if(evaluationDialog != null) {
                        evaluationDialog.dismiss();
                    }
                    Toast.makeText(this, bean.getRetyy(), Toast.LENGTH_SHORT).show();

	            }else {
                    if(evaluationDialog != null) {
                        evaluationDialog.dismiss();
                    }
                    Toast.makeText(this,bean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
	            break;
            default:
                break;
	    }
    }

    @Override
    public void onFailure(int api) {
        // onFailure always shows the network error toast after sending message 0 to handler.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_LONG).show();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 201715){
			if(resultCode == 201715){
				LogUtils.debugWithTag(TAG, "头像有更新，刷新头像");
			}
        }else if(requestCode == REQUEST_CHANGE_PWD && resultCode == RESULT_OK){ //重置密码
            ChangePwdActivity.start(this, PersoncenterActivity.class.getSimpleName(),
                                                                preferences.getString("username", ""), "0");
        }

	}

	/**
	 * Back does not finish this activity; it launches the home screen, so this screen stays alive
	 * in its task.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_exit: // 点击退出按钮
			showLogoutDialog();
			break;
		case R.id.rl_fankui: // 点击反馈
			intent = new Intent(PersoncenterActivity.this, FeedBackListActivity.class);
			intent.putExtra("jumpFlag", PersoncenterActivity.class.getSimpleName());
			startActivity(intent);
			break;
		case R.id.rl_download: // 点击下载
			startActivity(new Intent(this, AppDownload.class));
			break;
		case R.id.rl_bangzhu: // 点击帮助
			// The help page's language comes from LocaleUtils.getLanguageCode(), appended as the
			// la query parameter.
			Uri uri = Uri.parse("http://203.0.113.10:8095/MobileOfficeOA/help1.0/help1.0.html?la=" + LocaleUtils.getLanguageCode());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.rl_guanyu: // 点击关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rl_setting: // 点击设置
			intent = new Intent();
			intent.setClass(PersoncenterActivity.this, MySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_system_setting: //应用详情
			Intent systemSettingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			systemSettingIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(systemSettingIntent);
			break;

		case R.id.rl_platform_evaluation:
			// A new dialog is built on every tap, and the field is replaced, so onSuccess and the
			// listeners always act on the latest one.
			evaluationDialog = new Dialog(this, R.style.jmui_default_dialog_style);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_platform_evaluation, null);
			evaluationDialog.setContentView(view);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
			Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
			RadioGroup evaluationRg = (RadioGroup) view.findViewById(R.id.evaluation_rg);

			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					evaluationDialog.dismiss();
				}
			});
			commitBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// A "dissatisfied" rating needs a reason of at least 10 characters; an empty
					// reason gets its own message first, and a 9-character one fails the length
					// check. A "satisfied" rating sends whatever text is there, even empty.
					String content = contentEdit.getText().toString();
					if (TextUtils.isEmpty(content) && rating.equals("1")) {
						ToastUtils.showShortToast(PersoncenterActivity.this, R.string.dissatisfaction_why);
						return;
					}
					if (content.length() < 10 && rating.equals("1")) {
						ToastUtils.showShortToast(PersoncenterActivity.this, R.string.content_length_lessthan_ten);
						return;
					}
					// The request id 191261559 must match the case in onSuccess, where the
					// submission result is handled.
					requestSender.submitEvaluation(191261559, app.getDeviceId(), rating, content);
				}
			});
			// 设置监听
			evaluationRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup parent, @IdRes int checkedId) {
					switch (checkedId) {
						case R.id.satisfied_rb: //满意
							rating = "0";
							contentEdit.setVisibility(View.GONE);
							break;
						case R.id.dissatisfied_rb: //不满意
							rating = "1";
							contentEdit.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}
			});
			// Matches the reason box being hidden below, so every newly opened dialog starts as
			// satisfied, whatever was chosen last time.
			rating = "0"; // 默认是满意
			Window dialogWindow = evaluationDialog.getWindow();
			dialogWindow.setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
			evaluationDialog.show();
			// Looked up after show() and hidden at once, matching the default rating; the radio
			// listener shows it again for "dissatisfied".
			contentEdit = (EditText) evaluationDialog.findViewById(R.id.et_content);
			contentEdit.setVisibility(View.GONE);
			break;

        case R.id.rl_trip_test:
            BusinessTripsActivity.start(this);
            break;
			case R.id.rl_base: //基本设置
				// Opened for result with 201715, the same code onActivityResult checks.
				startActivityForResult(new Intent(this, PersoncenterShowActivity.class), 201715);
				break;
			case R.id.rl_business_card: //我的名片
				startActivity(new Intent(this, BusinessCardActivity.class));
				break;
			case R.id.rl_changePwd: //身份认证管理
				// The verification result returns to onActivityResult under REQUEST_CHANGE_PWD.
				SelfVerify.launch(this, true, SELF_VERIFY_TYPE, preferences.getString("username", ""), REQUEST_CHANGE_PWD);
				break;
			case R.id.rl_shebei:
				SecuritySettingActivity.start(this);
				break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenter);
		LogUtils.debugWithTag(TAG, "onCreate");
		initFields();
		StatusBarUtil.setColor(this, true, getResources().getColor(R.color.blue_public), false);
		showUserInfo();
        // The trip test and shortcut rows appear only when the stored username equals this exact
        // literal; every other account, including an empty username, gets both rows hidden.
        if(preferences.getString("username", "").equals("000001")){
            tripTestLayout.setVisibility(View.VISIBLE);
            shortcutLayout.setVisibility(View.VISIBLE);
        }else {
            tripTestLayout.setVisibility(View.GONE);
            shortcutLayout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void onDestroy() {
		// Balances the register call in initFields; it must run here so the destroyed activity no
		// longer receives events.
		EventBus.getDefault().unregister(this);
		loadingDialog.dismiss();
		AppUtils.dismissProgress();
		super.onDestroy();
	}

	/**
	 * These lifecycle overrides only call the superclass and add no behavior.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
