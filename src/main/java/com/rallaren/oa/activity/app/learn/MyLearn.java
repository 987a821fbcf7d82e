/*
 * Shows the user's learning files in a paged, pull-to-refresh list, filtered by a type picked from
 * a dialog and by a search text. onCreate loads the type list and the first page. Every server
 * reply arrives in onSuccess or onFailure and is routed by its request code. Those replies update
 * the shared paging state (currentPage, totalPages, upCursor, downCursor) and fileList, which the
 * adapter reads directly. Tapping a PDF item previews a local copy, first downloading it through
 * DownloadApi with a progress dialog fed by the download callbacks; other items open in
 * LearnWebView.
 */
package com.rallaren.oa.activity.app.learn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.fenmevo.AZTPDFSignSDK;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.learn.LearnTypeBean;
import com.rallaren.oa.bean.app.learn.LearnTypeListBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ListViewUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ProgressTimer;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.ProgressBarWithPercent;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.download.DownloadApi;
import app.office.request.StudyRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.HttpHandler;

/**
 * 我的学习管理
 */
public class MyLearn extends MyBaseActivity implements CodeTable, DownloadCallback, ResultCallback, SearchView.OnQueryTextListener {

	private static final String TAG = "MyLearn";

	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleBar;

	/**
	 * The click attribute makes the view injector route taps on this view to onClick, which
	 * switches on the view id.
	 */
	@ViewInject(click = "onClick", id = R.id.btn_learn_type)
	TextView typeButton;
	@ViewInject(click = "onClick", id = R.id.tv_search)
	TextView searchButton;
	@ViewInject(id = R.id.et_search)
	SearchView searchView;
	/**
	 * The SearchView's inner text field, found in initViews by its platform id; tv_search and
	 * onQueryTextChange read the typed text from it.
	 */
	TextView searchInput;
	@ViewInject(id = R.id.refresh_view)
	PullToRefreshLayout refreshLayout;
	@ViewInject(id = R.id.lv_content)
	ListView listView;
	/**
	 * Wraps fileList itself rather than a copy, so changing fileList and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private MyLearnFileAdapter fileAdapter;
	@ViewInject(id = R.id.not_record_view)
	LinearLayout notRecordView;
	@ViewInject(id = R.id.not_record_show)
	TextView notRecordText;

	/**
	 * Index of the last tapped row; openPreview and onDownloadSuccess read fileList at this index,
	 * so it must still point at the same file when a download finishes.
	 */
	private int selectedPosition = 0;

	private Dialog typeDialog, downloadDialog, playSettingDialog;
	private String typeName = "", queryText = "";
	/**
	 * Position in typeItems, sent as the type parameter of every list request; 0 is the "all"
	 * entry that onSuccess always puts first.
	 */
	private int typeIndex = 0;
	/**
	 * Each map holds a "text" label for the dialog and the matching "tid".
	 */
	private List<Map<String, String>> typeItems = new ArrayList<>();
	/**
	 * currentPage counts pages received since the last reload (0 means none yet); totalPages is
	 * the server's pages value.
	 */
	private int currentPage = 0, totalPages = 0;
	/**
	 * upCursor is the maxid of the latest appended page, sent when loading more; downCursor is the
	 * maxid from the first page or the last refresh, sent on pull-down. Both are null after
	 * reloadList.
	 */
	private String upCursor = null, downCursor = null;
	private List<MyLearnFileBean> fileList = new ArrayList<>();
	private MyLearnFileListBean response;

	private SharedPreferences preferences;
	private OaApplication app;
	private AZTPDFSignSDK.AztAnySignBroadcastReceiver signReceiver;
	private StudyRequest learnRequest;
	private DownloadApi downloader;
	private HttpHandler downloadHandler;
	private TextView speedText, progressText;
	private ProgressBarWithPercent progressBar;
	/**
	 * Bytes received at the previous progress callback, used to compute the speed text; reset to 0
	 * when a download ends either way.
	 */
	private long lastBytes;
	/**
	 * Local target of the current download, deleted by onDownloadFailure so a partial file is not
	 * later taken as a finished one.
	 */
	private String downloadPath;

