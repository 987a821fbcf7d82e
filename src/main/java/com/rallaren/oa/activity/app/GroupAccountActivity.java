/*
 * Shows a JavaScript-enabled WebView that keeps link navigation inside itself, plus a text view
 * that closes the screen. The hardware back key walks back through the web history before it
 * leaves the screen.
 */
package com.rallaren.oa.activity.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;

public class GroupAccountActivity extends MyBaseActivity {

    private WebView webView;
    private TextView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_groupaccount);
        LogUtils.debugWithTag("GroupAccountActivity", "onCreate");
        webView = (WebView) findViewById(R.id.wv_groupaccount);
        backView = (TextView) findViewById(R.id.tv_backapp);

        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps every followed link inside this WebView
        // instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen at once, whatever web history there is, unlike the back key.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first. When there is no page to go back to, the
        // default handling takes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
