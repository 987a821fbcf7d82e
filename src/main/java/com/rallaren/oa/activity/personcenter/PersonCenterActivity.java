/*
 * A fragment that shows the signed-in user's name, department and portrait and sends taps on each
 * row to other screens, system settings, a storage-permission flow for downloads, a platform
 * evaluation dialog, or logout. onCreateView runs initData before initView because initView reads
 * the "config" preferences that initData opens; initData also registers with EventBus, and
 * onDestroy unregisters. Logout goes from showDialog through requestData, then through the
 * alias-delete strings received in onEvent, and ends in navigateToLogin. Evaluation is submitted
 * through the AttendanceApi presenter, whose replies come back through the ResultCallback methods
 * onSuccess and onFailure.
 */
package com.rallaren.oa.activity.personcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.config.NotificationModule;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.employservice.businesstrips.BusinessTripsActivity;
import com.rallaren.oa.activity.message.PushMessageActivity;
import com.rallaren.oa.activity.message.chat.PinActivity;
import com.rallaren.oa.activity.personcenter.mysetting.MySettingActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.base.BaseFragment;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.ResultCallback;

import app.config.CodeTable;
import app.selmetec.AttendanceApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonCenterActivity extends BaseFragment implements
		View.OnClickListener, CodeTable, ResultCallback {
	/**
	 * Used as the log tag and passed to ChangePwdActivity as the caller name.
	 */
	public final static String PAGE_TAG = "PersoncenterActivity";
	/**
	 * SelfVerify reports back with this code; a result of -1 (Activity.RESULT_OK) then opens
	 * ChangePwdActivity.
	 */
	private final static int CHANGE_PWD_REQUEST_CODE = 1;
	/**
	 * These two strings are posted through EventBus and matched in onEvent, where one finishes
	 * logout and the other reopens the confirm dialog.
	 */
	public static final String ALIAS_DELETE_SUCCESS = "alias_delete_success";
	public static final String ALIAS_DELETE_FAIL = "alias_delete_fail";
	/**
	 * Passed to SelfVerify as its flag and also matched as an event string in onEvent, which
	 * likewise opens the password change screen.
	 */
	public static final String CHANGE_PWD_FLAG = "3";
	// 修改密码
	private RelativeLayout rl_changePwd;
	private RelativeLayout rl_shebei;
	// 关于
	private RelativeLayout rl_guanyu;
	// 帮助
	private RelativeLayout rl_bangzhu;
	// 设置
	private RelativeLayout rl_setting;
	// 意见反馈
	private RelativeLayout rl_fankui;
	// 平台评价分
	private RelativeLayout rl_platform_evaluation;

	/**
	 * Lives inside the evaluation dialog and is looked up again each time that dialog opens.
	 */
	private EditText et_content;
	private Button btn_exit;
	private RelativeLayout rl_base;
	private RelativeLayout rl_business_card;
	private RelativeLayout rl_push_message;
	private RelativeLayout rl_system_setting;
	private RelativeLayout rl_download_file;
	private RelativeLayout rl_my_collect;
	private RelativeLayout rl_meeting_notice;
	private RelativeLayout rl_download;
	private RelativeLayout rl_trip_test;
	private RelativeLayout rl_shortcut;

	private AttendanceApi presenter;
	private OaApplication app;
	/**
	 * Evaluation choice: "0" for satisfied, "1" for dissatisfied. It is reset to "0" each time the
	 * dialog opens.
	 */
	private String level = "0";
	private SharedPreferences sp;
	/**
	 * dialog holds the logout confirmation; dialogEvaluation is kept in a field so that onSuccess
	 * can dismiss it when the reply arrives.
	 */
	private Dialog dialog, dialogEvaluation;
	private TextView tv_xm;
	private TextView tv_bm;
	private StaffInfo staffInfo;
	private boolean isHasLoad = false;
	private ImageView portrait;
	/**
	 * One code serves both the runtime storage request and the all-files settings page, so
	 * onRequestPermissionsResult and onActivityResult each check it.
	 */
	private static final int PERMISSION_REQUEST_CODE = 5;

	/**
	 * On API 30 and above, this opens the downloads screen at once if all-files access is already
	 * held. Otherwise it sends the user to the system page for this package, and onActivityResult
	 * checks access again on return. Below API 30 it does nothing.
	 */
	private void requestAllFilesAccess() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				MyDownloadFile.launch((Activity) context);
			} else {
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				startActivityForResult(intent, PERMISSION_REQUEST_CODE);
			}
		}
	}

	/**
	 * 从缓存中获取个人信息
	 */
	private void requestStaffInfo() {
		// When nothing is cached the portrait keeps its layout image until a StaffInfoUpdateEvent
		// for this user arrives.
		staffInfo = CacheTask.getInstance().getMyStaffInfo();
		if (staffInfo != null) {
			updatePortraitImage(staffInfo);
		}
	}

	/**
	 * With "first", confirming shows a loading message and calls requestData() (deletes the push alias); the alias-delete events
	 * then decide the next step. Any other flag clears login_state and goes straight to login.
	 */
	private void showDialog(final String enterFlag) {
		// One listener serves both dialog buttons and reads the enterFlag captured from the call.
		View.OnClickListener mPickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.jmui_cancel_btn:
					dialog.dismiss();
					break;
				case R.id.jmui_commit_btn:
					if (enterFlag.equals("first")) {
						AppUtils.showLoadingWithMessage(context,
								getString(R.string.account_is_cancel));
						requestData();
					} else {
						SharedPreferences.Editor laes = sp.edit();
						laes.putBoolean("login_state", false);
						laes.commit();
						navigateToLogin();
					}
					// The dialog closes right after either branch, so in the "first" case it is
					// gone while the alias deletion is still pending.
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		String message = getString(R.string.logout_confirm);
		dialog = DialogHelper.createTitleDialog(context, mPickListener, message);
		// The dialog is sized to 80% of the base class's screenWidth; for example, 1080 px gives
		// 864 px, with the height wrapping its content.
		dialog.getWindow().setLayout((int) (screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void showView() {
		String userxm = sp.getString("userxm", "");
		String company = sp.getString("company", "");
		String userbm = sp.getString("userbm", "");
		tv_xm.setText(userxm);
		// Keys missing from the preferences default to empty strings, so an unknown department
		// shows only the company label.
		tv_bm.setText(getString(R.string.company) + userbm);
	}

	private void initView(View view) {
		rl_base = view.findViewById(R.id.rl_base);
		rl_base.setOnClickListener(this);
		rl_business_card = view.findViewById(R.id.rl_business_card);
		rl_business_card.setOnClickListener(this);

		rl_push_message = view.findViewById(R.id.rl_push_message);
		rl_push_message.setOnClickListener(this);

		rl_download_file = view.findViewById(R.id.rl_download_file);
		rl_download_file.setOnClickListener(this);
		rl_my_collect = view.findViewById(R.id.rl_my_collect);
		rl_my_collect.setOnClickListener(this);
		rl_meeting_notice = view.findViewById(R.id.rl_meeting_notice);
		rl_meeting_notice.setOnClickListener(this);

		// 修改密码
		rl_changePwd = view.findViewById(R.id.rl_changePwd);
		rl_changePwd.setOnClickListener(this);
		// 设备
		rl_shebei = (RelativeLayout) view.findViewById(R.id.rl_shebei);
		rl_shebei.setOnClickListener(this);
		// 关于
		rl_guanyu = (RelativeLayout) view.findViewById(R.id.rl_guanyu);
		rl_guanyu.setOnClickListener(this);
		// 下载
		rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
		rl_download.setOnClickListener(this);
		// 帮助
		rl_bangzhu = (RelativeLayout) view.findViewById(R.id.rl_bangzhu);
		rl_bangzhu.setOnClickListener(this);

		rl_fankui = view.findViewById(R.id.rl_fankui);
		rl_fankui.setOnClickListener(this);
		rl_setting = view.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);

		rl_system_setting = view.findViewById(R.id.rl_system_setting);
		rl_system_setting.setOnClickListener(this);
		// 平台评价分
		rl_platform_evaluation = view.findViewById(R.id.rl_platform_evaluation);
		rl_platform_evaluation.setOnClickListener(this);
		// 退出
		btn_exit = view.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		rl_trip_test = view.findViewById(R.id.rl_trip_test);
		rl_trip_test.setOnClickListener(this);
		rl_shortcut = view.findViewById(R.id.rl_shortcut);
		rl_shortcut.setOnClickListener(this);
		tv_xm = view.findViewById(R.id.tv_xm);
		tv_bm = view.findViewById(R.id.tv_bm);
		portrait = view.findViewById(R.id.img_user_portrait);
		showView();

		// The trip-test and shortcut rows are shown only when the stored username equals this
		// exact value and are hidden for everyone else.
		String userName = sp.getString("username", "");
		if (userName.equals("029074")) {
			rl_trip_test.setVisibility(View.VISIBLE);
			rl_shortcut.setVisibility(View.VISIBLE);
		} else {
			rl_trip_test.setVisibility(View.GONE);
			rl_shortcut.setVisibility(View.GONE);
		}

		requestStaffInfo();
	}

	private void updatePortraitImage(StaffInfo info) {
		// This prefers the portrait URL and falls back to loading by user id when the URL is
		// empty, with icon_person_head as the placeholder either way.
		if (!TextUtils.isEmpty(info.getPortraitUrl())) {
			RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(),
					portrait, R.drawable.icon_person_head);
		} else {
			RceGlideManager.getInstance().loadPortrait(info.getUserId(),
					portrait, R.drawable.icon_person_head);
		}
	}

	/**
	 * 该方法主要用取消通知面板的所有消息
	 */
	private void cancelNotifications() {
		NotificationManager notificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();// 清空所有通知栏信息
	}

	private void navigateToLogin() {
		String registeredFlag = sp.getString("registered_im_flag", "");
		// The IM session is logged out and its notification count cleared only when
		// registered_im_flag is "1" and more_login is false.
		if (registeredFlag.equals("1") && !sp.getBoolean("more_login", false)) {
			AuthTask.getInstance().logout(null);
			NotificationModule.removeCount(context.getApplicationContext());
		}
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login screen
		// cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		LockManager.getInstance().setLockState(1);
	}

	private void downloadWithPermission() {
		// There are three API tiers: 30 and above use all-files access; 23 to 29 use runtime
		// storage permissions, with a settings dialog when the system says a rationale should be
		// shown; below 23 the download screen opens directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			requestAllFilesAccess();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PermissionUtils.hasStoragePermission((Activity) context)) {
				MyDownloadFile.launch((Activity) context);
			} else if (PermissionUtils.shouldShowStorageRationale((Activity) context)) {
				showStoragePermissionDialog();
			} else {
				// The answer arrives in onRequestPermissionsResult under the same request code.
				requestPermissions(new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE },
						PERMISSION_REQUEST_CODE);
			}
		} else {
			MyDownloadFile.launch((Activity) context);
		}
	}

	private void initData() {
		// The host context must be an Activity, since it is cast here and in several handlers
		// below.
		app = (OaApplication) ((Activity) context).getApplication();
		presenter = new AttendanceApi(this);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Registration is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * 显示存储权限设置对话框
	 */
	public void showStoragePermissionDialog() {
		Dialog dialog = DialogHelper.createPermissionSettingsDialog(context,
				R.string.permission_storage_alert1,
				R.string.permission_storage_alert2, false);
		dialog.getWindow().setLayout((int) (screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onSuccess(int requestCode, String errMsg) {
		// The errMsg parameter carries the response text, which is logged and, for the evaluation
		// request, parsed as an HttpResultBean.
		LogUtils.debugWithTag(PAGE_TAG, errMsg);
		// Success and failure both send message 0 to the base class's handler before anything
		// else.
		handler.sendEmptyMessage(0);
		if (requestCode == 191261559) {
			HttpResultBean evaluationBean = JSON.parseObject(errMsg,
					HttpResultBean.class);
			// Both branches dismiss the evaluation dialog and toast getRetyy(), so a "1001" reply
			// and any other reply look the same to the user.
			if (evaluationBean.getRet().equals("1001")) {
				if (dialogEvaluation != null) {
					dialogEvaluation.dismiss();
				}
				ToastUtils.showShortToast(context, evaluationBean.getRetyy());
			} else {
				if (dialogEvaluation != null) {
					dialogEvaluation.dismiss();
				}
				ToastUtils.showShortToast(context, evaluationBean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int curr) {
		handler.sendEmptyMessage(0);
		ToastUtils.showShortToast(context, R.string.net_err);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The personal-info screen is started with this same value, and the portrait is refreshed
		// only when the result code matches it too.
		if (requestCode == 201715) {
			if (resultCode == 201715) {
				LogUtils.debugWithTag(PAGE_TAG, "头像有更新，刷新头像");
				String portraitUrl = data.getStringExtra(Const.PORTRAIT);
				if (!TextUtils.isEmpty(portraitUrl)) {
					// 本地刷新头像
					RceGlideManager.getInstance().loadPortrait(portraitUrl,
							portrait);
					// After the local refresh, a PinUserInfoChangeEvent is posted so that other
					// EventBus subscribers can reload user info.
					EventBus.getDefault().post(
							new PinEvent.PinUserInfoChangeEvent());
				}
			}
		} else if (requestCode == CHANGE_PWD_REQUEST_CODE) {
			if (resultCode == -1) {
				ChangePwdActivity.start((Activity) context,
						PAGE_TAG, sp.getString("username", ""), "0");
			}
		} else if (requestCode == PERMISSION_REQUEST_CODE) {
			// Access is checked again after the settings page returns, because the user may have
			// left it without granting access.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
					&& Environment.isExternalStorageManager()) {
				MyDownloadFile.launch((Activity) context);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 个人信息
		case R.id.rl_base:
			Intent intentShowPersonInfo = new Intent(context,
					PersoncenterShowActivity.class);
			// The result of the personal-info screen is handled in onActivityResult under this
			// code.
			startActivityForResult(intentShowPersonInfo, 201715);
			break;
		case R.id.rl_business_card:
			startActivity(new Intent(context, BusinessCardActivity.class));
			break;

		case R.id.rl_push_message:
			PushMessageActivity.start((Activity) context);
			break;

		case R.id.rl_download_file:
			downloadWithPermission();
			break;
		case R.id.rl_my_collect:
			startActivity(
					new Intent(getActivity(), FavoritesListActivity.class));
			break;
		case R.id.rl_meeting_notice:
			PinActivity.startPinActivity(getActivity());
			break;
		// 修改密码
		case R.id.rl_changePwd:
			// The username is passed to self-verification, and success leads to ChangePwdActivity
			// through onActivityResult.
			SelfVerify.launch((Activity) context, true, CHANGE_PWD_FLAG,
					sp.getString("username", ""),
					CHANGE_PWD_REQUEST_CODE);
			break;
		// 设备锁
		case R.id.rl_shebei:
			SecuritySettingActivity.start((Activity) context);
			break;
		// 关于
		case R.id.rl_guanyu:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		// 下载
		case R.id.rl_download:
			startActivity(new Intent(context, AppDownload.class));
			break;
		case R.id.rl_bangzhu:
			// The help page opens in an external viewer, with the app's current language added as
			// the la query parameter.
			String url = "http://203.0.113.10:8095/MobileOfficeOA/oa_help1.0/oa_help1.0.html?la="
					+ LocaleUtils.getLanguage();
			Uri uri = Uri.parse(url);
			Intent intent_bangzhu = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent_bangzhu);
			break;
		case R.id.rl_fankui:
			Intent intent_fankui = new Intent(context, FeedBackListActivity.class);
			intent_fankui.putExtra("jumpFlag", "PersoncenterActivity");
			startActivity(intent_fankui);
			break;
		case R.id.rl_setting:
			Intent intent_setting = new Intent();
			intent_setting.setClass(context, MySettingActivity.class);
			startActivity(intent_setting);
			break;
		// 系统应用设置
		case R.id.rl_system_setting:
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			startActivity(intent);
			break;
		// 平台评价分
		case R.id.rl_platform_evaluation:
			// A new dialog is built on each tap, and its listeners read the fields
			// dialogEvaluation and et_content, so they act on the most recently opened dialog.
			dialogEvaluation = new Dialog(context, R.style.jmui_default_dialog_style);
			View EvaluationView = LayoutInflater.from(context).inflate(
					R.layout.dialog_platform_evaluation, null);
			dialogEvaluation.setContentView(EvaluationView);
			// 取消提交
			Button btn_cancel = (Button) EvaluationView
					.findViewById(R.id.cancel_btn);
			Button btn_commit = (Button) EvaluationView
					.findViewById(R.id.commit_btn);
			// 评价
			RadioGroup rg_evaluation = (RadioGroup) EvaluationView
					.findViewById(R.id.evaluation_rg);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogEvaluation.dismiss();
				}
			});
			btn_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String content = et_content.getText().toString();
					// Content is checked only for a dissatisfied choice. For example, level "1"
					// with 6 characters is rejected by the length check, while level "0" submits
					// whatever the field holds, including an empty string.
					if (TextUtils.isEmpty(content) && level.equals("1")) {
						ToastUtils.showShortToast(context, R.string.dissatisfaction_why);
						return;
					}
					if (content.length() < 10 && level.equals("1")) {
						ToastUtils.showShortToast(context,
								R.string.content_length_lessthan_ten);
						return;
					}
					// The same request code 191261559 is what onSuccess checks to handle the
					// evaluation reply.
					presenter.submitEvaluation(191261559, app.getLoginUserId(),
							level, content);
				}
			});
			rg_evaluation
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup radioGroup,
								@IdRes int i) {
							switch (i) {
							case R.id.dissatisfied_rb:
								level = "1";
								et_content.setVisibility(View.VISIBLE);
								break;
							case R.id.satisfied_rb:
								level = "0";
								et_content.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}
					});
			// Resetting to "0" here keeps an earlier dissatisfied choice from carrying over and
			// matches hiding et_content below.
			level = "0";
			dialogEvaluation.getWindow().setLayout(
					(int) (screenWidth * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogEvaluation.show();
			// The field is found after show(), and the commit listener reads it only on click,
			// which comes after this assignment.
			et_content = dialogEvaluation.findViewById(R.id.et_content);
			et_content.setVisibility(View.GONE);
			break;
		// 退出
		case R.id.btn_exit:
			// "first" starts the alias-deleting logout path described on showDialog.
			showDialog("first");
			break;
		case R.id.rl_trip_test:
			BusinessTripsActivity.start((Activity) context);
			break;

		default:
			break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.activity_personcenter, container,
				false);
		// initData must run first, because initView reads sp, which initData opens.
		initData();
		initView(root);
		return root;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		progressDialog.dismiss();
		AppUtils.releaseProgress();
		super.onDestroy();
	}

	/**
	 * This receives every String posted to the default EventBus and matches three of them.
	 */
	@Subscribe
	public void onEvent(String flag) {
		if (flag.equals(ALIAS_DELETE_SUCCESS)) {
			// login_state and JpushAliasFlag are cleared and committed before leaving for the
			// login screen.
			SharedPreferences.Editor laes = sp.edit();
			laes.putBoolean("login_state", false);
			laes.putBoolean("JpushAliasFlag", false);
			laes.commit();
			navigateToLogin();
		} else if (flag.equals(ALIAS_DELETE_FAIL)) {
			AppUtils.cancelProgress();
			// The retry dialog is shown from a new thread that prepares its own Looper; loop()
			// keeps that thread running to dispatch that Looper's messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					showDialog("again");
					Looper.loop();
				}
			}).start();
		} else if (flag.equals(CHANGE_PWD_FLAG)) {
			// The CHANGE_PWD_FLAG string event opens the same password change screen as the
			// request-code path in onActivityResult.
			ChangePwdActivity.start((Activity) context,
					PAGE_TAG, sp.getString("username", ""), "0");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
		StaffInfo staffInfo = event.getStaffInfo();
		// The portrait and the current-user record are updated only when the event's user id
		// matches the cached staff info.
		if (staffInfo.getUserId().equals(
				CacheTask.getInstance().getMyStaffInfo().getUserId())) {
			updatePortraitImage(staffInfo);
			UserTask.getInstance().updateCurrentUserInfo(staffInfo);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
			// entry in the request array. A denial leaves the screen unchanged.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				MyDownloadFile.launch((Activity) context);
			}
		}
	}
}
