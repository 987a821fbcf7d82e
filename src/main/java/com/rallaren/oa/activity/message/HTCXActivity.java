/*
 * Shows a fixed web page in a JavaScript-enabled WebView and keeps every link the page opens
 * inside that view. The back key first walks back through the WebView's history and closes the
 * screen only when no earlier page is left, while the on-screen back text closes it at once.
 */
package com.rallaren.oa.activity.message;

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

public class HTCXActivity extends MyBaseActivity {

    private WebView wv_htcx;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_groupaccount_htcx);

        Log.i("HTCXActivity", "onCreate");
        wv_htcx = (WebView) findViewById(R.id.wv_htcx);
        tv_back = (TextView) findViewById(R.id.tv_back);
        wv_htcx.getSettings().setJavaScriptEnabled(true);

        wv_htcx.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps link taps inside this WebView instead
            // of passing them to an external browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv_htcx.loadUrl("http://203.0.113.10:8991/XTBB/xsht/xcsy.jsp");

        tv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no earlier page, or for any other key, the activity's default handling
        // runs, which closes the screen on back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_htcx.canGoBack()) {
            wv_htcx.goBack();    //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
