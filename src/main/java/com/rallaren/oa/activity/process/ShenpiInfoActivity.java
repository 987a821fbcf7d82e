/*
 * Shows the detail page of one handled process: on creation it requests the detail, then fills the
 * info, approver, handover, file and feedback lists and sets button visibility from the reply.
 * Network replies come back through onSuccess or onFailure, matched by the integer request code
 * that each call passes. File downloads come back the same way through the download callbacks.
 * From this page the user can share the process, post feedback, undo approval or termination, and
 * view, download, share, forward or open form files. The dialog fields, download handler and
 * download path are shared between menu code and callbacks, so a download started in one method is
 * finished, cancelled or cleaned up in another.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.address.SelectDeptActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.adapter.process.ApprovalAdapter;
import com.rallaren.oa.adapter.process.FeedbackAdapter;
import com.rallaren.oa.adapter.process.JiaobanAdapter;
import com.rallaren.oa.adapter.process.ProcessFileAdapter;
import com.rallaren.oa.adapter.process.ProcessInfoAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.FeedBackBean;
import com.rallaren.oa.bean.process.ProcessDetailBean;
import com.rallaren.oa.bean.process.ProcessFileBean;
import com.rallaren.oa.bean.process.ProcessJiaobanBean;
import com.rallaren.oa.bean.process.ProcessSprBean;
import com.rallaren.oa.bean.process.ProcessinfoBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.process.ProcessApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * 已办详情界面
 */
