/*
 * Sends portrait image loads to the shared GlideManager after two optional hooks adjust the
 * source. init stores the context that later loads read resources from, and swaps Glide's network
 * loader for an OkHttp client built on the platform's default trust store. Each loadPortrait
 * overload wraps its argument in a GlideLoadInfo and calls loadPortraitBase. That method resolves
 * non-URL strings through the provider, picks the degree value from resource flags, lets the
 * router rewrite the URL, then hands off. The provider and router live in one process-wide
 * instance, so setting either affects every later load.
 */
package cn.rongcloud.rce.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class RceGlideManager {

    private static final String TAG = RceGlideManager.class.getSimpleName();
    /**
     * Optional hook, used only when a non-empty string fails GlideManager's isUrl check and no
     * bitmap is set yet.
     */
    private GlideLoadUrlProvider glideLoadUrlProvider;
    /**
     * Optional hook that may rewrite every non-empty URL just before loading; null disables it.
     */
    private OnRceLoadingRouter onRceLoadingRouter;

    private RceGlideManager() {

    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * and only once.
     */
    public static RceGlideManager getInstance() {
        return RceGlideManagerHelper.INSTANCE;
    }

    /* 自己创建OKhttpclient */
    private OkHttpClient getSSLOkHttpClient() throws Exception { // 创建一个证书信任管理器
        // Initializing with a null KeyStore makes the factory use the platform's default trusted
        // certificates, so this client checks servers the same way the system does.
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        // The first X509TrustManager found is kept, because OkHttp's sslSocketFactory call needs
        // the X509 manager that backs the socket factory.
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (trustManager == null) {
            throw new IllegalStateException("No X509TrustManager available");
        } // 安装证书信任管理器
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        OkHttpClient okHttp3Client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
        return okHttp3Client;
    }

    /**
     * Set by init and read on every load for the resource flags; a load before init throws a
     * NullPointerException when mContext.getResources() is reached.
     */
    private Context mContext;

    public void init(Context context) {
        this.mContext = context;
        // getSSLOkHttpClient runs before replace is called, so if building the client throws,
        // Glide's existing loader stays registered and the failure is only logged.
        try {
            // 将Glide的网络加载替换为上面的OkHttpClient
            Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
            SLog.e("SealMeeting", "glide replace ssl success");
        } catch (
                Exception e) {
            SLog.e("SealMeeting", "glide replace ssl exception ：" + e.getMessage());
            e.printStackTrace();
        }
    }

    //加载头像的公共方法
    private void loadPortraitBase(GlideLoadInfo loadInfo, ImageView imageView, int defaultRes,
                                  int degree, LoadImgListener listener) {
        // The public overloads always pass a fresh GlideLoadInfo, so this fallback only turns a
        // null into an empty-URL request.
        if (loadInfo == null) {
            Log.e(TAG, "loadPortraitBase: loadInfo is null ");
            loadInfo = new GlideLoadInfo("");
        }
        // Resolution is skipped when a bitmap is already present or the string is empty; a string
        // that isUrl rejects goes to the provider, while a real URL goes straight on.
        if (loadInfo.getBitmap() == null &&
                !TextUtils.isEmpty(loadInfo.getUrl()) &&
                !GlideManager.getInstance().isUrl(loadInfo.getUrl())) {
            Log.d(TAG, "loadImgBase: s is not url,value:" + loadInfo.getUrl());
            if (glideLoadUrlProvider != null) {
                GlideLoadInfo newLoadInfo = glideLoadUrlProvider.getPortraitUrl(mContext, imageView, loadInfo.getUrl());
                if (newLoadInfo != null) {
                    // A usable URL from the provider wins over its bitmap. The bitmap is taken
                    // only when the returned URL is null or not a URL, and the URL is then cleared
                    // so the bitmap is what loads. If neither applies, the original string stays
                    // unchanged.
                    if (newLoadInfo.getUrl() != null && GlideManager.getInstance().isUrl(newLoadInfo.getUrl())) {
                        loadInfo.setUrl(newLoadInfo.getUrl());
                    } else if (newLoadInfo.getBitmap() != null) {
                        loadInfo.setUrl("");
                        loadInfo.setBitmap(newLoadInfo.getBitmap());

                    }
                }
            }
        }

        boolean degreeIsOpen = mContext.getResources().getBoolean(R.bool.rce_load_img_degree_isOpen);

        boolean defDegreeIsOpen = mContext.getResources().getBoolean(R.bool.rce_load_img_def_degree_isOpen);

        // With both flags true, degree 0 takes the rce_load_img_degree_size integer and degree 8
        // stays 8; with only degreeIsOpen true the caller's degree is used as is, even 0; with
        // degreeIsOpen false the result is always 0.
        int resultDegree = degreeIsOpen ? (defDegreeIsOpen ? (degree != 0 ? degree : mContext.getResources().getInteger(R.integer.rce_load_img_degree_size)) : degree) : 0;
        // Runs after provider resolution, so a resolved URL is routed too, while a bitmap result
        // has an empty URL and skips the router; a null from the router becomes an empty string.
        if (!TextUtils.isEmpty(loadInfo.getUrl())) {
            if (onRceLoadingRouter != null) {
                String value = onRceLoadingRouter.onRceLoadingBefore(loadInfo.getUrl());
                loadInfo.setUrl(value == null ? "" : value);
            }
        }
        GlideManager.getInstance().loadImgBase(loadInfo, imageView, defaultRes, resultDegree, listener);
    }

    /**
     * Implementations receive the final URL and return the one to load; returning null clears it.
     */
    public interface OnRceLoadingRouter {

        public String onRceLoadingBefore(String url);
    }


    public void loadPortrait(String url, ImageView imgPortrait, int res) {
        loadPortraitBase(new GlideLoadInfo(url), imgPortrait, res, 0, null);
    }

    public void loadPortrait(String url, ImageView imgPortrait, int res, LoadImgListener listener) {
        loadPortraitBase(new GlideLoadInfo(url), imgPortrait, res, 0, listener);
    }


    /**
     * No target view and no default resource are passed, so the listener is the only receiver
     * handed to loadImgBase.
     */
    public void loadPortrait(String url, LoadImgListener listener) {
        loadPortraitBase(new GlideLoadInfo(url), null, 0, 0, listener);
    }

    /**
     * 注意，加载头像接口默认不添加默认头像
     */
    public void loadPortrait(Uri uri, ImageView imageView) {
        // A null Uri is logged and dropped without touching the view; otherwise its string form is
        // loaded with no default resource.
        if (uri == null) {
            Log.e(TAG, "loadPortrait: url is null");

            return;
        }
        loadPortrait(uri.toString(), imageView);
    }

    public void loadPortrait(String url, ImageView imgPortrait) {
        loadPortraitBase(new GlideLoadInfo(url), imgPortrait, 0, 0, null);
    }


    /**
     * A bitmap in the GlideLoadInfo makes loadPortraitBase skip the provider lookup.
     */
    public void loadPortraitBitmap(Bitmap bitmap, ImageView imgPortrait, int res) {
        loadPortraitBase(new GlideLoadInfo(bitmap), imgPortrait, res, 0, null);
    }

    /**
     * Replaces any earlier provider; passing null turns resolution off.
     */
    public void setGlideLoadUrlProvider(GlideLoadUrlProvider glideLoadUrlProvider) {
        this.glideLoadUrlProvider = glideLoadUrlProvider;
    }


    public void setOnRceLoadingRouter(OnRceLoadingRouter onRceLoadingRouter) {
        this.onRceLoadingRouter = onRceLoadingRouter;
    }

    private static class RceGlideManagerHelper {
        private static final RceGlideManager INSTANCE = new RceGlideManager();
    }
}
