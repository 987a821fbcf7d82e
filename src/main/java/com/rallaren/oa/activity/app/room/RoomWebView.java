/*
 * Shows one of four server pages in an in-app WebView, chosen by the "click_roomflag" extra that
 * onCreate reads, with a matching title. Links open inside the same WebView, the hardware back key
 * steps back through its history first, and tapping the back text finishes the activity.
 */
package com.rallaren.oa.activity.app.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class RoomWebView extends MyBaseActivity{
	
	private static final String TAG = "RoomWebView";
	
	private String roomFlag, pageUrl;
	
	@ViewInject(id = R.id.tv_back)
	TextView backView;
	@ViewInject(id = R.id.wv_room_show)
	WebView webView;
	@ViewInject(id = R.id.tv_title_room_show)
	TextView titleView;
	
	private void initWebView() {
		// Expects the flag to be one of "1" to "4"; each case sets the title and the page to load.
		switch (roomFlag) {
		case "1":
			titleView.setText(R.string.roomhome_item_one);
			pageUrl = "http://203.0.113.10:8095/MobileOfficeOA/apart/zfxx.jsp";
			break;
		case "2":
			titleView.setText(R.string.roomhome_item_two);
			pageUrl = "http://203.0.113.10:8095/MobileOfficeOA/apart/SjgyList.jsp";
			break;
		case "3":
			titleView.setText(R.string.roomhome_item_three);
			pageUrl = "http://203.0.113.10:8095/MobileOfficeOA/apart/kzfcx.jsp";
			break;
		case "4":
			titleView.setText(R.string.roomhome_item_four);
			pageUrl = "http://203.0.113.10:8095/MobileOfficeOA/apart/tuisu.jsp";
			break;
		}

		// 设置setWebChromeClient对象
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.loadUrl(pageUrl);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void readRoomFlag() {
		Intent intent = getIntent();
		roomFlag = intent.getStringExtra("click_roomflag");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_room_show);
		LogUtils.debugWithTag(TAG, "onCreate");
		readRoomFlag();
		initWebView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes back in the page history while there is history; after that, default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
