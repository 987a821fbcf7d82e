/*
 * Runs one chat screen, either one-to-one or group, on top of the JMessage client. onCreate reads
 * a target id or a group id from the launching intent. initConversation then finds or creates the
 * Conversation and builds a ChatAdapter, and the click handlers turn typed text, photos and picked
 * files into messages sent through that conversation. Incoming messages, recalls and read-receipt
 * changes arrive as EventBus events and update the adapter; group changes go as coded messages to
 * a MessageHandler that updates the title. The flags mShowSoftInput and mSendVoice, plus the
 * window's soft-input mode, coordinate the keyboard with the more and expression panels, while
 * inputText and the static mentionedUsers list hold the @-mentions typed so far.
 */
package com.rallaren.oa.chat.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.bean.Event;
import com.rallaren.oa.chat.view.ChatView;
import com.rallaren.oa.chat.view.DropDownListView;
import com.rallaren.oa.chat.view.RecordVoiceButton;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.view.ContentFragment;

import de.greenrobot.event.EventBus;

import im.chat.ui.kit.adapter.ChatAdapter;
import com.rallaren.oa.chat.utils.BitmapLoader;
import com.rallaren.oa.chat.utils.FileHelper;
import com.rallaren.oa.chat.utils.SharePreferenceManager;
import com.rallaren.oa.chat.utils.IdHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself in onCreate as the chat view's click, touch, size-change and
 * keyboard-state listener, so all input events come back through the overrides below.
 */
