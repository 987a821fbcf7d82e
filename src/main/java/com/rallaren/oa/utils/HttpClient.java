/*
 * Wraps one FinalHttp instance to send GET, POST and multipart upload requests and file downloads
 * to a server whose base address ServerAddress picks per request type, and hands results back to a
 * ResultCallback or DownloadCallback listener. The ResultCallback constructor stamps every request
 * with fixed headers: the stored user name and the change code, both encrypted with DesUtils.
 * Device headers are added only once the privacy agreement flag is set. Public entry points set a
 * timeout and funnel into doRequest, which builds the URL and passes an inner ResponseCallback to
 * FinalHttp. That callback decrypts the body, drops results once the owning Activity is finishing,
 * and on network failure calls ServerAddress.switchIpFlag before reporting. Downloads use the
 * inner DownloadCallback, which shares the downloadHandler field, the preferences and isClosed
 * with the outer instance.
 */
package com.rallaren.oa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONException;
import com.rallaren.oa.bean.FileBean;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config.CodeTable;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 请求类：负责请求和返回
 */
public class HttpClient implements CodeTable {
    private final String logTag = "HttpRequest";//日志标签
    /**
     * Set only by the ResultCallback constructor, so it stays null on instances built for
     * downloads.
     */
    private ResultCallback callback;//回调
    /**
     * Set only by the download constructors; download() passes it to DownloadCallback, so a
     * download started on a ResultCallback instance has a null listener and all of its callbacks
     * do nothing.
     */
    private com.rallaren.oa.utils.DownloadCallback downloadListener;//下载回调
    private FinalHttp httpClient;//Http请求基类
    /**
     * Resolved from the listener when it is an Activity or a Fragment; for any other
     * ResultCallback it stays null, and isClosed then never reports the page as closed.
     */
    private Activity activity;//请求的Activity
    private SharedPreferences preferences;//配置
    /**
     * Latest download handle, also returned by download(); both DownloadCallback outcomes reset it
     * to null, but only when a listener is present.
     */
    private HttpHandler downloadHandler = null;
    /**
     * Static, so it is shared by every instance; ResponseCallback sets it to false when the
     * listener throws JSONException, and nothing in this class sets it back to true except
     * setServerDataValid.
     */
    private static boolean serverDataValid = true;//服务器数据返回错误的标识

    public static boolean isServerDataValid() {
        return serverDataValid;
    }

    public static void setServerDataValid(boolean flag) {
        serverDataValid = flag;
    }

