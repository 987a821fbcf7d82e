/*
 * Wraps a FinalHttp client so an Activity can send GET or POST requests and downloads, with
 * results routed back through its callback interface and tagged by an int notify code. requestGet
 * and requestPost both go through requestData, which builds either the query string or the
 * AjaxParams and hands the response to an HttpListener. That listener decrypts the body with
 * DESUtils before calling onCallBackSuccessed. downloadFile uses a DownloadListener that forwards
 * progress and outcome to the DownloadCallBack and clears downloadHandler when the transfer ends.
 * Every listener drops its callback once the owning Activity is finishing.
 */
package com.rallaren.oa.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.rallaren.oa.constants.HttpConstants;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class HttpRequest implements HttpConstants {

    private final String TAG = "HttpRequest";

    private FinalHttp fh;

    private DataCallBack dataCallBack;

    private DownloadCallBack downloadCallBack;

    private Activity mActivity;

    /**
     * Handle of the current download; downloadFile sets it, and DownloadListener resets it to null
     * on success or failure when a callback is set.
     */
    private HttpHandler downloadHandler = null;

    /**
     * Each listener carries its own notify code, so several requests on one HttpRequest can each
     * report which call they belong to.
     */
    class HttpListener extends AjaxCallBack<String> {

        private int notify;
        private DataCallBack dataCallBack;

        public HttpListener(int notify, DataCallBack dataCallBack) {
            this.notify = notify;
            this.dataCallBack = dataCallBack;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            Log.d(TAG, "请求失败的原因：strMsg:" + strMsg + ";errorNo:" + errorNo);
            if (dataCallBack != null) {
                // A finishing Activity gets no failure call, so callbacks never run against a
                // closing page.
                if (mActivity.isFinishing()) {
                    Log.d(TAG, "onFailure:页面已经关闭");
                    return;
                }
                dataCallBack.onCallBackFailed(notify);
            }
        }

        @Override
        public void onSuccess(String t) {
            Log.d(TAG, t);
            if (dataCallBack != null) {
                if (mActivity.isFinishing()) {
                    Log.d(TAG, "onSuccess:页面已经关闭");
                    return;
                }
                // An empty or null body ends here with no callback at all, neither success nor
                // failure.
                if (TextUtils.isEmpty(t)) {
                    Log.d(TAG, "onSuccess:数据为空");
                    return;
                }
                try {
                    // The body is decrypted with DESUtils.decryptDoNet in mode 1 before the
                    // callback sees it. A JSONException from this or from the callback shows a
                    // toast, while any other exception is only logged, and the callback gets no
                    // failure notice either way.
                    t = DESUtils.decryptDoNet(t, 1);
                    dataCallBack.onCallBackSuccessed(notify, t);
                } catch (JSONException e) {
                    Toast.makeText(mActivity, "服务器数据异常！(1)", Toast.LENGTH_SHORT)
                            .show();
                    Log.e(TAG, ">>>>>>>>>>" + e.toString());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

    }

    /**
     * Keeps the target path so that a failure report can name the file that was being written.
     */
    class DownloadListener extends AjaxCallBack<File> {

        private int notify;
        private String target;
        private DownloadCallBack downloadCallBack;

        public DownloadListener(int notify,
                DownloadCallBack downloadCallBack, String target) {
            this.notify = notify;
            this.target = target;
            this.downloadCallBack = downloadCallBack;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            if (downloadCallBack != null) {
                // Cleared before the finishing check, so the handle is released even when the page
                // has already closed.
                downloadHandler = null;
                if (mActivity.isFinishing()) {
                    Log.d(TAG, "onFailure:页面已经关闭");
                    return;
                }
                downloadCallBack.onDownloadFailure(notify, t, errorNo, strMsg,
                        target);
            }
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            if (downloadCallBack != null) {
                if (mActivity.isFinishing()) {
                    Log.d(TAG, "onLoading:页面已经关闭");
                    return;
                }
                downloadCallBack.onDownloadLoading(notify, count, current);
            }
        }

        @Override
        public void onSuccess(File t) {
            super.onSuccess(t);
            if (downloadCallBack != null) {
                downloadHandler = null;
                if (mActivity.isFinishing()) {
                    Log.d(TAG, "onSuccess:页面已经关闭");
                    return;
                }
                downloadCallBack.onDownloadSuccess(notify, t);
            }
        }

    }

    /**
     * Used for data requests: the 5-second timeout, the user agent "android" and the fdata header
     * are set once and go with every request from this instance.
     */
    public HttpRequest(DataCallBack dataCallBack) {
        super();
        fh = new FinalHttp();
        fh.configTimeout(5 * 1000);
        fh.configUserAgent("android");
        this.dataCallBack = dataCallBack;
        // The callback must itself be an Activity; any other implementation throws
        // ClassCastException here.
        this.mActivity = (Activity) dataCallBack;
        try {
            // The version name of package com.rallaren.oa.activity is encrypted into the fdata
            // header. If the lookup or the encryption throws, the stack trace is printed and
            // requests go out without the header.
            String fdata = mActivity.getPackageManager().getPackageInfo(
                    "com.rallaren.oa.activity", 0).versionName;
            fh.addHeader("fdata", DESUtils.encryptAsDoNet(fdata, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download-only instance: FinalHttp keeps its default timeout and no fdata header is added.
     * dataCallBack stays null, so a data request made from here reaches no callback.
     */
    public HttpRequest(DownloadCallBack downloadCallBack) {
        super();
        fh = new FinalHttp();
        this.downloadCallBack = downloadCallBack;
        this.mActivity = (Activity) downloadCallBack;
    }

    /**
     * 以post形式请求后台数据
     * 
     * @param notify
     *            用于区别请求
     * @param map
     *            请求参数
     * @param httpUrl
     *            请求URL
     */
    public void requestPost(int notify, Map<String, String> map, String httpUrl) {
        requestData(notify, map, httpUrl, "post");
    }

    /**
     * 以get形式请求后台数据
     * 
     * @param notify
     *            用于区别请求
     * @param map
     *            请求参数
     * @param httpUrl
     *            请求URL
     */
    public void requestGet(int notify, Map<String, String> map, String httpUrl) {
        requestData(notify, map, httpUrl, "get");
    }

    /**
     * autoResume is not passed on; the file is written to target, and the returned handle is also
     * kept in downloadHandler.
     */
    public HttpHandler downloadFile(int notify, String httpUrl, String target,
            boolean autoResume) {
        String downUrl = httpUrl;
        Log.d(TAG, ":download-httpUrl::" + downUrl);
        downloadHandler = fh.download(downUrl, target,
                new DownloadListener(notify, downloadCallBack, target));
        return downloadHandler;
    }

    private void requestData(int notify, Map<String, String> map,
            String httpUrl, String requestMothed) {
        // Any method string other than "get" is sent as a POST.
        if ("get".equals(requestMothed)) {// get方式
            String targetUrl = "";
            if (!httpUrl.contains("?")) {
                targetUrl = httpUrl + "?";
            } else {
                targetUrl = httpUrl + "&";
            }
            // The counter counts down so "&" goes only between pairs. Keys are appended as-is and
            // values URL-encoded; order follows the map's iteration order.
            int i = map.size();
            String temp = "";
            for (String key : map.keySet()) {
                i--;
                temp += key + "=" + Uri.encode(map.get(key));
                if (i > 0) {
                    temp += "&";
                }
            }
            targetUrl += temp;
            Log.d(TAG, "get:" + targetUrl);
            fh.get(targetUrl, new HttpListener(notify, dataCallBack));
        } else {
            String targetUrl = httpUrl;
            Log.d(TAG, ":post-httpUrl:" + httpUrl);
            Log.d(TAG, ":post-httpUrl-map:" + map);
            AjaxParams ap = new AjaxParams(map);
            fh.post(targetUrl, ap, new HttpListener(notify, dataCallBack));
        }
    }
}
