/*
 * Displays a fixed receipt page from the server inside a WebView with JavaScript enabled, so links
 * stay within the view. Pressing back moves to the previous page while history exists, and tv_back
 * closes the screen straight away.
 */
package com.rallaren.oa.activity.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;


public class XSSKActivity extends MyBaseActivity {

	private WebView wv_xssk;
	private TextView tv_back;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_groupaccount_xssk);

		Log.i("XSSKActivity", "onCreate");

		wv_xssk = (WebView) findViewById(R.id.wv_xssk);
		tv_back = (TextView) findViewById(R.id.tv_back);

		wv_xssk.getSettings().setJavaScriptEnabled(true);
        // Each followed URL is loaded into this same view, and returning true tells the WebView
        // the navigation was handled here.
        wv_xssk.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv_xssk.loadUrl("http://203.0.113.10:8991/XTBB/Receipt/RecIndex.jsp");

        tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XSSKActivity.this.finish();
			}
		});
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed while earlier pages exist; at the first page it reaches the default
		// handling and the activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_xssk.canGoBack()) {
			wv_xssk.goBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
}
