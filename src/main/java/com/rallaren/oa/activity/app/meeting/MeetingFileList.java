/*
 * Activity that lists the files of one meeting, page by page, and lets the user search them, open
 * or download them, upload new ones, delete or rename them, and pick people, groups or departments
 * to share with. loadFileList resets the paging fields and sends a list or search request;
 * onSuccess routes each JSON reply by its request id and appends or prepends MeetingFileBean items
 * to fileList, the same list the adapter draws. Pull-to-refresh and load-more read the
 * currentPage, totalPages, maxId and topId values left by earlier replies, so they build on the
 * first load. activityFlag chooses between the Hy and Zxl request variants for listing, searching
 * and downloading. Uploads, deletes and renames first pass through a confirmation dialog, and a
 * successful one reloads the whole list.
 */
package com.rallaren.oa.activity.app.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.address.SelectDeptActivity;
import com.rallaren.oa.activity.basis.file.FileActivity;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.LookShareActivity;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.meeting.MeetingFileBean;
import com.rallaren.oa.bean.app.meeting.MeetingFileListBean;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ImageUtils;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.office.request.FileRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * 会议资料列表
 *
 */
public class MeetingFileList extends MyBaseActivity implements CodeTable, ResultCallback, DownloadCallback,
		SearchView.OnQueryTextListener, DefaultTitleView.OnRightButtonClickListener{

	private static final String TAG = "MeetingFileList";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;

	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;

	@ViewInject(id = R.id.sv_search)
	SearchView searchView;

	@ViewInject(id = R.id.search_layout)
	LinearLayout searchLayout;

	/**
	 * The click attribute routes taps on this view to the public onClick method by name, which is
	 * why onClick must stay public with this signature.
	 */
	@ViewInject(click = "onClick", id = R.id.tv_search)
	TextView searchButton;

	@ViewInject(id = R.id.lv_plan)
	ListView listView;

	@ViewInject(id = R.id.line_show)
	View lineShow;

	private OaApplication app;
	private SharedPreferences prefs;
	/**
	 * Built in initData with this activity, which implements ResultCallback; each reply comes back
	 * through onSuccess or onFailure with the request id given to the call, and that id alone
	 * decides how the reply is handled.
	 */
	private FileRequest fileRequest;
	private DownloadApi meetingApi;

	/**
	 * Wraps fileList itself rather than a copy, so every change to fileList must be followed by
	 * notifyDataSetChanged for the list view to match.
	 */
	private MeetingFileAdapter fileAdapter;

	private boolean modifiable;  //是否有编辑权限
	private Dialog listDialog;  //列表对话框
	private Dialog renameDialog;  //重命名
	private Dialog confirmDialog;  // 确认提示框
	private EditText renameEditText;

	private String meetingId;
	/**
	 * Replaced in initData by the intent's activityFlag extra; any value other than
	 * MeetingMaterialList selects the Zxl request variants.
	 */
	private String activityFlag = "MeetingMaterialList";

	/**
	 * Found in initViews by the SearchView's internal id; onClick and onQueryTextChange read the
	 * typed text from it, so initViews must run before either can fire.
	 */
	private TextView searchSrcText;  //搜索框中的输入控件
	private boolean searching = false;  //是否处于搜索状态
	private String searchKeyword = "";

	private MeetingFileListBean fileListBean;
	private List<MeetingFileBean> fileList = new ArrayList<>();
	/**
	 * Shared by all three popup menus (share targets, upload sources, file actions); each menu
	 * clears it and refills it, and its click handler relies on the position of each entry.
	 */
	private List<Map<String, String>> menuItems = new ArrayList<>();

	/**
	 * Collects the files picked or photographed for one upload; OnRightButtonClick clears it, and
	 * the confirmed upload sends the whole list in one request.
	 */
	private List<FileBean> uploadFiles = new ArrayList<>();

	/**
	 * Paging state: currentPage counts pages received so far (0 before the first reply),
	 * totalPages comes from the server, maxId is the last id sent for load-more and topId the id
	 * sent for pull-to-refresh.
	 */
	private int currentPage = 0;
	private String maxId = null;
	private String topId = null;
	private int totalPages = 0;

	private HttpHandler downloadHandler;
	/**
	 * Byte count at the previous progress callback; onDownloadLoading subtracts it from the
	 * current count to show speed, and it is reset to 0 when a download ends.
	 */
	private long downloadedBytes;

	/**
	 * Both start as the image directory in initData; OnRightButtonClick appends a timestamped file
	 * name, giving the camera target and the output path for compressed images.
	 */
	private String cameraPath;  //相机照片路径
	private String imagePath;

	/**
	 * The dialog and its three progress views are set by showDownloadDialog and then updated by
	 * the download callbacks.
	 */
	private Dialog downloadDialog;
	private TextView speedText;
	private TextView progressText;
	private ProgressBarWithPercent progressBar;

	/**
	 * Launches the list for one meeting; initData reads tid, activityFlag and isModify, and
	 * initViews uses type_name as the title. isModfy decides whether delete and rename appear in
	 * the file menu.
	 */
	public static void start(Activity activity, String tid, String typeName, String activityFlag, boolean isModfy) {
		Intent intent = new Intent(activity, MeetingFileList.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type_name", typeName);
		intent.putExtra("activityFlag", activityFlag);
		intent.putExtra("isModify", isModfy);
		activity.startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:

				// The assignment stores the typed text in searchKeyword even when it is empty;
				// only a non-empty keyword switches to search mode.
				if (TextUtils.isEmpty(searchKeyword = searchSrcText.getText().toString())) {
					Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
				} else {
					// With searching set, loadFileList sends a find request for searchKeyword
					// instead of the plain list request.
					searching = true;
					loadFileList();
				}
				break;
			case R.id.btn_fx:

				// Entry order fixes the indices used below: 0 departments, 1 group, 2 people; the
				// screens return with request codes 1, 2 and 3 to onActivityResult.
				menuItems.clear();

				Map<String,String> RecoverItem = new HashMap<>();
				RecoverItem.put("text",getString(R.string.organization_btn));
				menuItems.add(RecoverItem);

				Map<String,String> groupItem = new HashMap<>();
				groupItem.put("text",getString(R.string.team_btn));
				menuItems.add(groupItem);

				Map<String,String> personItem = new HashMap<>();
				personItem.put("text",getString(R.string.person_btn));
				menuItems.add(personItem);

				AdapterView.OnItemClickListener onItemClickListener = new  AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						switch (i){
							case 0: //组织
								Intent deptIntent = new Intent();
								deptIntent.setClass(MeetingFileList.this, SelectDeptActivity.class);
								deptIntent.putExtra("mFlag", "meeting");
								startActivityForResult(deptIntent, 1);
								break;
							case 1: //小组
								Intent groupIntent = new Intent(MeetingFileList.this, GroupList.class);
								groupIntent.putExtra("activityFlag", "select");
								startActivityForResult(groupIntent, 2);
								break;
							case 2: //个人
								Organization.startForResult(MeetingFileList.this, 3, "meeting_share_file", -1, false, null, true);
								break;
						}
						// Dismissed after any choice, so the menu closes before the chosen screen
						// opens.
						listDialog.dismiss();
					}
				};
				// Every dialog in this class is sized to 80 percent of the inherited screenWidth
				// and wraps its content height.
				listDialog = DialogHelper.createSearchSourceDialog(this, getString(R.string.share_meeting_file),menuItems,onItemClickListener);
				listDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
				listDialog.show();
				break;
			case R.id.btn_lookfx:
				Intent lookIntent = new Intent(this, LookShareActivity.class);
				lookIntent.putExtra("jumpFlag","meeting");
				lookIntent.putExtra("pid", meetingId);
				// Request code 4: a RESULT_OK return reloads the list from the first page.
				startActivityForResult(lookIntent, 4);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData sets modifiable, meetingId and the request objects that
		// initViews and loadFileList use, and initViews creates fileAdapter, which loadFileList
		// notifies.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_file_list);
		LogUtils.debugWithTag(TAG, "onCreate");

		initData();
		initViews(); // 初始化视图
		loadFileList(); // 加载文件列表
	}

	@Override
	protected void onDestroy() {
		// Stops an active download before the activity goes away so its callbacks do not reach a
		// destroyed screen.
		if (downloadHandler != null) {
			downloadHandler.stop();
		}
		super.onDestroy();
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	public void OnRightButtonClick(View v) {
		// A new upload batch starts empty, so files from an earlier pick are not sent again.
		uploadFiles.clear();

		// 将路径名加上时间戳
		cameraPath += "meeting_file_camera" + System.currentTimeMillis() + ".jpg";
		imagePath += "meeting_file_image" + System.currentTimeMillis() + ".jpg";

		// 检查用户是否已赋予读写权限
		if (PermissionUtils.hasStoragePermission(this)) {
			// 是否有可用存储卡
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtils.showShortToast(this, R.string.jmui_sdcard_not_exist_toast);
			}
		} else {
			// The menu below is still built and shown after asking for storage permission; the
			// album entry checks the permission again.
			requestStoragePermission();
		}

		menuItems.clear();
		Map<String,String> cameraItem = new HashMap<>();   //拍照
		cameraItem.put("text",getString(R.string.camera_btn));
		menuItems.add(cameraItem);

		Map<String,String> photoItem = new HashMap<>();   //相册
		photoItem.put("text",getString(R.string.photo_btn));
		menuItems.add(photoItem);

		Map<String,String> jingyeyunFile = new HashMap<>();  //云文件夹
		jingyeyunFile.put("text",getString(R.string.jingyeyun_file));
		menuItems.add(jingyeyunFile);

		//安卓11以下才显示qq和微信文件夹
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			Map<String, String> qqFile = new HashMap<>();   //qq文件夹
			qqFile.put("text", getString(R.string.qq_file));
			menuItems.add(qqFile);
			Map<String, String> wechatFile = new HashMap<>();   //微信文件夹
			wechatFile.put("text", getString(R.string.wechat_file));
			menuItems.add(wechatFile);
		}

		Map<String,String> cancelItem = new HashMap<>();   //取消
		cancelItem.put("text",getString(R.string.cancel_btn));
		menuItems.add(cancelItem);

		// Indices map to the entries added above: 0 camera, 1 album, 2 cloud folder, then 3 QQ, 4
		// WeChat and 5 cancel below Android 11; on Android 11 and later index 3 is Cancel, which
		// the version guards in cases 3 and 4 turn into a plain dismiss.
		AdapterView.OnItemClickListener onItemClickListener = new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				int version = Build.VERSION.SDK_INT;
				Intent intent = new Intent(MeetingFileList.this, FileActivity.class);
				switch (i){
					case 0: //拍照
						// 检查用户是否已赋予该权限
						if (PermissionUtils.hasPermission(MeetingFileList.this, Manifest.permission.CAMERA)) {
							openCamera();

						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(MeetingFileList.this, Manifest.permission.CAMERA)) {
								showPermissionDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, false);
							} else {
								// 申请相机权限，请求码为1
								ActivityCompat.requestPermissions(MeetingFileList.this, new String[]{
										Manifest.permission.CAMERA
								}, 1);
							}
						}
						listDialog.dismiss();
						break;
					case 1: //相册
						// 检查用户是否已赋予读写权限
						if (PermissionUtils.hasStoragePermission(MeetingFileList.this)) {
							Intent intent1;
							// Below KitKat a generic image picker is used; from KitKat on the
							// MediaStore image picker is opened. Both return with request code 6.
							if(version < Build.VERSION_CODES.KITKAT){
								intent1 = new Intent(Intent.ACTION_GET_CONTENT);
								intent1.setType("image/*");
							}else{
								intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							}

							startActivityForResult(intent1, 6);
						} else {
							// 读写权限
							showPermissionDialog(R.string.permission_storage_alert1, R.string.permission_storage_alert2,false);
						}
						listDialog.dismiss();
						break;
					case 2: //云文件
						intent.putExtra("pathType","jingyeyun");
						intent.putExtra("activityFlag","1");
						// Request code 5: the file screen returns selected paths in the files
						// extra, which onActivityResult turns into upload entries.
						startActivityForResult(intent,5);
						listDialog.dismiss();
						break;
					case 3: //QQ
						if (version < Build.VERSION_CODES.R) {
							intent.putExtra("pathType", "qq");
							intent.putExtra("activityFlag", "1");
							startActivityForResult(intent,5);
						}
						listDialog.dismiss();
						break;
					case 4: //微信
						if (version < Build.VERSION_CODES.R) {
							intent.putExtra("pathType", "wechat");
							intent.putExtra("activityFlag", "1");
							startActivityForResult(intent,5);
						}
						listDialog.dismiss();
						break;
					case 5: //取消
						listDialog.dismiss();
						break;
				}
			}
		};

		listDialog = DialogHelper.createSearchSourceDialog(this,getString(R.string.select_file_directory),menuItems,onItemClickListener);
		listDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		listDialog.show();
	}

	@Override
	public void onSuccess(int requestId, String result) {
		LogUtils.debugWithTag(TAG, result);

		// Sent for every reply, whatever its id, paired with the message 1 sent before each
		// request.
		progressHandler.sendEmptyMessage(0);

		// Reply to the first-page load from loadFileList and to load-more, which share this id.
		if (requestId == 181261651) {

			// Both indicators are finished because this id serves the initial load and load-more
			// alike.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			fileListBean = JSON.parseObject(result, MeetingFileListBean.class);
			String msg = fileListBean.getRet();
			// 1001 is the only success code; any other reply shows the server text from getRetyy
			// and leaves the list unchanged.
			if (msg.equals("1001")) {
				if(!TextUtils.isEmpty(fileListBean.getPages())){
					totalPages = Integer.valueOf(fileListBean.getPages()); //获取总页数
				}

				// currentPage counts pages received and stops at totalPages; for example with
				// pages "3", three replies move it 0 to 1 to 2 to 3, and at 3 load-more shows the
				// no-more message.
				if(currentPage < totalPages){
					currentPage ++;
				}

				String tempId = fileListBean.getMaxid(); //获取maxId
				if(!TextUtils.isEmpty(tempId)){
					// Only the first page sets topId, the anchor that pull-to-refresh sends with
					// "down"; later pages move only maxId forward.
					if(currentPage == 1){
						maxId = tempId;
						topId = tempId;
					}else {
						maxId = tempId;
					}
				}

				// New rows are appended because this reply carries the next page of older entries.
				fileList.addAll(fileListBean.getData());
				fileAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, fileListBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}

		} else if (requestId == 181261652) {
			// Reply to pull-to-refresh; its rows are newer than the list, so they are inserted at
			// index 0 and topId moves to the newest id.
			refreshLayout.refreshFinish(0);
			fileListBean = JSON.parseObject(result, MeetingFileListBean.class);
			String msg = fileListBean.getRet();
			if(msg.equals("1001")){
				String tempId = fileListBean.getMaxid(); //获取maxId
				if(!TextUtils.isEmpty(tempId)){
					topId = tempId;
				}

				fileList.addAll(0, fileListBean.getData());
				fileAdapter.notifyDataSetChanged();
			}else if(msg.equals("1002") ||msg.equals("1004")){
				Toast.makeText(this, fileListBean.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (requestId == 186231510) {
			// Reply to a search, first page or load-more; it follows the same paging rules but
			// sets only maxId, since refresh is disabled while searching.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			fileListBean = JSON.parseObject(result, MeetingFileListBean.class);
			String msg = fileListBean.getRet();
			if (msg.equals("1001")) {

				if(!TextUtils.isEmpty(fileListBean.getPages())){
					totalPages = Integer.valueOf(fileListBean.getPages()); //获取总页数
				}

				if (currentPage < totalPages){
					currentPage ++;
				}

				String tempId = fileListBean.getMaxid(); //获取maxId
				if(!TextUtils.isEmpty(tempId)){
					maxId = tempId;
				}

				fileList.addAll(fileListBean.getData());
				fileAdapter.notifyDataSetChanged();
			}
		} else if (requestId == 2111171024 || requestId == 2111171101 || requestId == 2111171127) { // 上传或删除或重命名文件
			HttpResultBean httpResultBean = JSON.parseObject(result, HttpResultBean.class);
			String ret = httpResultBean.getRet();
			if (ret.equals("1001")) {
				// A successful upload, delete or rename reloads from the first page, discarding
				// paging and any rows already fetched.
				loadFileList(); // 加载文件列表，刷新UI
				ToastUtils.showShortToast(this, httpResultBean.getRetyy());
			} else {
				ToastUtils.showShortToast(this, httpResultBean.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int requestId) {
		// One network failure finishes both refresh and load-more with status 1 and hides the
		// progress indicator.
		progressHandler.sendEmptyMessage(0);
		refreshLayout.refreshFinish(1);
		refreshLayout.loadmoreFinish(1);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Request codes: 1 departments, 2 group, 3 people, 4 share view, 5 file picker, 6 album, 7
	 * camera. Codes 1 to 5 read data only after RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String whereIdStr = "";
		switch (requestCode) {
			case 1:  //选择组织返回
				if (resultCode == Activity.RESULT_OK) {

					// Department ids are joined with "!" and no trailing separator; for example
					// ids a, b and c become "a!b!c". The list extra is read with no null check.
					ArrayList<String> wherestrList = data.getStringArrayListExtra("wherestrList");
					for(int i = 0; i < wherestrList.size(); i ++){
						if(i == 0){
							whereIdStr = wherestrList.get(i);
						}else{
							whereIdStr = whereIdStr + "!" + wherestrList.get(i);
						}
					}
					LogUtils.debugWithTag(TAG, "执行分享给组织！");
					sharedFiles("3",whereIdStr);

				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// A group pick returns one id in gid; an empty or missing id shares nothing.
					whereIdStr = data.getStringExtra("gid");
					LogUtils.debugWithTag(TAG, "传值小组id:" + whereIdStr);
					if (!TextUtils.isEmpty(whereIdStr)) {
						sharedFiles("1",whereIdStr);
						LogUtils.debugWithTag(TAG, "执行分享给小组");
					}
				}
				break;
			case 3:
				if (resultCode == RESULT_OK) {

					// leaderidList is read at the same index as leaders, so both lists must have
					// equal length; each id gets a trailing "!", so ids x and y give "x!y!".
					ArrayList<String> leaders = data.getStringArrayListExtra("leaders");
					ArrayList<String> leaderidArray = data.getStringArrayListExtra("leaderidList");
					String lids = "";
					if(leaders !=null){
						for (int i = 0; i < leaders.size(); i++) {
							Map<String, Object> personItem = new HashMap<String, Object>();
							personItem.put("signer", leaders.get(i).toString());
							personItem.put("signerid", leaderidArray.get(i).toString());
							lids += leaderidArray.get(i).toString() + "!";
						}
					}

					if(lids.equals("")){
						Toast.makeText(this,R.string.process_share_alert1, Toast.LENGTH_SHORT).show();
					}else{
						if (!TextUtils.isEmpty(lids)) {
							sharedFiles("2",lids);
							LogUtils.debugWithTag(TAG, "执行分享给个人");
						}
					}

				}
				break;
			case 4: //查看分享返回，刷新列表
				if (resultCode == Activity.RESULT_OK) {
					loadFileList();
				}
				break;
			/**
			 * 选择文件返回
			 */
			case 5 :
				if (resultCode == RESULT_OK){
					// Only files is used to build uploads; the paras names are only logged, and
					// each FileBean takes its name from the file on disk.
					ArrayList<String> ofilePathList = data.getStringArrayListExtra("files");
					ArrayList<String> ofileNameList = data.getStringArrayListExtra("paras");
					LogUtils.debugWithTag(TAG, "文件名：="+ofileNameList+";"+"文件路径：="+ofilePathList);

					if(ofilePathList != null){
						for (int i = 0; i < ofilePathList.size(); i++) {
							// 支持上传多个文件
							File file = new File(ofilePathList.get(i));

							// 判断文件是否存在
							if (!file.exists()) {
								ToastUtils.showShortToast(this,"未获取到文件");
								return;
							}
							FileBean fileBean = new FileBean(file.getName(), file.getName(), file);
							uploadFiles.add(fileBean);
						}
						// One confirmation covers every file collected in this batch.
						showActionDialog("upload", null, null, null,null);
					}else{
						ToastUtils.showShortToast(this,"未获取到文件");
					}

				}
				break;
			/**
			 * 相册选择图片返回
			 */
			case 6:
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// Asks MediaStore for the DATA column, the picked image's file system
						// path, so the image can be wrapped as a File for upload.
						String[] mediaStoreImages = new String[]{MediaStore.Images.Media.DATA};
						ContentResolver contentResolver = getContentResolver();
						Cursor cursor = contentResolver.query(uri, mediaStoreImages, null, null, null);
						try {
							//无法查询时直接使用Uri路径
							if (cursor == null) {
								// With no cursor the Uri's own path is tried as a file path.
								String uriStr = uri.getPath();
								File imgPathStr = new File(uriStr);
								if (imgPathStr.isFile()) {
									handlePickedFile(imgPathStr);
								} else {
									Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
									return;
								}
								return;
							}
							// An empty cursor means the Uri resolved to no row, so the picture is
							// reported as not found.
							if (cursor.moveToFirst()) {
								int index = cursor.getColumnIndex(mediaStoreImages[0]);
								String imagePath = cursor.getString(index);
								if (imagePath != null) {
									File imgPathStr = new File(imagePath);
									if (imgPathStr.isFile()) {
										handlePickedFile(imgPathStr);
									} else {
										Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
									}
									cursor.close();
								}
							} else {
								Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			/**
			 * 拍照返回
			 */
			case 7:
				// Whether a photo was taken is judged by a file existing at cameraPath, not by
				// resultCode, because the camera writes straight to that path.
				File cameraFile = new File(cameraPath);
				if (cameraFile.exists()) {

					// 5242880 bytes is 5 × 1024 × 1024, 5 MiB; larger photos are compressed to
					// imagePath and the compressed file is uploaded instead.
					if (cameraFile.length() > 5242880) {
						cameraFile = ImageUtils.compressImage(cameraFile.getPath(), imagePath);

					}
					FileBean fileBean = new FileBean(cameraFile.getName(), cameraFile.getName(), cameraFile);
					uploadFiles.add(fileBean);
					showActionDialog("upload", null, null, null,null);
				} else {
					ToastUtils.showShortToast(this, R.string.get_picture_fail);
				}
				break;
		}
	}

	@Override
	public void onDownloadLoading(int requestId, long count, long current) {
		// 设置进度条
		if (progressBar != null) {
			// Percent of count; for example 512 of 2048 bytes gives 0.25 × 100 = 25.
			progressBar.setPercent((int) ((current * 1.0 / count) * 100));
		}

		// 设置文件下载速度
		if (speedText != null) {
			// Bytes received since the previous callback, labeled as a per-second rate.
			speedText.setText(FileUtils2.formatSize(current - downloadedBytes) + "/S");
		}

		// 设置文件下载进度
		if (progressText != null) {
			progressText.setText(FileUtils2.formatSize(current) + "/" + FileUtils2.formatSize(count));
		}

		// 记录已下载的字节数
		downloadedBytes = current;
	}

	@Override
	public void onDownloadSuccess(int requestId, File file) {
		LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());

		// Reset so the next download's speed starts from zero, and the handler is cleared because
		// the transfer has ended.
		downloadedBytes = 0;
		downloadDialog.dismiss();
		downloadHandler = null;

		// 查看文件则直接打开，否则提示下载位置
		if (requestId == 186221508) {
			// 186221508 is the id downloadFile uses for the look action, so a viewed file opens
			// right away; a plain download only reports where it was saved.
			if (file.canRead()) {
				openFile(file);  //打开本地文件
			} else {
				Toast.makeText(this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.file_download_to) + file.getPath(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDownloadFailure(int requestId, Throwable throwable, int statusCode, String strMsg, String path) {
		// 删除已下载的文件
		File downloadedFile = new File(path);
		// A partial file is removed so a later download does not take it for a finished copy.
		if (downloadedFile.exists()) {
			downloadedFile.delete();
		}

		downloadDialog.dismiss();
		downloadHandler = null;
		downloadedBytes = 0;

		Toast.makeText(this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Reads the search box directly rather than newText; only clearing the box ends search
		// mode and reloads the plain list, other edits send no request.
		if (TextUtils.isEmpty(searchKeyword = searchSrcText.getText().toString())) {
			searching = false;
			loadFileList();
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (query.length() > 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// 隐藏输入法键盘
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

				// 这里调用网络接口
				searchKeyword = query;
				// Submitting a non-empty query both stores it and starts search mode; the first
				// page is fetched by loadFileList.
				searching = true;
				loadFileList();
			}

			// 清除软键盘的焦点
			searchView.clearFocus();
		} else {
			Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// meetingApi is used only for downloads, whose progress and result come back through the
		// DownloadCallback methods.
		meetingApi = new DownloadApi(this);
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		fileRequest = new FileRequest(this, app.getLoginUserId());
		// 接收传值
		Intent intent = getIntent();
		meetingId = intent.getStringExtra("tid");
		// Overwrites the default; the .equals checks elsewhere call into this value, so callers
		// must pass activityFlag.
		activityFlag = intent.getStringExtra("activityFlag");
		modifiable = intent.getBooleanExtra("isModify", false);
		// Both paths start as the same directory and are told apart only by the file names
		// appended in OnRightButtonClick.
		cameraPath = FileUtils2.getImageDir(this);
		imagePath = FileUtils2.getImageDir(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 获取搜索框中的输入控件
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		// Finds the EditText inside SearchView through the platform id search_src_text, since
		// SearchView offers no direct getter for it.
		searchSrcText = (TextView) searchView.findViewById(id);

		titleView.initViewsVisible(true, true, modifiable, false);
		titleView.setAppTitle(getIntent().getStringExtra("type_name"));
		titleView.setRightIcon(R.drawable.btn_add_file); // 显示添加文件按钮
		titleView.setOnRightButtonClickListener(this); // 添加文件

		// The refresh footer is added before setAdapter, as older ListView versions accept footers
		// only before an adapter is set.
		ListViewUtils.addRefreshFooter(this, listView);
		fileAdapter = new MeetingFileAdapter(this, fileList);
		listView.setAdapter(fileAdapter); // 填充适配器
		listView.setOnItemClickListener(new FileItemClickListener()); // 设置监听

		searchView.setOnQueryTextListener(this); // 搜索监听
		refreshLayout.setOnRefreshListener(new RefreshListener()); // 下拉刷新监听
	}

	/**
	 * 加载文件列表
	 */
	private void loadFileList() {
		// Every paging field is reset and the list emptied, so the reply is handled as page one
		// and sets both maxId and topId.
		currentPage = 0;
		maxId = null;
		topId = null;
		totalPages = 0;
		fileList.clear();
		fileAdapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);

		if (!searching) {
			if(activityFlag.equals("MeetingMaterialList")){
				// First page, no maxId, direction "up"; the reply arrives as 181261651 in
				// onSuccess.
				fileRequest.listHyFiles(181261651, meetingId, "1", maxId, "up");
			}else{
				fileRequest.listZxlFiles(181261651, meetingId, "1", maxId, "up");
			}
		}else {
			if(activityFlag.equals("MeetingMaterialList")){
				fileRequest.findHyFiles(186231510, searchKeyword, "1", meetingId);
			}else{
				fileRequest.findZxlFiles(186231510, searchKeyword, "1", meetingId);
			}
		}
	}

	/**
	 * 分享给组织、小组或个人
	 */
	private void sharedFiles(String flag, String personIds){
		// Share goes through the same confirmation dialog as the other actions, with flag and
		// personIds passed on.
		showActionDialog("share", "", "", flag,personIds);
	}

	/**
	 * 显示操作对话框
	 */
	private void showActionDialog(String action, String filePath, String fileIds, String flag,String personIds) {
		// 确认对话框的监听
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.jmui_cancel_btn:
						confirmDialog.dismiss();
						break;
					case R.id.jmui_commit_btn:
						switch (action) {
							case "download":
								// Reached only for a file already in the download directory, so
								// confirming downloads it again to the same path.
								downloadFile(filePath, fileIds, "download"); // 下载文件
								break;
							case "upload":
								progressHandler.sendEmptyMessage(1);
								fileRequest.uploadZxlFile(2111171024, meetingId, uploadFiles); // 上传文件
								break;
							case "delete":
								progressHandler.sendEmptyMessage(1);
								fileRequest.deleteFile(2111171101, fileIds); // 删除文件
								break;
							case "rename":
								progressHandler.sendEmptyMessage(1);
								// For rename, personIds carries the new full file name built in
								// showRenameDialog.
								fileRequest.renameZxlFile(2111171127, fileIds, personIds); // 重命名
								break;
						}
						confirmDialog.dismiss();
						break;
				}
			}
		};

		// 根据操作确定确认对话框提示文本
		String dialogContent = "";
		// The dialog text follows the action; an action not listed here gets an empty message.
		switch (action) {
			case "download":
				dialogContent = getString(R.string.download_alert);
				break;
			case "upload":
				dialogContent = getString(R.string.whether_upload);
				break;
			case "delete":
				dialogContent = getString(R.string.whether_delete);
				break;
			case "rename":
				dialogContent = getString(R.string.whether_rename);
				break;
			case "share":
				dialogContent = getString(R.string.share_alert);
				break;
		}

		// 创建确认对话框
		confirmDialog = DialogHelper.createTitleDialog(this, onClickListener, dialogContent);
		confirmDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		confirmDialog.show();
	}

	/**
	 * 显示重命名对话框
	 */
	private void showRenameDialog(String title, String fileId) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_cancel:
						renameDialog.dismiss();
						break;
					case R.id.btn_commit:
						String fileName = renameEditText.getText().toString();
						if (TextUtils.isEmpty(fileName)) {
							ToastUtils.showShortToast(MeetingFileList.this, R.string.newfilename_alert);
						}else {
							// The 100-character limit applies to the typed name only, before the
							// old extension is added back.
							if(fileName.length() > 100){
								ToastUtils.showShortToast(MeetingFileList.this,"内容过长");
							}else{
								// Keeps the old extension; for example title "report.pdf" and
								// input "minutes" give "minutes.pdf". The title must contain a
								// dot, since the suffix is cut at its last one.
								showActionDialog("rename", null, fileId, null,fileName + title.substring(title.lastIndexOf("."), title.length())); // 更换文件名
								renameDialog.dismiss();
							}
						}
						break;
				}
			}
		};

		renameDialog = DialogHelper.createEditTextDialog(this, title, getString(R.string.newfilename_alert), onClickListener);

		// 设置重命名对话框的宽度和高度
		renameDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		renameDialog.show();

		// Looked up only after show so the dialog's content view exists; the commit listener reads
		// this field when clicked.
		renameEditText = (EditText) renameDialog.findViewById(R.id.et_content);
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog(final String path) {
		// 创建下载对话框
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Cancel stops the request and deletes the partial file at path, so nothing
					// half-written is left in place.
					case R.id.jmui_cancel_btn:
						// 停止下载请求
						downloadHandler.stop();
						// 删除已下载的文件
						new File(path).delete();
						downloadDialog.cancel();
						break;
				}
			}
		};
		downloadDialog = DialogHelper.createLoadingDialog(this, onClickListener);
		// 设置下载对话框的宽度和高度
		downloadDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
		downloadDialog.show();

		// These fields are read by onDownloadLoading; they are set each time a new dialog is
		// shown.
		speedText = (TextView) downloadDialog.findViewById(R.id.jmui_speed_tv);
		progressText = (TextView) downloadDialog.findViewById(R.id.jmui_progress_tv);
		progressBar = (ProgressBarWithPercent) downloadDialog.findViewById(R.id.pb_status);
	}

	/**
	 * 开启相机
	 */
	private void openCamera() {
		// 是否有可用存储卡
		if (FileUtils2.hasSdcard()) {
			// 拍照后照片的路径
			File cameraFile = new File(cameraPath);
			// 打开相机
			try {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app receives a FileProvider content Uri for cameraPath and writes the
				// full photo there; the result comes back with request code 7.
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(MeetingFileList.this, getPackageName() + ".fileprovider", cameraFile));
				startActivityForResult(intent1, 7);
			} catch (ActivityNotFoundException e) {
				ToastUtils.showShortToast(MeetingFileList.this, getString(R.string.camera_not_prepared));
			}
		} else {
			ToastUtils.showShortToast(MeetingFileList.this, getString(R.string.jmui_sdcard_not_exist_toast));
		}
	}

	/**
	 * 处理选取文件
	 */
	private void handlePickedFile(File file) {
		if (file.exists()) {
			// Picked images over 5 MiB are compressed to imagePath before being queued, as with
			// camera photos.
			if (file.length() > 5242880) {
				file = ImageUtils.compressImage(file.getPath(), imagePath);
			}
			FileBean fileBean = new FileBean(file.getName(), file.getName(), file);
			uploadFiles.add(fileBean);
			showActionDialog("upload", null, null, null,null);
		} else {
			ToastUtils.showShortToast(MeetingFileList.this, R.string.get_picture_fail);
		}
	}

	/**
	 * 判断路径是否位于目录之内
	 */
	private boolean isInsideDir(String dir, String path) {
		try {
			// Canonical paths resolve "..", "." and links, so a file name such as "../x.pdf" ends
			// up outside dir and is refused.
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so a sibling with the same prefix does not match; for dir
			// "/a/look", "/a/lookup/f" fails while "/a/look/f" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载文件
	 */
	private void downloadFile(String savePath, String fileId, String type) {
		// The dialog is shown before the request starts so its progress views exist when the first
		// callback arrives, and the handler is stored for cancel and onDestroy.
		showDownloadDialog(savePath); // 显示下载对话框

		// 下载文件
		int requestId = 186221507;
		// The request id picks the outcome in onDownloadSuccess: 186221508 opens the file,
		// 186221507 only reports its location.
		if (type.equals("look")) {
			requestId = 186221508;
		}
		if(activityFlag.equals("MeetingMaterialList")){
			downloadHandler = meetingApi.downloadHyFile(requestId, app.getLoginUserId(), savePath, fileId);
		}else{
			downloadHandler = meetingApi.downloadZxlFile(requestId, app.getLoginUserId(), savePath, fileId);
		}
	}

	/**
	 * 会议文件列表Adapter
	 */
	private class MeetingFileAdapter extends BaseAdapter {
		private Context context; // 上下文环境
		private List<MeetingFileBean> files; // 文件集合

		public MeetingFileAdapter(Context context, List<MeetingFileBean> files) {
			this.context = context;
			this.files = files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so they change when refresh inserts rows at the top.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			final MeetingFileBean file = files.get(position);

			// A new row is inflated only when no recycled view is given; recycled rows reuse the
			// holder saved in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_file, null);

				viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
				viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				viewHolder.createPerson = (TextView) convertView.findViewById(R.id.create_person_name_show);
				viewHolder.createTime = (TextView) convertView.findViewById(R.id.createtime_show);
				viewHolder.fileLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 设置文件名
			String fileName = file.getFilename();
			viewHolder.fileName.setText(fileName);
			viewHolder.createTime.setText(file.getCreatetime());
			viewHolder.createPerson.setText(file.getFname()+"   " + file.getCreatetime());

			// 设置文件图标
			String suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
			switch (suffix) {
				case ".zip":
				case ".rar":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_rar_small);
					break;
				case ".jpg":
				case ".png":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_picture_small);
					break;
				case ".ppt":
				case ".pptx":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_ppt_small);
					break;
				case ".xls":
				case ".xlsx":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_xls_small);
					break;
				case ".doc":
				case ".docx":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_doc_small);
					break;
				case ".pdf":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_pdf_small);
					break;
				case ".txt":
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_txt_small);
					break;
				default:
					viewHolder.fileIcon.setImageResource(R.drawable.file_icon_unknow_small);
					break;
			}
			return convertView;
		}

		class ViewHolder {
			// 文件图标
			ImageView fileIcon;
			// 文件名称
			TextView fileName;
			TextView createPerson;
			TextView createTime;
			RelativeLayout fileLayout;
		}
	}

	/**
	 * 文件列表项点击事件监听
	 */
	class FileItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 检查用户是否已赋予读写权限
			if (PermissionUtils.hasStoragePermission(MeetingFileList.this)) {
				// 是否有可用存储卡
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 关闭键盘
					searchView.clearFocus();

					// Entries are 0 view, 1 download, then 2 delete and 3 rename only when
					// modifiable, then cancel.
					menuItems.clear();

					Map<String, String> lookItem = new HashMap<>();
					lookItem.put("text", getString(R.string.look_btn));
					menuItems.add(lookItem);

					Map<String, String> downloadItem = new HashMap<>();
					downloadItem.put("text", getString(R.string.download_btn));
					menuItems.add(downloadItem);

					if (modifiable) {
						Map<String, String> deleteItem = new HashMap<>();
						deleteItem.put("text", getString(R.string.delete_btn));
						menuItems.add(deleteItem);

						Map<String, String> renameItem = new HashMap<>();
						renameItem.put("text", getString(R.string.rename_btn));
						menuItems.add(renameItem);
					}

					Map<String, String> cancelItem = new HashMap<>();
					cancelItem.put("text", getString(R.string.cancel_btn));
					menuItems.add(cancelItem);

					// Taken once here and captured by the menu listener, so the action applies to
					// the tapped row even if the list changes while the menu is open.
					final MeetingFileBean fileBean = fileList.get(position);

					AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							switch (i) {
								case 0:
									// 查看文件路径
									String lookDir = FileUtils2.getLookDir(MeetingFileList.this);
									// The server's file name is joined to the view directory;
									// isInsideDir refuses any name that would resolve outside it.
									String lookPath = lookDir + fileBean.getFilename();
									if (!isInsideDir(lookDir, lookPath)) {
										Toast.makeText(MeetingFileList.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
										break;
									}
									downloadFile(lookPath, fileBean.getFid(), "look");
									break;
								case 1:
									// 下载文件路径
									String downloadDir = FileUtils2.getDownloadDir(MeetingFileList.this);
									String downloadPath = downloadDir + fileBean.getFilename();
									if (!isInsideDir(downloadDir, downloadPath)) {
										Toast.makeText(MeetingFileList.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
										break;
									}
									// An existing copy needs confirmation before being
									// overwritten; otherwise the download starts at once.
									if (new File(downloadPath).exists()) {
										showActionDialog("download", downloadPath, fileBean.getFid(), "","");
									} else {
										downloadFile(downloadPath, fileBean.getFid(), "download");
									}
									break;
								case 2:
									// Without edit permission index 2 is Cancel, so the guard
									// makes it only close the menu.
									if (modifiable) {
										showActionDialog("delete", null, fileBean.getFid(), null,null);
									}
									break;
								// Index 3 exists only in the editable menu, since the read-only
								// menu has three entries.
								case 3:
									showRenameDialog(fileBean.getFilename(), fileBean.getFid());
									break;
							}
							// Every choice, including cancel, closes the menu after its action
							// starts.
							listDialog.dismiss();
						}
					};

					listDialog = DialogHelper.createSearchSourceDialog(MeetingFileList.this, fileBean.getFilename(), menuItems, onItemClickListener);
					// 设置弹框的宽度和高度
					listDialog.getWindow().setLayout((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
					listDialog.show();
				} else {
					ToastUtils.showShortToast(MeetingFileList.this, R.string.jmui_sdcard_not_exist_toast);
				}
			}
			// 申请权限
			else {
				requestStoragePermission();
			}
		}
	}

	/**
	 * 刷新监听
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (!searching) {// 上拉加载列表
				// An empty maxId means the first page never set one, so page 1 is requested again
				// with direction "up".
				if(TextUtils.isEmpty(maxId)){  //  初次上拉加载
					if(activityFlag.equals("MeetingMaterialList")){
						fileRequest.listHyFiles(181261651, meetingId, "1", maxId, "up");
					}else{
						fileRequest.listZxlFiles(181261651, meetingId, "1", maxId, "up");
					}
				}else{
					// All known pages are loaded; for example with totalPages 3 and currentPage 3
					// no request is sent and the footer finishes at once.
					if (currentPage == totalPages) {
						Toast.makeText(MeetingFileList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
						pullToRefreshLayout.loadmoreFinish(0);
					} else {
						if(activityFlag.equals("MeetingMaterialList")){
							fileRequest.listHyFiles(181261651, meetingId, String.valueOf(currentPage + 1), maxId, "up");
						}else {
							fileRequest.listZxlFiles(181261651, meetingId, String.valueOf(currentPage + 1), maxId, "up");
						}
					}
				}
			} else if (currentPage == totalPages) {
				Toast.makeText(MeetingFileList.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.loadmoreFinish(0);
			} else {
				if(activityFlag.equals("MeetingMaterialList")){
					fileRequest.findHyFiles(186231510, searchKeyword, String.valueOf(currentPage + 1), meetingId);
				}else{
					fileRequest.findZxlFiles(186231510, searchKeyword, String.valueOf(currentPage + 1), meetingId);
				}
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			if (!searching) {// 下拉刷新列表
				// With no topId yet, an empty string is sent so the refresh request still has an
				// anchor value.
				if (TextUtils.isEmpty(topId)) { // 默认下拉刷新
					topId = "";
				}
				if(activityFlag.equals("MeetingMaterialList")){
					fileRequest.listHyFiles(181261652, meetingId, String.valueOf(currentPage), topId, "down");
				}else{
					fileRequest.listZxlFiles(181261652, meetingId, String.valueOf(currentPage), topId, "down");
				}
			} else {
				// Refresh is disabled while searching; the indicator is finished at once with no
				// request.
				refreshLayout.refreshFinish(0);
			}
		}
	}
}
