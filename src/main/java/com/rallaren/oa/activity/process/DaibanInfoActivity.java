/*
 * Shows one pending workflow item, chosen by the "onclick_pid" extra, and lets the user approve
 * it, transfer it or sign its PDF attachments. onCreate sets up helpers, registers the signing
 * viewer's save broadcast and requests the detail. The JSON reply arrives in onCallBackSuccessed,
 * which fills the four lists and shows the buttons. Tapping an attachment goes through dialogBox
 * to a cached file, a download with a progress dialog (the DownloadCallBack methods) or
 * doOpenFile. Signing records fid, name and local file in fileFid/allFid, fileUpload, fileList and
 * mapParams; approvalCommit then starts Asy_upload, which posts them as multipart and hands the
 * encrypted reply to handler. Nearly every callback reads processDetailb, so the detail must be
 * loaded first.
 */
package com.rallaren.oa.activity.process;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.model.Conversation;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.ProcessDetailBean;
import com.rallaren.oa.bean.process.ProcessFileBean;
import com.rallaren.oa.bean.process.ProcessJiaobanBean;
import com.rallaren.oa.bean.process.ProcessSprBean;
import com.rallaren.oa.bean.process.ProcessinfoBean;
import com.rallaren.oa.chat.activity.ChatActivity;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.download.DownloadHttp;
import com.rallaren.oa.http.process.ProcessHttp;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.DbHelper;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallBack;
import com.rallaren.oa.utils.FileUtils;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.torvanex.signature.ConstantValue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * 待办流程详情：查看详情、审批、转交
 */
