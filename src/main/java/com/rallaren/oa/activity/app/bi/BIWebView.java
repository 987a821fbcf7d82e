/*
 * An activity that opens a single-sign-on login page in a WebView and handles back navigation,
 * file picking and load errors for it. onCreate binds the views, opens the "config" preferences
 * and then calls initWebView, which installs the clients and loads the URL from buildLoginUrl.
 * That URL carries the username, a timestamp, a language code and an MD5 token derived from them.
 * A load error posts message 1 to handler, which swaps the WebView for a tappable empty view that
 * restarts the activity. File chooser callbacks are kept in fields until onActivityResult answers
 * and clears them.
 */
package com.rallaren.oa.activity.app.bi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.JavaScriptinterface;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BIWebView extends MyBaseActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private WebView webView;
    private LinearLayout mainLayout;
    private TextView emptyView;
    private static final String TAG = "BIWebView";
    private ProgressBar progressBar;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    private final String host = "demo.com";
    private final String baseUrl = "http://" + host;
    /**
     * 使用urlencode把这些参数放入系统请求中
     *
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     */
    private static String buildQueryString(Map<String, String> params)
            throws UnsupportedEncodingException {
        // An empty map yields null rather than "". For example, {a=1, b="x y"} gives "a=1&b=x+y",
        // because URLEncoder turns a space into "+"; the pair order follows the key set's
        // iteration order.
        if (params.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(String.format("%s=%s&", key, URLEncoder.encode(params.get(key), "UTF-8")));
        }
        // Drops the trailing "&" left after the last pair.
        sb.deleteCharAt(sb.lastIndexOf("&"));
        return sb.toString();
    }
    /**
     * 反射遍历model里面的String字段以及赋值
     *
     * @param model
     * @param <T>
     * @return
     */
    private static <T> Map<String, String> objectToMap(T model) {

        Class<?> userCla = (Class<?>) model.getClass();
        // Only fields declared on the model's own class are read, not inherited ones. A field is
        // kept only when its type prints as java.lang.String.
        Field[] fs = userCla.getDeclaredFields();

        Map<String, String> params = new HashMap<String, String>();

        // setAccessible is never called, so a private field throws IllegalAccessException. The
        // catch sits outside the loop, which then stops, and the pairs collected so far are
        // returned.
        try {
            for (int i = 0; i < fs.length; i++) {
                Field f = fs[i];
                String key = f.getName();
                Type ft = f.getGenericType();
                if (ft.toString().equals("class java.lang.String")) {
                    params.put(key, (String) f.get(model));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return params;
    }

    public static class ParamPair {
        String key;
        String value;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // The page's scripts need JavaScript and DOM storage turned on. The JavaScriptinterface
        // object is exposed to them under the name "android".
        webView.getSettings().setJavaScriptEnabled(true);
        // This plain chrome client is replaced by the one set further down.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.debugWithTag(TAG, "连接地址发生错误!");
                LogUtils.debugWithTag(TAG, "errorCode:" + errorCode);
                LogUtils.debugWithTag(TAG, "description：" + description);
                LogUtils.debugWithTag(TAG, "failingUrl:" + failingUrl);
                // Stops and clears the failed page, then hands over to handler, which hides the
                // WebView and shows the empty view.
                view.stopLoading();
                view.clearView();

                //发送空网页处理
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView keeps navigation inside the activity,
                // and returning true stops the default handling.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides at 100 and shows for any lower value, so every new load brings it
                // back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }

            }

            // The openFileChooser overloads have no @Override because they are not part of the
            // public WebChromeClient API. The single-Uri callback they store is answered in
            // onActivityResult.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                BIWebView.this.startActivityForResult(Intent.createChooser(i,
                        getString(R.string.select_file)), FILE_CHOOSER_REQUEST_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                BIWebView.this.startActivityForResult(Intent.createChooser(i,
                        getString(R.string.select_file)), FILE_CHOOSER_REQUEST_CODE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier chooser gets null first, since WebView
                // expects every chooser callback to receive a value.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
                filePathsCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                BIWebView.this.startActivityForResult(Intent.createChooser(i,
                        getString(R.string.select_file)), FILE_CHOOSER_REQUEST_CODE);
                // Returning true tells WebView that this activity will answer valueCallback
                // itself.
                return true;
            }

            public void  openFileChooser(ValueCallback<Uri> valueCallback, String acceptType){
                filePathCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                BIWebView.this.startActivityForResult(Intent.createChooser(i,
                        getString(R.string.select_file)), FILE_CHOOSER_REQUEST_CODE);
            }
        });
        // prefs must already be set when this runs. Otherwise buildLoginUrl's catch turns the
        // failure into an empty URL.
        webView.loadUrl(buildLoginUrl());

    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        webView = (WebView) findViewById(R.id.wv_myshow);
        emptyView = ((TextView) findViewById(R.id.tv_null));
        // Starts hidden; only message 1 in handler shows it.
        emptyView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        emptyView.setOnClickListener(this);
    }

    public String buildLoginUrl() {
        try {

            /**
             *  如果test_flag 为真， 那么应用会连接到测试服务器
             */
            String url, smartbiUrl ="http://203.0.113.10:8081";
            String testUrl = "http://192.168.6.69:18080";

            // When test_flag is true, the host switches to testUrl. The path and query template
            // are identical in both branches.
            if(prefs.getBoolean("test_flag", false)) {
                smartbiUrl = testUrl;
                url = smartbiUrl + "/smartbi/vision/singallogin.jsp?token=%s&username=%s&datetime=%s&la=%s";
            } else {
                url = smartbiUrl + "/smartbi/vision/singallogin.jsp?token=%s&username=%s&datetime=%s&la=%s";
            }

            String username = prefs.getString("username", "");

            // create current datetime
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Local device time formatted to the second as 14 digits. It appears both in the query
            // and inside the token.
            String datetime = sdf.format(new Date());

            // The token input is the username, the timestamp and a fixed suffix joined with no
            // separator.
            String _u = username + datetime + "test";
            String token = md5Encrypt(_u);
            String la = LocaleUtils.getLanguageCode();
            // create login url
            url = String.format(url, token, username, datetime, la);
            LogUtils.debugWithTag(TAG, "url:" + url);
            return url;
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
            return "";
        }
    }

    public String md5Encrypt(String source) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(source.getBytes("utf-8"));
        byte[] tmp = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmp.length; i++) {
            // Each byte is masked to 0..255 and ORed with 0xFFFFFF00, so toHexString always yields
            // eight characters, and substring(6) keeps the last two. For example, byte 0x0A gives
            // "ffffff0a" and then "0a", so the 16-byte digest becomes 32 lowercase hex digits.
            sb.append(Integer.toHexString(0xFF & tmp[i] | 0xFFFFFF00).substring(
                    6));
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both callback kinds share request code 1. The array callback is answered first, then the
        // single-Uri one, and each is cleared so it is answered only once. A cancelled pick or a
        // null intent passes null.
        if(requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathsCallback != null) {
                Uri data = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                filePathsCallback.onReceiveValue(data == null ? null : new Uri[]{data});
                filePathsCallback = null;
            }
            if (filePathCallback == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the empty view finishes this instance and starts a fresh one, which reruns
            // onCreate and the login load.
            case R.id.tv_null:
                finish();
                Intent intent = new Intent(this, BIWebView.class);
                startActivity(intent);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only onReceivedError sends what == 1.
                case 1:
                    webView.stopLoading();
                    emptyView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    Toast.makeText(BIWebView.this, R.string.webview_404, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bi_webview);
        Log.d("MyWebView", "onCreate");

        initViews();
        // Opened after the views are bound but before initWebView, which reads it through
        // buildLoginUrl.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogUtils.debugWithTag(TAG, "keyCode：" + keyCode	+ "\t KeyEvent.KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);
        LogUtils.debugWithTag(TAG, "wv_myshow.canGoBack()" + webView.canGoBack() + "\nwv_myshow.getUrl():"	+ webView.getUrl());

        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // When there is history but the current URL contains the mobile login path, back
            // closes the activity instead of stepping back in history.
            if(webView.getUrl().contains("/vision/mobileX/login")) {
                finish();
                return true;
            }
            LogUtils.debugWithTag(TAG, "keyCode == KeyEvent.KEYCODE_BACK && wv_myshow.canGoBack()");
            webView.goBack();
            return true;
        }

        // With no history to go back to, the key falls through to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps the new intent and reruns initWebView, which installs new clients and loads a
        // freshly built login URL with a new timestamp and token.
        super.onNewIntent(intent);
        LogUtils.debugWithTag("MyWebView", "onNewIntent");
        //重新设置新的Intent
        setIntent(intent);
        // 重新初始化
        initWebView();

    }

}
