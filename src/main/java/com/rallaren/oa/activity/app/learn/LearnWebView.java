/*
 * Shows a learning file's web page in a WebView and counts how long it stays open, uploading the
 * count to the server. Once the page finishes loading and the start intent asked for timing, the
 * handler registers this activity on EventBus, starts a ProgressTimer and listens for connectivity
 * changes. Each UPDATE_SC_EVENT string posted on EventBus adds one second, refreshes the on-screen
 * clock through the handler and, every 30 seconds, sends the count through StudyRequest. The
 * success callback then clears the submitted part of the count. The timer is stopped on onStop, on
 * loss of network and in onDestroy, and restarted on onRestart or reconnection.
 */
package com.rallaren.oa.activity.app.learn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NetworkUtils;
import com.rallaren.oa.utils.ProgressTimer;
import com.rallaren.oa.utils.FileResultUtils;
import com.rallaren.oa.utils.ResultCallback;

import app.config.CodeTable;
import app.office.request.StudyRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LearnWebView extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {

	private static final String TAG = "LearnWebView";

	public static final String UPDATE_SC_EVENT = "LearnWebView_UPDATESC";

	@ViewInject(id = R.id.learn_time_show)
	TextView timeShow;

	/**
	 * Earlier total study time passed in as "yxxsc"; defaulted to "0" so Integer.valueOf in the
	 * handler can always parse it.
	 */
	private String learnedDuration;

	private TextView backView;
	private TextView titleView;

	private String fileId;
	private String fileName;

	private LinearLayout mainLayout;
	private WebView webView;
	private TextView emptyView;
	private ProgressBar progressBar;

	ProgressTimer timer;
	private NetChangeReceiver netChangeReceiver;

	private final String domain = "demo.com";
	private final String baseUrl = "http://" + domain;

	private String webUrl;
	private StudyRequest apiRequester;

	/**
	 * Seconds counted since the last confirmed upload; the upload runs whenever this reaches a
	 * multiple of 30.
	 */
	private int studySeconds = 0;
	/**
	 * Value sent with the pending upload, subtracted from studySeconds once the server replies.
	 */
	private int submittedSeconds = 0;
	/**
	 * Seconds shown on screen for this visit; unlike studySeconds it is never reduced.
	 */
	private int elapsedSeconds = 0;

	private OaApplication app;
	/**
	 * Empty until the first successful upload reply supplies a lid, which every later upload sends
	 * back.
	 */
	private String learnId = "";
	private boolean studyEnabled = true;
	private String username;
	private MyLearnFileListBean fileListBean;
	private static final int FILE_CHOOSER_REQUEST_CODE = 1;
	private SharedPreferences prefs;
	/**
	 * Pending WebView file-input callback; it must get a value or null once, or the page's chooser
	 * stays waiting.
	 */
	private ValueCallback<Uri> fileCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_webview);

		LogUtils.debugWithTag(TAG, "onCreate");

		readIntentData();

		initViews();

		setupWebView();
	}

	/**
	 * Also called from onNewIntent, so each call installs fresh clients and reloads webUrl.
	 */
	private void setupWebView() {

		titleView.setText(fileName);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();

		// 设置使用setDomStorageEnabled
		webSettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Handler case 3 does the timing setup on the main thread after every finished
				// page load.
				Message message = handler.obtainMessage();
				message.what = 3;
				handler.sendMessage(message);
			}

			// 网络地址发生错误
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtils.debugWithTag(TAG, "连接地址发生错误!");
				LogUtils.debugWithTag(TAG, "errorCode:" + errorCode);
				LogUtils.debugWithTag(TAG, "description：" + description);
				LogUtils.debugWithTag(TAG, "failingUrl:" + failingUrl);
				view.stopLoading();
				view.clearView();
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link opens inside this WebView instead of leaving the app; returning true
				// says the load was handled here.
				view.loadUrl(url);
				return true;
			}
		});

		// Replaces the plain WebChromeClient set a few lines above, so only this one is in effect.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完网页进度条消失
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					// 开始加载网页时显示进度条
					progressBar.setVisibility(View.VISIBLE);
					// 设置进度值
					progressBar.setProgress(newProgress);

				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {

				openFileChooser2(filePathCallback);
				return true;
			}

			// These overloads carry no @Override; older WebView versions call them by name with a
			// single-Uri callback, while onShowFileChooser hands over a Uri[] callback, and all of
			// them go through openFileChooser2.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				openFileChooser2(uploadMsg);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {

				openFileChooser2(uploadMsg);
			}

		});

		webView.loadUrl(webUrl);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LearnWebView.this.finish();
			}
		});
	}

	/**
	 * Must run before initViews and setupWebView, which read webUrl and fileName.
	 */
	private void readIntentData() {

		app = (OaApplication) getApplication();
		apiRequester = new StudyRequest(this, app.getLoginUserId());
		Intent intent = getIntent();
		fileId = intent.getStringExtra("fid");
		learnedDuration = intent.getStringExtra("yxxsc");
		fileName = intent.getStringExtra("fileName");
		webUrl = intent.getStringExtra("webview_url");
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		if (TextUtils.isEmpty(learnedDuration)) {
			learnedDuration = "0";
		}
	}

	private void initViews() {

		mainLayout = (LinearLayout) findViewById(R.id.ll_main);

		backView = (TextView) findViewById(R.id.tv_back);
		titleView = (TextView) findViewById(R.id.tv_mytitle);
		webView = (WebView) findViewById(R.id.wv_myshow);
		// 加载失败时显示的空view
		emptyView = (TextView) findViewById(R.id.tv_null);
		emptyView.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		emptyView.setOnClickListener(this);

		LogUtils.debugWithTag("webview_url", webUrl);

	}

	/**
	 * A timer already running is kept, so repeated calls from page loads, onRestart and
	 * reconnections leave one timer.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new ProgressTimer(false);
			timer.start();
		}
	}

	/**
	 * Nulling the field lets the next startTimer create a new timer.
	 */
	private void stopTimer() {

		if (timer != null) {
			timer.stop();
			timer = null;
		}

	}

	/**
	 * Takes a raw ValueCallback so both the Uri and Uri[] forms fit; the result comes back in
	 * onActivityResult under FILE_CHOOSER_REQUEST_CODE.
	 */
	public void openFileChooser2(ValueCallback fileCallback) {
		this.fileCallback = fileCallback;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)),
				FILE_CHOOSER_REQUEST_CODE);
	}

	/**
	 * Passes the tick to the handler, where case 2 updates the clock text.
	 */
	public void sendTickMessage() {
		handler.sendMessage(handler.obtainMessage(2));
	}

	@Override
	public void onSuccess(int tag, String message) {

		LogUtils.debugWithTag(TAG, message);

		switch (tag) {

		case 1812271401:
			fileListBean = JSON.parseObject(message, MyLearnFileListBean.class);

			// Example: uploading at 30 sets submittedSeconds to 30; if two more ticks arrive
			// before this reply, studySeconds is 32 and drops to 2, so those seconds count toward
			// the next upload at 30.
			if (fileListBean.getRet().equals("1001")) {
				studySeconds -= submittedSeconds;
				LogUtils.debugWithTag(TAG, "提交过程中产生的误差时间：" + studySeconds);
				submittedSeconds = 0;
				learnId = fileListBean.getLid();
			}
			break;

		}

	}

	@Override
	public void onFailure(int tag) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// No data means the chooser was cancelled; the page gets null so its file input can be
		// used again.
		if (data == null) {

			fileCallback.onReceiveValue(null);
			fileCallback = null;
			return;
		}

		switch (requestCode) {
		case FILE_CHOOSER_REQUEST_CODE:

			if (fileCallback == null) {
				return;
			}

			// FileResultUtils turns the returned intent into the form the stored callback expects.
			FileResultUtils.deliverResult(data, fileCallback);
			fileCallback = null;

			break;
		default:
			fileCallback.onReceiveValue(null);
			fileCallback = null;
			break;
		}
	}

	/**
	 * Inner class so it can switch the activity's timer and studyEnabled flag directly.
	 */
	public class NetChangeReceiver extends BroadcastReceiver {

		private long wifiTime = 0;
		private long mobileTime = 0;
		private long offlineTime = 0;
		/**
		 * -3 matches none of the handled types, so the first broadcast of type 0, 1 or -1 is
		 * always acted on.
		 */
		private int lastNetType = -3;

		public NetChangeReceiver() {

		}

		/**
		 * Renders the current time as a number with second resolution, used only for equality
		 * checks.
		 */
		public long currentTimestamp() {

			return Long.valueOf(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
		}

		@SuppressLint("UnsafeProtectedBroadcastReceiver")
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

				long timestamp = currentTimestamp();

				// A broadcast in the same second as the last recorded wifi, mobile or offline
				// change is dropped.
				if (timestamp == wifiTime || timestamp == mobileTime || timestamp == offlineTime) {
					return;
				}

				int netWorkState = NetworkUtils.getNetworkType(context);

				// A type is acted on only when it differs from the last one, so repeated
				// broadcasts for the same state do nothing.
				if (netWorkState == 0 && lastNetType != 0) {

					wifiTime = timestamp;

					lastNetType = netWorkState;

					LogUtils.debugWithTag(TAG, "wifi网络已连接");

					studyEnabled = true;

					startTimer();

				} else if (netWorkState == 1 && lastNetType != 1) {

					mobileTime = timestamp;

					Toast.makeText(context, R.string.network_connected, Toast.LENGTH_SHORT).show();

					lastNetType = netWorkState;

					LogUtils.debugWithTag(TAG, "数据网络已连接");

					studyEnabled = true;

					startTimer();

				} else if (netWorkState == -1 && lastNetType != -1) {

					// Going offline stops the timer, so offline time is neither shown nor uploaded
					// until a connection returns.
					LogUtils.debugWithTag(TAG, "数据网络已断开");

					offlineTime = timestamp;

					lastNetType = netWorkState;

					studyEnabled = false;

					stopTimer();
				}

			}

		}

	}

	/**
	 * Tapping the empty view shown after a load error closes this screen and opens a new one with
	 * the same extras and timing switched on.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_null) {

			finish();

			Intent intent = new Intent(this, LearnWebView.class);
			intent.putExtra("webview_url", webUrl);
			intent.putExtra("fid", fileId);
			intent.putExtra("yxxsc", learnedDuration);
			intent.putExtra("fileName", fileName);
			intent.putExtra("is_timing", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		stopTimer();
		if (netChangeReceiver != null) {
			unregisterReceiver(netChangeReceiver);
		}
		// The WebView is detached from its layout before destroy.
		mainLayout.removeAllViews();
		webView.destroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Tag 1812271401 is the same value onSuccess checks for, which ties upload replies to this
	 * request.
	 */
	@Subscribe
	public void onEvent(String info) {

		if (info.equals(UPDATE_SC_EVENT)) {

			studySeconds++;

			sendTickMessage();

			if (studySeconds % 30 == 0) {

				// Rebuilds the requester if either field is missing before uploading.
				if (apiRequester == null || app == null) {
					app = (OaApplication) getApplication();
					apiRequester = new StudyRequest(this, app.getLoginUserId());
				}

				submittedSeconds = studySeconds;
				apiRequester.uploadStudyScore(1812271401, app.getLoginUserId(), fileId, learnId, submittedSeconds + "");
			}

		}

	}

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread: 1 is
	 * a load error, 2 a tick, 3 a finished page.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(android.os.Message message) {

			switch (message.what) {

			case 1:
				webView.stopLoading();
				emptyView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				Toast.makeText(LearnWebView.this, R.string.webview_404, Toast.LENGTH_SHORT).show();
				break;
			case 2:

				// formatTime renders the counts shown; elapsedSeconds 75 after a stored 120 shows
				// both clocks side by side.
				elapsedSeconds++;

				LogUtils.debugWithTag(TAG, ">>>>>>>" + ProgressTimer.formatTime(elapsedSeconds));

				timeShow.setText(getString(R.string.this_time) + "\t" + ProgressTimer.formatTime(elapsedSeconds) + "\t\t\t\t(" + getString(R.string.duration_study) + "\t\t" + ProgressTimer.formatTime(Integer.valueOf(learnedDuration)) + ")");

				break;

			case 3:

				// Without is_timing the clock is hidden and nothing is registered, so no time is
				// counted or uploaded.
				if (!getIntent().getBooleanExtra("is_timing", false)) {
					timeShow.setVisibility(View.GONE);
					return;
				}

				// onPageFinished can fire more than once; EventBus rejects a second registration
				if (!EventBus.getDefault().isRegistered(LearnWebView.this)) {
					EventBus.getDefault().register(LearnWebView.this);
				}
				// startTimer keeps a timer that already exists instead of creating a second one.
				startTimer();
				timeShow.setVisibility(View.VISIBLE);
				timeShow.setText(getString(R.string.this_time) + "\t\t00:00:00\t\t(" + getString(R.string.duration_study) + "\t\t" + ProgressTimer.formatTime(Integer.valueOf(learnedDuration)) + ")");
				// The receiver is built and registered once; later page loads reuse it.
				if (netChangeReceiver == null) {
					netChangeReceiver = new NetChangeReceiver();
					IntentFilter netWorkChangeFilter = new IntentFilter();
					netWorkChangeFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
					registerReceiver(netChangeReceiver, netWorkChangeFilter);
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Back walks the WebView history first and only leaves the screen when there is none.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtils.debugWithTag(TAG, "onNewIntent");

		// setupWebView loads the webUrl field read from the first intent; the new intent is read
		// only by the is_timing check in handler case 3.
		setIntent(intent);

		setupWebView();
	}

	/**
	 * Resumes counting when the screen comes back after onStop stopped the timer.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();

		LogUtils.debugWithTag(TAG, "onRestart");

		startTimer();
	}

	/**
	 * Stops counting while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		LogUtils.debugWithTag(TAG, "onStop");

		stopTimer();
	}

}