public class ChatActivity extends MyBaseActivity implements
		View.OnClickListener, View.OnTouchListener, ChatView.OnSizeChangedListener, ChatView.OnKbdStateListener {

	private static final String TAG = "ChatActivity";

	/**
	 * Codes for MessageHandler's what field, each matched by one case in handleMessage. The two
	 * update codes come from sendGroupInfoMessage, the refresh code from the drop-down listener,
	 * and the load code from the getGroupInfo callback.
	 */
	private static final int MSG_UPDATE_MEMBER_COUNT = 0x1026;
	private static final int MSG_UPDATE_GROUP_TITLE = 0x1025;
	private static final int MSG_REFRESH_LIST = 0x1023;
	private static final int MSG_LOAD_GROUP_INFO = 0x1024;

	/**
	 * In onActivityResult, REQUEST_CAMERA and REQUEST_PICK_FILES are tested against requestCode,
	 * while RESULT_SELECTED_MESSAGES, REQUEST_GROUP_INFO and REQUEST_NICKNAME are tested against
	 * resultCode. The branches are tried in the order written.
	 */
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_PICK_LOCAL = 6;
	private static final int RESULT_SELECTED_MESSAGES = 8;
	private static final int REQUEST_CHAT_DETAIL = 14;
	/**
	 * Keys for intent extras exchanged with other screens. GROUP_NAME and MEMBERS_COUNT also serve
	 * as Bundle keys in the messages that sendGroupInfoMessage posts to the handler.
	 */
	private static final String GROUP_NAME = "groupName";
	private static final String MEMBERS_COUNT = "membersCount";
	private static final String TARGET_ID = "targetId";
	private static final String TARGET_APP_KEY = "targetAppKey";
	private static final String DRAFT = "draft";
	private static final String GROUP_ID = "groupId";
	private static final String MSG_IDS = "msgIDs";
	private static final String NAME = "name";
	private static final String NICKNAME = "nickname";
	private static final int REQUEST_GROUP_INFO = 15;
	private static final int REQUEST_NICKNAME = 17;
	private static final int REQUEST_PICK_FILES = 18;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private HeadsetPlugReceiver mHeadsetPlugReceiver;
	private Context mContext;
	/**
	 * Stays 0 in single chat. In group chat it comes from the GROUP_ID extra, also defaulting to
	 * 0, and onEvent compares it with incoming group ids.
	 */
	private long mGroupId;
	private ChatView mChatView;
	private Conversation mConv;
	/**
	 * Written by the asynchronous getGroupInfo callback and read only when MSG_LOAD_GROUP_INFO
	 * reaches the handler.
	 */
	private GroupInfo mGroupInfo;
	private ChatAdapter mChatAdapter;
	private String mTargetId;
	private String mTargetAppKey;
	private String mGroupName;
	/**
	 * The logged-in user, fetched before initConversation because the group branch uses it to
	 * check membership.
	 */
	private UserInfo mMyInfo;
	/**
	 * Holds the most recent long-click dialog; both item listeners dismiss it after handling any
	 * index.
	 */
	private Dialog mDialog;
	/**
	 * When it equals "FileHelperActivity", onCreate sends the single file named in the fileName
	 * and filePath extras.
	 */
	private String mjumpFlag;

	// *****************@功能产生的对象*****************
	// 保存被@时的文本(“@张三 @李四 @王五”）
	private String inputText;
	/**
	 * 提示软键盘的类
	 */
	InputMethodManager imm;
	/**
	 * Set in onCreate. The keyboard and panel methods flip its soft-input mode between pan and
	 * resize.
	 */
	Window window;
	/**
	 * The "config" preferences. Only the username is read, and it is handed to ContentFragment.
	 */
	SharedPreferences sp;
	/**
	 * The launching intent, kept so onResume can call initConversation again if no adapter exists
	 * yet.
	 */
	Intent it;

	// 最后一次@的对象信息(“@张三 ”或“@张”)
	private String lastMentionedString;
	// *****************@功能产生的对象*****************

	private final MessageHandler mHandler = new MessageHandler(this);
	// 判断是否是单聊，区别群聊与单聊
	private boolean mIsSingle = true;
	// 标识当前语音或键盘软件盘是否可见
	private boolean mShowSoftInput = false;
	// 当前语音和键盘切换控件是否处于显示语音状态，默认处于语音状态
	private boolean mSendVoice = true;
	// 调用相机的照片路径，为了使 onActivityResult 中能成功获取相机获得的图片
	private String cameraFilePath = null;

	// *****************@功能产生的对象*****************
	public static List<UserInfo> mentionedUsers = new ArrayList<>();


	/**
	 * 在光标处插入@对象，并刷新输入框中@对象的显示
	 * @param name
	 */
	private void insertMention(String name) {
		// The first mention replaces the null; later ones are appended.
		if (inputText == null) {
			inputText = name;
		} else {
			inputText += name;
		}
		lastMentionedString = name;
		// The insertion point is the cursor position as it was before the name goes in.
		int index = mChatView.getInputView().getSelectionStart();// 获取光标所在位置
		Editable edit = mChatView.getInputView().getText();// 获取EditText的文字
		edit.insert(index, name);// 光标所在位置插入文字
		// 删除插入位置前的一个字符
		if (index >= 1){
			mChatView.getInputView().getText().replace(index - 1, index, "");
		}
		// Rebuilds the whole field from the current text, with spans over every name in inputText,
		// not just the new one.
		highlightMentions(inputText);
	}


	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		if (mShowSoftInput) {
			if (imm != null) {
				imm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
				mShowSoftInput = false;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把文本绘制成位图
	 * @param str
	 * @return
	 */
	private Bitmap createTextBitmap(String str) {
		// String concatenation turns a null argument into the four-letter text "null" instead of
		// throwing.
		str = "" + str;
		int DEFAULT_FONT_SIZE = 16;
		Paint paint = new Paint();
		paint.setAntiAlias(true);  // 开启抗锯齿
		paint.setTextSize(spToPx(DEFAULT_FONT_SIZE));

		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		// Width is the advance from measureText, and height is the ink bounds. An empty string
		// would give width 0, which Bitmap.createBitmap rejects; highlightMentions only passes
		// names containing non-space characters.
		int width = (int) paint.measureText(str);
		int height = rect.height();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		int x = rect.left;
		// Bounds are measured from the baseline, so top is negative. With top -30 and bottom 8,
		// height is 38 and y is 30, which puts the baseline low enough that the ascent fits inside
		// the bitmap.
		int y = (rect.height() - rect.bottom);
		canvas.drawText(str, x, y, paint);
		return bitmap;
	}

	/**
	 * sp转成像素
	 * @param sp
	 * @return
	 */
	private int spToPx(float sp) {
		// scaledDensity includes the user's font-size setting, and adding 0.5 rounds to the
		// nearest pixel: 16 sp at a scale of 3.0 gives 48.5, which truncates to 48.
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	// *****************@功能产生的对象*****************


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("ChatActivity", "ChatActivity---onCreate---");
		mContext = this;
		setContentView(R.layout.jmui_activity_chat);
		mChatView = (ChatView) findViewById(R.id.jmui_chat_view);
		// The chat view needs the fragment manager and display metrics before any listener or
		// title call below.
		mChatView.initModule(density, densityDpi, getFragmentManager());
		window = getWindow();
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mChatView.setListeners(this);
		mChatView.setOnTouchListener(this);
		mChatView.setOnSizeChangedListener(this);
		mChatView.setOnKbdStateListener(this);
		// Registered early, and paired with unregisterReceiver in onDestroy.
		registerHeadsetReceiver();
		// Kept in the field so onResume can rebuild the conversation from the same intent.
		it = getIntent();
		Intent intent = it;
		mTargetId = intent.getStringExtra(TARGET_ID);
		mTargetAppKey = intent.getStringExtra(TARGET_APP_KEY);
		// Must run before initConversation, whose group branch calls mMyInfo.getUserName.
		mMyInfo = JMessageClient.getMyInfo();
		// Sets mIsSingle, mConv and mChatAdapter. initDropFresh and every later handler rely on
		// these fields.
		initConversation(intent);
		initDropFresh();
		// 滚动到底部
		mChatView.scrollToBottom();


		// A missing username reaches ContentFragment as an empty string under the "key" argument.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		//显示菜单
		showFragment(username);


		//处理助手传过来的文件
		mjumpFlag = intent.getStringExtra("jumpFlag");
		// Runs after initConversation, so sendFiles has a conversation and an adapter. The path
		// and name go in as one-element lists, keeping index 0 of each paired.
		if (!TextUtils.isEmpty(mjumpFlag)){
			if (mjumpFlag.equals("FileHelperActivity")){
				String fileName = intent.getStringExtra("fileName");
				String filePath = intent.getStringExtra("filePath");
				LogUtil.log("ChatActivity", "助手传过来的文件名：" + fileName);
				LogUtil.log("ChatActivity", "助手传过来的文件名：" + filePath);
				ArrayList<String> filePaths = new ArrayList<String>();
				ArrayList<String> paras = new ArrayList<String>();
				filePaths.add(intent.getStringExtra("filePath"));
				paras.add(intent.getStringExtra("fileName"));
				sendFiles(filePaths, paras);
			}
		}
	}

	/**
	 * 显示初始的fragment
	 */
	private void showFragment(String userId) {
		// replace swaps out whatever fragment currently sits in R.id.container.
		Fragment fragment = new ContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", userId);
		fragment.setArguments(bundle);
		//获取事务管理器
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment).commit();
	}

	/**
	 * 返回键被点击时触发
	 */
	@Override
	public void onBackPressed() {
		LogUtil.log("ChatActivity", "onBackPressed!");
		// isRecording is static, so a recording in progress is stopped and the flag cleared before
		// leaving.
		if (RecordVoiceButton.isRecording) {
			mChatView.resetRecordState();
			mChatView.releaseRecorder();
			RecordVoiceButton.isRecording = false;
		}
		// The unread count is reset only when the more menu was not open. Either way a draft event
		// is posted and the activity goes back.
		if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
			mChatView.dismissMoreMenu();
		} else {
			if (mConv != null) {
				mConv.resetUnreadCount();
			}
		}
		// The draft event is keyed by user and app key in single chat, and by group id in group
		// chat, so the listener can file the unfinished text under the right conversation.
		if (mIsSingle) {
			EventBus.getDefault().post(new Event.DraftEvent(mTargetId, mTargetAppKey, mChatView.getChatInput()));
		} else {
			EventBus.getDefault().post(new Event.DraftEvent(mGroupId, mChatView.getChatInput()));
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		// Each branch resolves its view id by resource name through IdHelper, and the first
		// matching branch wins.
		int i = v.getId();
		if (i == IdHelper.getViewID(mContext, "jmui_return_btn")) {
			// Unlike the back key, this path also hides the keyboard and calls exitConversation
			// before posting the draft and finishing.
			mConv.resetUnreadCount();
			hideKeyboard();
			JMessageClient.exitConversation();
			if (mIsSingle) {
				EventBus.getDefault().post(new Event.DraftEvent(mTargetId, mTargetAppKey, mChatView.getChatInput()));
			} else {
				EventBus.getDefault().post(new Event.DraftEvent(mGroupId, mChatView.getChatInput()));
			}
			finish();
		} else if (i == IdHelper.getViewID(mContext, "jmui_right_btn")) {
			//弹出聊天详情界面
			if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
				mChatView.dismissMoreMenu();
			}
			hideKeyboard();
			openChatDetail(mTargetId, mTargetAppKey, mGroupId);
		} else if (i == IdHelper.getViewID(mContext, "jmui_switch_voice_ib")) {
			// The flag is flipped first, so true now means the user asked for text input and false
			// means voice.
			mSendVoice = !mSendVoice;
			if (mSendVoice) {
				mChatView.dismissMoreMenu();
				mChatView.dismissExpression();
				//切换成键盘界面
				mChatView.switchToTextInput();
				//弹出软键盘
				showKeyboard();
				LogUtil.log("ChatActivity", ">>>>>>>>>>1");
			} else {
				LogUtil.log("ChatActivity", ">>>>>>>>>>2");
				// Without record permission the flag is flipped back and request code 1 is sent.
				// onRequestPermissionsResult takes no further step for code 1, so the user taps
				// the toggle again after granting.
				boolean recordAudioPermission = PermissionUtils.isRecordAudioAvailable();
				if (recordAudioPermission){
					mChatView.dismissMoreMenu();
					mChatView.dismissExpression();
							// The conversation and adapter are handed to the view only when
							// entering voice mode.
							mChatView.setConversation(mConv,  mChatAdapter, mChatView);
						// If the keyboard is up, it is hidden; otherwise whichever panel is open
						// is closed, so voice mode starts with nothing covering the input row.
						if (mShowSoftInput) {
							if (imm != null) {
								imm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken
										(), 0);
								mShowSoftInput = false;
							}
						} else {
							// 没有弹出软键盘，说明已经在弹更多选择框了
							if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
								mChatView.dismissMoreMenu();
							} else if (mChatView.getExpression().getVisibility() == View.VISIBLE) {
								mChatView.dismissExpression();
							}
						}
						LogUtil.log("ChatActivity", "setConversation success");
				}else {
					mSendVoice = !mSendVoice;
					LogUtil.log("ChatActivity", ">>>>>>>>>>2");
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.RECORD_AUDIO,
									Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
				}
			}

		} else if (i == IdHelper.getViewID(mContext, "jmui_send_msg_btn")) {
			String content = mChatView.getChatInput();
			// Only an exactly empty input is ignored; text made only of spaces is still sent.
			if(content.equals("")){
				return;
			}
			TextContent textContent = new TextContent(content);
			Message textMessage;
			MessageSendingOptions options;
			//当@列表不为空时，则表示存在@的消息
			if(mentionedUsers.size()!=0){
				textMessage = mConv.createSendMessage(textContent, mentionedUsers,"");
				LogUtil.log("ChatActivity","有@的消息！");
				for (UserInfo user : mentionedUsers){
					LogUtil.log("ChatActivity",user.getNickname());
				}
			}else{
				LogUtil.log("ChatActivity","没有@的消息！");
				textMessage = mConv.createSendMessage(textContent);
			}
			// Every text message asks for read receipts and a notification; the receipt counts
			// come back through the MessageReceiptStatusChangeEvent handler.
			options = new MessageSendingOptions();
			options.setNeedReadReceipt(true);
			options.setShowNotification(true);
			JMessageClient.sendMessage(textMessage, options);
			// The message is added to the list right after sendMessage is called, without waiting
			// for a send result.
			mChatAdapter.addSentMessage(textMessage);
			//初始化一些对象，因为这个@的消息已经发出去了
			lastMentionedString = "";
			inputText = "";
			mentionedUsers.clear();
			mChatView.clearInput();
			// 滚动到底部
			mChatView.scrollToBottom();

		} else if (i == IdHelper.getViewID(mContext, "jmui_add_file_btn")) {
			// From voice mode this goes straight to text input with the more menu open. Otherwise
			// the button alternates between opening the more menu and bringing the keyboard back.
			if (!mSendVoice) {
				mChatView.switchToTextInput();
				//切换标识
				mSendVoice = true;
				//显示more组件
				mChatView.showMoreMenu();
			} else if (mChatView.getMoreMenu().getVisibility() != View.VISIBLE) {
				//切换到更多面板
				switchToPanel("more");
				mChatView.setKeyboardVisible(false);
			} else {
				//调起键盘
				showKeyboard();
			}
		} else if (i == IdHelper.getViewID(mContext, "jmui_expression_btn")) {
			// Same three-way logic as the file button, applied to the expression panel.
			if (!mSendVoice) {
				mChatView.switchToTextInput();
				mSendVoice = true;
				mChatView.showExpression();
			}else if (mChatView.getExpression().getVisibility() != View.VISIBLE) {
				//切换到表情面板
				switchToPanel("expression");
				mChatView.setKeyboardVisible(false);
			}else {
				//调起键盘
				showKeyboard();
			}
		} else if (i == IdHelper.getViewID(mContext, "jmui_pick_from_camera_btn")) {
			//调起相机
			boolean cameraPermission = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);

			// With permission, the camera opens now. Otherwise a rationale dialog is shown, or
			// request code 2 is sent, and onRequestPermissionsResult opens the camera once that
			// code is granted.
			if (cameraPermission){
				openCamera();
			}else{
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA)){
					showPermissionDialog(R.string.permission_camera_alert1,
							R.string.permission_camera_alert2);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA}, 2);
				}
			}

			// The more menu is closed whatever the permission outcome.
			if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
				mChatView.dismissMoreMenu();
			}
		} else if (i == IdHelper.getViewID(mContext, "jmui_send_file_btn")) {
			// The four file buttons differ only in the pathType string passed through chooseFile
			// to FileActivity.
			chooseFile("defult");
			if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
				mChatView.dismissMoreMenu();
			}
		} else if (i == IdHelper.getViewID(mContext, "jmui_send_jingyeyun_file_btn")) {
			chooseFile("jingyeyun");
			if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
				mChatView.dismissMoreMenu();
			}
		}else if (i == IdHelper.getViewID(mContext, "jmui_send_wecaht_file_btn")) {
			    chooseFile("wechat");
				if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
					mChatView.dismissMoreMenu();
				}
			} else if (i == IdHelper.getViewID(mContext, "jmui_send_qq_file_btn")) {
				chooseFile("qq");
				if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
					mChatView.dismissMoreMenu();
				}
		} else if (i == IdHelper.getViewID(mContext, "jmui_pick_from_local_btn")) {
			if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
				mChatView.dismissMoreMenu();
			}
			// The picker receives the same target keys this screen was opened with, either user
			// and app key or group id.
			Intent intent = new Intent();
			if (mIsSingle) {
				intent.putExtra(TARGET_ID, mTargetId);
				intent.putExtra(TARGET_APP_KEY, mTargetAppKey);
			} else {
				intent.putExtra(GROUP_ID, mGroupId);
			}
			if (!FileHelper.isSdCardExist()) {
				Toast.makeText(this, R.string.jmui_sdcard_not_exist_toast, Toast
						.LENGTH_SHORT).show();
			} else {
				intent.setClass(this, PickPictureTotalActivity.class);
				startActivityForResult(intent, REQUEST_PICK_LOCAL);
			}
		}

	}

	/**
	 * 调用相机设备
	 */
	private void openCamera() {
		if (FileHelper.isSdCardExist()) {
			// The path is saved in the field before the camera starts, because onActivityResult
			// reads the photo back from it.
			cameraFilePath = FileHelper.createPhotoPath(null);
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The authority is the package name plus ".fileprovider", which must match a
					// FileProvider declared for the app; the camera app writes the photo through
					// this content URI.
					Uri uriForFile = FileProvider.getUriForFile(this,
							getPackageName() + ".fileprovider", new File(cameraFilePath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
				startActivityForResult(intent, REQUEST_CAMERA);
			} catch (ActivityNotFoundException anf) {
				Toast.makeText(mContext, R.string.camera_not_prepared,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, R.string.jmui_sdcard_not_exist_toast, Toast
					.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择文件类型并跳转到文件选择界面
	 */
	private void chooseFile(String type) {
		// Storage permission is checked before the SD card; without permission only the request is
		// made, and the user must tap again.
		boolean storagePermission = PermissionUtils.hasStoragePermission(this);
		if (storagePermission) {
			if (FileHelper.isSdCardExist()){
				Intent intent = new Intent(this, FileActivity.class);
				intent.putExtra("activityFlag", "3");
				intent.putExtra("pathType", type);
				// FileActivity's result comes back under REQUEST_PICK_FILES, carrying the "files"
				// and "paras" lists that sendFiles pairs by index.
				startActivityForResult(intent, REQUEST_PICK_FILES);
			} else {
				Toast.makeText(mContext, R.string.jmui_sdcard_not_exist_toast,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			requestStoragePermission();
		}
	}

	/**
	 * 初始化会话、标题和消息适配器
	 */
	private void initConversation(Intent intent) {
		// A non-empty target id makes this a single chat; otherwise the group id extra is used.
		if (!TextUtils.isEmpty(mTargetId)) {
			//单聊
			mIsSingle = true;
			// An existing conversation is reused; otherwise one is created. The title shows the
			// nickname and falls back to the username when the nickname is empty.
			mConv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
			if (mConv != null) {
				UserInfo userInfo = (UserInfo) mConv.getTargetInfo();
				if (TextUtils.isEmpty(userInfo.getNickname())) {
					mChatView.setChatTitle(userInfo.getUserName());
				} else {
					mChatView.setChatTitle(userInfo.getNickname());
				}
			} else {
				mConv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
				UserInfo userInfo = (UserInfo) mConv.getTargetInfo();
				if (TextUtils.isEmpty(userInfo.getNickname())) {
					mChatView.setChatTitle(userInfo.getUserName());
				} else {
					mChatView.setChatTitle(userInfo.getNickname());
				}
			}
			mChatAdapter = new ChatAdapter(mContext, mTargetId, mTargetAppKey, longClickListener);
		} else {
			//群聊的情况下，选择或创建群聊
			mIsSingle = false;
			// Defaults to 0 when the extra is missing, which onResume treats as no group to enter.
			mGroupId = intent.getLongExtra(GROUP_ID, 0);
			boolean isCreated = intent.getBooleanExtra("fromGroup", false);
			LogUtil.log("ChatActivity", "GroupId : " + mGroupId);
			// For a group just created, the title uses the generic group label and the
			// MEMBERS_COUNT extra, and no group info is fetched.
			if (isCreated) {
				mChatView.setUnnamedGroupTitle(IdHelper.getString(mContext, "group"), intent.getIntExtra
						(MEMBERS_COUNT, 0));
				mConv = JMessageClient.getGroupConversation(mGroupId);
			} else {
				mConv = JMessageClient.getGroupConversation(mGroupId);
				if (mConv != null) {
					GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
					LogUtil.log("ChatActivity","GroupInfo: " + groupInfo.toString());
					// Membership decides the title form: a member sees the member count and the
					// detail button, while a non-member sees only the name, with the button
					// hidden.
					UserInfo mySelfInfo = groupInfo.getGroupMemberInfo(mMyInfo.getUserName(), mMyInfo.getAppKey());
					// 判断自己是否在群聊中，两个参数分别是账号和账号所属 appKey
					if (mySelfInfo != null) {
						if (TextUtils.isEmpty(groupInfo.getGroupName())) {
							mChatView.setUnnamedGroupTitle(IdHelper.getString(mContext,
									"group"), groupInfo.getGroupMembers().size());
						} else {
							mGroupName = groupInfo.getGroupName();
							mChatView.setGroupTitle(mGroupName, groupInfo.getGroupMembers().size());
						}
						mChatView.showRightButton();
					} else {
						if (TextUtils.isEmpty(groupInfo.getGroupName())) {
							mChatView.setChatTitle(IdHelper.getString
									(mContext, "group"));
						} else {
							mGroupName = groupInfo.getGroupName();
							mChatView.setChatTitle(mGroupName);
						}
						mChatView.dismissRightButton();
					}
				} else {
					// A newly created conversation gets no title here; the getGroupInfo result
					// below fills it in.
					mConv = Conversation.createGroupConversation(mGroupId);
					LogUtil.log("ChatActivity", "create group success");
				}
				// The callback only stores the info and posts MSG_LOAD_GROUP_INFO, so the title
				// update runs on the handler's main-thread looper.
				JMessageClient.getGroupInfo(mGroupId, new GetGroupInfoCallback(false) {
					@Override
					public void gotResult(int status, String desc, GroupInfo groupInfo) {
						if (status == 0) {
							mGroupInfo = groupInfo;
							mHandler.sendEmptyMessage(MSG_LOAD_GROUP_INFO);
						}
					}
				});
			}
			mChatView.showGroupMode();
			mChatAdapter = new ChatAdapter(mContext, mGroupId, longClickListener);
		}
		//聊天未完成部分
		String notFinishedText = intent.getStringExtra(DRAFT);
		// Restores text the user left unfinished, passed in under the DRAFT extra.
		if (null != notFinishedText && !TextUtils.isEmpty(notFinishedText)) {
			mChatView.setInputText(notFinishedText);
		}

		// The adapter is attached before initMessages loads the stored history into it.
		mChatView.setChatListAdapter(mChatAdapter);
		mChatAdapter.initMessages();
	}

	/**
	 *对ListView监听：下拉刷新列表
	 */
	private void initDropFresh() {
		// 设置下拉刷新监听，到达顶部时执行
		mChatView.getListView().setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// 刷新消息记录
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 1000);
			}
		});
	}

	/**
	 * 注册耳机插拔监听
	 */
	private void registerHeadsetReceiver() {
		// Also listens for headset plugging, passing the state to the adapter.
		mHeadsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(mHeadsetPlugReceiver, headsetFilter);
	}

	/**
	 * 读取群信息，通知更新顶部标题和成员数
	 */
	private void sendGroupInfoMessage() {
		// Reads the group from the locally stored conversation rather than the server. A named
		// group posts name and count; an unnamed one posts only the count, so the handler keeps
		// the generic label.
		GroupInfo groupInfo = (GroupInfo) JMessageClient.getGroupConversation(mGroupId).getTargetInfo();
		if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE_GROUP_TITLE;
			Bundle bundle = new Bundle();
			bundle.putString(GROUP_NAME, groupInfo.getGroupName());
			bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
			msg.setData(bundle);
			msg.sendToTarget();
		} else {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPDATE_MEMBER_COUNT;
			Bundle bundle = new Bundle();
			bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * 把输入框中的@目标替换为图片显示
	 * @param text
	 */
	private void highlightMentions(String text) {
		//获取界面中的输入框对象
		String originalString = String.valueOf(mChatView.getInputView().getText());
		// A trailing ASCII '@' or full-width '＠' is dropped from the text that gets rebuilt.
		if(originalString.endsWith("@")||originalString.endsWith("＠")){
			originalString = originalString.substring(0,originalString.length()-1);
		}
		// 获取输入框文字的可变对象
		SpannableString imgSpan = new SpannableString(originalString);
		// 遍历@对象
		if( text != null) {
			// String.split discards trailing empty pieces, and the check below skips blank ones,
			// so only real names are drawn.
			String[] names = text.split(" ");
			if (names != null && names.length > 0) {
				for (String n : names) {
					if (n != null && n.trim().length() > 0) {
						//获取对应@自定义的名称
						final Bitmap bitmap = createTextBitmap(n);
						// indexOf finds only the first occurrence, so a name typed twice gets one
						// span. For "hi Tom Tom" and name "Tom", the span covers 3 to 6.
						if (originalString.indexOf(n) >= 0 && (originalString.indexOf(n) +
								n.length()) <= originalString.length()) {
							//添加跨度
							imgSpan.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan
									.ALIGN_BASELINE) {
								@Override
								public Drawable getDrawable() {
									BitmapDrawable drawable = new BitmapDrawable(getResources(),
											bitmap);
									drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
									return drawable;
								}
							}, originalString.indexOf(n),
									originalString.indexOf(n) + n.length(), Spannable
											.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		// setTextKeepState swaps in the spanned text while keeping the existing selection state.
		mChatView.getInputView().setTextKeepState(imgSpan);
	}

	/**
	 * 调起软键盘，在ChatActivity中有键盘切换的地方就调用此方法
	 */
	private void showKeyboard() {
		// Pan mode is set, followed by a 100 ms pause on the calling thread, before the panels are
		// hidden and the keyboard forced up.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		//隐藏更多和表情面板
		mChatView.dismissMoreMenu();
		mChatView.dismissExpression();

		//输入框获取焦点
		mChatView.getInputView().requestFocus();
		//挂上软键盘
		if (imm != null) {
			imm.showSoftInput(mChatView.getInputView(), InputMethodManager.SHOW_FORCED);
		}

		// The flag is set right away rather than waiting for onSizeChanged to detect the keyboard.
		mShowSoftInput = true;
		mChatView.adjustInputLayout();
		mChatView.adjustInputLayout();
	}

	/**
	 * 切换到更多或表情面板，并隐藏软键盘
	 */
	public void switchToPanel(final String type) {
		// Uses the same pan mode and 100 ms pause as showKeyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//延时100毫秒
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
				// Any type other than "more" is treated as the expression panel. The panel is
				// shown before the keyboard is hidden, and then the matching layout adjustment is
				// made.
				if (type.equals("more")) {
					mChatView.showMoreMenu();
				} else {
					mChatView.showExpression();
				}
				if (imm != null) {
					imm.hideSoftInputFromWindow(mChatView.getInputView().getWindowToken(), 0);
				}
				if (type.equals("more")) {
					mChatView.adjustMoreMenuLayout();
				} else {
					mChatView.adjustInputLayout();
				}
				mShowSoftInput = false;
	}

	/**
	 * 界面高度变化时判断软键盘是否弹出，并记录键盘高度
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A drop in height of more than 300 px counts as the keyboard opening. For example, going
		// from 1920 to 1100 gives 820, which sets the flag, while any growth gives a negative
		// value and clears it.
		int keyboardHeight = oldh - h;
		if (keyboardHeight > 300) {
			mShowSoftInput = true;
			// The keyboard height is stored only once, while SharePreferenceManager still allows
			// writing.
			if (SharePreferenceManager.getCachedWritableFlag()) {
				SharePreferenceManager.setCachedKeyboardHeight(keyboardHeight);
				SharePreferenceManager.setCachedWritableFlag(false);
			}
			mChatView.adjustMoreMenuLayout();
		} else {
			mShowSoftInput = false;
		}
	}

	/**
	 * 监听软键盘的状态
	 * @param state
	 */
	@Override
	public void onKbdStateChanged(int state) {

		// -1 表示键盘隐藏
		if (state == -1) {
			if (imm != null) {
				imm.isActive();
			}
			// Resize mode is restored only when the more menu is INVISIBLE, or GONE with no
			// keyboard. A VISIBLE menu keeps pan mode and stays shown.
			if (mChatView.getMoreMenu().getVisibility() == View.INVISIBLE || ( !mShowSoftInput && mChatView
					.getMoreMenu().getVisibility() == View.GONE)) {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mChatView.getMoreMenu().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the long-press menu, and the listener's indices must follow the order in which the
	 * items are added. Received messages: 0 forward, 1 delete, then copy at 2 for text, or
	 * download, share and the two moves at 2 to 5 for files, then cancel last. Sent messages
	 * insert recall at 2, shifting the rest up by one.
	 */
	private ChatAdapter.ContentLongClickListener longClickListener = new ChatAdapter.ContentLongClickListener() {

		@Override
		public void onContentLongClick(final int position, View view) {
			LogUtil.log(TAG, "long click position" + position);
			// Final so the item listener acts on the message that was long-pressed.
			final Message msg = mChatAdapter.getMessage(position);
			msg.getFromUser();
			final List<Map<String, String>> items;
			final AdapterView.OnItemClickListener listener;
			//接收的消息
			if(msg.getDirect()== MessageDirect.receive){
				items = new ArrayList<Map<String, String>>();
				items.clear();
				Map<String, String> forward = new HashMap<String, String>();
				forward.put("text", getString(R.string.jmui_forward_msg));
				items.add(forward);
				Map<String, String> delect = new HashMap<String, String>();
				delect.put("text", getString(R.string.jmui_delete));
				items.add(delect);

				switch (msg.getContentType()) {
					case text:
						Map<String, String> copy = new HashMap<String, String>();
						copy.put("text", getString(R.string.jmui_copy));
						items.add(copy);
						break;
					case file:
						Map<String, String> download = new HashMap<String, String>();
						download.put("text", getString(R.string.download_btn));
						items.add(download);
						Map<String, String> share = new HashMap<String, String>();
						share.put("text", getString(R.string.share));
						items.add(share);
						Map<String, String> moveToOffice = new HashMap<String, String>();
						moveToOffice.put("text", getString(R.string.move_mobile_office));
						items.add(moveToOffice);
						Map<String, String> moveToEmail = new HashMap<String, String>();
						moveToEmail.put("text", getString(R.string.move_jingyeyun_email));
						items.add(moveToEmail);
						break;
					default:
						break;

				}

				Map<String, String> cancel = new HashMap<String, String>();
				cancel.put("text", getString(R.string.cancel_btn));
				items.add(cancel);

				listener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						// Cancel falls on an index whose case checks for a content type that does
						// not match. For a received text message, cancel is at 3, and case 3 only
						// acts on files, so nothing happens except the dismiss.
						switch(index){
							case 0:
								// Forwarding passes the conversation as JSON plus the message id
								// to MyConversationList, started without waiting for a result.
								Intent intent = new Intent();
								intent.setClass(ChatActivity.this, MyConversationList.class);
								intent.putExtra("mFlag","forward");
								intent.putExtra("conversationJson",mConv.toJsonString());
								intent.putExtra("messageId",msg.getId());
								LogUtil.log(TAG,"messageJson:"+msg.toString());
								startActivity(intent);

								break;
							case 1:{
								//删除消息
								mConv.deleteMessage(msg.getId());
								mChatAdapter.removeMessage(position);
								Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
								break;
							}
							case 2:
								//复制
								if (msg.getContentType() == ContentType.text) {
									String content = ((TextContent) msg.getContent()).getText();
									//添加到粘贴板
									if (Build.VERSION.SDK_INT > 11) {
										ClipboardManager clipboard = (ClipboardManager) mContext
												.getSystemService(Context.CLIPBOARD_SERVICE);
										ClipData clip = ClipData.newPlainText("Simple text", content);
										clipboard.setPrimaryClip(clip);
									} else {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
												mContext.getSystemService(Context.CLIPBOARD_SERVICE);
										if (clipboard.hasText()) {
											clipboard.getText();
										}
									}
									Toast.makeText(mContext, R.string.jmui_copy_toast, Toast.LENGTH_SHORT)
											.show();
								} else if(msg.getContentType() == ContentType.file){
									// The file actions all go through handleFileMessage and differ
									// only in the boolean and the mode string.
									mChatAdapter.handleFileMessage(msg,false,"other");
								}
								break;
							case 3://文件转发
								if(msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, false, "share");
								}
								break;
							case 4://传递至协同办公
								if (msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, true, "process");
								}
								break;
							case 5://传递至邮箱
								if (msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, true, "collaborative");
								}
								break;
						}
						// Runs after every index, so the dialog closes for cancel too.
						mDialog.dismiss();
					}
				};

			}else{
				items = new ArrayList<Map<String, String>>();
				items.clear();
				Map<String, String> forward = new HashMap<String, String>();
				forward.put("text", getString(R.string.transpond_btn));
				items.add(forward);

				Map<String, String> delect = new HashMap<String, String>();
				delect.put("text", getString(R.string.delete_btn));
				items.add(delect);

				Map<String, String> reCall = new HashMap<String, String>();
				reCall.put("text", getString(R.string.recall));
				items.add(reCall);

				switch (msg.getContentType()) {
					case text:
						Map<String, String> copy = new HashMap<String, String>();
						copy.put("text", getString(R.string.jmui_copy));
						items.add(copy);
						break;
					case file:
						Map<String, String> download = new HashMap<String, String>();
						download.put("text", getString(R.string.download_btn));
						items.add(download);
						Map<String, String> share = new HashMap<String, String>();
						share.put("text", getString(R.string.share));
						items.add(share);
						Map<String, String> moveToOffice = new HashMap<String, String>();
						moveToOffice.put("text", getString(R.string.move_mobile_office));
						items.add(moveToOffice);
						Map<String, String> moveToEmail = new HashMap<String, String>();
						moveToEmail.put("text", getString(R.string.move_jingyeyun_email));
						items.add(moveToEmail);
						break;
					default:
						break;
				}
				Map<String, String> cancel = new HashMap<String, String>();
				cancel.put("text", getString(R.string.cancel_btn));
				items.add(cancel);

				listener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int index, long id) {
						switch(index){
							case 0:
								Intent intent = new Intent();
								intent.setClass(ChatActivity.this, MyConversationList.class);
								intent.putExtra("mFlag","forward");
								intent.putExtra("conversationJson",mConv.toJsonString());
								intent.putExtra("messageId",msg.getId());
								LogUtil.log(TAG,"messageJson:"+msg.toString());
								startActivity(intent);
								break;
							case 1:{
								//删除消息
								mConv.deleteMessage(msg.getId());
								mChatAdapter.removeMessage(position);
								Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
								break;
							}
							case 2:
								LogUtil.log(TAG,"点击了撤回");
								// A status of 0 marks the message as recalled in the list. 855001
								// shows the recall_alert toast, and any other status does nothing
								// visible.
								mConv.retractMessage(msg, new BasicCallback() {
									@Override
									public void gotResult(int status, String desc) {
										if(status==855001){
											Toast.makeText(ChatActivity.this,R.string.recall_alert,
													Toast.LENGTH_SHORT).show();
										}else if(status==0){
											mChatAdapter.updateRetractedMessage(msg);
										}
									}
								});
								break;
							case 3:
								//复制
								if (msg.getContentType() == ContentType.text) {
									// Same copy logic as the received-message menu, moved to index
									// 3 because recall takes index 2.
									String content = ((TextContent) msg.getContent()).getText();
									//添加到粘贴板
									if (Build.VERSION.SDK_INT > 11) {
										ClipboardManager clipboard = (ClipboardManager) mContext
												.getSystemService(Context.CLIPBOARD_SERVICE);
										ClipData clip = ClipData.newPlainText("Simple text", content);
										clipboard.setPrimaryClip(clip);
									} else {
										android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
												mContext.getSystemService(Context.CLIPBOARD_SERVICE);
										if (clipboard.hasText()) {
											clipboard.getText();
										}
									}
									Toast.makeText(mContext, R.string.jmui_copy_toast, Toast.LENGTH_SHORT)
											.show();
								}else if(msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg,false,"other");
								}
								break;
							case 4://文件转发
								if(msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, false, "share");
								}
								break;
							case 5://传递至协同办公
								if (msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, true, "process");
								}
								break;
							case 6://传递至邮箱
								if (msg.getContentType() == ContentType.file){
									mChatAdapter.handleFileMessage(msg, true, "collaborative");
								}
								break;
						}
						mDialog.dismiss();
					}
				};
			}

			// screenWidth comes from the base activity and sizes the dialog window before it is
			// shown.
			mDialog = DialogHelper.createListDialog(ChatActivity.this, items, listener);
			Window dialogWindow = mDialog.getWindow();
			// The dialog width is 80% of screenWidth. Example: 1080 px gives 864.
			dialogWindow.setLayout((int)(screenWidth*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.show();
		}
	};


	/**
	 * 选择文件后发送
	 */
	private void sendFiles(ArrayList<String> filePaths, ArrayList<String> paras) {
		Conversation conversation = mConv;
		// The array has one slot per path. If building a file message throws, that slot stays 0
		// and the rest still go out: with three paths and the second failing, the ids are {a, 0,
		// c}.
		final int[] messageIds = new int[filePaths.size()];
		for (int i = 0; i < filePaths.size(); i++) {
			try {
				//发送多个文件
				LogUtil.log(TAG, ">>>>>>>>>>>" + filePaths.get(i));
				// paras supplies the display name for each path at the same index, so the two
				// lists must line up.
				FileContent fileContent = new FileContent(new File(filePaths.get(i)), paras.get(i));
				Message msg = conversation.createSendMessage(fileContent);
				messageIds[i] = msg.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// All created messages are handed to the adapter in one call, which sends them and adds
		// them to the list.
		mChatAdapter.sendFileMessages(messageIds);
		mChatView.scrollToBottom();
	}

	/**
	 * 根据消息id发送消息
	 * @param intent
	 */
	private void sendMessagesFromIds(Intent intent) {
		// Reads the int array under MSG_IDS; the camera branch builds such an intent only to reuse
		// this path.
		final int[] messageIds = intent.getIntArrayExtra(MSG_IDS);
		mChatAdapter.sendMessages(messageIds);
		mChatView.scrollToBottom();
	}

	/**
	 * 处理拍照、选择消息、选择文件和@成员等返回结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is RESULT_CANCELED, so any cancelled screen returns before the branches below.
		if (resultCode == 0) {// 点击返回键
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			final Conversation conv = mConv;
			try {
				// The photo saved at cameraFilePath is loaded through BitmapLoader with 720 and
				// 1280, and turned into image content asynchronously. The message is created and
				// sent only when the status is 0.
				ImageContent.createImageContentAsync(BitmapLoader.getBitmapFromFile(cameraFilePath,
						720,
						1280),
						new ImageContent.CreateImageContentCallback() {
							@Override
							public void gotResult(int status, String desc, ImageContent imageContent) {
								if (status == 0){
									final Message msg = conv.createSendMessage(imageContent);
									Intent intent = new Intent();
									final int[] messageIds = {msg.getId()};
									intent.putExtra(MSG_IDS,messageIds);
									sendMessagesFromIds(intent);
								}
							}
						});

			}catch (NullPointerException e){
				// A NullPointerException while building the content is only logged, and nothing is
				// sent.
				LogUtil.log("ChatActivity", "onActivityResult unexpected result");
			}

		} else if (resultCode == RESULT_SELECTED_MESSAGES) {
			// 转发消息
			sendMessagesFromIds(data);
		} else if (resultCode == REQUEST_GROUP_INFO) {
			// For groups, the title is rebuilt from the NAME and MEMBERS_COUNT extras. A member
			// sees the count, while a non-member gets the count hidden, and an empty name falls
			// back to the generic group label.
			if (!mIsSingle) {
				UserInfo mySelfInfo = ((GroupInfo) mConv.getTargetInfo()).
						getGroupMemberInfo(mMyInfo.getUserName(), mMyInfo.getAppKey());
				// 判断自己是否在群聊中，两个参数分别是账号和账号所属 appKey
				if (mySelfInfo != null) {
					if (TextUtils.isEmpty(data.getStringExtra(NAME))) {
						mChatView.setUnnamedGroupTitle(IdHelper.getString(mContext, "group"), data
								.getIntExtra(MEMBERS_COUNT, 0));
					} else {
						mChatView.setGroupTitle(data.getStringExtra(NAME),
								data.getIntExtra(MEMBERS_COUNT, 0));
					}
				} else {
					if (TextUtils.isEmpty(data.getStringExtra(NAME))) {
						mChatView.setChatTitle(IdHelper.getString(mContext, "group"));
						mChatView.hideMemberCount();
					} else {
						mChatView.setChatTitle(data.getStringExtra(NAME));
						mChatView.hideMemberCount();
					}
				}
			} else {
				mChatView.setChatTitle(data.getStringExtra(NAME));
			}
			// The "deleteMsg" extra empties the message list shown here.
			if (data.getBooleanExtra("deleteMsg", false)) {
				mChatAdapter.clearMessages();
			}
		} else if (resultCode == REQUEST_NICKNAME) {
			if (mIsSingle) {
				String nickname = data.getStringExtra(NICKNAME);
				if (!TextUtils.isEmpty(nickname)) {
					mChatView.setChatTitle(nickname);
				}
			}
		} else if (requestCode == REQUEST_PICK_FILES) {
			// The lists under "files" and "paras" are paired by index inside sendFiles.
			ArrayList<String> filePaths = data.getStringArrayListExtra("files");
			ArrayList<String> paras = data.getStringArrayListExtra("paras");
			sendFiles(filePaths, paras);
		} else if (requestCode == 520 && resultCode == 17520){
			showKeyboard();

			if(mChatView.getInputView().getText().toString().lastIndexOf
					(data.getStringExtra("fname").trim()) == -1){
				insertMention( data.getStringExtra("fname"));
			}else {
				//该成员已经被@过
				Toast.makeText(this,"已经@过了！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The static mention list is cleared so the next chat screen starts with no mentions.
		mentionedUsers.clear();
		unregisterReceiver(mHeadsetPlugReceiver);
		mChatAdapter.release();
		mChatView.releaseRecorder();
		// Removes delayed refresh and title messages that would otherwise still run after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 接收消息事件
	 */
	public void onEvent(MessageEvent event) {
		// onEvent runs on the thread that posted the event, so view changes below go through
		// runOnUiThread or the handler.
		final Message msg = event.getMessage();
		LogUtil.log(TAG, event.getMessage().toString());
		// Event notifications are treated as group messages; only events for the open group are
		// acted on.
		if (msg.getContentType() == ContentType.eventNotification) {
			long groupId = ((GroupInfo) msg.getTargetInfo()).getGroupID();
			EventNotificationContent.EventNotificationType type = ((EventNotificationContent) msg.getContent
					()).getEventNotificationType();
			if (groupId == mGroupId) {
				switch (type) {
					case group_member_added://群成员加群事件
						List<String> userNames = ((EventNotificationContent) msg.getContent()).getUserNames();
						sendGroupInfoMessage();
						// Membership is matched by either the user's nickname or username
						// appearing in the event's user list.
						if (userNames.contains(mMyInfo.getNickname()) || userNames.contains(mMyInfo.getUserName())) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mChatView.showRightButton();
								}
							});
						}
						break;
					case group_member_removed://群成员减群事件
						userNames = ((EventNotificationContent) msg.getContent()).getUserNames();
						// When this user is removed, the detail button and member count are hidden
						// and the title becomes the name alone. Any other removal just refreshes
						// the title and count.
						if (userNames.contains(mMyInfo.getNickname()) || userNames.contains(mMyInfo.getUserName())) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 自己被移出群聊
									mChatView.dismissRightButton();
									GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
									if (TextUtils.isEmpty(groupInfo.getGroupName())) {
										mChatView.setChatTitle(IdHelper.getString(mContext,
												"group"));
									} else {
										mChatView.setChatTitle(groupInfo.getGroupName());
									}
									mChatView.hideMemberCount();
								}
							});
						} else {
							sendGroupInfoMessage();
						}
						break;
					case group_member_exit://群成员退群事件
						sendGroupInfoMessage();
						break;
					case group_info_updated://群信息变更事件
						sendGroupInfoMessage();
						break;
					default:
						break;
				}
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A message is shown only if it belongs to the open conversation. If its id equals
				// the last message's, the list is only refreshed, so the same message is not added
				// twice.
				if (msg.getTargetType() == ConversationType.single) {
					UserInfo userInfo = (UserInfo) msg.getTargetInfo();
					String targetId = userInfo.getUserName();
					String appKey = userInfo.getAppKey();
					if (mIsSingle && targetId.equals(mTargetId) && appKey.equals(mTargetAppKey)) {
						Message lastMsg = mChatAdapter.getLastMessage();
						if (lastMsg != null && msg.getId() == lastMsg.getId()) {
							mChatAdapter.notifyDataSetChanged();
						} else {
							mChatAdapter.addReceivedMessage(msg);
						}
					}
				} else {
					long groupID = ((GroupInfo) msg.getTargetInfo()).getGroupID();
					if (groupID == mGroupId) {
						Message lastMsg = mChatAdapter.getLastMessage();
						if (lastMsg != null && msg.getId() == lastMsg.getId()) {
							mChatAdapter.notifyDataSetChanged();
						} else {
							mChatAdapter.addReceivedMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * EventBus delivers onEventMainThread on the main thread, so the adapter is updated directly.
	 */
	public void onEventMainThread(MessageRetractEvent event) {
		Message retractedMessage = event.getRetractedMessage();
		mChatAdapter.updateRetractedMessage(retractedMessage);
	}

	@Override
	protected void onPause() {
		// Clears the shared recording flag and leaves the conversation; onResume enters it again.
		RecordVoiceButton.isRecording = false;
		JMessageClient.exitConversation();
		LogUtil.log("ChatActivity", "[Life cycle] - onPause");
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
			grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//"grantResults"返回0表示申请成功
		if ((requestCode == 1 || requestCode == 2) && grantResults.length > 0 && grantResults[0] == 0) {
			if (requestCode == 2) {
				//相机权限
				openCamera();
			}
		}
	}

	@Override
	protected void onResume() {
		if (!RecordVoiceButton.isRecording) {
			mChatView.resetRecordState();
		}
		// These locals shadow the fields and are re-read from the current intent. A group id of 0
		// or a null target id means no conversation is entered.
		String mTargetId = getIntent().getStringExtra(TARGET_ID);
		if (!mIsSingle) {
			long mGroupId = getIntent().getLongExtra(GROUP_ID, 0);
			if (mGroupId != 0)
				JMessageClient.enterGroupConversation(mGroupId);
		} else {
			if (mTargetId != null)
				JMessageClient.enterSingleConversation(mTargetId, getIntent().getStringExtra(TARGET_APP_KEY));
		}

		// initConversation runs here only when no adapter exists yet, so the adapter and the
		// typed input are kept across resumes.
		if (it != null && mChatAdapter == null){
			initConversation(it);
		}

		//重新注册下拉监听
		if (mChatView!=null&&mHandler!=null&&mChatAdapter!=null){
			initDropFresh();
			mChatView.scrollToBottom();
			mChatAdapter.notifyDataSetChanged();
		}


		LogUtil.log("ChatActivity", "[Life cycle] - onResume");
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Stops voice playback, closes the more menu and resets the unread count whenever the
		// screen leaves view.
		mChatAdapter.stopVoice();
		if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
			mChatView.dismissMoreMenu();
		}
		if (mConv != null) {
			mConv.resetUnreadCount();
		}
		LogUtil.log("ChatActivity", "[Life cycle] - onStop");
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN is handled, and false is always returned, so the touch still reaches
		// the view's own handling. Touching the input field with a panel open brings up the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == IdHelper.getViewID(mContext, "jmui_chat_input_et")) {
				if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
					if (!mShowSoftInput) {
						showKeyboard();
					}
					return false;
				}
				if (mChatView.getExpression().getVisibility() == View.VISIBLE) {
					if (!mShowSoftInput) {
						showKeyboard();
					}
				}
			} else {
				// A touch elsewhere closes one layer at a time: first the more menu, then the
				// expression panel, then the keyboard.
				if (mChatView.getMoreMenu().getVisibility() == View.VISIBLE) {
					mChatView.dismissMoreMenu();
				} else if (mChatView.getExpression().getVisibility() == View.VISIBLE) {
					mChatView.dismissExpression();
				} else if (mShowSoftInput) {
					View view = getCurrentFocus();
					if (imm != null && view != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						mShowSoftInput = false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 消息回执状态变化时，更新未回执人数
	 */
	public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
		// Each entry updates the unreceipted count of one message, matched by its server message
		// id.
		for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : event.getMessageReceiptMetas()) {
			long serverId = meta.getServerMsgId();
			int unReceiptCount = meta.getUnReceiptCnt();
			mChatAdapter.updateUnreceiptCount(serverId, unReceiptCount);
		}
	}


	// ***********************************
	//		内部类
	// ***********************************
	private static class MessageHandler extends Handler {
		/**
		 * Holds the activity through a weak reference, so queued messages do not keep it alive,
		 * and a message that arrives after it is collected does nothing.
		 */
		private final WeakReference<ChatActivity>
				weakReference;
		public MessageHandler(ChatActivity activity) {
			weakReference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final ChatActivity mActivity = weakReference.get();
			if (mActivity != null) {
				switch (msg.what) {
					case MSG_UPDATE_GROUP_TITLE:
						//更新标题和成员数
						if (mActivity.mConv != null) {
							int groupNumber = msg.getData().getInt(MEMBERS_COUNT);
							String groupName = msg.getData().getString(GROUP_NAME);
							mActivity.mChatView.setGroupTitle(groupName,
									groupNumber);
						}
						break;
					case MSG_UPDATE_MEMBER_COUNT:
						//更新成员数
						int groupNumber = msg.getData().getInt(MEMBERS_COUNT);
						mActivity.mChatView.setUnnamedGroupTitle(IdHelper.getString(mActivity,
								"group"), groupNumber);
						break;
					case MSG_REFRESH_LIST:
						//加载更多消息并刷新消息列表
						mActivity.mChatAdapter.loadMoreMessages();
						mActivity.mChatView.getListView().onDropDownComplete();
						if (mActivity.mChatAdapter.hasMoreLoaded()) {
							if (Build.VERSION.SDK_INT >= 21) {
								mActivity.mChatView.getListView().setSelectionFromTop(mActivity
										.mChatAdapter.getOffset(), mActivity.mChatView.getListView()
										.getHeaderHeight());
							} else {
								mActivity.mChatView.getListView().setSelection(mActivity
										.mChatAdapter.getOffset());
							}
							mActivity.mChatAdapter.refreshStartPosition();
						} else {
							//没有加载到更多消息，则把滚动条位置设置到0
							mActivity.mChatView.getListView().setSelection(0);
						}
						mActivity.mChatView.getListView().setOffset(mActivity.mChatAdapter.getOffset());
						break;
					case MSG_LOAD_GROUP_INFO:
						// Acts only for named groups; an unnamed group keeps the title set by
						// initConversation.
						if (mActivity.mGroupInfo != null) {
							UserInfo mySelfInfo = mActivity.mGroupInfo.getGroupMemberInfo
									(mActivity.mMyInfo.getUserName(), mActivity.mMyInfo.getAppKey());
							if (!TextUtils.isEmpty(mActivity.mGroupInfo.getGroupName())) {
								mActivity.mGroupName = mActivity.mGroupInfo.getGroupName();
								if (mySelfInfo != null) {
									mActivity.mChatView.setGroupTitle(mActivity.mGroupName,
											mActivity.mGroupInfo.getGroupMembers().size());
									mActivity.mChatView.showRightButton();
								} else {
									mActivity.mChatView.setChatTitle(mActivity.mGroupName);
									mActivity.mChatView.dismissRightButton();
								}
							}
						}
						break;
				}
			}
		}
	}

	/**
	 * Passes the "state" extra of ACTION_HEADSET_PLUG, where 1 means plugged and 0 unplugged,
	 * straight to the adapter, defaulting to 0.
	 */
	private class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);
				mChatAdapter.setHeadsetState(state);
			}
		}
	}


	//****************要@的人的功能***********************

	/**
	 * 如果某个@对象被从输入框删除，那么list中也要删除他，同步更新list
	 */
	public void removeUnmentionedUsers() {
		// Only group chats with at least one mention are checked. A name absent from the current
		// text is removed from inputText, and the user at the same index is removed from the list.
		if (!mIsSingle) {
			if(mentionedUsers.size() == 0){
				return;
			}
			String[] names = inputText.split(" ");
			String text = mChatView.getInputView().getText().toString();
			// Walks from the last name down, so removing entry i leaves the lower indices still
			// lined up. With inputText "Tom Ann " and text "hi Tom", "Ann" is missing, inputText
			// becomes "Tom ", and index 1 is removed.
			for(int i = names.length - 1; i >= 0; i--){
				if(text.indexOf(names[i]) < 0 || (text.indexOf(names[i]) + names[i].length() > text.length())){
					inputText = inputText.replaceAll(names[i]+" ","");
					mentionedUsers.remove(i);
					System.out.println("@人数："+mentionedUsers.size());
					LogUtil.log(TAG,"@去除："+names[i]);
				}
			}
		}
	}

	/**
	 * 点击聊天右上角跳转到聊天详情页面
	 *
	 * @param targetId
	 * @param targetAppKey
	 * @param groupId
	 */
	public void openChatDetail(String targetId, String targetAppKey, long groupId) {
		// All three keys are sent, and the detail screen's result returns to onActivityResult,
		// whose branches test these resultCode values.
		Intent intent = new Intent();
		intent.putExtra(TARGET_ID, targetId);
		intent.putExtra(TARGET_APP_KEY, targetAppKey);
		intent.putExtra(GROUP_ID, groupId);
		intent.setClass(this, ChatDetailActivity.class);
		startActivityForResult(intent, REQUEST_CHAT_DETAIL);
	}


	public void openMembersForMention() {
		// Does nothing in single chat. The picker is started with request code 520, and
		// onActivityResult accepts its "fname" only when the result code is 17520.
		if (!mIsSingle) {
			Intent it = new Intent();
			it.putExtra("groupId", mGroupId);
			it.putExtra("deleteMode", false);
			it.putExtra("jumpFlag", "At");
			it.setClass(mContext, MembersInChatActivity.class);
			startActivityForResult(it, 520);
		}
	}

}