	private long lastTimestamp = 0L;
	private String learnId = "";
	ProgressTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_learn);

		LogUtils.debugWithTag(TAG, "onCreate");
		// initData must run first, because loadTypes and reloadList use learnRequest and the
		// adapter it creates.
		initData();
		initViews();
		loadTypes();
		reloadList();
	}

	private void initData() {
		// The "config" preferences supply the username sent with downloads and checked on long
		// click.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		app = (OaApplication) getApplication();
		learnRequest = new StudyRequest(this, app.getBASE_URL3());
		downloader = new DownloadApi(this);
		// The footer is added before setAdapter, which older platform ListView versions require.
		ListViewUtils.addRefreshFooter(this, listView);
		fileAdapter = new MyLearnFileAdapter(fileList, this);
		listView.setAdapter(fileAdapter);
		timer = new ProgressTimer(true);
	}

	private void initViews() {
		titleBar.initViewsVisible(true, true, false, false);
		titleBar.setAppTitle(R.string.my_learn_title);
		searchView.setOnQueryTextListener(this);
		int searchInputId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchInput = searchView.findViewById(searchInputId);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		listView.setOnItemClickListener(new ItemClickListener());
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_learn_type:
				// Until the type list has arrived, a tap only requests it again; the dialog opens
				// on a later tap.
				if (typeItems.size() != 0) {
					AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The dialog is built from typeItems, so position indexes it directly;
							// position 0 selects "all".
							typeName = typeItems.get(position).get("text");
							typeIndex = position;
							typeButton.setText(typeName);
							reloadList();
							typeDialog.dismiss();
						}
					};
					typeDialog = DialogHelper.createSearchSourceListDialog(this, typeItems, listener);
					// The dialog is sized to 80% of the base class's screenWidth.
					typeDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
					typeDialog.show();
				} else {
					loadTypes();
				}
				break;
			case R.id.tv_search:
				// Searches with whatever is in the text field; empty text only shows an alert and
				// keeps the current list.
				queryText = searchInput.getText().toString();
				if (TextUtils.isEmpty(queryText)) {
					Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
				} else {
					reloadList();
				}
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.stop();
		}
		LogUtils.debugWithTag(TAG, "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the stopped state always restarts from page one, discarding the pages
		// already loaded.
		reloadList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadHandler != null) {
			downloadHandler.stop();
		}
		if (timer != null) {
			timer.stop();
		}
		if (signReceiver != null) {
			AZTPDFSignSDK.unregisterReceiver(this, signReceiver);
		}
		LogUtils.debugWithTag(TAG, "onDestroy");
	}

	@Override
	public void onSuccess(int requestCode, String json) {
		LogUtils.debugWithTag(TAG, json);
		// Every reply, whatever its code, sends message 0 to the base class's progressHandler,
		// pairing with the message 1 sent by reloadList.
		progressHandler.sendEmptyMessage(0);
		if (requestCode == 1812221559) {
			LearnTypeListBean responseData = com.alibaba.fastjson.JSON.parseObject(json, LearnTypeListBean.class);
			if (responseData.getRet().equals("1001")) {
				// The list is rebuilt with an "all" entry (empty tid) first, then one entry per
				// server type. For example, with server types A and B, typeItems becomes all, A,
				// B, and choosing B sends typeIndex 2.
				typeItems.clear();
				Map<String, String> item = new HashMap<>();
				item.put("text", getString(R.string.all_btn));
				item.put("tid", "");
				typeItems.add(item);
				for (LearnTypeBean bean : responseData.getData()) {
					item = new HashMap<>();
					item.put("text", bean.getStype());
					item.put("tid", bean.getTid());
					typeItems.add(item);
				}
			}
		} else if (requestCode == 181224943) {
			// Both refreshFinish and loadmoreFinish are called, because this code serves both the
			// first-page load and load-more, and either gesture may be waiting.
			refreshLayout.refreshFinish(0);
			refreshLayout.loadmoreFinish(0);
			response = com.alibaba.fastjson.JSON.parseObject(json, MyLearnFileListBean.class);
			String ret = this.response.getRet();
			if (ret.equals("1001")) {
				// totalPages changes only when pages is non-empty, and currentPage rises only
				// while below it. For example, with pages "3", three replies give 1, 2, 3, and a
				// fourth leaves it at 3, which onLoadMore treats as the end. With pages empty,
				// totalPages stays 0 and so does currentPage.
				if (!TextUtils.isEmpty(this.response.getPages())) {
					totalPages = Integer.valueOf(this.response.getPages());
				}
				if (currentPage < totalPages) {
					currentPage++;
				}
				// The first page sets both cursors. Later pages move only upCursor, so downCursor
				// keeps the first page's maxid for pull-down refresh.
				if (!TextUtils.isEmpty(this.response.getMaxid())) {
					if (currentPage == 1) {
						upCursor = this.response.getMaxid();
						downCursor = this.response.getMaxid();
					} else {
						upCursor = this.response.getMaxid();
					}
				}
				fileList.addAll(this.response.getData());
				fileAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				notRecordView.setVisibility(View.GONE);
			} else if (ret.equals("1004")) {
				notRecordText.setText(this.response.getRetyy());
				listView.setVisibility(View.GONE);
				notRecordView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, this.response.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 181224944) {
			refreshLayout.refreshFinish(0);
			response = com.alibaba.fastjson.JSON.parseObject(json, MyLearnFileListBean.class);
			if (response.getRet().equals("1001")) {
				if (!TextUtils.isEmpty(response.getMaxid())) {
					downCursor = response.getMaxid();
				}
				fileList.addAll(0, response.getData());
				fileAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, response.getRetyy(), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1812271401) {
			response = com.alibaba.fastjson.JSON.parseObject(json, MyLearnFileListBean.class);
			if (response.getRet().equals("1001")) {
				learnId = response.getLid();
			} else {
				ToastUtils.showShortToast(this, response.getRetyy());
			}
		}
	}

	@Override
	public void onFailure(int requestCode) {
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
		// Status 1 ends either pending gesture in its failed state.
		if (requestCode == 181224943 || requestCode == 181224944) {
			refreshLayout.refreshFinish(1);
			refreshLayout.loadmoreFinish(1);
		}
		if (requestCode == 1812271401) {
			Toast.makeText(this, R.string.update_learn_time_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void loadTypes() {
		learnRequest.getStudyTypes(1812221559);
	}

	/**
	 * Resets every piece of paging state before asking for page "1" with an empty cursor. The
	 * reply therefore moves currentPage from 0 to 1 and takes the first-page cursor branch.
	 */
	private void reloadList() {
		searchView.clearFocus();
		currentPage = 0;
		upCursor = null;
		downCursor = null;
		totalPages = 0;
		fileList.clear();
		fileAdapter.notifyDataSetChanged();
		progressHandler.sendEmptyMessage(1);
		learnRequest.getStudyFiles(181224943, String.valueOf(typeIndex), queryText, "", "up", "1");
	}

	private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onLoadMore(PullToRefreshLayout view) {
			// An empty upCursor means no page with a maxid has arrived yet, so the first-page
			// request is repeated. Otherwise the code stops with a toast once currentPage equals
			// totalPages, or asks for page currentPage + 1 after upCursor.
			if (TextUtils.isEmpty(upCursor)) {
				learnRequest.getStudyFiles(181224943, String.valueOf(typeIndex), queryText, "", "up", "1");
			} else {
				if (currentPage == totalPages) {
					Toast.makeText(MyLearn.this, R.string.load_more_alert, Toast.LENGTH_SHORT).show();
					view.loadmoreFinish(0);
				} else {
					learnRequest.getStudyFiles(181224943, String.valueOf(typeIndex), queryText, upCursor, "up", String.valueOf(currentPage + 1));
				}
			}
		}

		@Override
		public void onRefresh(PullToRefreshLayout view) {
			if (TextUtils.isEmpty(downCursor)) {
				// A null cursor is replaced with an empty string before it is passed to the
				// request.
				downCursor = "";
			}
			learnRequest.getStudyFiles(181224944, String.valueOf(typeIndex), queryText, downCursor, "down", String.valueOf(currentPage));
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedPosition = position;
			MyLearnFileBean bean = fileList.get(position);
			// A PDF is opened only when storage permission is granted, external storage is
			// mounted, and the target path passes isInsideDir.
			if (bean.getFilekzm().equals("pdf")) {
				if (PermissionUtils.hasStoragePermission(MyLearn.this)) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String downloadDir = String.valueOf(FileUtils2.getDownloadDir(MyLearn.this));
						// No separator is inserted, so the path lands inside the directory only if
						// the directory string ends with one. For example, ".../files/" with fid
						// 12 and "a.pdf" gives ".../files/ID_12_a.pdf"; without the trailing
						// separator, isInsideDir rejects the path.
						String localPath = downloadDir + "ID_" + bean.getFid() + "_" + bean.getFilename();
						File file = new File(localPath);
						// A server file name with segments such as "../" can resolve outside the
						// download directory; such items only show a failure toast.
						if (!isInsideDir(downloadDir, file)) {
							ToastUtils.showShortToast(MyLearn.this, R.string.get_file_fail);
						} else if (file.exists()) {
							// An existing local copy is reused, so a file is downloaded only once
							// per fid and name.
							openPreview(file.getPath(), bean.getFilename());
						} else {
							downloadFile(position, localPath);
						}
					} else {
						ToastUtils.showShortToast(MyLearn.this, R.string.jmui_sdcard_not_exist_toast);
					}
				} else {
					requestStoragePermission();
				}
			} else {
				Intent i = new Intent(MyLearn.this, LearnWebView.class);
				i.putExtra("webview_url", bean.getFilepath());
				i.putExtra("fid", bean.getFid());
				i.putExtra("yxxsc", bean.getYxxsc());
				i.putExtra("fileName", bean.getFilename());
				i.putExtra("is_timing", true);
				startActivity(i);
			}
		}
	}

	/**
	 * Canonical paths resolve "." and ".." before the comparison. The separator is appended so
	 * that a sibling such as ".../files2/x" does not match the base ".../files". Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void openPreview(String file, String fileName) {
		// Takes fid and yxxsc from the row at selectedPosition, not from the given path.
		MyLearnFileBean bean = fileList.get(selectedPosition);
		LearnPreviewFile.launch(MyLearn.this, file, bean.getFid(), fileName, bean.getYxxsc(), true);
	}

	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			String filekzm = fileList.get(position).getFilekzm();
			// Only these five media extensions, and only for the stored username "000001", open
			// the play-setting dialog. Returning true consumes the long press in every case.
			if (filekzm.equals("flv") ||
					filekzm.equals("mp3") ||
					filekzm.equals("mp4") ||
					filekzm.equals("mpg") ||
					filekzm.equals("avi")) {
				if (preferences.getString("username", "").equals("000001")) {
					playSettingDialog = new Dialog(MyLearn.this, R.style.jmui_default_dialog_style);
					View root = LayoutInflater.from(MyLearn.this).inflate(R.layout.dialog_play_setting, null);
					playSettingDialog.setContentView(root);
					Button cancelBtn = (Button) root.findViewById(R.id.cancel_btn);
					Button commitBtn = (Button) root.findViewById(R.id.commit_btn);
					RadioGroup radioGroup = root.findViewById(R.id.evaluation_rg);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playSettingDialog.dismiss();
						}
					});
					commitBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
						}
					});
					playSettingDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
					playSettingDialog.show();
				}
			}
			return true;
		}
	}

	private void downloadFile(int position, String localPath) {
		MyLearnFileBean bean = fileList.get(position);
		// The path is stored for failure cleanup, and the dialog is shown before the download
		// starts so the progress views exist when callbacks arrive. onDownloadSuccess matches the
		// request code 181226949.
		downloadPath = localPath;
		showDownloadDialog(localPath);
		downloadHandler = downloader.downloadStudyFile(181226949, app.getBASE_URL3(), localPath, bean.getFid(), bean.getFilekzm(), preferences.getString("username", ""));
	}

	private void showDownloadDialog(final String filePath) {
		downloadDialog = DialogHelper.createLoadingDialog(MyLearn.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.jmui_cancel_btn) {
					// Cancelling stops the transfer and deletes the partial file at the path
					// captured when the dialog was created.
					downloadHandler.stop();
					new File(filePath).delete();
					downloadDialog.cancel();
				}
			}
		});
		downloadDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		downloadDialog.show();
		// The progress views are kept in fields for onDownloadLoading, which null-checks each one.
		speedText = downloadDialog.findViewById(R.id.jmui_speed_tv);
		progressText = downloadDialog.findViewById(R.id.jmui_progress_tv);
		progressBar = downloadDialog.findViewById(R.id.pb_status);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (query.length() > 0) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The query is stored and the list reloaded only when the input method service is
			// available; focus is cleared either way.
			if (manager != null) {
				manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				queryText = query;
				reloadList();
			}
			searchView.clearFocus();
		} else {
			Toast.makeText(this, R.string.query_alert, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Reads the field rather than newText. Clearing the field reloads the unfiltered list,
		// while non-empty edits wait for a submit.
		queryText = searchInput.getText().toString();
		if (TextUtils.isEmpty(queryText)) {
			reloadList();
		}
		return true;
	}

	private class MyLearnFileAdapter extends BaseAdapter {

		private List<MyLearnFileBean> files;
		private Context context;

		public MyLearnFileAdapter(List<MyLearnFileBean> files, Context context) {
			this.files = files;
			this.context = context;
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
			// Row ids are just positions, since the beans are addressed by index everywhere.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder2 holder;
			MyLearnFileBean bean = files.get(position);
			// A recycled row reuses the holder in its tag instead of inflating and looking up the
			// views again.
			if (convertView == null) {
				holder = new ViewHolder2();
				view = LayoutInflater.from(context).inflate(R.layout.item_mylearn_file, null);
				holder.fileName = (TextView) view.findViewById(R.id.file_name);
				holder.typeText = (TextView) view.findViewById(R.id.learn_type_show);
				holder.startStopTimeText = (TextView) view.findViewById(R.id.learn_start_stop_time_show);
				holder.learnTimeText = (TextView) view.findViewById(R.id.learn_time_show);
				holder.haveTimeText = (TextView) view.findViewById(R.id.learn_have_time_show);
				holder.requirementsText = (TextView) view.findViewById(R.id.learn_requirements_show);
				holder.uploadText = (TextView) view.findViewById(R.id.upload_show);
				holder.itemBackground = (RelativeLayout) view.findViewById(R.id.bg_ll);
				holder.completeFlag = (TextView) view.findViewById(R.id.complete_flag);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder2) view.getTag();
			}

			holder.fileName.setText(bean.getFilename());
			holder.typeText.setText(bean.getFilekind());
			holder.startStopTimeText.setText(getString(R.string.date_hint2) + bean.getStarttime() + "-" + bean.getEndtime());
			holder.requirementsText.setText(getString(R.string.require_hint) + bean.getXxyq());
			holder.uploadText.setText(getString(R.string.publish_hint) + bean.getFname());
			holder.learnTimeText.setText(bean.getXxyqtime());
			holder.haveTimeText.setText(bean.getYjxxtime());

			// Both branches set visibility, because a recycled row may still show the flag from an
			// earlier completed file.
			if (bean.getYnwc().equals("1")) {
				holder.completeFlag.setVisibility(View.VISIBLE);
			} else {
				holder.completeFlag.setVisibility(View.GONE);
			}

			return view;
		}

		class ViewHolder2 {
			TextView fileName;
			TextView typeText;
			TextView learnTimeText;
			TextView haveTimeText;
			TextView startStopTimeText;
			TextView requirementsText;
			TextView uploadText;
			TextView completeFlag;
			RelativeLayout itemBackground;
		}
	}

	@Override
	public void onDownloadSuccess(int requestCode, File file) {
		LogUtils.debugWithTag(TAG, "下载文件名称：" + file.getName());
		if (requestCode == 181226949) {
			lastBytes = 0;
			downloadDialog.dismiss();
			downloadHandler = null;
			// An unreadable file, or one of 1000 bytes or fewer, is deleted and reported instead
			// of being previewed.
			if (file.canRead() && file.length() > 1000) {
				openPreview(file.getPath(), fileList.get(selectedPosition).getFilename());
			} else {
				file.delete();
				Toast.makeText(MyLearn.this, R.string.not_read_file, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDownloadFailure(int requestCode, Throwable t, int strMsg, String headers, String errorMsg) {
		// The partial file is removed so that a later tap downloads again rather than opening a
		// broken copy.
		downloadDialog.dismiss();
		lastBytes = 0;
		if (downloadPath != null) {
			new File(downloadPath).delete();
		}
		Toast.makeText(MyLearn.this, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadLoading(int requestCode, long total, long len) {
		if (progressBar != null) {
			// The percent is truncated to an int; for example, len 500 of total 2000 gives 25.
			double progress = (len * 1.0) / (total * 1.0) * 100;
			progressBar.setPercent((int) progress);
		}
		if (speedText != null) {
			// The speed is the byte difference since the previous callback, with a "/s" suffix;
			// for example, 500 then 1300 shows the formatted size of 800.
			speedText.setText(FileUtils2.formatSize(len - lastBytes) + "/s");
		}
		if (progressText != null) {
			progressText.setText(FileUtils2.formatSize(len) + "/" + FileUtils2.formatSize(total));
		}
		lastBytes = len;
	}

}