public class DaibanInfoActivity extends MyBaseActivity implements
		ConstantValue, HttpConstants, DataCallBack,
		DownloadCallBack, View.OnClickListener {
	private static final String TAG = "DaibanInfoActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.alv_processinfo)
	ListView alvProcessinfo;
	@ViewInject(id = R.id.alv_spr)
	ListView alvSpr;
	@ViewInject(id = R.id.alv_filename)
	ListView alvFilename;
	@ViewInject(id = R.id.alv_jiaoban)
	ListView alvJiaoban;
	@ViewInject(id = R.id.btn_sp)
	Button btnSp;
	@ViewInject(id = R.id.btn_jb)
	Button btnJb;
	@ViewInject(id = R.id.tv_processinfo)
	TextView tvProcessinfo;
	@ViewInject(id = R.id.tv_spr)
	TextView tvSpr;
	@ViewInject(id = R.id.tv_filename)
	TextView tvFilename;
	@ViewInject(id = R.id.tv_jiaoban)
	TextView tvJiaoban;
	/**
	 * Confirmation dialog built by createConversation; its own buttons cancel it through this
	 * field.
	 */
	private Dialog mDialog;
	/**
	 * Replaced by every showLoadingDialog call and dismissed by the download success and failure
	 * callbacks.
	 */
	private Dialog dialogLoadingFile;// 正在获取文件对话框
	/**
	 * Views looked up from dialogLoadingFile in showLoadingDialog; they stay null until the first
	 * download, which is why onDownloadLoading checks each one.
	 */
	private ProgressBarWithPercent pbStatus;
	private TextView tvSpeed;
	private TextView tvProgress;
	/**
	 * Byte count reported by the previous progress callback, used to show the bytes gained since
	 * then; reset to 0 when a download ends.
	 */
	private long beforeSize;
	/**
	 * Handle of the running download, or null when none runs; onDestroy uses it to decide whether
	 * a partial file exists.
	 */
	private HttpHandler downloadHandler;
	/**
	 * Target path of the latest download, deleted in onDestroy if that download is still running.
	 */
	private String downloadFilePath;
	/**
	 * Parsed detail reply, assigned only in onCallBackSuccessed; buttons and list clicks read it,
	 * so they must come after the load.
	 */
	private ProcessDetailBean processDetailb;
	private SharedPreferences sp;
	/**
	 * Field of the most recently built approval dialog; the confirm buttons, textWatcher and
	 * saveYiJian all read this same reference.
	 */
	private EditText opinionEditText;
	private DbHelper db = null;
	private String username;
	/**
	 * Remark typed in the transfer dialog, kept here because the transfer request is only sent
	 * later from onActivityResult.
	 */
	private String beizhu;
	private ProcessHttp processHttp;
	private OAApi oaapi;
	/**
	 * Filled from retyy of a successful reply tagged 17881648; doOpenFile passes it as "demo_lic"
	 * when signing.
	 */
	private String copyRight;
	/**
	 * Process id from the launching intent; keys the detail request, the opinion cache and the
	 * approval URL.
	 */
	private String pid;
	private DownloadHttp downloadHttp;
	/**
	 * Set true by the "签批" button and false by "查看" and after a successful approval; doOpenFile
	 * reads it to pick signing or read-only mode.
	 */
	private Boolean isSign = false; // 是否是签批单
	/**
	 * Written by the save broadcast receiver and by addCacheFile; Asy_upload adds file parts only
	 * while this is true.
	 */
	private boolean isSignSave = false; // 签批单是否保存成功
	/**
	 * Each fid in fileFid followed by "!", e.g. fids "7" and "9" give "7!9!"; sent as the fid
	 * query parameter.
	 */
	private String allFid = "";
	/**
	 * Keyed by file name, so signing the same file again overwrites its entry rather than adding a
	 * second one.
	 */
	private Map<String, String> mapParams = new HashMap<String, String>(); // 签批文件名参数
	private Map<String, File> fileList = new HashMap<String, File>(); // 签名时文件
	/**
	 * Distinct names of signed files in first-signed order, passed to the viewer as "files".
	 */
	private ArrayList<String> fileUpload = new ArrayList<String>();
	/**
	 * Distinct fids in first-signed order; allFid is always rebuilt from this list.
	 */
	private ArrayList<String> fileFid = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daibaninfo);
		Log.d(TAG, "onCreate");
		// initInfo must run first: getInitData needs processHttp, oaapi, pid and username, which
		// only initInfo sets.
		initInfo();
		initView();
		getInitData(); // 加载数据
	}

	/**
	 * Creates the DB, HTTP and download helpers, reads pid and username, and registers the save
	 * receiver, which onDestroy unregisters.
	 */
	private void initInfo() {
		db = new DbHelper(DaibanInfoActivity.this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		downloadHttp = new DownloadHttp(this);
		processHttp = new ProcessHttp(this);
		oaapi = (OAApi) getApplication();
		pid = getIntent().getStringExtra("onclick_pid");
		username = sp.getString("username", "");
		if (sp.getString("fhs", "").equals("9")) {
			processHttp.getHscode(17881648, oaapi.getBASE_URL3(), "CS001");
		}
		// 注册广播接收器
		IntentFilter filter = new IntentFilter(
				"com.kinggrid.iapppdf.broadcast.savepdf");
		// Registered once per activity; it must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	/* 监听保存完毕后的Intent广播 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.kinggrid.iapppdf.broadcast.savepdf")) {
				// Only the exact string "TRUE" counts as success; a missing extra or any other
				// value clears isSignSave, so a failed save after an earlier one stops file
				// upload.
				String isSuccessed = intent.getStringExtra("success");
				if (isSuccessed != null && isSuccessed.equals("TRUE")) {
					isSignSave = true;
				} else {
					isSignSave = false;
					Toast.makeText(getApplicationContext(), "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("知会我的详情");
		btnSp.setOnClickListener(this);
		btnJb.setOnClickListener(this);
		alvFilename.setOnItemClickListener(new FileOnItemClickListener());
		// 初始化显示
		tvProcessinfo.setVisibility(View.GONE);
		// Sections and buttons start hidden; onCallBackSuccessed reveals each one only when the
		// reply holds data for it.
		btnJb.setVisibility(View.GONE);
		tvSpr.setVisibility(View.GONE);
		btnSp.setVisibility(View.GONE);
		tvFilename.setVisibility(View.GONE);
		tvJiaoban.setVisibility(View.GONE);
	}

	private void getInitData() {
		// Message 1 shows progress; every reply path (both callbacks and handler cases 6 and 7)
		// sends 0 to hide it.
		progressHandler.sendEmptyMessage(1);
		processHttp.getProcessDetail(17851429, oaapi.getBASE_URL3(), pid,
				username, "1");
	}

	/**
	 * 提交审批
	 * 
	 * @param yijian
	 *            意见
	 * @param spzhi
	 *            审批指示
	 */
	private void approvalCommit(String yijian, String spzhi) {
		// Builds the approval URL and starts the upload; an opinion over 500 chars (String.length,
		// so UTF-16 units) or an encoding error toasts and returns before any progress is shown.
		String uploadUrl;
		if (yijian.length() <= 500) {
			String SPYJ;
			try {
				SPYJ = URLEncoder.encode(yijian, "UTF-8"); // pid 流程PID号 ;
															// postren
															// 提交人用户名;
															// spzhi 审批指示：1:通过
															// 2：不通过
															// 3：通过并终止
															// SPYJ 审批意见
				String param = String.format(
						"pid=%s&postren=%s&spzhi=%s&spyj=%s&fid=%s", pid,
						username, spzhi, SPYJ, allFid);
				// Only the opinion is URL-encoded, e.g. "ok fine" becomes "ok+fine"; pid, username
				// and allFid go in as they are. The URL is then posted by Asy_upload with the
				// multipart body.
				uploadUrl = oaapi.getBASE_URL3() + "?Requestflag=spprocess1&"
						+ param;
				Log.d(TAG, "DaibanInfoActivity=====提交审批：url为：" + uploadUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Toast.makeText(DaibanInfoActivity.this, "编码出现异常，请联系管理员！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(DaibanInfoActivity.this, "您输入的审批意见超过500字了哦！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Progress is shown only once the URL is valid; handler cases 6 and 7 hide it again.
		progressHandler.sendEmptyMessage(1);
		Asy_upload asy = new Asy_upload();
		asy.execute(uploadUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sp:
			// 审批
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.opinion,
					(ViewGroup) findViewById(R.id.opinion));
			// Kept in a field so the nested confirm buttons read this dialog's current text.
			opinionEditText = (EditText) layout.findViewById(R.id.et_opinion);
			opinionEditText.setHint("请输入审批意见");
			opinionEditText.setLines(5);
			// 加入文字变动事件监听器
			opinionEditText.addTextChangedListener(textWatcher);
			// 通过流程PID和用户名查询是否有评论意见缓存
			String mYiJian = db.selectProcessYijian(pid, username);
			// The cached opinion is restored; setText fires textWatcher, so the same text is saved
			// once more through saveYiJian.
			if (!TextUtils.isEmpty(mYiJian)) {
				// 有评论意见缓存时
				opinionEditText.setText(mYiJian);
				Log.d(TAG, "pid:" + pid + "意见缓存记录：" + mYiJian);
				opinionEditText.setSelection(mYiJian.length());// 光标锁定在最后
			} else {
				Log.d(TAG, "pid:" + pid + "没有缓存意见");
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("审批意见");
			// Uses the first processinfo entry; the button only becomes visible after a successful
			// load, so processDetailb is set by then.
			dialog.setMessage(processDetailb.getProcessinfo().get(0)
					.getProcessname());
			dialog.setView(layout);
			// Button positions map to spzhi codes: negative "通过" sends "1", neutral "通过并终止" sends
			// "3", positive "不通过" sends "2"; each asks for confirmation first.
			dialog.setNegativeButton("通过", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							DaibanInfoActivity.this);
					builder.setMessage("确认通过？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The text is read when the confirmation is accepted, not when the
							// first dialog closed.
							approvalCommit(opinionEditText.getText()
									.toString(), "1");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			dialog.setNeutralButton("通过并终止", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							DaibanInfoActivity.this);
					builder.setMessage("通过并终止？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							approvalCommit(opinionEditText.getText()
									.toString(), "3");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});

			dialog.setPositiveButton("不通过", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							DaibanInfoActivity.this);
					builder.setMessage("不通过？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							approvalCommit(opinionEditText.getText()
									.toString(), "2");
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			dialog.create().show();
			break;

		case R.id.btn_jb:
			// 办件信息
			LayoutInflater inflater2 = getLayoutInflater();
			View layout2 = inflater2.inflate(R.layout.opinion,
					(ViewGroup) findViewById(R.id.opinion));
			final EditText editText = (EditText) layout2
					.findViewById(R.id.et_opinion);
			editText.setLines(3);
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			editText.setHint("");
			mDialog.setTitle("请输入备注信息");
			mDialog.setView(layout2);
			mDialog.setNegativeButton("转交", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stored before leaving for the organization picker, because the request that
					// uses it is sent from onActivityResult.
					beizhu = editText.getText().toString();
					int beizhuLength = beizhu.length();
					Log.d(TAG, "提示框中输入串的长度===="+beizhuLength);
					// A remark over 200 chars closes the dialog without opening the picker, so
					// nothing is sent.
					if (beizhuLength > 200) {
						Toast.makeText(DaibanInfoActivity.this, "您输入的备注信息超过200字了哦！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					Intent intent = new Intent(DaibanInfoActivity.this, Organization.class);
					intent.putExtra("activityFlag", "10");
					// Request code 1 is the only case onActivityResult handles.
					startActivityForResult(intent, 1);
					dialog.dismiss();
				}
			});
			mDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mDialog.create().show();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only request code 1 with RESULT_OK is acted on; a cancelled picker does nothing.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<String> leaderList;
				String leaderid = "";
				leaderList = intent.getStringArrayListExtra("leaders");
				ArrayList<String> leaderidList = intent
						.getStringArrayListExtra("leaderidList");
				if (leaderList != null) {
					// Only the first selected person's id is used; any further selections are
					// ignored.
					leaderid = leaderidList.get(0).toString();
					Log.d(TAG, "被托办人===========" + leaderList.get(0).toString());
				}
				Log.d(TAG, "被托办人ID：" + leaderid);
				// An empty id means nobody was picked, so the method returns before showing
				// progress or sending anything.
				if (leaderid.equals("")) {
					// 忘记选择组织机构添加人员
					Toast.makeText(DaibanInfoActivity.this, "Toast",
							Toast.LENGTH_SHORT).show();
					return;
				}
				progressHandler.sendEmptyMessage(1);
				try {
					// The reply is tagged 17891524; its success branch in onCallBackSuccessed
					// deletes signed files and closes the screen.
					processHttp.transferProcess(17891524,
							oaapi.getBASE_URL3(), pid, getSidsid(), username,
							leaderid, URLEncoder.encode(beizhu,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDownloadLoading(int notify, long count, long current) {
		if (pbStatus != null) {
			// Percent is computed in double so the long division doesn't truncate, e.g. 512 of
			// 2048 bytes gives 25, which is added to the bar.
			pbStatus.incrementProgressBy((int) ((current * 1.0) / count * 100));
		}
		if (tvSpeed != null) {
			// Shows the bytes received since the previous callback, followed by "/s".
			tvSpeed.setText(FileUtils.getFileSizeUnit(current - beforeSize)
					+ "/s");
		}
		if (tvProgress != null) {
			tvProgress.setText(FileUtils.getFileSizeUnit(current) + "/"
					+ FileUtils.getFileSizeUnit(count));
		}
		// Remembered so the next callback can compute its delta.
		beforeSize = current;
	}

	@Override
	public void onDownloadSuccess(int notify, File t) {
		Log.d(TAG, "下载文件名称：" + t.getName());
		beforeSize = 0;
		// downloadHandler is cleared so that onDestroy doesn't treat the finished file as partial
		// and delete it.
		dialogLoadingFile.dismiss();
		downloadHandler = null;
		// Tag 176131543 comes from the view and sign downloads and opens the file; tag 17613944
		// from downloadDialog only reports where the file was saved.
		if (notify == 176131543) {
			if (t.canRead()) {
				if (t.getName().toLowerCase().endsWith(".pdf")) {
					doOpenFile(t);
				} else {
					openFile(t);
				}
			} else {
				Toast.makeText(DaibanInfoActivity.this, "不可读文件！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(DaibanInfoActivity.this,
					"文件已下载至：" + t.getPath(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDownloadFailure(int notify, Throwable t, int errorNo,
			String strMsg, String target) {
		// The partial file is removed because dialogBox and addCacheFile treat any existing file
		// as a complete cached copy.
		File mFile = new File(target);
		if (mFile.exists())
			mFile.delete();
		dialogLoadingFile.dismiss();
		downloadHandler = null;
		beforeSize = 0;
		Toast.makeText(DaibanInfoActivity.this, "获取文件失败！", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		Log.d(TAG, result);
		progressHandler.sendEmptyMessage(0);
		if (notify == 17851429) {
			// Replaces processDetailb; every later click handler reads this object.
			processDetailb = JSON.parseObject(result, ProcessDetailBean.class);
			String ret = processDetailb.getRet();
			// "1001" fills the screen and "1002" shows a dialog that finishes the activity; any
			// other ret leaves every section hidden.
			if (ret.equals("1001")) {
				List<ProcessinfoBean> processinfoList = processDetailb
						.getProcessinfo();
				List<ProcessSprBean> sprList = processDetailb.getSpr();
				List<ProcessFileBean> filenameList = processDetailb
						.getFilename();
				List<ProcessJiaobanBean> jiaobanList = processDetailb
						.getJiaoban();
				// Info and approver sections appear even for an empty list, but files and transfer
				// history need at least one entry.
				if (processinfoList != null) {
					tvProcessinfo.setVisibility(View.VISIBLE);
					alvProcessinfo.setAdapter(new ProcessinfoAdapter(
							DaibanInfoActivity.this, processinfoList));
				}
				if (sprList != null) {
					tvSpr.setVisibility(View.VISIBLE);
					alvSpr.setAdapter(new SprAdapter(DaibanInfoActivity.this,
							sprList));
				}
				if (filenameList != null && filenameList.size() > 0) {
					// Runs before the adapter is set so signed copies left from an earlier visit
					// rejoin the upload state.
					addCacheFile(); // 有签批单时等待签批文件提交到服务器
					tvFilename.setVisibility(View.VISIBLE);
					alvFilename.setAdapter(new FilenameAdapter(
							DaibanInfoActivity.this, filenameList));
				}
				if (jiaobanList != null && jiaobanList.size() > 0) {
					tvJiaoban.setVisibility(View.VISIBLE);
					alvJiaoban.setAdapter(new JiaobanAdapter(
							DaibanInfoActivity.this, jiaobanList));
				}
				btnSp.setVisibility(View.VISIBLE);
				// 通过sid和sidsid判断底部按钮
				String sid = getSidsid();
				if (TextUtils.isEmpty(sid)) {
					// 按钮隐藏
					btnJb.setVisibility(View.GONE);
				} else {
					btnJb.setVisibility(View.VISIBLE);
				}
			} else if (ret.equals("1002")) {
				errInfoDialog(processDetailb.getRetyy());
			}
		} else if (notify == 17881648 || notify == 17891524) {
			// The code and transfer replies share the HttpResultBean shape, so one parse serves
			// both tags.
			HttpResultBean httpResultb = JSON.parseObject(result,
					HttpResultBean.class);
			if (httpResultb.getRet().equals("1001")) {
				if (notify == 17891524) {
					Toast.makeText(DaibanInfoActivity.this, "转交成功！",
							Toast.LENGTH_SHORT).show();
					// After a transfer the signed copies are no longer needed, so they are deleted
					// before the screen closes.
					deleteSignFile();
					finish();
				} else {
					copyRight = httpResultb.getRetyy();
				}
			} else {
				if (notify == 17891524) {
					Toast.makeText(DaibanInfoActivity.this,
							httpResultb.getRetyy(), Toast.LENGTH_SHORT).show();// 转交失败
				}
				Log.i(TAG, httpResultb.getRetyy());
			}
		}
	}

	@Override
	public void onCallBackFailed(int notify) {
		// Hides progress for every tag; only the code request gets its own message.
		progressHandler.sendEmptyMessage(0);
		if (notify == 17881648) {
			Toast.makeText(DaibanInfoActivity.this, "获取手签权限失败！",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(DaibanInfoActivity.this, "请求失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * @TODO 缓存评论意见
	 */
	private void saveYiJian() {
		// Inserts the cache row if lookup by pid and username returns empty text, otherwise
		// updates it; it runs on every text change, so once per keystroke.
		String mYiJian = opinionEditText.getText().toString();
		// 通过流程PID和用户名查询是否有评论意见缓存
		if (!TextUtils.isEmpty(db.selectProcessYijian(pid, username))) {
			db.updateProcessYijian(pid, username, mYiJian);
		} else {
			// 插入意见缓存数据
			db.insertProcessYijian(pid, username, mYiJian);
		}
	}

	/**
	 * 错误信息提示框
	 * 
	 * @param s
	 */
	public void errInfoDialog(String s) {
		// Modal error dialog: not cancelable, the back key is swallowed, and the only button
		// finishes the activity, so the user must leave the screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(s);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 监听到返回按钮点击事件后的响应
					return true;
				}
				// 默认的事件处理
				return false;
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}

	/**
	 * 点击查看提示框
	 * 
	 * @param fid
	 * @param fileName
	 */
	public void dialogBox(final String fid, final String fileName) {
		// Builds the attachment action dialog. "下载" is always offered; "签批" only when fhs is "9"
		// or "5" and the name ends in ".pdf"; "查看" in every other case. With fhs "5", "a.pdf"
		// offers 签批 and 下载, while "a.doc" offers 查看 and 下载.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String fhs = sp.getString("fhs", "");
		builder.setTitle("提示");
		Log.d(TAG, "是否签批===="+fhs);
		// && binds tighter than ||, so this reads (fhs not 9 and not 5) or not a PDF, the exact
		// opposite of the "签批" condition below.
		if (!fhs.equals("9") && !fhs.equals("5")
				|| !fileName.toLowerCase().endsWith(".pdf")) {
			builder.setNegativeButton("查看",
					new android.content.DialogInterface.OnClickListener() {
						@SuppressLint("DefaultLocale")
						public void onClick(DialogInterface dialog, int which) {
							isSign = false;
							// 审批未完成时重新下载文件
							File mFile = new File(OAApi.FILE_TEMP_PATH
									+ localName("ID_" + fid + "_" + fileName));
							// A cached temp copy is reused only when the process status isn't
							// "审批未完成"; an unfinished process always downloads again so the latest
							// file is shown.
							if (!processDetailb.getProcessinfo().get(0)
									.getPflag().equals("审批未完成")
									&& mFile.exists()) {
								if (mFile.exists()) {
									if (mFile.canRead()) {
										if (mFile.getName().toLowerCase()
												.endsWith(".pdf")) {
											Log.d(TAG, "文件存在直接打开");
											doOpenFile(mFile);
										} else {
											openFile(mFile);
										}
									} else {
										Toast.makeText(DaibanInfoActivity.this,
												"不可读文件！", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								Toast.makeText(DaibanInfoActivity.this, "正在加载",
										Toast.LENGTH_SHORT).show();
								// The local name is "ID_<fid>_<name>" passed through localName
								// under FILE_TEMP_PATH; the success callback opens it because of
								// tag 176131543.
								String target = OAApi.FILE_TEMP_PATH
										+ localName("ID_" + fid + "_" + fileName);
								showLoadingDialog(target);
								downloadHandler = downloadHttp
										.downloadProcessFile(176131543,
												oaapi.getBASE_URL3(), target,
												true, fid);
							}
						}
					});
		}
		// 有手签权限且为签批单时有签批按钮
		if ((fhs.equals("9") || fhs.equals("5"))
				&& fileName.toLowerCase().endsWith(".pdf")) {
			builder.setPositiveButton("签批",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Tracking is updated before the file is opened or downloaded, so a
							// signed file is queued for upload even if the viewer never saves it.
							isSign = true;
							// 先查询本地签批单文件目录，不用每次都到服务器去下载文件
							File mFile = new File(OAApi.FILE_SIGN_PATH
									+ localName("ID_" + fid + "_" + fileName));
							fileFid.add(fid);
							fileFid = removeDuplicates(fileFid);// fileFid集合中加入fid，将重复数据去除
							allFid = "";
							for (int i = 0; i < fileFid.size(); i++) {
								// allFid is rebuilt from scratch to stay in step with fileFid;
								// signing fids "7", "9", then "7" again gives fileFid [7, 9] and
								// allFid "7!9!".
								allFid += fileFid.get(i) + "!";
							}
							fileUpload.add(fileName);
							fileUpload = removeDuplicates(fileUpload);// fileUpload集合中加入filename，将重复数据去除
							Log.d(TAG, "allFid====" + allFid + ";fileUpload===="
									+ String.valueOf(fileUpload));
							// The upload reads this FILE_SIGN_PATH copy, the same file the viewer
							// edits.
							fileList.put(fileName, mFile);
							mapParams.put(fileName, fileName);
							Log.d(TAG, "fileList:" + fileList.toString()
									+ ";mapParams:" + mapParams.toString());
							// An existing signed copy is reopened instead of downloaded, which
							// keeps signatures from earlier sessions.
							if (mFile.exists()) {
								Log.d(TAG, "文件存在直接打开");
								doOpenFile(mFile);
							} else {
								String target = OAApi.FILE_SIGN_PATH
										+ localName("ID_" + fid + "_" + fileName);
								showLoadingDialog(target);
								downloadHandler = downloadHttp
										.downloadProcessFile(176131543,
												oaapi.getBASE_URL3(), target,
												true, fid);
							}
						}
					});
		}
		builder.setNeutralButton("下载",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadDialog(fid, fileName);
					}
				});

		builder.create().show();
	}

	/**
	 * 显示加载/下载文件对话框
	 */
	private void showLoadingDialog(final String filePath) {
		// The path is stored for onDestroy; the dialog's cancel button stops the download and
		// deletes the partial file.
		downloadFilePath = filePath;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					downloadHandler.stop();
					File mFile = new File(filePath);
					mFile.delete();
					dialogLoadingFile.cancel();
					break;
				default:
					break;
				}
			}
		};
		dialogLoadingFile = DialogHelper.createLoadingFileDialog(this,
				listener);
		// Width is 80% of screenWidth; e.g. with 1080 it is 864 px.
		dialogLoadingFile.getWindow().setLayout(
				(int) (0.8 * screenWidth),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogLoadingFile.show();
		// Views are looked up after show(), when the dialog's content exists.
		tvSpeed = (TextView) dialogLoadingFile.findViewById(R.id.jmui_speed_tv);
		tvProgress = (TextView) dialogLoadingFile
				.findViewById(R.id.jmui_progress_tv);
		pbStatus = (ProgressBarWithPercent) dialogLoadingFile
				.findViewById(R.id.pb_status);
	}

	/**
	 * @return 下一流程人sidsid 返回 ""表示不可办件、转交
	 */
	private String getSidsid() {
		// Returns the sid of the last approver whose flag is "正在审批", or "" when none is; flags
		// [已审批, 正在审批 (A), 正在审批 (B)] give "B". An empty result hides the transfer button.
		List<ProcessSprBean> sprList = processDetailb.getSpr();
		String sidsid = "";
		for (int i = 0; i < sprList.size(); i++) {
			ProcessSprBean processSprb = sprList.get(i);
			if (processSprb.getFlag().equals("正在审批")) {
				sidsid = processSprb.getSid();
			}
		}
		return sidsid;
	}

	/**
	 * 用签章阅读器打开PDF文件
	 * 
	 * @param file
	 */
	private void doOpenFile(File file) {
		// Opens the file in the in-app viewer class by name, passing process metadata and the
		// signing state as extras.
		ProcessinfoBean processinfob = processDetailb.getProcessinfo().get(0);
		String pageFlag = getIntent().getStringExtra("pageFlag");
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClassName(this, "com.torvanex.signature.BookShower");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "MyProcess" maps to "other" and "NewsprocessActivity" to "DaibanInfoActivity"; any other
		// value adds no pageFlag extra.
		if(pageFlag.equals("MyProcess")){
			intent.putExtra("pageFlag", "other");
		}else if(pageFlag.equals("NewsprocessActivity")){
			intent.putExtra("pageFlag", "DaibanInfoActivity");
		}
		intent.putExtra("demo_name", sp.getString("userxm", ""));
		intent.putExtra("username", username);
		Log.d("DaibanInfo", "allFid=" + allFid + ";fileUpload=" + fileUpload);
		intent.putStringArrayListExtra("files", fileUpload);
		// Total attachment count, next to the list of signed names in "files".
		intent.putExtra("fileNum", processDetailb.getFilename().size());// 总文件数量
		intent.putExtra("fid", allFid);
		intent.putExtra("processName", processinfob.getProcessname());
		intent.putExtra("pid", pid);
		intent.putExtra("sidsid", getSidsid());
		intent.putExtra("postren", processinfob.getPostren());
		intent.putExtra("postriqi", processinfob.getPostriqi());
		intent.putExtra("degree", processinfob.getDegree());
		intent.putExtra("isSign", isSign.toString());
		// 针对ErenEben品牌设备打开签章
		if (Build.BRAND.equals("ErenEben") && isSign) {
			intent.putExtra("demo_T7Mode", true);
			intent.putExtra("demo_vectorsign", true);
		}
		if (!isSign) {
			intent.putExtra("ONLYREAD", true); // 只读
		} else if (TextUtils.isEmpty(copyRight)) {
			Toast.makeText(DaibanInfoActivity.this, "获取手签权限码失败，请返回页面重试！",
					Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("demo_lic", copyRight); // 手签证书产权码
		}
		intent.putExtra("demo_fieldEdit", true);
		intent.putExtra("demo_annotprotect", false);// 签章浏览或签章工具栏隐藏
		intent.putExtra("demo_loadCache", true);// 是否需要判断签章加载缓存
		intent.putExtra("demo_filltemplate", false);// 在已签章的情况下是否检查表单模板是否存在

		startActivity(intent);
	}

	/**
	 * 本地文件名只取最后一级名称，保证文件位于所在目录内
	 */
	private static String localName(String name) {
		return new File(name).getName();
	}

	/**
	 * Returns a new list holding first occurrences in order, e.g. [a, b, a, c] gives [a, b, c];
	 * the input is not modified, so callers reassign their field.
	 */
	public static ArrayList<String> removeDuplicates(ArrayList<String> array) {
		ArrayList<String> arr = new ArrayList<String>();
		Iterator<String> it = array.iterator();
		while (it.hasNext()) {
			String item = it.next();
			if (!arr.contains(item)) {
				arr.add(item);
			}
		}
		return arr;
	}

	/**
	 * 监听监听对话框输入事件
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires for user typing and for the programmatic setText in onClick, so the cache
			// always matches the field.
			saveYiJian();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 打开附件点击
	 */
	private class FileOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The position indexes getFilename directly, because FilenameAdapter shows that same
			// list in the same order.
			List<ProcessFileBean> fileList = processDetailb.getFilename();
			dialogBox(fileList.get(position).getFid(), fileList.get(position)
					.getFiles());
		}
	}

	/**
	 * 下载文件对话框
	 */
	public void downloadDialog(final String fid, final String fileName) {
		// The target is FILE_PAHT plus the bare name, without the fid; an existing file asks for
		// overwrite confirmation first. Tag 17613944 only toasts the saved path.
		File mFile = new File(OAApi.FILE_PAHT + localName(fileName));
		if (mFile.exists()) {
			AlertDialog.Builder downdialog = new AlertDialog.Builder(this);
			downdialog.setTitle("注意");
			downdialog.setMessage("下载后将覆盖现有的文件");
			downdialog.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			downdialog.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String target = OAApi.FILE_PAHT + localName(fileName);
							showLoadingDialog(target);
							downloadHandler = downloadHttp
									.downloadProcessFile(17613944,
											oaapi.getBASE_URL3(), target, true,
											fid);
						}
					});

			downdialog.create().show();
		} else {
			String target = OAApi.FILE_PAHT + localName(fileName);
			showLoadingDialog(target);
			downloadHandler = downloadHttp.downloadProcessFile(17613944,
					oaapi.getBASE_URL3(), target, true, fid);
		}
	}

	/**
	 * 查询文件listView
	 */
	class FilenameAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ProcessFileBean> filenameList;

		public FilenameAdapter(Context context,
				List<ProcessFileBean> filenameList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.filenameList = filenameList;
		}

		@Override
		public int getCount() {
			return filenameList.size();
		}

		@Override
		public Object getItem(int position) {
			return filenameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made each call but replaced by the tagged one when a row is
			// recycled.
			Viewholder3 holder3 = new Viewholder3();
			ProcessFileBean processFileb = filenameList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.processinfo_filename_list_item, null);
				holder3.tv_filename = (TextView) convertView
						.findViewById(R.id.tv_filename);
				convertView.setTag(holder3);
			} else {
				holder3 = (Viewholder3) convertView.getTag();
			}
			// 显示图标
			Bitmap b = BitmapFactory.decodeResource(DaibanInfoActivity.this.getResources(), R.drawable.icon_filename);
			ImageSpan imgSpan = new ImageSpan(context, b);
			String icon = "icon";
			SpannableString spanString = new SpannableString(icon);
			spanString.setSpan(imgSpan, 0, icon.length(),
					android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder3.tv_filename.setText(processFileb.getFiles() + "\t");
			holder3.tv_filename.append(spanString);

			return convertView;
		}

		class Viewholder3 {
			TextView tv_filename;
		}
	}

	/**
	 * 办件信息listView
	 */
	class JiaobanAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ProcessJiaobanBean> jiaobanList;

		public JiaobanAdapter(Context context,
				List<ProcessJiaobanBean> jiaobanList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.jiaobanList = jiaobanList;
		}

		@Override
		public int getCount() {
			return jiaobanList.size();
		}

		@Override
		public Object getItem(int position) {
			return jiaobanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder4 holder4 = new Viewholder4();
			final ProcessJiaobanBean processJiaobanb = jiaobanList
					.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jiaoban_list_item, null);
				holder4.tv_jbr = (TextView) convertView.findViewById(R.id.tv_jbr);
				holder4.tv_bjbr = (TextView) convertView.findViewById(R.id.tv_bjbr);
				holder4.tv_jbriqi = (TextView) convertView
						.findViewById(R.id.tv_jbriqi);
				holder4.tv_spriqi = (TextView) convertView
						.findViewById(R.id.tv_spriqi);
				holder4.tv_jbflag = (TextView) convertView
						.findViewById(R.id.tv_jbflag);
				holder4.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
				holder4.tv_shenpiyj = (TextView) convertView
						.findViewById(R.id.tv_shenpiyj);
				convertView.setTag(holder4);
			} else {
				holder4 = (Viewholder4) convertView.getTag();
			}
			// Names are colored and clickable to start a chat; listeners are set on every bind so
			// a recycled row points at its current item.
			holder4.tv_jbr.setText(processJiaobanb.getJbr());
			holder4.tv_jbr.setTextColor(Color.parseColor("#66ccff"));
			holder4.tv_jbr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createConversation(processJiaobanb.getJbrnumber());
				}
			});
			holder4.tv_bjbr.setText(processJiaobanb.getBjbr());
			holder4.tv_bjbr.setTextColor(Color.parseColor("#66ccff"));
			holder4.tv_bjbr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createConversation(processJiaobanb.getBjbrnumber());
				}
			});
			holder4.tv_jbriqi.setText(processJiaobanb.getJbriqi());
			holder4.tv_spriqi.setText(processJiaobanb.getSpriqi());
			holder4.tv_jbflag.setText(processJiaobanb.getJbflag());
			holder4.tv_bz.setText(processJiaobanb.getBz());
			holder4.tv_shenpiyj.setText(processJiaobanb.getShenpiyj());

			return convertView;
		}

		class Viewholder4 {
			TextView tv_jbr;
			TextView tv_bjbr;
			TextView tv_jbriqi;
			TextView tv_spriqi;
			TextView tv_jbflag;
			TextView tv_bz;
			TextView tv_shenpiyj;
		}
	}

	/**
	 * 查询审批listView
	 */
	class SprAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ProcessSprBean> sprList;

		public SprAdapter(Context context, List<ProcessSprBean> sprList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.sprList = sprList;
		}

		@Override
		public int getCount() {
			return sprList.size();
		}

		@Override
		public Object getItem(int position) {
			return sprList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder2 holder2 = new Viewholder2();
			final ProcessSprBean processSprb = sprList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.processinfo_spr_list_item, null);
				holder2.tv_fname = (TextView) convertView
						.findViewById(R.id.tv_fname);
				holder2.tv_shenpiriqi = (TextView) convertView
						.findViewById(R.id.tv_shenpiriqi);
				holder2.tv_flag = (TextView) convertView
						.findViewById(R.id.tv_flag);
				holder2.tv_shenpiyj = (TextView) convertView
						.findViewById(R.id.tv_shenpiyj);

				convertView.setTag(holder2);
			} else {
				holder2 = (Viewholder2) convertView.getTag();
			}
			// Only the approver name is clickable; it starts a chat with that approver's number.
			holder2.tv_fname.setText(processSprb.getFname());
			holder2.tv_shenpiriqi.setText(processSprb.getShenpiriqi());
			holder2.tv_flag.setText(processSprb.getFlag());
			holder2.tv_shenpiyj.setText(processSprb.getShenpiyj());
			holder2.tv_fname.setTextColor(Color.parseColor("#66ccff"));
			holder2.tv_fname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createConversation(processSprb.getSprnumber());
				}
			});

			return convertView;
		}

		class Viewholder2 {
			TextView tv_fname;
			TextView tv_shenpiriqi;
			TextView tv_flag;
			TextView tv_shenpiyj;
		}
	}

	/**
	 * 查询审批流程详情listView
	 */
	class ProcessinfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ProcessinfoBean> processinfoList;

		public ProcessinfoAdapter(Context context,
				List<ProcessinfoBean> processinfoList) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.processinfoList = processinfoList;
		}

		@Override
		public int getCount() {
			return processinfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return processinfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder1 holder1 = new Viewholder1();
			final ProcessinfoBean processinfob = processinfoList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.processinfo_list_item,
						null);
				holder1.tv_processname = (TextView) convertView
						.findViewById(R.id.tv_processname);
				holder1.tv_postren = (TextView) convertView
						.findViewById(R.id.tv_postren);
				holder1.tv_processxq = (TextView) convertView
						.findViewById(R.id.tv_processxq);
				holder1.tv_degree = (TextView) convertView
						.findViewById(R.id.tv_degree);
				holder1.tv_postriqi = (TextView) convertView
						.findViewById(R.id.tv_postriqi);
				holder1.pflag = (TextView) convertView.findViewById(R.id.pflag);
				holder1.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holder1);
				
			} else {
				holder1 = (Viewholder1) convertView.getTag();
			}
			// The submitter name is clickable and starts a chat using the item's fnumber.
			holder1.tv_processname.setText(processinfob.getProcessname());
			holder1.tv_postren.setText(processinfob.getPostren());
			holder1.tv_postren.setTextColor(Color.parseColor("#66ccff"));
			holder1.tv_postren.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createConversation(processinfob.getFnumber());
				}
			});
			holder1.tv_processxq.setText(processinfob.getProcessxq());
			holder1.tv_degree.setText(processinfob.getDegree());
			holder1.tv_postriqi.setText(processinfob.getPostriqi());
			holder1.pflag.setText(processinfob.getPflag());
			holder1.tv_type.setText(processinfob.getPfenlei());

			return convertView;
		}

		class Viewholder1 {
			TextView tv_processname;
			TextView tv_postren;
			TextView tv_processxq;
			TextView tv_degree;
			TextView tv_postriqi;
			TextView pflag;
			TextView tv_type;

		}
	}
	
	/**
	 * @TODO 创建单聊会话
	 * @param targetId 对方用户名
	 */
	private void createConversation(String targetId) {
		// Tapping one's own name does nothing. Otherwise a confirmation dialog opens; confirming
		// creates a single conversation with an empty app key and opens ChatActivity.
		if(!targetId.equals(username)){
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.jmui_commit_btn:
						Conversation.createSingleConversation(targetId, "");
						Intent intent = new Intent(DaibanInfoActivity.this, ChatActivity.class);
						intent.putExtra("targetId", targetId);
						intent.putExtra("targetAppKey", "");
						startActivity(intent);
						mDialog.cancel();
						break;
					case R.id.jmui_cancel_btn:
						mDialog.cancel();
						break;
					default:
						break;
					}
				}
			};
			mDialog = DialogHelper.createDefaultDialog(
					this, listener, "确定发起会话？");
	
			mDialog.getWindow().setLayout(
					(int) (0.8 * screenWidth),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.show();
		}
	}

	/**
	 * @TODO 发送消息
	 * 
	 * @param flag
	 *            消息标识
	 * @param result
	 *            加密数据
	 */
	private void sendMsg(int flag, String result) {
		// Carries a background result to the main-thread handler under the "result" key; the flag
		// selects the handler case.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		msg.what = flag;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 6 holds the upload reply: it decrypts with DESUtils.decryptDoNet mode 1 and
			// parses it. Any exception in that path shows a generic toast.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 6:
					progressHandler.sendEmptyMessage(0);
					try {
						String result = DESUtils.decryptDoNet(msg.getData()
								.getString("result"), 1);
						Log.d(TAG, result);
						HttpResultBean httpResultb = JSON.parseObject(result,
								HttpResultBean.class);
						String ret = httpResultb.getRet();
						// "1002" shows the blocking error dialog; "1001" clears the signing state,
						// the opinion cache and the signed files, then closes the screen.
						if (ret.equals("1002")) {
							errInfoDialog(httpResultb.getRetyy());
						} else if (ret.equals("1001")) {
							isSign = false; 
							Toast.makeText(DaibanInfoActivity.this, "已审批！",
									Toast.LENGTH_SHORT).show();
							db.deleteProcessYijian(pid, username);// 删除该流程编号评论意见缓存
							deleteSignFile();
							finish();
						}
					} catch (Exception e) {
						Toast.makeText(DaibanInfoActivity.this, "出现异常！",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				// Case 7 is sent when the upload thread threw; it only hides progress and toasts.
				case 7:
					progressHandler.sendEmptyMessage(0);
					U.toast(DaibanInfoActivity.this, "提交失败！");
					break;
				}

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Posts the approval URL given as params[0] as multipart: one text part per mapParams entry,
	 * whose name and value are both the file name, then one "file" part per signed file when
	 * isSignSave, then the closing boundary. Results reach the UI only through sendMsg.
	 */
	public class Asy_upload extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// 在这里上传文件
			String BOUNDARY = UUID.randomUUID().toString();
			Log.d(TAG, "UUID:" + BOUNDARY);
			Log.d(TAG, "DaibanInfoActivity:fileList=" + String.valueOf(fileList)
					+ ";mapParams=" + String.valueOf(mapParams));
			String PREFIX = "--";
			String LINEND = "\r\n";
			String MULTIPART_FROM_DATA = "multipart/form-data";
			try {
				String CHARSET = "UTF-8";
				URL uri = new URL((String) params[0]);
				HttpURLConnection conn = (HttpURLConnection) uri
						.openConnection();
				conn.setReadTimeout(20000); // 读取超时时间
				conn.setDoInput(true);// 允许输入
				conn.setDoOutput(true);// 允许输出
				conn.setUseCaches(false);
				conn.setRequestMethod("POST"); // Post方式
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Charsert", "UTF-8");
				// 设置数据格式：出入的数据编码格式是什么，http协议传输的数据是字节为单位的
				conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
						+ ";boundary=" + BOUNDARY);
				// 传输加密报文头
				PackageInfo pi = getPackageManager().getPackageInfo(
						"com.rallaren.oa.activity", 0);
				// Header fdata carries the app versionName encrypted with DESUtils mode 1.
				String fdata = DESUtils.encryptAsDoNet(pi.versionName, 1);
				conn.setRequestProperty("fdata", fdata);
				// 请求正文信息
				// 第一部分 ：参数信息+文件上传说明信息
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : mapParams.entrySet()) {// 构建文本并添加到流中
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET
							+ LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(entry.getValue());
					sb.append(LINEND);
				}
				Log.d(TAG, "sb====" + sb);
				Log.d(TAG, "conn===" + conn.getOutputStream());
				DataOutputStream ds = new DataOutputStream(
						conn.getOutputStream());
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				ds.write(sb.toString().getBytes());

				// 第二部分
				if (fileList != null) {
					// File bytes go in only after a confirmed save; without it, only the name
					// parts and the terminator are sent.
					if (isSignSave){
						// 签批文件保存成功后才上传文件
						for (Map.Entry<String, File> file : fileList.entrySet()) {// 构建文本并添加到流
							StringBuilder sb1 = new StringBuilder();
							sb1.append(PREFIX);
							sb1.append(BOUNDARY);
							sb1.append(LINEND);
							sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
									+ file.getKey() + "\"" + LINEND);
							sb1.append("Content-Type: application/octet-stream; charset="
									+ CHARSET + LINEND);
							sb1.append(LINEND);
							ds.write(sb1.toString().getBytes());
							FileInputStream is = new FileInputStream(file.getValue());
							byte[] buffer = new byte[1024 * 10];
							int len;
							// Copies the file in 10 KB chunks; each part ends with CRLF before the
							// next boundary.
							while ((len = is.read(buffer)) != -1) {
								ds.write(buffer, 0, len);
							}
							is.close();
							ds.write(LINEND.getBytes());
						}
					}
					// 请求结束标志
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND)
							.getBytes();
					ds.write(end_data);
					ds.flush();
					int res = conn.getResponseCode();
					String commitStr = null;
					// The body is read as UTF-8 only on HTTP 200; any other status still sends
					// case 6 with a null result.
					if (res == 200) {
						InputStreamReader is = new InputStreamReader(
								conn.getInputStream(), "UTF-8");
						StringBuilder sb2 = new StringBuilder();
						int ch;
						while ((ch = is.read()) != -1) {
							sb2.append((char) ch);
						}
						Log.d(TAG, "上传成功" + sb2.toString().trim());
						commitStr = sb2.toString().trim();
					}
					sendMsg(6, commitStr);
					ds.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				// Any exception, including a connection failure or a missing file, sends case 7.
				sendMsg(7, null);
				Log.i(TAG, "上传失败" + e);
			}
			// The return value is never used; onPostExecute isn't overridden.
			return true;
		}
	}

	/**
	 * 将手签批单ID，fid集合，fileName集合添加进入当前流程
	 */
	private void addCacheFile() {
		// Scans every attachment for a signed copy under FILE_SIGN_PATH and re-registers each one
		// found in the upload state. isSignSave becomes true, so cached copies upload without
		// saving again. allFid is rebuilt from fileFid after the loop.
		List<ProcessFileBean> processFile = processDetailb.getFilename();
		for (int i = 0; i < processFile.size(); i++) {
			ProcessFileBean processFileb = processFile.get(i);
			String fid = processFileb.getFid();
			String fileName = processFileb.getFiles();
			File mFile = new File(OAApi.FILE_SIGN_PATH + localName("ID_" + fid + "_" + fileName));
			if (mFile.exists()) {
				Log.d(TAG, "签批文件："+fileName+"有缓存，已添加至上传队列");
				fileFid.add(fid);
				fileFid = removeDuplicates(fileFid);// fileFid集合中加入fid，将重复数据去除
				allFid = "";
				fileUpload.add(fileName);
				fileUpload = removeDuplicates(fileUpload);// fileUpload集合中加入filename，将重复数据去除
				Log.d(TAG, "all_fid====" + allFid 
						+ ";fileUpload====" + fileUpload);
				fileList.put(fileName, mFile);
				mapParams.put(fileName, fileName);
				isSignSave = true;
			}
		}
		for (int i = 0; i < fileFid.size(); i++) {
			allFid += fileFid.get(i) + "!";
		}
	}

	/**
	 * 提交审批后删除签批文件
	 */
	private void deleteSignFile() {
		// Deletes the signed copies of every attachment after approval or transfer, so
		// addCacheFile won't queue them on a later visit.
		Log.d(TAG, "提交审批，删除本流程审批文件！");
		List<ProcessFileBean> processFile = processDetailb.getFilename();
		for (int i = 0; i < processFile.size(); i++) {
			ProcessFileBean processFileb = processFile.get(i);
			String fid = processFileb.getFid();
			String fileName = processFileb.getFiles();
			File mFile = new File(OAApi.FILE_SIGN_PATH + localName("ID_" + fid + "_" + fileName));
			if (mFile.exists()) {
				// 删除文件
				if (mFile.delete()) {
					Log.d(TAG, mFile.getName()+"已删除！");
				}else{
					Log.d(TAG, mFile.getName()+"删除失败！");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initInfo; it must run here or the receiver outlives the
		// activity.
		unregisterReceiver(receiver);
		// A running download is stopped and its partial file removed, since cached-copy checks
		// treat any existing file as complete.
		if (downloadHandler != null) {
			downloadHandler.stop();
			new File(downloadFilePath).delete(); // 删除未下载完的文件
		}
		// Drops pending upload results so a late case 6 or 7 doesn't act on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		db.close();
		super.onDestroy();
	}

}
