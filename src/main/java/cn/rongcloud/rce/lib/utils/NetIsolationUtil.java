/*
 * Decides whether a file URL may be used under the network isolation settings in
 * FeatureConfigManager and returns the verdict, with a possibly rewritten URL, in an
 * IsolationResult. With isolation on, a visible file's URL is rebased onto the media server's
 * download address, and an invisible one is intercepted unless it already points there. With
 * isolation off, or for strings not starting with "http", the URL passes through unchanged.
 */
package cn.rongcloud.rce.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import java.util.Objects;

/**
 * 内网隔离工具类
 */
public class NetIsolationUtil {

    private final static String TAG = "NetIsolationUtil";

    /**
     * Immutable pair of the intercept verdict and the URL to use.
     */
    public static class IsolationResult{
        private boolean isIntercept;
        private String url;

        public IsolationResult(boolean isIntercept, String url) {
            this.isIntercept = isIntercept;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIntercept() {
            return isIntercept;
        }
    }

    /**
     * 内网隔离检测
     *
     * @param url 待检测的url
     * @return 是否隔离及处理后的url
     */
    public static IsolationResult isIMIsolationDetection(String url) {
        // A null or empty URL is always intercepted.
        if (TextUtils.isEmpty(url)) {
            return new IsolationResult(true, url);
        }
        // Any string beginning with "http", https included, is checked; other strings such as
        // local paths pass unchanged.
        if (!url.startsWith("http")) {
            //文件不是http url
            return new IsolationResult(false, url);
        }
        boolean isIsolationEnable = FeatureConfigManager.getInstance().getFileIsolationEnable();
        boolean isVisible = FeatureConfigManager.getInstance().getFileIsVisible();

        boolean isIntercept = false;
        if (isIsolationEnable) {
            Uri fileUri = Uri.parse(url);
            String downloadUrls = FeatureConfigManager.getInstance().getMediaServerInfo().getDownloadUrls();
            if (isVisible) {
                url = replaceUrl(downloadUrls, fileUri);
            } else {
                // Intercepted when the file's scheme or authority differs from the download
                // server's.
                isIntercept = !serverUrlIsSame(downloadUrls, fileUri);
            }
        }
        return new IsolationResult(isIntercept, url);
    }

    /**
     * Keeps the path, query and fragment of uri but takes the scheme and encoded authority (host
     * and port) from urls, which is parsed as a single URI; a uri already on that server is
     * returned as is.
     */
    public static String replaceUrl(String urls, Uri uri) {
        if (serverUrlIsSame(urls, uri)) {
            return uri.toString();
        }
        Uri oriUri = Uri.parse(urls);
        Uri.Builder builder = uri.buildUpon();
        builder.scheme(oriUri.getScheme());
        builder.encodedAuthority(oriUri.getEncodedAuthority());
        return builder.build().toString();
    }

    /**
     * Scheme and authority must both match exactly, port included; Objects.equals treats two
     * missing values as equal.
     */
    public static boolean serverUrlIsSame(String urls, Uri uri) {
        String authority = uri.getAuthority();
        String scheme = uri.getScheme();
        Uri oriUri = Uri.parse(urls);
        String oAuthority = oriUri.getAuthority();
        String oScheme = oriUri.getScheme();
        if (Objects.equals(scheme, oScheme) && Objects.equals(authority, oAuthority)) {
            return true;
        }
        return false;
    }
}