    /**
     * 初始化请求
     *
     * @param callback
     */
    public HttpClient(ResultCallback callback) {
        httpClient = new FinalHttp();
        // The user agent is set only here, so download-only instances send FinalHttp's default
        // agent.
        httpClient.configUserAgent("android");
        this.callback = callback;
        if (callback instanceof Activity) {
            activity = (Activity) callback;
        } else if (callback instanceof Fragment) {
            activity = ((Fragment) callback).getActivity();
        }
        // Non-UI callers, such as broadcast receivers, fall back to the application object so the
        // same config preferences can still be read.
        Context context = activity != null ? activity : AppHolder.app;//广播等无界面的回调使用应用对象
        preferences = context.getSharedPreferences("config",
                Activity.MODE_PRIVATE);
        // Any exception while building headers is logged and swallowed; headers added before the
        // failing step stay, and the client remains usable without the rest.
        try {
            String changeCode = AppUtils.getChangeCode(context);
            httpClient.addHeader("androidorios", "android");
            // Reads the stored user name, or an empty string if none is saved, and encrypts it
            // before it is sent as fnumber.
            String username = DesUtils.encrypt( preferences.getString("username", ""),1);
            httpClient.addHeader("fnumber", username);//用户名
            String version = DesUtils.encrypt(changeCode,1);
            httpClient.addHeader("fdata", version);
            // The flag defaults to false, so before consent only the androidorios, fnumber and
            // fdata headers are sent.
            boolean privacyAgreed = preferences.getBoolean("privacy_agreement", false);
            if(privacyAgreed) {
                String eqid = DesUtils.encrypt(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), 1);
                httpClient.addHeader("eqid", eqid);
                String eqmodel = Build.MODEL;
                httpClient.addHeader("eqmodel", eqmodel);
                String language = "CHS";
                String brand = Build.BRAND;
                httpClient.addHeader("language", language);
                httpClient.addHeader("brand", brand);
                //判定是否鸿蒙系统
                String isHarmonyOS = AppUtils.getHarmonyOSFlag();
                //当前设备是否虚拟机，1：是
                String isEmulatorFlag = DeviceInfoUtils2.getEmulatorFlag(context);
                String emulatorBrand = com.snail.antifake.deviceid.a.d();
                String emulatorModel = com.snail.antifake.deviceid.a.n();
                String realBrand = BrandUtils.getRealBrand();
                httpClient.addHeader("isharmonyos", isHarmonyOS);
                httpClient.addHeader("isEmulator", isEmulatorFlag);
                //判定是否虚拟机，是则上传相关信息
                if(isEmulatorFlag.equals("1")) {
                    httpClient.addHeader("EmulatorBrand", emulatorBrand);
                    httpClient.addHeader("EmulatorModel", emulatorModel);
                    httpClient.addHeader("RealBrand", realBrand);
                    LogUtils.debugWithTag(logTag,"HttpRequest header isharmonyos:"+ isHarmonyOS+"\tisEmulator:"+isEmulatorFlag
                            +"\nEmulatorBrand:"+emulatorBrand+"\tEmulatorModel:"+emulatorModel
                            +"\tRealBrand:"+realBrand+"\nxnAppName:"+DeviceInfoUtils2.getMatchedAppsText());
                }else {
                    LogUtils.debugWithTag(logTag, "HttpRequest header isharmonyos:" + isHarmonyOS + "\tisEmulator:" +
                            isEmulatorFlag +"\nxnAppName:"+DeviceInfoUtils2.getMatchedAppsText());
                }
            }
        }catch(Exception e){
            LogUtils.errorWithTag(logTag, "HttpRequest  e.tostring:"+e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Download-only constructor that adds no headers; the listener must be an Activity or a
     * Fragment attached to one, because it is cast to one of the two and its Activity supplies the
     * preferences.
     */
    public HttpClient(com.rallaren.oa.utils.DownloadCallback downloadListener) {
        httpClient = new FinalHttp();

        this.downloadListener = downloadListener;
        if (downloadListener instanceof Activity) {
            activity = (Activity) downloadListener;
        } else {
            activity = ((Fragment) downloadListener).getActivity();
        }
        preferences = activity.getSharedPreferences("config",
                Activity.MODE_PRIVATE);
    }

    /**
     * Uses the caller's preferences instead of reading config, and casts the listener straight to
     * Activity.
     */
    public HttpClient(com.rallaren.oa.utils.DownloadCallback downloadListener,
                      SharedPreferences preferences) {
        httpClient = new FinalHttp();
        this.downloadListener = downloadListener;
        this.preferences = preferences;
        activity = (Activity) downloadListener;
    }

    /**
     * 执行请求授权获取URL
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param fileList    文件列表
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     * @param method      请求方式（get/post）
     * @param decrypt     是否需要解密
     */

    private void doRequest(int requestId, Map<String, String> paramsMap,
                           List<FileBean> fileList, int requestType, String httpSuffix,
                           String method, boolean decrypt) {
        // The full address is the base URL for requestType followed by the suffix; requestType is
        // also stored in the callback so a failure switches the address for the same type.
        String url = ServerAddress.getBaseUrl(requestType, preferences) + httpSuffix;
        if ("get".equals(method)) {//get请求
            StringBuffer params = new StringBuffer();
            // Picks the separator from the suffix, for example suffix "/list?type=2" with params
            // {page=1} gives ".../list?type=2&page=1", and "/list" gives ".../list?page=1"; a null
            // or empty map leaves a trailing "?" or "&".
            if (!httpSuffix.contains("?")) {
                url = url + "?";
            } else {
                url = url + "&";
            }
            if (paramsMap != null) {
                Iterator<String> keys = paramsMap.keySet().iterator();
                // Counts down the remaining pairs so "&" goes between pairs but not after the
                // last; with three entries, size is 2, 1 and 0 after each decrement, giving two
                // separators.
                int size = paramsMap.size();
                while (keys.hasNext()) {
                    String key = keys.next();
                    --size;
                    // Only the values are URL-encoded; keys are appended as given, in the map's
                    // iteration order.
                    params.append(key + "=" + Uri.encode(paramsMap.get(key)));
                    if (size > 0) {
                        params.append("&");
                    }
                }
            }
            StringBuffer httpUrl = new StringBuffer(url + params);
            LogUtils.debugWithTag(logTag, "get" + ":" + httpUrl);
            // GET is the only path that passes the caller's decrypt flag on to the callback.
            httpClient.get(httpUrl.toString(), new ResponseCallback(requestId,
                    callback, requestType, httpSuffix, paramsMap, fileList,
                    method, decrypt));
        } else {//post请求
            String logText = ":" + method + "-httpUrl:" + url;
            LogUtils.debugWithTag(logTag, logText);
            AjaxParams params = null;
            String httpUrl = null;//拼接参数后的地址，仅作转换检查
            String paramsStr =null;
            if (paramsMap != null){
                LogUtils.debugWithTag(logTag, ":" + method + "-httpUrl-map:" +paramsMap);
                // With a null paramsMap, params stays null, so listed files are logged but never
                // attached and the post is sent with null params.
                params= new AjaxParams(paramsMap);
            }
            if (fileList != null && !fileList.isEmpty()) {
                for (FileBean fb : fileList) {
                    try {
                        if (params!= null) {
                            params.put(fb.getFid(),
                                    new FileInputStream(fb.getFileEntity()),
                                    fb.getFileName());// 添加上传的文件
                        }
                        LogUtils.debugWithTag(logTag, ">>>fileName:" + fb.getFileEntity().getName());
                        LogUtils.debugWithTag(logTag, ">>>fid:" +fb.getFid());
                    } catch (Exception e) {
                        // A file that cannot be opened is skipped after a short toast, and the
                        // remaining files are still attached.
                        Toast.makeText(activity, "上传文件数据异常！(" + 1 + ")", Toast.LENGTH_SHORT).show();
                        LogUtils.errorWithTag(logTag, e.toString());
                    }
                }
            }
            if (params!= null) {
                try {
                    paramsStr = URLDecoder.decode(params.getParamString(),
                            "utf-8");
                    httpUrl = url + "&" + paramsStr;
                } catch (Exception e) {
                    LogUtils.errorWithTag(logTag,
                            method + "-httpUrl 转换出错");
                    e.printStackTrace();
                }
            }
            // Uses the seven-argument ResponseCallback constructor, so decrypt keeps its default
            // of true and every POST response is decrypted.
            httpClient.post(url, params, new ResponseCallback(requestId,
                    callback, requestType, httpSuffix, paramsMap, fileList, method));
        }
    }

    /**
     * Builds the URL the same way as doRequest and lets FinalHttp write to savePath; the returned
     * handle lets the caller control the running download.
     */
    public HttpHandler download(int requestId, int requestType,
                                String httpSuffix, String savePath, boolean resume) {
        String url = ServerAddress.getBaseUrl(requestType, preferences) + httpSuffix;
        LogUtils.debugWithTag(logTag, ":download" + "-httpUrl::" + url);
        downloadHandler = httpClient.download(url, savePath,
                new DownloadCallback(requestId, downloadListener, savePath, requestType, httpSuffix));
        return downloadHandler;
    }

    /**
     * 执行get请求授权获取URL
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     */
    public void get(int requestId, Map<String, String> paramsMap,
                    int requestType, String httpSuffix) {
        // configTimeout changes the shared FinalHttp, so the value set by any entry point stays
        // for later requests on this instance until another entry point sets it again.
        httpClient.configTimeout(10000);
        doRequest(requestId, paramsMap, null, requestType, httpSuffix,
                "get", true);
    }

    /**
     * 执行get静默请求，不进行decryption解密
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     */
    public void getQuietly(int requestId, Map<String, String> paramsMap,
                           int requestType, String httpSuffix) {
        // Same as get except the response body reaches the listener without DES decryption.
        httpClient.configTimeout(10000);
        doRequest(requestId, paramsMap, null, requestType, httpSuffix,
                "get", false);
    }

    /**
     * 执行post请求授权获取URL
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     */
    public void post(int requestId, Map<String, String> paramsMap,
                     int requestType, String httpSuffix) {
        httpClient.configTimeout(10000);
        doRequest(requestId, paramsMap, null, requestType, httpSuffix,
                "post", true);
    }

    /**
     * 执行post请求授权获取URL
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     * @param timeout     连接超时
     */
    public void postWithTimeout(int requestId, Map<String, String> paramsMap,
                                int requestType, String httpSuffix, int timeout) {
        // Replaces the fixed 10000 that post uses with the caller's value; the body is still
        // decrypted.
        httpClient.configTimeout(timeout);
        doRequest(requestId, paramsMap, null, requestType, httpSuffix,
                "post", true);
    }

    /**
     * 执行post加文件请求授权获取URL
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param fileList    文件列表
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     * @param timeout     连接超时
     */
    public void postFiles(int requestId, Map<String, String> paramsMap,
                          List<FileBean> fileList, int requestType, String httpSuffix, int timeout) {
        // The timeout is passed in because uploads with files can take longer than plain posts.
        httpClient.configTimeout(timeout);
        doRequest(requestId, paramsMap, fileList, requestType, httpSuffix,
                "post", true);
    }

    /**
     * 执行post请求（各接口的统一入口）
     *
     * @param requestId   请求Id
     * @param paramsMap   提交参数
     * @param requestType 请求类型
     * @param httpSuffix  请求地址后缀
     */
    public void request(int requestId, Map<String, String> paramsMap,
                        int requestType, String httpSuffix) {
        // Identical to post; kept as the common entry point name for the API calls.
        post(requestId, paramsMap, requestType, httpSuffix);
    }

    /**
     * 无界面时（如自动签到广播）执行post请求
     */
    public void sendRequest(int requestId, Map<String, String> paramsMap,
                            int requestType, String httpSuffix) {
        // Identical to post; when the instance has no Activity, isClosed is always false, so
        // results are always delivered.
        post(requestId, paramsMap, requestType, httpSuffix);
    }

    /**
     * 执行post加文件请求
     */
    public void upload(int requestId, Map<String, String> paramsMap, List<FileBean> fileList,
                       int requestType, String httpSuffix, int timeout) {
        // Forwards unchanged to postFiles.
        postFiles(requestId, paramsMap, fileList, requestType, httpSuffix, timeout);
    }

    /**
     * 执行post加文件请求（流程接口使用的名称）
     */
    public void uploadFiles(int requestId, Map<String, String> paramsMap, List<FileBean> fileList,
                            int requestType, String httpSuffix, int timeout) {
        // Forwards unchanged to postFiles under the name used by the workflow calls.
        postFiles(requestId, paramsMap, fileList, requestType, httpSuffix, timeout);
    }

    /**
     * 延迟delayMillis毫秒后执行post请求
     */
    public void postDelayed(final int requestId, final Map<String, String> paramsMap,
                            final int requestType, final String httpSuffix, long delayMillis) {
        // The request starts on the main thread after the delay; if the Activity finishes in the
        // meantime, the request is still sent but isClosed makes the callbacks drop its result.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                post(requestId, paramsMap, requestType, httpSuffix);
            }
        }, delayMillis);
    }

    /**
     * 发起请求的界面是否已关闭（无界面的请求不算关闭）
     */
    private boolean isClosed() {
        // Only a finishing Activity counts as closed; a null activity from a non-UI caller never
        // does.
        return activity != null && activity.isFinishing();
    }

    /**
     * 普通返回数据回调
     */
    class ResponseCallback extends AjaxCallBack<String> {
        private int requestType;
        private Map<String, String> params;
        private List<FileBean> files;
        /**
         * Defaults to true, so callers that use the constructor without a decrypt argument always
         * get decrypted bodies.
         */
        private boolean decrypt = true;
        private int requestId;
        /**
         * Holds the path suffix passed to doRequest, not the full URL.
         */
        private String url;
        private String method;
        private ResultCallback callback;

        /**
         * @param requestId     请求标识
         * @param listener      回调接口
         */
        public ResponseCallback(int requestId, ResultCallback listener,
                                int requestType, String url, Map<String, String> params,
                                List<FileBean> files, String method) {
            this.requestId = requestId;
            this.callback = listener;
            this.requestType = requestType;
            this.url = url;
            this.params = params;
            this.files = files;
            this.method = method;
        }

        public ResponseCallback(int requestId, ResultCallback listener,
                                int requestType, String url, Map<String, String> params,
                                List<FileBean> files, String method, boolean decrypt) {
            this.requestId = requestId;
            this.callback = listener;
            this.requestType = requestType;
            this.url = url;
            this.params = params;
            this.files = files;
            this.method = method;
            this.decrypt = decrypt;
        }

        @Override
        public void onSuccess(String data) {
            LogUtils.debugWithTag(logTag, "解密前：" + data);
            String decryptResult = "";
            try {
                // Decryption runs before the closed and empty checks, and a decryption exception
                // is reported to the listener through onFailure.
                if (decrypt) {
                    decryptResult = DesUtils.decrypt(data,1);
                    LogUtils.debugWithTag(logTag, "解密后：" + decryptResult);
                } else {
                    decryptResult = data;
                }
            } catch (Exception e) {
                LogUtils.errorWithTag(logTag, ">>>>>>>>>>" + e.toString());
                if (callback != null) {
                    callback.onFailure(requestId);
                }
            }


            if (callback != null) {
                // A finishing page gets neither onSuccess nor onFailure, so no late UI work
                // reaches a closing Activity.
                if (isClosed()) {
                    LogUtils.debugWithTag(logTag, "onSuccess:页面已经关闭");
                    return;
                }
                // The empty check is on the raw body; an empty response ends the request silently,
                // with no success or failure reported.
                if (TextUtils.isEmpty(data)) {
                    LogUtils.debugWithTag(logTag, "onSuccess:数据为空");
                    return;
                }
                try {
                    callback.onSuccess(requestId, decryptResult);
                } catch (JSONException e) {
                    // A JSONException thrown by the listener's own parsing marks server data
                    // invalid for all instances before the failure is reported.
                    HttpClient.setServerDataValid(false);
                    LogUtils.errorWithTag(logTag, ">>>>>>>>>>服务器数据异常！(" + 1 + ")：" + e.toString());
                    callback.onFailure(requestId);

                } catch (Exception e) {
                    LogUtils.errorWithTag(logTag, e.toString());
                    callback.onFailure(requestId);

                }
            }

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            LogUtils.debugWithTag(logTag, "请求失败的原因：strMsg:" + strMsg
                    + ";errorNo:" + errorNo);
            if (callback != null) {
                if (isClosed()) {
                    LogUtils.debugWithTag(logTag, "onFailure:页面已经关闭");
                    return;
                }
                // Switches the address for this request type before calling onFailure, so a retry
                // issued from the listener already sees the switch; when the page is closed, no
                // switch is made.
                ServerAddress.switchIpFlag(requestType, preferences);
                callback.onFailure(requestId);
            }
        }

    }

    /**
     * 文件下载返回回调
     */
    class DownloadCallback extends AjaxCallBack<File> {
        private String savePath;
        private com.rallaren.oa.utils.DownloadCallback listener;
        private int requestId;
        private int requestType;
        private String url;

        /**
         * @param listener 下载回调接口
         */
        public DownloadCallback(int requestId, com.rallaren.oa.utils.DownloadCallback listener,
                                String savePath, int requestType, String url) {
            this.requestId = requestId;
            this.savePath = savePath;
            this.listener = listener;
            this.requestType = requestType;
            this.url = url;
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            if (listener != null) {
                // The handle is cleared before the closed check, so it is reset even when the
                // result is then dropped.
                downloadHandler = null;
                if (isClosed()) {
                    LogUtils.debugWithTag(logTag, "onSuccess:页面已经关闭");
                    return;
                }
                listener.onDownloadSuccess(requestId, file);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            LogUtils.debugWithTag(logTag, "请求失败的原因：strMsg:" + strMsg
                    + ";errorNo:" + errorNo);
            if (listener != null) {
                downloadHandler = null;
                if (isClosed()) {
                    LogUtils.debugWithTag(logTag, "onFailure:页面已经关闭");
                    return;
                }
                // Deletes the partly written file, switches the server address for this request
                // type, then passes savePath to the listener so it can retry or report.
                FileUtils2.deleteFile(savePath);
                ServerAddress.switchIpFlag(requestType, preferences);
                listener.onDownloadFailure(requestId, t, errorNo, strMsg,
                        savePath);
            }
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
            if (listener != null) {
                if (isClosed()) {
                    LogUtils.debugWithTag(logTag, "onLoading:页面已经关闭");
                    return;
                }
                // Passes FinalHttp's count and current values through unchanged; progress stops
                // reaching the listener once the Activity is finishing.
                listener.onDownloadLoading(requestId, count, current);
            }
        }

    }
}
