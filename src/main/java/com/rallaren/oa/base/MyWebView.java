/*
 * Shows a web page in a WebView, taking the title and address from launch extras, and handles
 * three side paths: failed loads, file downloads and image uploads. A load error passes from the
 * WebViewClient through the handler, which hides the page and shows a tap-to-retry view. A
 * download goes through MyDownloadListener, which either opens a file already in the download
 * directory or queues a DownloadManager request; DownloadCompleteReceiver later opens that file
 * using the shared static downloadFileName. An upload stores the page's callback, checks the
 * camera permission, launches a camera or gallery chooser, and answers the callback in
 * onActivityResult before clearing it.
 */
package com.rallaren.oa.base;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.JavaScriptinterface;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ToastUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyWebView extends MyBaseActivity implements View.OnClickListener {

	private String webTitle; // 标题
	private String webUrl;   // 网址
	public static final String TAG ="MyWebView";
	/**
	 * Read from the "isPerformJs" extra, which start() never puts, so it stays false unless the
	 * caller adds that extra itself.
	 */
	private boolean performJs = false;// 页面加载完成后执行startPlay()
	@ViewInject(id = R.id.wv_myshow)
	WebView webView;
	@ViewInject(id = R.id.tv_null)
	TextView errorView;
	@ViewInject(id = R.id.tv_mytitle)
	TextView titleView;
	@ViewInject(id = R.id.progressBar1)
	ProgressBar progressBar;
	@ViewInject(id = R.id.tv_back)
	TextView backButton;
	@ViewInject(id = R.id.ll_main)
	LinearLayout mainlayout;
	/**
	 * Set by the openFileChooser overloads; onActivityResult answers this one first if both
	 * callbacks are set.
	 */
	private ValueCallback<Uri> fileChooserCallback;
	/**
	 * Set by onShowFileChooser; answered with an array, or with null on cancel.
	 */
	private ValueCallback<Uri[]> fileChooserCallbackArray;
	/**
	 * Matches the chooser result in onActivityResult; it is kept apart from
	 * CAMERA_PERMISSION_REQUEST, which only reaches onRequestPermissionsResult.
	 */
	private int requestCode = 1234;
	/**
	 * Set by openImageChooser just before the chooser opens; it is returned when the result
	 * carries no data Uri and is what scanSavedFile broadcasts.
	 */
	private Uri cameraImageUri;
	private static final int CAMERA_PERMISSION_REQUEST = 1;

	/**
	 * Static so that the static DownloadCompleteReceiver can read the name the last download set;
	 * it holds only the most recent name.
	 */
	static String downloadFileName;

	private String pendingFileName;
	private String pendingMimeType;

	/**
	 * Built without a Looper, so it runs on the thread that creates the activity; message 1,
	 * posted from onReceivedError, swaps the page for the error view.
	 */
	protected Handler id = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				webView.stopLoading();
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				Toast.makeText(MyWebView.this, R.string.webview_404,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 处理单个Uri回调的选择结果
	private void handleChooseBelowResult(int resultCode, Intent intent) {
		// On RESULT_OK a gallery pick supplies the data Uri; when the intent or its data is null,
		// as after a camera capture into EXTRA_OUTPUT, cameraImageUri is returned instead.
		LogUtils.errorWithTag(TAG, "返回调用方法--chooseBelow");
		if (Activity.RESULT_OK == resultCode) {
			// Runs on every OK result, gallery picks included, and always broadcasts
			// cameraImageUri.
			scanSavedFile();
			if (intent != null) {
				Uri result = intent.getData();
				if (result != null) {
					LogUtils.errorWithTag(TAG, "系统返回URI：" + result.toString());
					fileChooserCallback.onReceiveValue(result);
				} else {
					fileChooserCallback.onReceiveValue(cameraImageUri);
				}
			} else {
				LogUtils.errorWithTag(TAG, "自定义结果：" + cameraImageUri.toString());
				fileChooserCallback.onReceiveValue(cameraImageUri);
			}
		} else {
			fileChooserCallback.onReceiveValue(null);
		}
		// Cleared so that a later result cannot reach a callback that has already been answered.
		fileChooserCallback = null;

	}

	// 处理Uri数组回调的选择结果
	private void handleChooseAboveResult(int resultCode, Intent intent) {
		// Same flow as handleChooseBelowResult, but the single Uri from getData is wrapped in a
		// one-element array; multiple selections are not read.
		LogUtils.errorWithTag(TAG, "返回调用方法--chooseAbove");
		if (Activity.RESULT_OK == resultCode) {
			scanSavedFile();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					Uri[] results = new Uri[]{uri};
					for (int i = 0; i < results.length; i++) {
						LogUtils.errorWithTag(TAG, "系统返回URI：" + results[i].toString());
					}
					fileChooserCallbackArray.onReceiveValue(results);
				} else {
					fileChooserCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
				}
			} else {
				LogUtils.errorWithTag(TAG, "自定义结果：" + cameraImageUri.toString());
				fileChooserCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
			}
		} else {
			// A null value tells the WebView that the chooser was cancelled.
			fileChooserCallbackArray.onReceiveValue(null);
		}
		fileChooserCallbackArray = null;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		// 标题
		this.titleView.setText(this.webTitle);

		final WebSettings setting = this.webView.getSettings();

		setting.setJavaScriptEnabled(true);

		//不使用缓存
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Link clicks are only logged here; the actual navigation goes through
		// shouldOverrideUrlLoading.
		this.webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//请参见该类中的静态常量TYPE_*获得相应url的类型
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result) {
					return;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
					// 处理点击链接
					LogUtils.debugWithTag(TAG, "webview Click SRC_ANCHOR_TYPE");
				}
			}
		});
		this.webView.getSettings().setJavaScriptEnabled(true);

		this.webView.setDownloadListener(new MyDownloadListener(this));

		this.webView.setWebChromeClient(new WebChromeClient() {

			// Returning true means this class has taken charge of calling filePathCallback, which
			// happens in onActivityResult, cancelFileChooser or onRequestPermissionsResult.
			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				LogUtils.errorWithTag(TAG, "运行方法 onShowFileChooser");
				fileChooserCallbackArray = filePathCallback;
				//请求访问相机权限
				checkCameraPermissionAndChoose();
				return true;
			}

			// These overloads have no @Override because they are not in the public WebChromeClient
			// API; both pass only the callback on, and acceptType and capture are just logged.
			public void openFileChooser(ValueCallback<Uri> valueCallback,
										String acceptType) {
				LogUtils.errorWithTag(TAG, "运行方法 openFileChooser-2" + " (acceptType: " + acceptType + ")");
				openFileChooser(valueCallback);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
										String acceptType, String capture) {
				LogUtils.errorWithTag(TAG, "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
				openFileChooser(valueCallback);
			}

			private void openFileChooser(ValueCallback<Uri> valueCallback) {
				LogUtils.errorWithTag(TAG, "运行方法 openFileChooser-1");
				fileChooserCallback = valueCallback;
				checkCameraPermissionAndChoose();
			}

		});
		//开启DOM存储
		webView.getSettings().setDomStorageEnabled(true);

		// Page JavaScript reaches this JavaScriptinterface object under the name "android".
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");

		this.webView.setWebViewClient(new WebViewClient() {
			// This runs for every page that finishes loading, including pages reached by links, so
			// startPlay() is called on each one while performJs is true.
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				if (performJs)
					MyWebView.this.webView.loadUrl("javascript:startPlay()");
			}

			// This is the older onReceivedError signature; the view switch is posted through the
			// handler as message 1 rather than done inline.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {

				LogUtils.debugWithTag(TAG, "onReceivedError 连接地址发生错误!");
				LogUtils.debugWithTag(TAG, "errorCode:" + errorCode);
				LogUtils.debugWithTag(TAG, "description：" + description);
				LogUtils.debugWithTag(TAG, "failingUrl:" + failingUrl);
				view.stopLoading();
				view.clearView();
				Message message = MyWebView.this.id.obtainMessage();
				message.what = 1;
				MyWebView.this.id.sendMessage(message);
			}

			// The URL is loaded into the same view and true is returned, so every navigation,
			// whatever its scheme, stays inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 如果页面发生跳转，当前页面依然使用此WebView，而不是打开系统浏览器
				LogUtils.debugWithTag(TAG, "shouldOverrideUrlLoading url：" + url);

					view.loadUrl(url);

				return true;
			}
		});

		this.webView.loadUrl(this.webUrl);//网页链接地址加载

		// 返回键
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWebView.this.finish();

			}

		});
	}

	/**
	 * Must run before initWebView, which reads webTitle and webUrl; errorView starts hidden, and
	 * tapping it reaches onClick, which restarts the screen.
	 */
	private void initIntentData(){

		this.errorView.setVisibility(View.GONE);
		Intent intent = getIntent();
		this.webTitle = intent.getStringExtra("webview_title");
		this.webUrl = intent.getStringExtra("webview_url");
		this.performJs = intent.getBooleanExtra("isPerformJs", false);
		this.errorView.setOnClickListener(this);
		LogUtils.debugWithTag("webview_url",this.webUrl);
	}
	/**
	 * webview调起入口
	 */
	public static void start(Activity activity, String title, String url){
		// Only the title and URL are put, so pages opened this way never get the startPlay() call.
		Intent intent = new Intent(activity,MyWebView.class);
		intent.putExtra("webview_title",title);
		intent.putExtra("webview_url",url);
		activity.startActivity(intent);
	}

	/**
	 * An inner class so it can use MyWebView.this for toasts and the download directory.
	 */
	public class MyDownloadListener implements DownloadListener {
		private Context context;
		public MyDownloadListener(Context ctx){
			this.context=ctx;
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {

			LogUtils.infoWithTag(TAG,"onDownloadStart url="+url);
			LogUtils.infoWithTag(TAG,"userAgent="+userAgent);
			LogUtils.infoWithTag(TAG,"mimetype="+mimetype);
			LogUtils.infoWithTag(TAG,"contentLength="+contentLength);
			// An empty header leads to a name guessed from the URL; otherwise the text after the
			// last '=' is taken, e.g. "attachment; filename=a%20b.pdf" gives "a%20b.pdf", which is
			// decoded to "a b.pdf"; a quoted value keeps its quotes.
			downloadFileName = TextUtils.isEmpty(contentDisposition) ? URLUtil.guessFileName(url, contentDisposition, mimetype) : contentDisposition.substring(contentDisposition.lastIndexOf("=")+1, contentDisposition.length());
			decodeDownloadFileName();

			LogUtils.infoWithTag(TAG,"onDownloadStart downloadFileName："+ downloadFileName);

			// The name is empty when the last path segment is ".", "..", or nothing at all (e.g.
			// "dir/"), since toPlainFileName returns "" for these.
			if (TextUtils.isEmpty(downloadFileName)) {
				ToastUtils.showLongToast(MyWebView.this, "未知文件");
			} else {

				// A file that already exists is opened at once, with no new download.
				if (new File(FileUtils2.getDownloadDir(MyWebView.this) + downloadFileName).exists()) {
					LogUtils.debugWithTag(TAG,"文件已经存在");
					FileUtils2.openFile(this.context, new File(FileUtils2.getDownloadDir(MyWebView.this) + downloadFileName));
				} else {
					// startDownload works out the name again with guessFileName, so the saved name
					// can differ from the one checked here.
					startDownload(url,contentDisposition,mimetype);

				}
			}

		}
	}


	private void startDownload(String url,String contentDisposition ,String mimetype){
		ToastUtils.showShortToast(this, "下载中,请稍后...");

		LogUtils.debugWithTag(TAG,"downloadBySystem："+"url="+url+"，contentDisposition="+contentDisposition+"，mimeType="+mimetype);
		// The settings below allow only Wi-Fi and forbid metered networks, so on mobile data the
		// request waits in the queue.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		//允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
		request.allowScanningByMediaScanner();
		//设置通知的显示类型，下载进行时和完成后显示通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 不允许该下载经过计费网络
		request.setAllowedOverMetered(false);
		// 设置下载文件是否显示
		request.setVisibleInDownloadsUi(false);
		// 允许在漫游情况下下载
		request.setAllowedOverRoaming(true);
		//允许下载的网路类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		//设置下载文件保存的路径和文件名
		downloadFileName = URLUtil.guessFileName (url, contentDisposition, mimetype);
		// The name is decoded and cut to its last path segment before it is appended to the
		// download directory.
		decodeDownloadFileName();
		LogUtils.debugWithTag(TAG,"downloadFileName："+ downloadFileName);
		Uri destinationUri =Uri.withAppendedPath(Uri.fromFile(new File(FileUtils2.getDownloadDir(this))),downloadFileName);
		request.setDestinationUri(destinationUri);
		final DownloadManager downloadManager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// The id is only logged; the receiver does not compare ids and opens downloadFileName on
		// any completion broadcast.
		long downloadId=downloadManager.enqueue(request);
		LogUtils.debugWithTag(TAG,"start downloadId："+downloadId);
	}
	/**
	 * Static, so the system can create it without an activity; it gets the file name only through
	 * the static field.
	 */
	public static class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debugWithTag("MyWebView"+"onReceive. intent:{}", intent == null ? null : intent.toUri(0));
			if(intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				// A missing extra gives -1.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				LogUtils.debugWithTag(TAG,"complete downloadId："+downloadId);
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				String mimeType = dm.getMimeTypeForDownloadedFile(downloadId);
				LogUtils.debugWithTag(TAG,"getMimeTypeForDownloadedFile："+mimeType);
				if (TextUtils.isEmpty(mimeType)) {
				}
				// getUriForDownloadedFile returns null unless the download succeeded, so failed
				// downloads are not opened.
				Uri uri = dm.getUriForDownloadedFile(downloadId);
				LogUtils.debugWithTag(TAG+"UriForDownloadedFile:{}", String.valueOf(uri));

				if (uri != null) {
					LogUtils.debugWithTag(TAG+"filename:" , FileUtils2.getDownloadDir(context)+downloadFileName);
					FileUtils2.openFile(context,new File(FileUtils2.getDownloadDir(context)+downloadFileName));
				}

			}
		}
	}

	/**
	 * The name is URL-decoded as UTF-8, then cut to its last segment; e.g. "docs%2Fa+b.pdf"
	 * becomes "docs/a b.pdf" and then "a b.pdf", because URLDecoder turns '+' into a space.
	 */
	private  void decodeDownloadFileName(){
		try {
			downloadFileName=URLDecoder.decode (downloadFileName, "utf-8");
		} catch (UnsupportedEncodingException e1) {

			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the name would stay undecoded.
			e1.printStackTrace();
		}
		downloadFileName = toPlainFileName(downloadFileName);
	}

	/**
	 * Keeps the text after whichever of '/' or '\' comes last; with neither present, -1 + 1 = 0
	 * keeps the whole name, e.g. "a\\b/c.txt" gives "c.txt"; null comes back as null.
	 */
	private static String toPlainFileName(String name) {
		if (name == null) {
			return null;
		}
		String plain = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (".".equals(plain) || "..".equals(plain)) {
			return "";
		}
		return plain;
	}

	// 打开拍照或相册选择图片
	private void openImageChooser() {
		// The file goes on shared external storage under Pictures; the "hh" in the pattern is a
		// 12-hour hour.
		String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
		String name = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		cameraImageUri = Uri.fromFile(new File(path + name));//保存拍摄的图像

		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);//设置保存地址
		Intent intentPick = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The gallery pick is the main entry and the camera is an extra option; either result
		// returns to onActivityResult with requestCode.
		Intent intentChooser = Intent.createChooser(intentPick, "图片选择");
		intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});
		startActivityForResult(intentChooser, requestCode);
	}

	// 检查相机权限后打开图片选择
	private void checkCameraPermissionAndChoose(){
		//未授权
		if(!PermissionUtils.isCameraAvailable()) {
			// 当前系统为Android 6.0或以上并且未获取到访问相机权限，则弹出alertdialog，解释权限并进行申请
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 如果以前申请过并且点了拒绝，那么再申请的时候应该解释权限用途，如果没有则无动作
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CAMERA)) {
					// The callback is cancelled at once, so after the dialog the page must start a
					// new upload.
					showCustomDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, true);
					cancelFileChooser();
				} else {
					// The outcome continues in onRequestPermissionsResult under
					// CAMERA_PERMISSION_REQUEST.
					ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
				}
			} else {
				ToastUtils.showLongToast(this, R.string.permissions_photo_alert);
				cancelFileChooser();
			}
		}else{
			openImageChooser();
		}

	}

	// 取消待处理的文件选择回调
	private void cancelFileChooser() {
		if (fileChooserCallback != null) {
			fileChooserCallback.onReceiveValue(null);
			fileChooserCallback = null;
		}
		if (fileChooserCallbackArray != null) {
			fileChooserCallbackArray.onReceiveValue(null);
			fileChooserCallbackArray = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION_REQUEST) {
			// An empty grantResults array, as when the request is interrupted, is treated as a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openImageChooser();
			} else {
				cancelFileChooser();
			}
		}
	}

	/**
	 * 第一步，点击浏览上传文件时，启动：startActivityForResult
	 * 第二步，标签跳转到onActivityResult
	 * 第三步，在onActivityResult方法中拦截
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only one handler runs for each result, and the single-Uri callback takes priority; if
		// neither callback is set, only an error toast is shown.
		if (requestCode == this.requestCode) {
			if (null == this.fileChooserCallback && null == fileChooserCallbackArray) {
				Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (null != this.fileChooserCallback) {
				this.handleChooseBelowResult(resultCode, data);
				return;
			}
			if (null != this.fileChooserCallbackArray) {
				this.handleChooseAboveResult(resultCode, data);
			}
		}
	}

	// 扫描结果写到相册
	private void scanSavedFile() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(cameraImageUri);
		this.sendBroadcast(mediaScanIntent);
	}
	@Override
	public void finish() {
		// Every view is removed from the window's decor view, WebView included, before the
		// activity finishes.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}


	@Override
	public void onClick(View v) {
		// Retrying finishes this instance and starts a new one with the same title and URL;
		// performJs is not carried over.
		if (v.getId() == R.id.tv_null) {
			finish();
			Intent intent  = new Intent( this,MyWebView.class);
			intent.putExtra("webview_title", this.webTitle);
			intent.putExtra("webview_url", this.webUrl);
			this.startActivity(intent);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initIntentData and initWebView, both of which use the
		// @ViewInject view fields.
		this.setContentView(R.layout.activity_my_webview);
		LogUtils.debugWithTag(TAG,"onCreate");
		initIntentData();
		this.initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();



		// The WebView is removed from mainlayout before destroy() is called, the order the WebView
		// documentation asks for.
		webView.clearHistory();
		webView.clearView();
		webView.removeAllViews();
		this.mainlayout.removeAllViews();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks back through the web history first; only when there is nothing left
		// to go back to does the activity's own handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		LogUtils.debugWithTag(TAG,"onNewIntent");
		// initWebView runs again on the same WebView, replacing its clients and listeners and
		// loading the new URL; errorView's visibility is not reset here.
		setIntent(intent);
		this.webTitle = this.getIntent().getStringExtra("webview_title");
		this.webUrl = this.getIntent().getStringExtra("webview_url");
		this.performJs = this.getIntent().getBooleanExtra("isPerformJs", false);
		initWebView();

	}


}
