/*
 * Singleton task that uses the dispatcher's HttpClientHelper to upload and download files, cancel
 * tagged requests and fetch app-version data. An upload is a chain of two requests. getMediaToken
 * first gets a token, a default server and a default domain. The file is then posted with that
 * token, and getUploadedUrl turns the response body into a download URL. Upload and download hosts
 * come first from FeatureConfigManager's media server info and fall back to the token's values.
 * onInit also passes the configured maximum file size to the IM kit's configuration manager.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.AppVersionInfo;
import cn.rongcloud.rce.lib.model.MediaTokenInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.HistoryVersionInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.net.ProgressCallback;

import io.rong.imkit.utils.language.RongConfigurationManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ThemeTask extends ITask {
    /**
     * Relative path passed to HttpClientHelper.get; its response is parsed into the MediaTokenInfo
     * that supplies the upload token and the fallback hosts.
     */
    private static final String USER_GET_MEDIA_TOKEN = "/user/get_image_token";
    // 用于获取客户端版本更新的信息
    private static final String APP_VERSION = "/appversion?platform=android&&version_code=%d";
    /**
     * Fixed path for the full version list, used by getHistoryVersionList.
     */
    private static final String APP_VERSION_ALL = "/appversion/all?platforms=android";

    /**
     * Maps numeric codes to the media type name handed to HttpClientHelper.uploadFile; here only
     * FILE_IMAGE is used, as the default of the two-argument uploadFile.
     */
    private enum MediaType {
        FILE_IMAGE(1, "image_jpeg"),
        FILE_AUDIO(2, "audio_amr"),
        FILE_VIDEO(3, "video_3gpp"),
        FILE_TEXT_PLAIN(4, "text_plain");

        private int value = 1;
        private String name = "";

        MediaType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Linear search by code; an unknown code such as 9 falls back to FILE_TEXT_PLAIN instead
         * of returning null.
         */
        public static MediaType setValue(int value) {
            for (MediaType mediaType : MediaType.values()) {
                if (value == mediaType.getValue()) {
                    return mediaType;
                }
            }
            return FILE_TEXT_PLAIN;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Holder idiom: sIns is built when the holder class is first initialized, which happens on the
     * first getInstance call.
     */
    private static class SingleTonHolder {
        private static ThemeTask sIns = new ThemeTask();
    }

    public static ThemeTask getInstance() {
        return ThemeTask.SingleTonHolder.sIns;
    }

    private ThemeTask() {
    }

    /**
     * Relays the token result unchanged; callback must be non-null because both branches call it
     * without a check.
     */
    private void getMediaToken(final HttpClientHelper.Callback<MediaTokenInfo> callback) {
        getTaskDispatcher().getHttpClientHelper().get(USER_GET_MEDIA_TOKEN,
                new HttpClientHelper.Callback<MediaTokenInfo>() {
                    @Override
                    public void onSuccess(MediaTokenInfo mediaTokenInfo) {
                        callback.onSuccess(mediaTokenInfo);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * Builds the public URL of an uploaded file. baseUrl is the domain with a trailing slash
     * ensured, so "media" and "media/" both become "media/". If result is JSON with rc_url, type 1
     * means path is already complete and is used as is. Any other type appends path, so "a/b.jpg"
     * gives "media/a/b.jpg". An empty result, bad JSON or a missing field leaves url null, and the
     * fallback is then baseUrl plus the local file name.
     */
    private String getUploadedUrl(final String domain, final String fileName, final String result) {
        String baseUrl = domain;
        String url = null;
        if (!"/".equals(baseUrl.substring(baseUrl.length() - 1))) {
            baseUrl = baseUrl + "/";
        }

        if (!TextUtils.isEmpty(result)) {
            try {
                // 私有云不需要拼接, 直接使用返回的url
                JSONObject json = new JSONObject(result);
                JSONObject object = json.getJSONObject("rc_url");
                int type = object.getInt("type");
                if (type != 1) {
                    url = baseUrl + object.getString("path");
                } else {
                    url = object.getString("path");
                }
            } catch (Exception e) {
                RceLog.i(TAG, "not private cloud : " + result);
                url = null;
            }
        }

        if (url == null) {
            url = baseUrl + fileName;
        }

        return url;
    }

    /**
     * Uses the image media type name as the default.
     */
    public void uploadFile(final File file, final SimpleResultCallback<String> callback) {
        uploadFile(file, MediaType.FILE_IMAGE.getName(), callback);
    }

    /**
     * Checks the file synchronously: a null or missing file throws IllegalArgumentException on the
     * caller's thread before any request is made. The final URL or error goes to callback, which
     * may be null.
     */
    public void uploadFile(final File file, final String mediaType, final SimpleResultCallback<String> callback) {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(file + " file does not exist");
        }
        getMediaToken(new HttpClientHelper.Callback<MediaTokenInfo>() {
            @Override
            public void onSuccess(final MediaTokenInfo mediaTokenInfo) {

                // A configured upload URL takes priority; the token's server is only a fallback
                // and gets an http scheme prefixed.
                String server = FeatureConfigManager.getInstance().getMediaServerInfo().getUploadUrls();
                if (TextUtils.isEmpty(server)) {
                    // 服务器未配置时，走默认配置的资源服务器
                    server = "http://" + mediaTokenInfo.getServer();
                }
                // Form fields for the upload: the token, the file name as the storage key, and the
                // file itself.
                Map<String, Object> params = new HashMap<>();
                params.put("token", mediaTokenInfo.getToken());
                params.put("key", file.getName());
                params.put("file", file);

                String uploadFilePath = file.getAbsolutePath();
                getTaskDispatcher().getHttpClientHelper().uploadFile(uploadFilePath,
                        server, params, mediaType, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once here. An error HTTP status is reported as
                                // a failure.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    if (callback != null) {
                                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                                    }
                                    return;
                                }
                                String result = response.body().string();
                                // The download domain is resolved only after a successful
                                // response, using the same config-first, token-fallback order as
                                // the upload server.
                                String downloadDomain = FeatureConfigManager.getInstance().getMediaServerInfo().getDownloadUrls();
                                if (TextUtils.isEmpty(downloadDomain)) {
                                    // 服务器未配置时，走默认配置的资源服务器
                                    downloadDomain = "http://" + mediaTokenInfo.getDomain();
                                }

                                // The local file name is the fallback key, matching the key field
                                // sent in the upload form.
                                String uploadedUrl = getUploadedUrl(downloadDomain, file.getName(), result);
                                if (callback != null) {
                                    callback.onSuccess(uploadedUrl);
                                }

                                RceLog.d(TAG, "uploaded: " + uploadedUrl);
                            }
                        }, null);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Cancels requests started with the given tag, such as a downloadFile call that used the same
     * tag.
     */
    public void cancelRequest(String tag) {
        getTaskDispatcher().getHttpClientHelper().cancelRequest(tag);
    }

    /**
     * Completion, failure and progress are all forwarded to callBack, which must therefore be
     * non-null.
     */
    public void downloadFile(String filePath, String tag, final PinResultCallBack callBack) {
        getTaskDispatcher().getHttpClientHelper().downloadFile(filePath, tag, null,
                new HttpClientHelper.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callBack.onFail(errorCode);
                    }
                }, new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        callBack.onProgress(progress);
                    }
                });
    }

    public void getAppVersion(final int currentVersion, final SimpleResultCallback<AppVersionInfo> callback) {
        // The request is started from the dispatcher's work handler rather than the calling
        // thread, unlike getHistoryVersionList, which starts its request directly.
        getTaskDispatcher().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // For version code 42, the path is the APP_VERSION template with 42 in place of
                // %d.
                String api = String.format(Locale.getDefault(), APP_VERSION, currentVersion);
                getTaskDispatcher().getHttpClientHelper().get(api, new HttpClientHelper.Callback<AppVersionInfo>() {
                    @Override
                    public void onSuccess(AppVersionInfo appVersionInfo) {
                        callback.onSuccess(appVersionInfo);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }
        });
    }

    public void getHistoryVersionList(final SimpleResultCallback<HistoryVersionInfo> callback) {
        getTaskDispatcher().getHttpClientHelper().get(APP_VERSION_ALL, new HttpClientHelper.Callback<HistoryVersionInfo>() {

            @Override
            public void onSuccess(HistoryVersionInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * super.onInit runs first. The media server's max size is then read once at this point and
     * handed to RongConfigurationManager, so later config changes do not reach it through this
     * method.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        RongConfigurationManager
                .getInstance()
                .setFileMaxSize(
                        context,
                        FeatureConfigManager
                                .getInstance()
                                .getMediaServerInfo()
                                .getMaxSize());
    }

    @Override
    public void onLoginSuccess(String userId, StaffInfo myInfo) {

    }

    /**
     * Returns the dispatcher inherited from ITask; every request method here reaches
     * HttpClientHelper or the work handler through it.
     */
    public TaskDispatcher getTaskDispatcher() {
        return taskDispatcher;
    }
}
