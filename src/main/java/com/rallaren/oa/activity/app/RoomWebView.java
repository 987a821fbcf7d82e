/*
 * Shows one of four housing web pages inside a WebView. The launching intent's "click_roomflag"
 * extra, from "1" to "4", picks both the title text and the page address. Links clicked inside the
 * page load in the same WebView, and the back key walks back through the page history before
 * leaving the screen.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;

public class RoomWebView extends MyBaseActivity {

	private TextView tv_back, tv_title_room_show;
	private WebView wv_room_show;
	private String mflag, click_roomUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_room_show);
		Log.i("RoomWebView", "onCreate");
		initView();
		initData();

	}

	private void initData() {
		// mflag is read from the intent in initView, so initView must run before this method; a
		// value outside "1" to "4" leaves the title and click_roomUrl unset.
		switch (mflag) {
		case "1":
			tv_title_room_show.setText(R.string.roomhome_item_one);
			click_roomUrl = "http://office.example/apart/zfxx.jsp";
			break;
		case "2":
			tv_title_room_show.setText(R.string.roomhome_item_two);
			click_roomUrl = "http://office.example/apart/SjgyList.jsp";
			break;
		case "3":
			tv_title_room_show.setText(R.string.roomhome_item_three);
			click_roomUrl = "http://office.example/apart/kzfcx.jsp";
			break;
		case "4":
			tv_title_room_show.setText(R.string.roomhome_item_four);
			click_roomUrl = "http://office.example/apart/tuisu.jsp";
			break;
		default:
			break;
		}

		wv_room_show.setWebChromeClient(new WebChromeClient());
		wv_room_show.setWebViewClient(new WebViewClient() {
			// 这个方法是当前页面将要加载另外一个页面的时候调用
			// 应该返回true/按照自己的方式去加载这个连接
			// 应该返回false/让webview 自己去加载这个页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		wv_room_show.loadUrl(click_roomUrl);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title_room_show = (TextView) findViewById(R.id.tv_title_room_show);
		wv_room_show = (WebView) findViewById(R.id.wv_room_show);
		Intent intent = getIntent();
		mflag = intent.getStringExtra("click_roomflag");
	}

	/**
	 * 这个方法，是表示网页返回，如果不需要点击返回键，跳转到网页的上一页，则不需要重写这个方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back steps to the previous web page while there is one; only with no history does the
		// key reach the default handling, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_room_show.canGoBack()) {
			wv_room_show.goBack();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	};

}