public class ShenpiInfoActivity extends MyBaseActivity
		implements CodeTable, ResultCallback, DownloadCallback, OnClickListener, OnItemActionListener {

	private static final String TAG = "ShenpiProcessActivity";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;
	@ViewInject(id = R.id.btn_fx)
	Button shareButton;
	@ViewInject(id = R.id.btn_lookfx)
	Button lookShareButton;
	@ViewInject(id = R.id.tv_processname)
	TextView processNameText;
	@ViewInject(id = R.id.tv_postriqi)
	TextView postDateText;
	@ViewInject(id = R.id.tv_processinfo)
	TextView processInfoText;
	@ViewInject(id = R.id.tv_spr)
	TextView sprText;
	@ViewInject(id = R.id.tv_jiaoban)
	TextView jiaobanText;

	@ViewInject(id = R.id.alv_processinfo)
	ListView processInfoListView;
	@ViewInject(id = R.id.alv_spr)
	ListView sprListView;
	@ViewInject(id = R.id.alv_jiaoban)
	ListView jiaobanListView;

	@ViewInject(id = R.id.tv_filename)
	TextView fileNameText; // 表单
	@ViewInject(id = R.id.alv_filename)
	ListView fileListView;
	@ViewInject(id = R.id.alv_feedback)
	ListView feedbackListView;

	@ViewInject(id = R.id.btn_chexiao_sp)
	Button cancelApprovalButton;
	@ViewInject(id = R.id.btn_chexiao_termination)
	Button cancelTerminationButton;

	@ViewInject(id = R.id.feedback_edit)
	EditText feedbackEdit;
	@ViewInject(id = R.id.feedback_hint)
	TextView feedbackHintText;
	@ViewInject(id = R.id.commit_feedback_btn)
	TextView feedbackButton;

	// feedback and share
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Feedback rows shown in feedbackListView. They are changed in place with clear, addAll or add
	 * at index 0, and each change is followed by notifyDataSetChanged on feedbackAdapter.
	 */
	private List<FeedBackBean> feedbacks = new ArrayList<FeedBackBean>();
	/**
	 * Labels for the share menu. The order set in initData is the position order that the share
	 * dialog's item listener in onClick switches on, so reordering one means reordering the other.
	 */
	private List<Map<String, String>> shareOptions = new ArrayList<Map<String, String>>();
	/**
	 * Labels for the file menu, in the position order that the item listener in showFileMenu
	 * switches on (0 to 5).
	 */
	private List<Map<String, String>> fileOptions = new ArrayList<Map<String, String>>();

	/**
	 * Filled from the detail reply and read by onItemClick to find the person behind a clicked
	 * row. It is null until the first detail reply with ret "1001" arrives.
	 */
	List<ProcessJiaobanBean> jiaobanList;
	List<ProcessSprBean> sprList;
	// 下载文件变量
	private DownloadApi downloader;
	/**
	 * Handle of the running download. It is set right after each downloadFiles call and cleared to
	 * null by both download callbacks, so a non-null value in onDestroy means a download is still
	 * in progress.
	 */
	private HttpHandler downloadHandler;
	/**
	 * Target path of the latest download. showDownloadProgress sets it, and onDestroy uses it to
	 * delete an unfinished file.
	 */
	private String downloadFilePath;

	// 对话框
	private Dialog shareDialog;
	private Dialog shareOptionsDialog;
	/**
	 * Progress dialog from showDownloadProgress. The cancel button and both download callbacks
	 * dismiss it.
	 */
	private Dialog downloadDialog;
	private Dialog downloadConfirmDialog;
	private Dialog fileOptionsDialog;
	private TextView speedText;
	private TextView progressText;
	private ProgressBarWithPercent progressBar;
	/**
	 * Byte count at the previous progress callback, used to work out the difference shown as
	 * speed. It is reset to 0 after each success or failure, so the next download starts from
	 * zero.
	 */
	private long lastDownloadedBytes;

	private SharedPreferences preferences;
	private ProcessApi processRequest;
	private OaApplication application;
	/**
	 * Last parsed detail reply. updateButtonVisibility, the file item listener and the view option
	 * of the file menu all read it, and none of them runs before a detail reply has set it.
	 */
	private ProcessDetailBean detail;
	List<ProcessinfoBean> processInfoList;
	/**
	 * Input dialog from showUndoInput. Its text field undoEdit is read later by showUndoConfirm
	 * when an approval undo is confirmed.
	 */
	private Dialog undoDialog;
	private EditText undoEdit;

	private String activityFlag = "";
	/**
	 * Process id from the onclick_pid extra, sent with every detail, share, feedback and undo
	 * request.
	 */
	private String processId;
	/**
	 * Title passed to SignUtils.showFile when a viewed PDF opens. It is set when the user picks
	 * the view option.
	 */
	private String currentFileName = "";
	private Boolean needRefresh = false;
	private List<ProcessFileBean> fileList = new ArrayList<ProcessFileBean>();

	/**
	 * 跟随详情调整按钮显示、隐藏
	 */
	private void updateButtonVisibility() {
		// A missing or empty processinfo counts as having no status. showbt and showhhbt must be
		// non-null, because equals is called on them directly.
		List<ProcessinfoBean> infos = detail.getProcessinfo();
		String pflag = (infos == null || infos.isEmpty()) ? null : infos.get(0).getPflag();
		String fsflag = detail.getFsflag();
		String showbt = detail.getShowbt();
		String showhhbt = detail.getShowhhbt();
		// Both share buttons stay hidden while the first process row's pflag equals the
		// approval_not_completed string. Otherwise share is shown, and look-share is shown only
		// when fsflag is "1".
		if (pflag == null || pflag.equals(getString(R.string.approval_not_completed))) {
			shareButton.setVisibility(View.GONE);
			lookShareButton.setVisibility(View.GONE);
		} else {
			shareButton.setVisibility(View.VISIBLE);
			if (fsflag != null && fsflag.equals("1"))
				lookShareButton.setVisibility(View.VISIBLE);
			else
				lookShareButton.setVisibility(View.GONE);
		}
		// Each undo button is shown only when its flag is exactly "1"; any other value hides it.
		if (showbt.equals("1")) {
			cancelTerminationButton.setVisibility(View.VISIBLE);
		} else {
			cancelTerminationButton.setVisibility(View.GONE);
		}
		if (showhhbt.equals("1")) {
			cancelApprovalButton.setVisibility(View.VISIBLE);
		} else {
			cancelApprovalButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据id和名字启动用户信息页面
	 */
	private void startUserDetail(String userid, String username) {
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra(Const.USER_ID, userid); // 跳转到用户信息
		startActivity(intent);
	}

	// 请求流程详情
	private void requestDetail() {
		// Message 1 is sent on progressHandler before each request, and message 0 in onSuccess and
		// onFailure, so every request must end in one of those callbacks. The reply arrives in
		// onSuccess under code 17851429.
		progressHandler.sendEmptyMessage(1);
		processRequest.getProcessInfo(17851429, application.getBASE_URL3(), processId,
				preferences.getString("username", ""), "3");

	}

	private void initData() {
		// 本地存储
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		downloader = new DownloadApi(this);
		// 网络请求
		processRequest = new ProcessApi(this);
		application = (OaApplication) this.getApplication();

		// 反馈适配器
		feedbackAdapter = new FeedbackAdapter(this, feedbacks);
		feedbackAdapter.setListener(this);
		feedbackListView.setAdapter(feedbackAdapter);

		Intent intent = getIntent();
		// Both extras are the keys put by start(). processId must be read here, before
		// requestDetail runs in onCreate.
		activityFlag = intent.getStringExtra("activityFlag");
		processId = intent.getStringExtra("onclick_pid");

		// 分享
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.organization_btn));
		shareOptions.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getString(R.string.team_btn));
		shareOptions.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("text", getString(R.string.person_btn));
		shareOptions.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("text", getString(R.string.cancel_btn));
		shareOptions.add(map4);
		// 表单文件
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("text", getString(R.string.look_btn));
		fileOptions.add(map5);
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("text", getString(R.string.download_btn));
		fileOptions.add(map6);
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("text", getString(R.string.processinfo_btn_fx));
		fileOptions.add(map7);
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("text", "转发给朋友");
		fileOptions.add(map8);
		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("text", "其他应用打开");
		fileOptions.add(map9);
		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("text", getString(R.string.cancel_btn));
		fileOptions.add(map10);
	}

	private void initViews() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle("已办");
		shareButton.setOnClickListener(this);
		lookShareButton.setOnClickListener(this);
		cancelApprovalButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		cancelTerminationButton.setOnClickListener(this);
		fileListView.setOnItemClickListener(new FileItemClickListener());
		// 默认不显示的控件
		cancelTerminationButton.setVisibility(View.GONE);
		cancelApprovalButton.setVisibility(View.GONE);
		processInfoText.setVisibility(View.GONE);
		lookShareButton.setVisibility(View.GONE);
		sprText.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		fileNameText.setVisibility(View.GONE);
		jiaobanText.setVisibility(View.GONE);
	}

	/**
	 * 点击分享信息确认
	 */
	private void shareTo(final String type, final String selected_flag) {
		// Passes the share kind ("1" group, "2" person, "3" organization, "4" all) as
		// selected_flag and the chosen ids or names as signerName, under the "share" type.
		showShareConfirm("share", type, selected_flag);
	}

	/**
	 * 点击分享、反馈信息确认
	 */
	private void showShareConfirm(final String type, final String selected_flag, final String signerName) {
		// The confirm button sends the request for the type this dialog was built for. Both
		// buttons close the dialog, and the reply is handled in onSuccess.
		View.OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.jmui_cancel_btn:
						shareDialog.cancel();
						break;
					case R.id.jmui_commit_btn:
						switch (type) {
							case "share":
								progressHandler.sendEmptyMessage(1);
								// Kind "4" is sent through submitFxWithDelay with 10 * 60 * 1000 =
								// 600000 milliseconds, and every other kind through submitFx. Both
								// reply under code 17871603.
								if (selected_flag.equals("4")) {
									processRequest.submitFxWithDelay(17871603, application.getBASE_URL3(),
											processId, selected_flag,
											preferences.getString("username", ""),
											signerName, 10 * 60 * 1000);
								} else {
									processRequest.submitFx(17871603, application.getBASE_URL3(),
											processId, selected_flag,
											preferences.getString("username", ""),
											signerName);
								}
								break;
							case "feedback":
								// The feedback text is read when the user confirms, not when the
								// dialog opened. onClick has already refused empty text before
								// this dialog is shown.
								final String content = feedbackEdit.getText().toString();
								progressHandler.sendEmptyMessage(1);
								processRequest.postFkInfo(185161534, application.getBASE_URL3(),
										processId, content,
										preferences.getString("username", ""),
										preferences.getString("userxm", ""));
								break;
						}
						shareDialog.cancel();
						break;
				}
			}
		};
		// The message text follows the same split as the request: kind "4" gets
		// process_share_alert2, other share kinds get process_share_alert3, and feedback gets
		// process_sp_alert7.
		String text = "";
		switch (type) {
			case "share":
				if (selected_flag.equals("4"))
					text = getString(R.string.process_share_alert2);
				else
					text = getString(R.string.process_share_alert3);
				break;
			case "feedback":
				text = getString(R.string.process_sp_alert7);
				break;
		}
		// The new dialog replaces the shareDialog field, which the listener above cancels when a
		// button is pressed, so the field must still hold this dialog at that time.
		shareDialog = DialogHelper.createTitleDialog(ShenpiInfoActivity.this, clickListener, text);
		// 设置对话框宽度
		shareDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		shareDialog.show();
	}

	/**
	 * 点击撤销信息确认
	 */
	private void showUndoConfirm(final String cancelText, final String commitText, final String undoType,
			final String context, final int btnId) {
		// Serves both undo kinds. btnId picks editProcFlag with the typed reason for approval
		// undo, or backPassProcess for termination undo. Replies arrive in onSuccess under
		// 17811858 or 17811846.
		View.OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.cancel_btn:
						shareDialog.cancel();
						break;
					case R.id.commit_btn:
						switch (btnId) {
							case R.id.btn_chexiao_sp:
								// The reason comes from undoEdit, which showUndoInput sets. The
								// approval branch is only reached from that input dialog's commit
								// button.
								String chexiao_reason = undoEdit.getText().toString();
								if (TextUtils.isEmpty(chexiao_reason))
									chexiao_reason = "";

								progressHandler.sendEmptyMessage(1);
								processRequest.editProcFlag(17811858, application.getBASE_URL3(),
										preferences.getString("username", ""),
										processId, chexiao_reason);
								break;
							case R.id.btn_chexiao_termination:
								progressHandler.sendEmptyMessage(1);
								processRequest.backPassProcess(17811846, application.getBASE_URL3(),
										preferences.getString("username", ""),
										processId);
								break;
						}
						shareDialog.cancel();
						break;
				}
			}
		};
		// This dialog is also stored in shareDialog, the same field the share and feedback confirm
		// uses, and both listeners cancel whatever that field holds.
		shareDialog = DialogHelper.createTitleContentDialog(ShenpiInfoActivity.this, clickListener, undoType, context, cancelText, commitText);
		// 设置对话框宽度
		shareDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		shareDialog.show();
	}

	/**
	 * First step of approval undo: a text input dialog whose commit button opens showUndoConfirm
	 * for btn_chexiao_sp and then dismisses itself.
	 */
	private void showUndoInput(String btn) {
		View.OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_cancel:
						undoDialog.dismiss();
						break;
					case R.id.btn_commit:
						showUndoConfirm(getString(R.string.cancel_btn), getString(R.string.confirm_btn),
								getString(R.string.dialog_title), getString(R.string.process_undo_alert4),
								R.id.btn_chexiao_sp);
						undoDialog.dismiss();
						break;
				}
			}
		};

		undoDialog = DialogHelper.createEditTextDialog(ShenpiInfoActivity.this, getString(R.string.process_undo_alert5), getString(R.string.process_undo_alert5), clickListener);

		// Width is 80% of screenWidth, as for every dialog here; for a 1080-pixel screen that
		// gives 864 pixels.
		undoDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		undoDialog.show();
		// undoEdit is looked up after show() and is read later, when the user confirms in
		// showUndoConfirm.
		undoEdit = (EditText) undoDialog.findViewById(R.id.et_content);
	}

	/**
	 * 文件下载进度
	 */
	private void showDownloadProgress(final String filepath) {
		// Stored so that onDestroy can delete the file if the activity closes mid-download.
		downloadFilePath = filepath;

		// Cancel stops downloadHandler, which each caller assigns right after this method returns,
		// and then deletes the partial file at filepath.
		View.OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.jmui_cancel_btn:
						downloadHandler.stop();
						File file = new File(filepath);
						file.delete();
						downloadDialog.cancel();
						break;
				}
			}
		};
		downloadDialog = DialogHelper.createProgressDialog(ShenpiInfoActivity.this, clickListener);
		downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		downloadDialog.show();
		// The three progress views are kept for onDownloadLoading, which checks each one for null
		// before use.
		speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
		progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
		progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
	}

	/**
	 * Entry point for callers. It puts the flag and the process id under the keys that initData
	 * reads.
	 */
	public static void start(Activity activity, String type, String processId) {
		Intent intent = new Intent(activity, ShenpiInfoActivity.class);
		intent.putExtra("activityFlag", type);
		intent.putExtra("onclick_pid", processId);
		activity.startActivity(intent);
	}

	/**
	 * Handles taps on the form-file list. An entry whose files text equals the other_files string
	 * opens otherfilesurl in a web view, with "&deviceType=1" appended.
	 */
	private class FileItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
			if (fileList.get(position).getFiles().equals(getString(R.string.other_files))) {
				Intent intent = new Intent(ShenpiInfoActivity.this, MyWebView.class);
				intent.putExtra("webview_url", detail.getOtherfilesurl() + "&deviceType=1");
				startActivity(intent);
			} else {
				// Every other entry needs storage permission and mounted external storage before
				// the file menu opens. Without permission, the permission request runs instead of
				// the menu.
				if (PermissionUtils.hasStoragePermission(ShenpiInfoActivity.this)) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						showFileMenu(fileList.get(position).getFid(), fileList.get(position).getFiles());
					} else {
						ToastUtils.showShortToast(ShenpiInfoActivity.this, R.string.jmui_sdcard_not_exist_toast);
					}
				} else {
					requestStoragePermission();// 申请权限
				}
			}
		}
	}

	/**
	 * Builds the cache path and shows the six-option menu. For fid "12" and filename "a/b.pdf",
	 * the path is the cache directory plus "ID_12_a_b.pdf", so files with equal names but
	 * different ids do not collide.
	 */
	public void showFileMenu(final String fid, String filename) {
		final String filepath = FileUtils2.getCachePath(ShenpiInfoActivity.this) +
				localFileName("ID_" + fid + "_" + filename);
		OnItemClickListener itemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
					// 查看
					case 0: {
						fileOptionsDialog.dismiss();
						needRefresh = false;

						currentFileName = filename;
						// 获取最新审批信息的最新时间，以及文件最新修改的时间
						File file = new File(filepath);

						// The view option reuses the cached copy only when endriqi, read as
						// milliseconds by Long.valueOf, is before the file's lastModified. For
						// example, endriqi "1000" with lastModified 2000 opens the cache. An empty
						// endriqi, a missing file or a lastModified of 0 fall through to a fresh
						// download.
						String sp_endriqi = detail.getEndriqi();
						if (TextUtils.isEmpty(sp_endriqi)) {
							LogUtils.debugWithTag(TAG, "最新审批时间为空");
						} else if (file.exists()) {// 判断文件是否存在
							long sp_time = file.lastModified();
							if (sp_time == 0) {
								LogUtils.debugWithTag(TAG, "文件最新修改时间为空");
							} else {
								LogUtils.debugWithTag(TAG, "流程最新审批时间：" + sp_endriqi);
								LogUtils.debugWithTag(TAG, "文件最新修改时间：" + sp_time);
								Date sptimeDate = new Date(Long.valueOf(sp_endriqi));
								Date changtimeDate = new Date(Long.valueOf(sp_time));
								if (sptimeDate.before(changtimeDate)) {// 比较时间
									LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠前，不需要重新获取文件");
									// A readable cached PDF opens through SignUtils.showFile with
									// the saved title, and other types open through openFile. The
									// return skips the download below.
									if (file.canRead()) {
										String fileName = file.getName().toLowerCase();
										if (fileName.endsWith(".pdf")) {// 阅读文件
											LogUtils.debugWithTag(TAG, "直接打开pdf文件");
											SignUtils.showFile(ShenpiInfoActivity.this, file.getPath(),
													currentFileName);
										} else {
											LogUtils.debugWithTag(TAG, "直接打开文件");
											openFile(file);
										}
									} else {
										Toast.makeText(ShenpiInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
									}
									return;
								} else {
									LogUtils.debugWithTag(TAG, "最新审批时间比文件修改时间靠后");
								}
							}
						} else {
							LogUtils.debugWithTag(TAG, "文件不存在");
						}
						LogUtils.debugWithTag(TAG, "不符合获取缓存条件，重新获取文件");
						Toast.makeText(ShenpiInfoActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();

						// The progress dialog is shown before the download starts. Code 176131543
						// makes onDownloadSuccess open the file the same way as the cached branch.
						showDownloadProgress(filepath);

						downloadHandler = downloader.downloadFiles(
								176131543, application.getBASE_URL3(), filepath, true, fid);
						break;
					}
					// Downloads into the download directory rather than the cache, through
					// openOrDownloadFile.
					case 1:
						fileOptionsDialog.dismiss();
						openOrDownloadFile(fid, filename);
						break;
					// Always downloads again to the cache path; onDownloadSuccess then passes the
					// file to FileUtils2.shareFile under code 20104956.
					case 2:
						fileOptionsDialog.dismiss();
						// 显示下载进度
						showDownloadProgress(filepath);
						downloadHandler = downloader.downloadFiles(
								20104956, application.getBASE_URL3(), filepath, true, fid);
						break;
					// Forwards the cached file at once if it exists. Otherwise it downloads the
					// file first and forwards it from onDownloadSuccess under code 229101650.
					case 3:
						// 判断文件是否存在，不存在则下载
						File file = new File(filepath);
						if (file.exists()) {
							forwardFileMessage(Uri.parse("file://" + filepath));
						} else {
							showDownloadProgress(filepath);
							downloadHandler = downloader.downloadFiles(
									229101650, application.getBASE_URL3(), filepath, true, fid);
						}
						fileOptionsDialog.dismiss();
						break;
					// Always downloads again; onDownloadSuccess then hands the file to
					// FileUtils2.openWithOtherApp under code 229201022.
					case 4:
						// 显示下载进度
						showDownloadProgress(filepath);
						downloadHandler = downloader.downloadFiles(
								229201022, application.getBASE_URL3(), filepath, true, fid);
						fileOptionsDialog.dismiss();
						break;
					case 5:
						fileOptionsDialog.dismiss();
						break;
				}
			}
		};
		fileOptionsDialog = DialogHelper.createSearchSourceListDialog(ShenpiInfoActivity.this, fileOptions, itemClickListener);
		fileOptionsDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		fileOptionsDialog.show();
	}

	// 反馈列表点击处理人
	@Override
	public void onItemButtonClick(View v, int pos) {
		// Called by the feedback adapter. pos indexes feedbacks, so that list must match the rows
		// the adapter shows.
		startUserDetail(feedbacks.get(pos).getClrnumber(),
				feedbacks.get(pos).getClrname());
	}

	/**
	 * 把文件名中的路径分隔符替换掉，使文件保存在目标目录下
	 */
	private static String localFileName(String name) {
		// Null passes through unchanged. For "a/b\c.doc" the result is "a_b_c.doc", which keeps
		// the name from adding directories below the target folder.
		if (name == null)
			return null;
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Saves under the download directory using only the cleaned filename, without the ID prefix
	 * used in the cache. An existing file prompts before it is overwritten. Both paths use code
	 * 17613944, which onDownloadSuccess reports with a toast showing the saved path.
	 */
	public void openOrDownloadFile(String fid, String filename) {
		final String localName = localFileName(filename);
		// 文件是否存在：存在提示重新下载，不存在直接下载
		File file = new File(FileUtils2.getDownloadPath(ShenpiInfoActivity.this) + localName);
		if (file.exists()) {
			View.OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.jmui_cancel_btn:
							downloadConfirmDialog.cancel();
							break;
						case R.id.jmui_commit_btn:
							String filepath = FileUtils2.getDownloadPath(ShenpiInfoActivity.this) + localName;
							showDownloadProgress(filepath);
							downloadHandler = downloader.downloadFiles(
									17613944, application.getBASE_URL3(), filepath, true, fid);

							downloadConfirmDialog.cancel();
							break;
					}
				}
			};
			downloadConfirmDialog = DialogHelper.createTitleDialog(ShenpiInfoActivity.this, clickListener, getString(R.string.download_alert));
			downloadConfirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
			downloadConfirmDialog.show();
		} else {
			// 显示下载进度
			String filepath = FileUtils2.getDownloadPath(ShenpiInfoActivity.this) + localName;
			showDownloadProgress(filepath);
			downloadHandler = downloader.downloadFiles(
					17613944, application.getBASE_URL3(), filepath, true, fid);
		}
	}

	@Override
	public void onSuccess(int requestCode, String result) {
		LogUtils.debugWithTag(TAG, result);
		progressHandler.sendEmptyMessage(0);
		HttpResultBean httpResultBean;
		switch (requestCode) {
			case 17851429:
				// Detail reply. Only ret "1001" fills the page, and "1002" shows retyy; any other
				// value leaves the page unchanged.
				detail = JSON.parseObject(result, ProcessDetailBean.class);
				String ret = detail.getRet();
				if (ret.equals("1001")) {
					processInfoList = detail.getProcessinfo();
					sprList = detail.getSpr();

					// fileList is replaced by the reply's list. When otherfilesurl is non-empty,
					// an extra entry with an empty fid and the encrypted other_files text is
					// appended. If encryption throws, the error is logged and the entry is
					// skipped.
					fileList = detail.getFilename();
					try {
						if (!TextUtils.isEmpty(detail.getOtherfilesurl()))
							fileList.add(new ProcessFileBean("", DesUtils.encrypt(getString(R.string.other_files), 1)));
					} catch (Exception e) {
						LogUtils.errorWithTag(TAG, e.toString());
					}
					jiaobanList = detail.getJiaoban();
					List<FeedBackBean> feedbacksInfo = detail.getFkinfo();
					detail.getFkflag();
					// The feedback input is shown whenever a detail reply with ret "1001" arrives.
					feedbackEdit.setVisibility(View.VISIBLE);
					feedbackButton.setVisibility(View.VISIBLE);
					feedbackHintText.setVisibility(View.VISIBLE);

					// Each section title is shown only together with its list. The first process
					// row supplies the process name and the post date.
					if (processInfoList != null) {
						processInfoText.setVisibility(View.VISIBLE);
						ProcessInfoAdapter processInfoAdapter = new ProcessInfoAdapter(ShenpiInfoActivity.this, processInfoList);
						processInfoAdapter.setOnItemClickListener(this);
						processInfoListView.setAdapter(processInfoAdapter);
						processNameText.setText(processInfoList.get(0).getProcessname());
						postDateText.setText(processInfoList.get(0).getPostriqi());
					}
					if (sprList != null) {
						sprText.setVisibility(View.VISIBLE);
						ApprovalAdapter approvalAdapter = new ApprovalAdapter(
								ShenpiInfoActivity.this, sprList, ApprovalAdapter.TYPE_PENDING);
						approvalAdapter.setListener(this);
						sprListView.setAdapter(approvalAdapter);
					}
					if (fileList != null && fileList.size() > 0) {
						fileNameText.setVisibility(View.VISIBLE);
						fileListView.setAdapter(new ProcessFileAdapter(ShenpiInfoActivity.this, fileList));
					}
					if (jiaobanList != null && jiaobanList.size() > 0) {
						jiaobanText.setVisibility(View.VISIBLE);
						JiaobanAdapter jiaobanAdapter = new JiaobanAdapter(
								ShenpiInfoActivity.this, jiaobanList, JiaobanAdapter.TYPE_JIAOBAN);
						jiaobanAdapter.setListener(this);
						jiaobanListView.setAdapter(jiaobanAdapter);
					}

					// Feedbacks are replaced only when the reply contains some. An empty or
					// missing list keeps the current rows, for example after a reload from result
					// code 4.
					if (feedbacksInfo != null && feedbacksInfo.size() > 0) {
						feedbacks.clear();
						feedbacks.addAll(feedbacksInfo);
						feedbackAdapter.notifyDataSetChanged();
					}
					// Runs last, after detail has been set, because it reads the new reply's
					// flags.
					updateButtonVisibility();
				} else if (ret.equals("1002")) {
					Toast.makeText(ShenpiInfoActivity.this, detail.getRetyy(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 17871603: // 分享
				// Share reply. On "1001", look-share is made visible at once without reloading the
				// detail; both branches show retyy.
				httpResultBean = JSON.parseObject(result, HttpResultBean.class);
				if (httpResultBean.getRet().equals("1001")) {
					Toast.makeText(ShenpiInfoActivity.this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
					lookShareButton.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ShenpiInfoActivity.this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 185161534: // 反馈
				httpResultBean = JSON.parseObject(result, HttpResultBean.class);
				if (httpResultBean.getRet().equals("1001")) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Calendar calendar = Calendar.getInstance();
						// On success, the posted text is added at the top locally, with the
						// current time as yyyy-MM-dd HH:mm:ss, the text encrypted with DesUtils,
						// the username and the "me" label. The text is read from feedbackEdit
						// before the field is cleared, so these two steps must keep this order.
						feedbacks.add(0, new FeedBackBean(sdf.format(calendar.getTime()), "",
								DesUtils.encrypt(feedbackEdit.getText().toString(), 1),
								preferences.getString("username", ""), getString(R.string.me)));
						feedbackAdapter.notifyDataSetChanged();
						feedbackEdit.setText("");
					} catch (Exception e) {
						LogUtils.errorWithTag(TAG, e.toString());
					}
				} else {
					Toast.makeText(ShenpiInfoActivity.this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 17811858: // 撤销审批
			case 17811846: // 撤销中止
				// Both undo replies share one branch. On "1001" the activity returns RESULT_OK to
				// its caller and closes; otherwise retyy is shown and the page stays open.
				httpResultBean = JSON.parseObject(result, HttpResultBean.class);
				if (httpResultBean.getRet().equals("1001")) {
					if (requestCode == 17811846) {
						Toast.makeText(ShenpiInfoActivity.this, R.string.process_undo_success, Toast.LENGTH_SHORT).show();
					} else if (requestCode == 17811858) {
						Toast.makeText(ShenpiInfoActivity.this, R.string.process_undo_success, Toast.LENGTH_SHORT).show();
					}
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					Toast.makeText(ShenpiInfoActivity.this, httpResultBean.getRetyy(), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onFailure(int requestCode) {
		// One handler for every request code. It sends the progress message 0 and shows net_err,
		// leaving the page state unchanged.
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// Code 1 comes from Organization.startForResult in the share menu. Each id
					// gets a trailing "!", so ids "a" and "b" give "a!b!", and leaderidList must
					// be at least as long as leaders. No selection shows process_share_alert1;
					// otherwise the process is shared with kind "2".
					ArrayList<String> leader_name = data.getStringArrayListExtra("leaders");
					ArrayList<String> leader_numberid = data
							.getStringArrayListExtra("leaderidList");

					String signerNumber = "";
					if (leader_name != null) {
						for (int i = 0; i < leader_name.size(); i++) {
							Map<String, String> item = new HashMap<String, String>();
							item.put("signer", leader_name.get(i).toString());
							item.put("signerid", leader_numberid.get(i).toString());
							signerNumber += leader_numberid.get(i).toString() + "!";
						}
					}
					if (signerNumber.equals(""))
						Toast.makeText(this, R.string.process_share_alert1, Toast.LENGTH_SHORT).show();
					else if (!TextUtils.isEmpty(signerNumber))// 如果不为空，则执行分享给个人
					{
						shareTo("2", signerNumber);

						LogUtils.debugWithTag(TAG, "执行分享给个人");
					}
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					// Code 2 comes from GroupList; a non-empty gid shares with kind "1".
					String groupId = data.getStringExtra("gid");
					LogUtils.debugWithTag(TAG, "传值小组id:" + groupId);
					if (!TextUtils.isEmpty(groupId)) {
						shareTo("1", groupId);
						LogUtils.debugWithTag(TAG, "执行分享给小组");
					}
				}
				break;
			case 3:
				if (resultCode == RESULT_OK) {
					// Code 3 comes from SelectDeptActivity. Entries are joined with "!" between
					// them, so ["x","y"] gives "x!y". A lone "全员" entry shares with kind "4", and
					// anything else with kind "3".
					ArrayList<String> wherestr = data.getStringArrayListExtra("wherestrList");
					String whereStr = "";
					for (int i = 0; i < wherestr.size(); i++) {
						if (i == 0)
							whereStr = wherestr.get(i);
						else
							whereStr += "!" + wherestr.get(i);
					}
					LogUtils.debugWithTag(TAG, "执行分享给组织！");

					if (whereStr.equals("全员"))
						shareTo("4", whereStr);
					else
						shareTo("3", whereStr);
				}
				break;
			case 4:
				// Code 4 returns from LookShareActivity and reloads the detail whatever the result
				// code is.
				requestDetail();
				break;
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_fx:
				OnItemClickListener itemClickListener = new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
											int position, long id) {
						Intent intent = null;
						switch (position) {
							// Positions follow shareOptions: 0 is organization (result code 3), 1
							// is group (code 2), 2 is person (code 1) and 3 is cancel.
							case 0:
								shareOptionsDialog.dismiss();
								intent = new Intent();
								intent.setClass(ShenpiInfoActivity.this, SelectDeptActivity.class);
								intent.putExtra("mFlag", "process");
								startActivityForResult(intent, 3);
								break;
							case 1:
								shareOptionsDialog.dismiss();
								intent = new Intent(ShenpiInfoActivity.this, GroupList.class);
								intent.putExtra("activityFlag", "select");
								startActivityForResult(intent, 2);
								break;
							case 2:
								shareOptionsDialog.dismiss();
								Organization.startForResult(ShenpiInfoActivity.this, 1,
										"process_share", -1, false, null, true);
								break;
							case 3:
								shareOptionsDialog.dismiss();
								break;
						}
					}
				};
				// 分享
				shareOptionsDialog = DialogHelper.createListDialogWithTitle(ShenpiInfoActivity.this, getString(R.string.process_share_hint1), shareOptions, itemClickListener);
				// 设置对话框宽度
				shareOptionsDialog.getWindow().setLayout((int) (screenWidth * 0.8),
						WindowManager.LayoutParams.WRAP_CONTENT);
				shareOptionsDialog.show();
				break;
			case R.id.btn_lookfx:
				Intent intent = new Intent(ShenpiInfoActivity.this, LookShareActivity.class);
				intent.putExtra("jumpFlag", "process");
				intent.putExtra("pid", processId);
				startActivityForResult(intent, 4);
				break;
			case R.id.commit_feedback_btn:
				// Empty feedback is refused before the confirm dialog, so only non-empty text
				// reaches postFkInfo.
				if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
					Toast.makeText(this, R.string.feedback_not_null, Toast.LENGTH_SHORT).show();
				} else {
					showShareConfirm("feedback", "", "");
				}
				break;
			case R.id.btn_chexiao_sp:
				// Approval undo goes through the reason input first, while termination undo goes
				// straight to the confirm dialog.
				showUndoInput("chexiao_sp");
				break;
			case R.id.btn_chexiao_termination:
				showUndoConfirm(getString(R.string.cancel_btn), getString(R.string.confirm_btn),
						getString(R.string.dialog_title), getString(R.string.process_undo_alert3),
						R.id.btn_chexiao_termination);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before requestDetail because the request needs processRequest,
		// preferences, application and processId. initViews hides the controls before any reply
		// can show them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenpiinfo);
		LogUtils.debugWithTag(TAG, "onCreate");
		initData();
		initViews();
		requestDetail();
	}

	@Override
	protected void onDestroy() {
		LogUtils.debugWithTag(TAG, "onDestroy");
		// Stops any running download so its callbacks do not reach a destroyed activity, and
		// removes its partial file so it is not later taken as a valid cached copy.
		if (downloadHandler != null) {
			downloadHandler.stop();
			if (downloadFilePath != null)
				new File(downloadFilePath).delete();
		}
		super.onDestroy();
	}

	@Override
	public void onDownloadFailure(int requestCode, Throwable throwable, int statusCode, String result, String filePath) {
		// A failed download leaves no file behind, so showFileMenu never finds a partial file in
		// the cache.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		downloadDialog.dismiss();
		// Clearing downloadHandler tells onDestroy that there is nothing left to stop.
		downloadHandler = null;
		lastDownloadedBytes = 0;
		Toast.makeText(ShenpiInfoActivity.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadLoading(int requestCode, long totalSize, long downloadedSize) {
		if (progressBar != null) {
			// Percent is downloadedSize / totalSize * 100 in floating point, then truncated, so
			// 512 of 2048 bytes gives 25. Speed is the number of bytes received since the previous
			// callback.
			progressBar.setPercent((int) (downloadedSize * 1.0 / totalSize * 100.0));
		}
		if (speedText != null) {
			speedText.setText(
					FileUtils2.formatFileSize(downloadedSize - lastDownloadedBytes)
							+ "/S");
		}
		if (progressText != null) {
			progressText.setText(FileUtils2.formatFileSize(downloadedSize)
					+ "/" + FileUtils2.formatFileSize(totalSize));
		}
		lastDownloadedBytes = downloadedSize;
	}

	@Override
	public void onDownloadSuccess(int requestCode, File file) {
		LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
		lastDownloadedBytes = 0;
		// The dialog closes and the download state resets before the request code decides what
		// happens to the file.
		downloadDialog.dismiss();
		downloadHandler = null;

		// Code 176131543 is the view option. Readable PDFs open with SignUtils.showFile, other
		// readable files with openFile, and unreadable ones show not_read_file.
		if (requestCode == 176131543) {
			if (file.canRead()) {
				String fileName = file.getName().toLowerCase();
				if (fileName.endsWith(".pdf")) {// 阅读文件
					SignUtils.showFile(ShenpiInfoActivity.this, file.getPath(), currentFileName);
				} else {
					openFile(file);
				}
			} else {
				Toast.makeText(ShenpiInfoActivity.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 20104956) {
			FileUtils2.shareFile(ShenpiInfoActivity.this, file);
		} else if (requestCode == 229101650) {
			forwardFileMessage(Uri.parse("file://" + file.getPath()));
		} else if (requestCode == 229201022) {
			FileUtils2.openWithOtherApp(ShenpiInfoActivity.this, file);
		} else {
			// Any other code, such as the one openOrDownloadFile uses, only reports the saved
			// path.
			Toast.makeText(ShenpiInfoActivity.this,
					getString(R.string.file_download_to) + file.getPath(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// Called by the process info, approver and handover adapters. The clicked view id picks
		// the list, and position indexes into that list.
		switch (v.getId()) {
			case R.id.tv_fname:
				startUserDetail(sprList.get(position).getSprnumber(),
						sprList.get(position).getFname());
				break;
			case R.id.tv_postren:
				// The poster name is cut before the full-width "（", so "Name（Dept）" becomes
				// "Name".
				startUserDetail(processInfoList.get(position).getFnumber(),
						StringUtils.substringBefore(processInfoList.get(position).getPostren(), "（"));
				break;
			case R.id.tv_jbr:
				// Each handover row holds two people, and the clicked view decides which of the
				// row's two number fields is opened.
				startUserDetail(jiaobanList.get(position).getJbrnumber(),
						jiaobanList.get(position).getJbr());
				break;
			case R.id.tv_bjbr:
				startUserDetail(jiaobanList.get(position).getBjbrnumber(),
						jiaobanList.get(position).getBjbr());
				break;
		}
	}

	@Override
	public void onItemLongClick(View v, int position) {
	}

}
