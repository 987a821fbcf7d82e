/*
 * Loads the page named by the Const.URL extra, falling back to the "url" extra when the first is
 * null or empty. With neither, the WebView stays blank.
 */
package cn.rongcloud.rce.kit.ui.oa;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

/**
 * Shows a web page (intent Const.URL, or "url"), following links inside the screen.
 */
public class RceWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(Const.URL);
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
