/*
 * Shows a chat-style screen where the signed-in user sends text and uploads files to their own
 * account on a server, then lists the results. onCreate reads the intent, wires the views and
 * loads the list. Server replies arrive in onCallBackSuccessed or onCallBackFailed, routed by an
 * integer request id. A successful send, upload or delete calls getNetData again, so mData is
 * always rebuilt from the server. Picker screens return through onActivityResult, which either
 * refills the shared files map before sendFileRequest posts it, or opens ChatActivity to pass a
 * file on to a person or group.
 */
package com.rallaren.oa.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.chat.adapter.ContentAdapter;
import com.rallaren.oa.chat.adapter.ContentAdapter.ContentLongClickListener;
import com.rallaren.oa.chat.bean.FileHelperBean;
import com.rallaren.oa.chat.bean.FileHelperListBean;
import com.rallaren.oa.chat.utils.FileHelper;
import com.rallaren.oa.chat.utils.IdHelper;
import com.rallaren.oa.chat.utils.SharePreferenceManager;
import com.rallaren.oa.chat.view.FileHelperView;
import com.rallaren.oa.chat.view.FileHelperView.OnSizeChangedListener;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.http.chat.FileHelperHttp;
import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.activity.basis.organization.Organization;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 文件助手
 */
public class FileHelperActivity extends MyBaseActivity implements OnClickListener,
		OnSizeChangedListener, OnTouchListener, HttpConstants, DataCallBack {
	private static final String TAG = "FileHelperActivity";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView vTitleBar;
	@ViewInject(id = R.id.lv_content)
	ListView lvContent;
	@ViewInject(id = R.id.btn_add_more)
	ImageButton btnAddMore;
	@ViewInject(id = R.id.btn_send_msg)
	Button btnSendMsg;
	@ViewInject(id = R.id.et_chat_input)
	EditText etChatInput;
	@ViewInject(id = R.id.tl_more_menu)
	TableLayout tlMoreMenu;
	@ViewInject(id = R.id.btn_pick_from_local)
	ImageButton btnPickFromLocal;
	@ViewInject(id = R.id.btn_pick_from_camera)
	ImageButton btnPickFromCamera;
	@ViewInject(id = R.id.btn_send_file)
	ImageButton btnSendFile;
	/**
	 * Root layout that reports its size changes; onSizeChanged uses them to tell whether the soft
	 * keyboard is open.
	 */
	@ViewInject(id = R.id.rl_main)
	FileHelperView llMain;
	
	private OAApi oaapi;
	/**
	 * The "config" preferences supply "username", which is used as both sender and receiver in
	 * every request here.
	 */
	private SharedPreferences sp;
	private FileHelperHttp fileHelperHttp; // 网络请求处理类
	private ContentAdapter contentAdapter; // 聊天内容列表适配器
	/**
	 * Set just before the camera is launched and read back for request code 7; while null, a
	 * camera result is ignored.
	 */
	private String mPhotoPath = null;
	/**
	 * Tracked by hand from taps, touches and size changes rather than asked of the input method,
	 * so it can drift from the real keyboard state.
	 */
	private boolean mShowSoftInput = false; // 是否显示键盘
	private InputMethodManager mImm;
	private Window mWindow;
	private FinalHttp fh ; // 文件上传用
	private Dialog chatDialog;
	/**
	 * When the starting intent carries a non-empty value, initInfo uploads the file named by the
	 * "fileName" and "filePath" extras at once.
	 */
	private String jumpFlag = ""; // 跳转标识，非空时发送传入的文件
	private String chatFileName ; // 文件名称
	private String chatFilePath ; // 文件存放路径

	/**
	 * Replaced on every long press; the button listener dismisses whichever dialog is current.
	 */
	private Dialog mDialog ; // 长按短消息选择

	/**
	 * Filled in place from server replies, with each change followed by notifyDataSetChanged on
	 * the adapter.
	 */
	private List<FileHelperBean> mData = new ArrayList<FileHelperBean>(); // 数据对象

	/**
	 * Maps the upload field name to the file. A second file with the same name replaces the first,
	 * so only one of them is sent.
	 */
	private Map<String, File> files = new HashMap<String, File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_filehelper);
		Log.d(TAG, "onCreate");
		// initInfo must run before initView, because initView reads oaapi for the adapter's base
		// URL; getNetData comes last since it needs fileHelperHttp.
		initInfo();
		initView();
		getNetData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
		// Only the list is reloaded here. initInfo is not run again, so extras on the new intent
		// are not read.
		getNetData();
	}

	private void initInfo() {
		Intent intent = getIntent();
		fh=new FinalHttp();
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		fileHelperHttp = new FileHelperHttp(this);
		jumpFlag = intent.getStringExtra("jumpFlag");
		// With a jump flag, the upload starts before any view is wired; its reply arrives later,
		// through the AjaxCallBack.
		if (!TextUtils.isEmpty(jumpFlag)){
			files.put(intent.getStringExtra("fileName"), (new File(intent.getStringExtra("filePath"))));
			sendFileRequest();
		}
		mWindow = getWindow();
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initView() {
		vTitleBar.initViewsVisible(true, true, false, false);
		vTitleBar.setAppTitle("文件助手");
		btnSendMsg.setOnClickListener(this);
		btnAddMore.setOnClickListener(this);
		btnPickFromLocal.setOnClickListener(this);
		btnPickFromCamera.setOnClickListener(this);
		btnSendFile.setOnClickListener(this);
		
		lvContent.setOnTouchListener(this);
		llMain.setOnSizeChangedListener(this);
		
		etChatInput.setOnClickListener(this);
		etChatInput.addTextChangedListener(watcher);
		etChatInput.setOnTouchListener(this);
		etChatInput.setOnFocusChangeListener(listener);
		
		etChatInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etChatInput.setSingleLine(false);
		
		// The progress dialog comes from the base activity; LoadDialogOnKeyListener lets the back
		// key stop downloads while it is showing.
		progressDialog.setOnKeyListener(new LoadDialogOnKeyListener());
		
		etChatInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done hides the more menu. Returning false leaves the key's default
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					tlMoreMenu.setVisibility(View.GONE);

					Log.d(TAG, "dismissMoreMenu()----------");
				}
				return false;
			}
		});
		etChatInput.setMaxLines(4);
		// Applies a keyboard height cached from an earlier session, so the menu matches the
		// keyboard the first time it opens.
		setMoreMenuHeight();
		contentAdapter = new ContentAdapter(this, mData, longClickListener,oaapi.getBASE_URL3());
		lvContent.setAdapter(contentAdapter);
	}

	/** 从网络获取数据 */
	private void getNetData() {
		// Message 1 goes out before each request and message 0 in each callback, so the two
		// bracket the request on progressHandler.
		progressHandler.sendEmptyMessage(1);
		// The integer is the request id that comes back as notify in onCallBackSuccessed, where it
		// selects the list-parsing branch.
		fileHelperHttp.getFilelist(173161423,oaapi.getBASE_URL3(),sp.getString("username", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any download the adapter still has running when the screen is destroyed.
		contentAdapter.stopDownload();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_chat_input:
			mShowSoftInput = true;
			break;
		case R.id.btn_send_msg: // 发送文本
			String s = etChatInput.getText().toString();
			try {
				// The text is URL-encoded as UTF-8 before sending, so "a b" goes out as "a+b". The
				// long-press copy decodes passedinfo with the same charset.
				String mMessage = URLEncoder.encode(s, "UTF-8");
				progressHandler.sendEmptyMessage(1);
				fileHelperHttp.sendMessage(173181040,oaapi.getBASE_URL3(),"0", sp.getString("username", ""), sp.getString("username", ""),
						mMessage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_add_more:
			// Toggles between the keyboard and the menu: a hidden menu is shown and the keyboard
			// hidden, and an open menu gives way to the keyboard.
			if (tlMoreMenu.getVisibility() != View.VISIBLE) {
				dismissSoftInputAndShowMenu("more");
				// Focus moves to the add button so the input field does not gain it; the input's
				// focus listener would otherwise hide the menu again.
				focusToInput(false);
			} else {
				showSoftInputAndDismissMenu();
			}
			break;
		case R.id.btn_pick_from_local: // 本地图片
			if (tlMoreMenu.getVisibility() == View.VISIBLE) {
				tlMoreMenu.setVisibility(View.GONE);
			}
			Intent intent = new Intent();
			intent.putExtra("pageFlag", "FileHelper");
			// Request code 6 starts the picture picker. Its result is recognised in
			// onActivityResult by result code 1144, not by this request code.
			if (!FileHelper.isSdCardExist()) {
				Toast.makeText(this, IdHelper.getString(this, "sdcard_not_exist_toast"), Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(this, PickPictureTotalActivity.class);
				startActivityForResult(intent, 6);
			}
			break;
		case R.id.btn_pick_from_camera: // 拍照
			if (FileHelper.isSdCardExist()) {
				// The target path is created first and passed as EXTRA_OUTPUT so the camera writes
				// there. onActivityResult then reads the same path for request 7.
				mPhotoPath = FileHelper.createAvatarPath(null);
				Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
				try {
					startActivityForResult(captureIntent, 7);
				} catch (ActivityNotFoundException anf) {
					Toast.makeText(this, IdHelper.getString(this, "camera_not_prepared"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, IdHelper.getString(this, "sdcard_not_exist_toast"), Toast.LENGTH_SHORT).show();
			}
			if (tlMoreMenu.getVisibility() == View.VISIBLE) {
				tlMoreMenu.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_send_file:
			takeFile();
			if (tlMoreMenu.getVisibility() == View.VISIBLE) {
				tlMoreMenu.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Opens FileActivity with activityFlag "3". Its reply comes back as request 18, holding
	 * parallel "files" and "paras" lists.
	 */
	private void takeFile(){
		if (FileHelper.isSdCardExist()) {
			Intent intent = new Intent(this, FileActivity.class);
			intent.putExtra("activityFlag", "3");
			startActivityForResult(intent, 18);
		} else {
			Toast.makeText(this, IdHelper.getString(this, "sdcard_not_exist_toast"), Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * Only a positive cached height is applied, so a keyboard measured at 800 px gives an 800 px
	 * menu. A zero cache keeps the layout's own height.
	 */
	public void setMoreMenuHeight() {
		int softKeyboardHeight = SharePreferenceManager.getCachedKeyboardHeight();
		if (softKeyboardHeight > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, softKeyboardHeight);
			tlMoreMenu.setLayoutParams(params);
		}
	}

	@Override
	public void onCallBackSuccessed(int notify, String result) {
		// Progress is hidden first, whatever the request id or reply.
		progressHandler.sendEmptyMessage(0);
		if (notify == 173161423) {// 获取文件列表
			Log.d(TAG, result);
			// A ret of "1001" replaces mData with the returned items. "1004" empties the list and
			// shows retyy. Any other ret leaves the list as it is and shows retyy.
			FileHelperListBean fileHelperListb = JSON.parseObject(result, FileHelperListBean.class);
			String ret = fileHelperListb.getRet();
			if (ret.equals("1001")) {
				mData.clear();
				for (int i = 0; i < fileHelperListb.getData().size(); i++) {
					mData.add(fileHelperListb.getData().get(i));
				}
				contentAdapter.notifyDataSetChanged();
			}else if (ret.equals("1004")) {
				mData.clear();
				Toast.makeText(this, fileHelperListb.getRetyy(), Toast.LENGTH_SHORT).show();
				contentAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, fileHelperListb.getRetyy(),Toast.LENGTH_SHORT).show();
			}
		}else if(notify == 173181040){//发送信息
			Log.d(TAG, result);
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			// On "1001" the input is cleared and the whole list reloaded, so the new message
			// appears from the server rather than being added locally.
			if (httpResultb.getRet().equals("1001")) {
				etChatInput.setText("");
				getNetData();
				Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
			}
			
		}else if(notify == 173192307){//删除信息
			Log.d(TAG, result);
			HttpResultBean httpResultb = JSON.parseObject(result, HttpResultBean.class);
			if (httpResultb.getRet().equals("1001")) {
				// A successful delete also reloads the full list instead of removing the row
				// locally.
				getNetData();
				Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onCallBackFailed(int notify) {
		progressHandler.sendEmptyMessage(0);
		// The same toast is shown for every request id, since notify is not checked.
		Toast.makeText(this, "网络异常，请求失败！", Toast.LENGTH_SHORT).show();
	}
	
	private ContentLongClickListener longClickListener = new ContentLongClickListener() {

		@Override
		public void onContentLongClick(int position, View view) {
			// position indexes mData directly. The item is captured final so the button listener
			// below can use it after this method returns.
			final FileHelperBean fileHelperb = mData.get(position);
			OnClickListener listener = new OnClickListener() {
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Button ids are resolved by resource name at run time through IdHelper, so
					// these comparisons depend on the layout using those names.
					if (v.getId() == IdHelper.getViewID(FileHelperActivity.this, "jmui_copy_msg_btn")) {
						// Copy works only for type "0", the type for which
						// createLongPressMessageDialog keeps the copy button visible.
						if (fileHelperb.getFtype().equals("0")) {
							String content = null;
							try {
								// Reverses the URL encoding applied on send; "a+b" decodes back to
								// "a b".
								content = URLDecoder.decode(fileHelperb.getPassedinfo(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText("Simple text", content);
								clipboard.setPrimaryClip(clip);
							} else {
								android.text.ClipboardManager clip = (android.text.ClipboardManager) 
										getSystemService(CLIPBOARD_SERVICE);
								if (clip.hasText()) {
									clip.getText();
								}
							}
							Toast.makeText(FileHelperActivity.this,
									IdHelper.getString(FileHelperActivity.this, "jmui_copy_toast"), Toast.LENGTH_SHORT).show();
							mDialog.dismiss();
						}
					}else if (v.getId() == IdHelper.getViewID(FileHelperActivity.this, "jmui_download_msg_btn")) { // 其他
						// The download button passes false with the tag "other". The three sharing
						// buttons below pass true with a tag naming where the file goes.
						contentAdapter.downloadFile(fileHelperb, false,"other");
						mDialog.dismiss();
					}else if (v.getId() == IdHelper.getViewID(FileHelperActivity.this, "jmui_collaborative_msg_btn")) { // 协同办公
						contentAdapter.downloadFile(fileHelperb, true,"collaborative");
						mDialog.dismiss();
					}else if (v.getId() == IdHelper.getViewID(FileHelperActivity.this, "jmui_process_msg_btn")) { // 流程审批
						contentAdapter.downloadFile(fileHelperb, true,"process");
						mDialog.dismiss();
					}else if (v.getId() == IdHelper.getViewID(FileHelperActivity.this, "jmui_chat_msg_btn")) { // 在线会话
						mDialog.dismiss();
						contentAdapter.downloadFile(fileHelperb, true,"chat");
					}else {
						// The only button with this listener that the branches above do not match
						// is the delete button, so it lands here with request id 173192307.
						fileHelperHttp.deleteMessage(173192307,oaapi.getBASE_URL3(), fileHelperb.getFid());
						mDialog.dismiss();
					}
				}
			};
			// A new dialog is built on each press, because its visible buttons depend on the
			// item's ftype.
			mDialog = createLongPressMessageDialog(fileHelperb.getFtype(),listener);
			mDialog.show();
			// The dialog width is set after show, since the window's layout is applied once the
			// dialog is shown; screenWidth comes from the base activity.
			mDialog.getWindow().setLayout((int) (0.8 * screenWidth), LayoutParams.WRAP_CONTENT);
		}
	};
	
	/**长按短消息时，弹出的对话框
	 * @param mflag 文件 or 文本
	 * @param listener 点击事件监听器
	 * */
	private Dialog createLongPressMessageDialog(String mflag,OnClickListener listener) {
		// For type "0", only copy and delete stay as the layout sets them; forward, download,
		// process, collaborative and chat are hidden. Any other type hides copy and forward and
		// shows process, collaborative and chat beside download and delete.
		Dialog dialog = new Dialog(this, IdHelper.getStyle(this,"jmui_default_dialog_style"));
		View view = LayoutInflater.from(this).inflate(IdHelper.getLayout(this,"jmui_dialog_msg_alert"), null);
		dialog.setContentView(view);
		Button copyBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_copy_msg_btn"));
		Button forwardBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_forward_msg_btn"));
		Button downloadBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_download_msg_btn"));
		
		View line1 = view.findViewById(IdHelper.getViewID(this, "jmui_forward_split_line"));
		View line2 = view.findViewById(IdHelper.getViewID(this, "jmui_delete_split_line"));

		View lineFileHelper = view.findViewById(IdHelper.getViewID(this, "jmui_filehelper_split_line"));
		View lineChat = view.findViewById(IdHelper.getViewID(this, "jmui_chat_split_line"));
		View lineCollaborative = view.findViewById(IdHelper.getViewID(this, "jmui_collaborative_split_line"));
		View lineProcess = view.findViewById(IdHelper.getViewID(this, "jmui_process_split_line"));
		
		Button deleteBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_delete_msg_btn"));
		Button collaborativeBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_collaborative_msg_btn"));
		Button processBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_process_msg_btn"));

		Button fileHelperBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_filehelper_msg_btn"));
		Button chatBtn = (Button) view.findViewById(IdHelper.getViewID(this, "jmui_chat_msg_btn"));

		if(mflag.equals("0")){//短消息
			forwardBtn.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			processBtn.setVisibility(View.GONE);
			collaborativeBtn.setVisibility(View.GONE);
			
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			lineCollaborative.setVisibility(View.GONE);
			lineProcess.setVisibility(View.GONE);
			lineChat.setVisibility(View.GONE);
			chatBtn.setVisibility(View.GONE);
			
		}else{
			copyBtn.setVisibility(View.GONE);
			forwardBtn.setVisibility(View.GONE);
			
			processBtn.setVisibility(View.VISIBLE);
			collaborativeBtn.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			
			lineCollaborative.setVisibility(View.VISIBLE);
			lineProcess.setVisibility(View.VISIBLE);
			lineChat.setVisibility(View.VISIBLE);
			chatBtn.setVisibility(View.VISIBLE);
		}
		// The file-helper button and its line are hidden for every type.
		lineFileHelper.setVisibility(View.GONE);
		fileHelperBtn.setVisibility(View.GONE);
		
		// Forward and file-helper get no listener; both are hidden in every case.
		chatBtn.setOnClickListener(listener);
		copyBtn.setOnClickListener(listener);
		downloadBtn.setOnClickListener(listener);
		deleteBtn.setOnClickListener(listener);
		collaborativeBtn.setOnClickListener(listener);
		processBtn.setOnClickListener(listener);
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * 将文件转成会话的对话框
	 * @param fileName 文件名称
	 * @param filePath 文件存放路径
	 */
	public void createFileConversionChatDialog(String fileName,String filePath){
		
		// Name and path are kept in fields because the choice of person or group returns later
		// through onActivityResult, requests 1 and 2, which read them.
		this.chatFileName = fileName;
		this.chatFilePath = filePath;
		
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// The commit button opens the group list for request 2. The cancel button
					// opens Organization for request 1.
					case R.id.jmui_commit_btn:
						Intent groupIntent = new Intent();
						groupIntent.setClass(FileHelperActivity.this, MyGroupListActivity.class);
						groupIntent.putExtra("jumpFlag", "FileHelperActivity");
						startActivityForResult(groupIntent, 2);
						chatDialog.cancel();	
						break;
		
					case R.id.jmui_cancel_btn:
						Intent organizationIntent = new Intent(FileHelperActivity.this,Organization.class);
						organizationIntent.putExtra("activityFlag", "201713");
						startActivityForResult(organizationIntent, 1);
						chatDialog.cancel();
						break;
					default:
						break;
					}
				}
		};
		chatDialog = DialogHelper.createDefaultDialog(FileHelperActivity.this, listener, "请选择会话类型！","个人", "群组");
		chatDialog.getWindow().setLayout((int) (0.8 * screenWidth), LayoutParams.WRAP_CONTENT);
		chatDialog.show();
	} 
	
	/**
	 * Sets the window to hidden state with pan adjustment and pauses the calling thread 100 ms. It
	 * then hides the menu, focuses the input and forces the keyboard open.
	 */
	private void showSoftInputAndDismissMenu() {
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		tlMoreMenu.setVisibility(View.GONE);
		etChatInput.requestFocus();
		if (mImm != null) {
			mImm.showSoftInput(etChatInput, InputMethodManager.SHOW_FORCED);
		}
		mShowSoftInput = true;
	}

	/**
	 * Mirrors showSoftInputAndDismissMenu: it shows the menu, hides the keyboard and resizes the
	 * menu to the cached keyboard height.
	 */
	private void dismissSoftInputAndShowMenu(String mflag) {
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		tlMoreMenu.setVisibility(View.VISIBLE);
		if (mImm != null) {
			mImm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 0);
		}
		setMoreMenuHeight();
		mShowSoftInput = false;
	}

	/**
	 * true gives focus to the input; false moves it to the add-more button, away from the input.
	 */
	public void focusToInput(boolean inputFocus) {
		if (inputFocus) {
			etChatInput.requestFocus();
			Log.i("ChatView", "show softInput");
		} else {
			btnAddMore.requestFocusFromTouch();
		}
	}

	/**
	 * The menu is hidden through a posted Runnable on a Handler made on this thread, so it runs
	 * after the current focus callback has finished.
	 */
	OnFocusChangeListener listener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Log.i("ChatView", "Input focus");
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						tlMoreMenu.setVisibility(View.GONE);
					}
				});
			}
		}
	};

	/**
	 * temp keeps the latest text from onTextChanged. afterTextChanged swaps the buttons: typing
	 * "a" shows send and hides add-more, and deleting it swaps them back.
	 */
	private TextWatcher watcher = new TextWatcher() {

		private CharSequence temp = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() > 0) {
				btnAddMore.setVisibility(View.GONE);
				btnSendMsg.setVisibility(View.VISIBLE);
			} else {
				btnAddMore.setVisibility(View.VISIBLE);
				btnSendMsg.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * A press on the input while the menu is open and the keyboard is not switches to the
	 * keyboard. A press elsewhere, such as the list, hides the menu first; with no menu showing it
	 * hides the keyboard and switches to resize adjustment.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == IdHelper.getViewID(this, "et_chat_input")) {
				if (tlMoreMenu.getVisibility() == View.VISIBLE && !mShowSoftInput) {
					showSoftInputAndDismissMenu();
				}
			} else {
				if (tlMoreMenu.getVisibility() == View.VISIBLE) {
					tlMoreMenu.setVisibility(View.GONE);
				} else if (mShowSoftInput) {
					View v1 = getCurrentFocus();
					if (null != mImm && null != v1) {
						mImm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
						mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						mShowSoftInput = false;
					}
				}
			}
		}
		// Returning false leaves the event to the view, so list scrolling and cursor placement
		// still work.
		return false;
	}

	/**
	 * Shrinking by more than 300 px counts as the keyboard opening. For example, 1800 to 1000
	 * gives 800, which is cached once while the writable flag is set; the flag is then cleared and
	 * the menu sized to the cached value.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldh - h > 300) { 
			mShowSoftInput = true;
			if ( SharePreferenceManager.getCachedWritableFlag() ) {
				SharePreferenceManager.setCachedKeyboardHeight( oldh - h );
				SharePreferenceManager.setCachedWritableFlag(false);
			}
			int softKeyboardHeight = SharePreferenceManager.getCachedKeyboardHeight();
			if (softKeyboardHeight > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, softKeyboardHeight);
				tlMoreMenu.setLayoutParams(params);
			}
		} else {
			mShowSoftInput = false;
		}
	}
	
	/**
	 * The back key while the progress dialog shows stops downloads and closes the dialog. It
	 * returns true so the key goes no further; every other key returns false.
	 */
	class LoadDialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				contentAdapter.stopDownload();
				progressDialog.dismiss();
				flag = true;
			}
			return flag;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data is checked here, not resultCode. The "files" and "paras" lists pair by index:
		// ["/sdcard/a.pdf"] with ["a.pdf"] gives {"a.pdf": file}. The map is cleared first so an
		// earlier selection is not sent again.
		if ( requestCode == 18  ){ // 选择文件
			if (data != null){
				ArrayList<String> filesList = data.getStringArrayListExtra("files");
				ArrayList<String> parasList = data.getStringArrayListExtra("paras");
				files.clear();
				for(int i=0;i<filesList.size();i++){
					String fileName = parasList.get(i).toString();
					String filePath = filesList.get(i).toString();
					files.put(fileName, new File(filePath));
				}
				sendFileRequest();
			}
		}else if (requestCode == 7 ){ // 拍照
			if (resultCode == RESULT_OK && mPhotoPath != null) {
				files.clear();
				File mFile = new File(mPhotoPath);
				// The photo's own file name serves as its upload field name.
				files.put(mFile.getName(), mFile);
				sendFileRequest();
			}
		}else if (resultCode == 1144){  // 本地选择的文件
			files.clear();
			ArrayList<String> selectPath = data.getStringArrayListExtra("selectPath");
			for (int i = 0; i < selectPath.size(); i++) {
				File mFile = new File(selectPath.get(i));
				if(mFile.exists()) files.put(mFile.getName(), mFile);
			}
			sendFileRequest();
		}else if (requestCode == 1 ){
			if(resultCode == RESULT_OK){
				ArrayList<String> userInfo = data.getStringArrayListExtra("leaderidList");
				// Only the first id in "leaderidList" is used to start the single chat.
				createConversation(userInfo.get(0)); // 获取第一个人员
			}
		}else if (requestCode == 2 ){
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				// The group id, or 0 when the extra is missing, is passed to ChatActivity with the
				// file stored by createFileConversionChatDialog.
				intent.putExtra("groupId", data.getLongExtra("groupId", 0));
				intent.putExtra("jumpFlag", "FileHelperActivity");
				intent.putExtra("fileName",  chatFileName);
				intent.putExtra("filePath",  chatFilePath);
				intent.setClass(this, ChatActivity.class);
				startActivity(intent);
			} 
		}
		
	}
	
	/**
	 * Posts a multipart form to the base URL plus the upload path. It sends ftype "1", the
	 * username as both sender and receiver, and an empty fword, then adds each files entry as a
	 * file part keyed by its name. Progress starts in onStart and stops in onSuccess or onFailure.
	 */
	private void sendFileRequest() {
		try {
			String commitUrl = oaapi.getBASE_URL3() + "gy/files.ashx?requestflag=uploadfile";
			String ftype = "1";
			String fsnumber = sp.getString("username", "");
			String jsnumber = sp.getString("username", "");
			String fword = "";
			Map<String, String> map = new HashMap<String, String>();
			map.put("ftype", ftype);
			map.put("fsnumber", fsnumber);
			map.put("jsnumber", jsnumber);
			map.put("fword", fword);
			Log.d("FileHelperActivity", ":post-httpUrl-map:" + map);
			AjaxParams params = new AjaxParams(map);

			if (!files.isEmpty()) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					params.put(file.getKey(), file.getValue());
				}
			}

			Log.d("FileHelperActivity", ":post-httpUrl:" + commitUrl);
			fh.post(commitUrl, params, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					progressHandler.sendEmptyMessage(1);
					Log.d("FileHelperActivity", "发起中。。。");
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object result) {
					String res = result.toString();
					Log.d("FileHelperActivity", res);
					progressHandler.sendEmptyMessage(0);
					HttpResultBean httpResultb = JSON.parseObject(res, HttpResultBean.class);
					// On "1001" the input is cleared and the list reloaded; any other ret shows
					// retyy.
					if (httpResultb.getRet().equals("1001")) {
						 etChatInput.setText("");
						 getNetData();
						 Toast.makeText(FileHelperActivity.this, "发送成功！",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(FileHelperActivity.this, httpResultb.getRetyy(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progressHandler.sendEmptyMessage(0);
					U.toast(FileHelperActivity.this, R.string.net_err);
				}
			});
		} catch (Exception e) {
			// An exception while building the request is only printed. No progress has been shown
			// yet, since onStart was not reached.
			e.printStackTrace();
		}
	}
	
	/**选择人员后，生成单聊会话*/
	private void createConversation(String targetId){
		// A target equal to the current user's username or nickname gets a toast instead.
		// Otherwise a chat opens only when a file name is stored; with none stored, nothing
		// happens.
		if ( !targetId.equals(JMessageClient.getMyInfo().getUserName()) && !targetId.equals(JMessageClient.getMyInfo().getNickname())){
			if (!TextUtils.isEmpty(chatFileName)){
				Conversation.createSingleConversation(targetId,"");
				Intent intent = new Intent(FileHelperActivity.this, ChatActivity.class);
				intent.putExtra("jumpFlag", "FileHelperActivity");
				intent.putExtra("fileName",  chatFileName);
				intent.putExtra("filePath",  chatFilePath);
				intent.putExtra("targetId",  targetId);
				intent.putExtra("targetAppKey", "");
				startActivity(intent);
			}
		}else {
			Toast.makeText(FileHelperActivity.this, "不能发消息给自己", Toast.LENGTH_SHORT).show();
		}
	}
	
}
