/*
 * Shows one web form whose title and URL come from the "click_formsName" and "click_formsUrl"
 * extras. initView reads those extras and must run before initData loads the URL. Links open
 * inside the same WebView, a progress bar tracks loading, and each finished page is sent a
 * startPlay script call. A load error posts message 1 to the handler, which hides the WebView and
 * shows the tv_null view. Tapping tv_null finishes this screen and starts a fresh copy with the
 * same extras. The back key steps back through web history before it leaves the screen.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.U;

/**
 * 表单页面
 */
public class FormsShowActivity extends MyBaseActivity implements OnClickListener{
	private static final String TAG = "FormsShowActivity";
	private LinearLayout llMain;
	private TextView tv_back,tv_null,tv_title_jtbb_show;
	private String click_formsName,click_formsUrl;
	private WebView wv_forms_show;
	private ProgressBar pg1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView; requesting it afterwards
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_forms_show);
		LogUtil.d(TAG, "onCreate");
		
		initView();
		initData();
	}

	
	/** 初始化布局 **/
	private void initView() {
		llMain=(LinearLayout) findViewById(R.id.ll_main);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_null= (TextView) findViewById(R.id.tv_null);
		// The retry view stays hidden until the error message reaches the handler.
		tv_null.setVisibility(View.GONE);
		tv_null.setOnClickListener(this);
		tv_title_jtbb_show = (TextView) findViewById(R.id.tv_title_jtbb_show);
		wv_forms_show = (WebView) findViewById(R.id.wv_forms_show);
		pg1 = (ProgressBar) findViewById(R.id.progressBar1);
		
		Intent intent = getIntent();
		click_formsName=intent.getStringExtra("click_formsName");
		click_formsUrl=intent.getStringExtra("click_formsUrl");
		System.out.println("web页接收的数据："+click_formsName+"  "+click_formsUrl);
		tv_title_jtbb_show.setText(click_formsName);
	}
	
	/** 初始化数据 **/
	private void initData() {
		//设置支持javascript脚本
		wv_forms_show.getSettings().setJavaScriptEnabled(true);
		// 是否允许访问文件
		wv_forms_show.getSettings().setAllowFileAccess(true);
		
		wv_forms_show.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url)   {
		        // Loading the URL here and returning true keeps navigation inside this WebView
		        // instead of handing it to another app.
		        view.loadUrl(url);// 使用当前WebView处理跳转
		        return true;//true表示此事件在此处被处理
		    }  
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();// 停止加载当前页面
				view.clearView();// 清除当前页面内容
				// 通知Handler显示错误提示
				Message msg = handler.obtainMessage();
				msg.what =1;
				handler.sendMessage(msg);
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, including pages reached through links
				// inside the view.
				wv_forms_show.loadUrl("javascript:startPlay()");
			}
		});
		
		wv_forms_show.setWebChromeClient(new WebChromeClient() {
		      @Override
		      public void onProgressChanged(WebView view,int newProgress) {
		            // Any value below 100 shows the bar again, so it reappears for each new
		            // navigation and hides once that page completes.
		            if(newProgress==100) {
		                pg1.setVisibility(View.GONE);//加载完网页进度条消失
		            }
		            else {
		                pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
		                pg1.setProgress(newProgress);//设置进度值
		            }
		        }
		    });
		
		wv_forms_show.loadUrl(click_formsUrl);
		
		
		//返回事件监听器
		 tv_back.setOnClickListener(new OnClickListener() {
			      @Override
			      public void onClick(View v) {
			    	  finish();
			      }
		 });
	}
	
	
	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; on the first page the default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_forms_show.canGoBack()) {
			wv_forms_show.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	//无数据加载事件
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				wv_forms_show.stopLoading();// 停止加载当前页面
				tv_null.setVisibility(View.VISIBLE);//加载刷新控件
				wv_forms_show.setVisibility(View.GONE);//设置web页不可见
				 U.toast(FormsShowActivity.this, "页面找不到了！");
				break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_null:
			refreshActivity();//重加载以前的web页
			break;

		default:
			break;
		}
	}


	
	// 刷新activity
	private void refreshActivity() {
		// The current instance finishes and a new one receives the same name and URL, so the page
		// is reloaded from a fresh WebView.
		finish();
		Intent intent = new Intent(FormsShowActivity.this, FormsShowActivity.class);
		intent.putExtra("click_formsName", click_formsName);
		intent.putExtra("click_formsUrl", click_formsUrl);
		startActivity(intent);
	}
	// 销毁资源
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The container's views are removed before the WebView is destroyed.
			llMain.removeAllViews();
			wv_forms_show.destroy();
		}
}
