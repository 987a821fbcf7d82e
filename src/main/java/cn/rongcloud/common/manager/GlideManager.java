/*
 * A process-wide singleton that wraps Glide to load images into ImageViews or into plain
 * callbacks. `init` must run first: it stores the Context that every load method hands to
 * `Glide.with`, and swaps Glide's HTTP stack for an OkHttp client. `loadImgBase` is the core path.
 * It picks a Bitmap or URL source, lets an optional router rewrite the URL, applies rounding, a
 * placeholder and a timeout, then reports to a `LoadImgListener`. The circle loaders call Glide
 * directly and skip the router and listener.
 */
package cn.rongcloud.common.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.util.DisplayUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.log.SLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class GlideManager {
    private static final String TAG = "GlideManager";
    /**
     * Set only by `init` and used by every load method, so loading before `init` passes null to
     * `Glide.with`.
     */
    private Context mContext;
    /**
     * Optional hook that rewrites a URL before it is loaded; `loadImgBase` consults it only when
     * no Bitmap is supplied.
     */
    private OnLoadingRouter onLoadingRouter;

    private GlideManager() {
    }

    /**
     * The holder class is not initialised until this first call, so the JVM's class-initialisation
     * rules create the single instance lazily.
     */
    public static GlideManager getInstance() {
        return GlideManagerHelper.INSTANCE;
    }

    /**
     * Builds an OkHttp client whose TLS trust comes from the default TrustManagerFactory.
     * Initialising it with a null KeyStore selects the platform's installed certificate
     * authorities.
     */
    private OkHttpClient getSSLOkHttpClient() throws Exception {
        // use the platform's default certificate validation
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // The first trust manager is cast to X509TrustManager because OkHttp's `sslSocketFactory`
        // needs the factory and its matching trust manager together.
        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .build();
        return okHttpClient;
    }

    /**
     * Builds a Bitmap request for a drawable resource with the given corner radius in pixels, used
     * as a rounded thumbnail in place of a plain placeholder.
     */
    private static RequestBuilder<Bitmap> loadTransform(Context context, @DrawableRes int resourceId, int corners) {
        return Glide.with(context).asBitmap().load(resourceId).apply(new RequestOptions().transform(new RoundedCorners(corners)));
    }

    /**
     * description: check the path whether is a file.
     *
     * @return true, exists
     */
    public boolean fileIsExists(String imagePath) {
        if (isFile(imagePath)) {
            return imagePath.length() > 8
                    && new File(imagePath.substring(7)).exists();
        }
        return false;
    }

    public void init(Context context) {
        mContext = context;

        try {
            // Replaces Glide's loader for GlideUrl to InputStream, so every HTTP(S) image Glide
            // fetches goes through the OkHttp client built above.
            Glide.get(context)
                    .getRegistry()
                    .replace(
                            GlideUrl.class,
                            InputStream.class,
                            new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
            // Success is also logged at error level, so this line shows up in error-filtered logs.
            SLog.e("SealMeeting", "glide replace ssl success");

        } catch (Exception e) {
            // If building the client or replacing the loader throws, the exception is only logged
            // and Glide keeps its default network loader; `mContext` is already set either way.
            SLog.e("SealMeeting", "glide replace ssl exception ：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * description: check the path whether is a drawable file in local.
     *
     * @return true, local drawable resource.
     */
    public boolean isDrawable(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath.startsWith("drawable://");
        }
        return false;
    }

    /**
     * description: check the path whether is a file in local.
     *
     * @return true, local file.
     */
    public boolean isFile(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath.startsWith("file://");
        }
        return false;
    }

    /**
     * description: check the url whether is link.
     *
     * @return true, http/https
     */
    public boolean isHttpStart(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath.startsWith("https://") || imagePath.startsWith("http://");
        }
        return false;
    }

    /**
     * description: check the path whether is a mipmap file in local.
     *
     * @return true, local mipmap will be returned.
     */
    public boolean isMipmap(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            return imagePath.startsWith("mipmap://");
        }
        return false;
    }

    /**
     * description: check the path whether is a supported image url.
     *
     * @return true, http/https, file, drawable, mipmap or avatar.
     */
    public boolean isUrl(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            return isHttpStart(imagePath)
                    || isFile(imagePath)
                    || isDrawable(imagePath)
                    || isMipmap(imagePath)
                    || imagePath.startsWith("avatar://");
        }
        return false;
    }

    public void loadCircleImg(Bitmap avatar, ImageView imageView) {
        // Circle-crops an in-memory Bitmap; no placeholder, router or listener is involved.
        Glide.with(mContext).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public void loadImg(String url, ImageView imageView) {
        loadImgBase(new GlideLoadInfo(url), imageView, 0, 0, null);
    }

    @SuppressLint("CheckResult")
    public void loadImgBase(
            GlideLoadInfo loadInfo,
            final ImageView imageView,
            int placeResId,
            final int corners,
            LoadImgListener loadImgListener) {

        // A null request degrades to an empty URL instead of returning early, so Glide's failure
        // path and the listener's failure callbacks still run.
        if (loadInfo == null) {
            Log.e(TAG, "loadImgBase: loadInfo is null ");
            loadInfo = new GlideLoadInfo("");
        }
        final GlideLoadInfo finalLoadInfo = loadInfo;
        String url = loadInfo.getUrl();
        boolean isLoadUrl = false;
        RequestBuilder<Bitmap> requestBuilder;
        // A supplied Bitmap takes priority over the URL. The URL is then kept only as a fallback:
        // `isLoadUrl` becomes true when it is non-empty.
        if (loadInfo.getBitmap() != null) {
            requestBuilder = Glide.with(mContext).asBitmap().load(loadInfo.getBitmap());
            isLoadUrl = !TextUtils.isEmpty(url);
        } else {
            // The router rewrites only URL loads, and a null result is turned into an empty string
            // so `load` always gets a String.
            if (onLoadingRouter != null) {
                url = onLoadingRouter.onLoadingBefore(url);
                if (url == null) {
                    url = "";
                }
            }
            requestBuilder = Glide.with(mContext).asBitmap().load(url);
        }
        // 设置角度
        int cornerTemp = corners;
        // Corners of zero or less mean no rounding. A positive value is taken as dp and converted
        // to pixels with `DisplayUtil.dp2px` before `RoundedCorners` is applied.
        if (cornerTemp > 0) {
            cornerTemp = DisplayUtil.dp2px(mContext, cornerTemp);
            BaseRequestOptions<?> option = new RequestOptions().transform(new RoundedCorners(cornerTemp));
            requestBuilder.apply(option);
        }
        // Placeholders apply only when drawing into an ImageView. With rounding, the placeholder
        // resource is loaded as a thumbnail with the same pixel radius so it shows rounded too.
        // Without rounding, the same resource is used as both placeholder and error image.
        if (placeResId != 0 && imageView != null) {
            if (cornerTemp > 0) {
                requestBuilder.thumbnail(loadTransform(mContext, placeResId, cornerTemp));
            } else {
                requestBuilder.placeholder(placeResId).error(placeResId);
            }
        }
        // Glide's timeout is in milliseconds, so a load that takes longer than 1.5 seconds ends in
        // the failure path.
        requestBuilder.timeout(1500);
        // With no ImageView, results go to a CustomTarget that forwards them only to the listener,
        // so a null listener means the bitmap is discarded.
        if (imageView == null) {
            boolean finalIsLoadUrl = isLoadUrl;
            int finalCornerTemp = cornerTemp;
            requestBuilder.into(
                    new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {}

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (loadImgListener != null) {
                                loadImgListener.onFailed(errorDrawable);
                            }
                            // The retry wraps only the URL, so its GlideLoadInfo has no Bitmap,
                            // its `isLoadUrl` stays false and it cannot trigger another retry.
                            if (finalIsLoadUrl) {
                                loadImgBase(
                                        new GlideLoadInfo(finalLoadInfo.getUrl()),
                                        null,
                                        placeResId,
                                        finalCornerTemp,
                                        loadImgListener);
                            }
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            if (loadImgListener != null) {
                                loadImgListener.onLoadStarted();
                            }
                        }

                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            if (loadImgListener != null) {
                                loadImgListener.onCompleted(resource, transition);
                            }
                        }
                    });

        } else {
            boolean finalIsLoadUrl1 = isLoadUrl;
            int finalCornerTemp1 = cornerTemp;
            // The listener only observes events. Both callbacks return false, so Glide still puts
            // the result or error image into the ImageView itself.
            requestBuilder.listener(
                            new RequestListener<Bitmap>() {

                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Bitmap> target,
                                        boolean isFirstResource) {

                                    if (loadImgListener != null) {
                                        loadImgListener.onFailedForImageView(
                                                imageView, e, model, target, isFirstResource);
                                    }

                                    Log.e(TAG, "glide load img failed,onLoadFailed: " + e.getMessage());

                                    // the bitmap failed to load, fall back to the url once
                                    // this callback has returned: Glide can't start a load on
                                    // the same ImageView from inside its own callback
                                    if (finalIsLoadUrl1) {
                                        // Posting to the view's message queue runs the retry after
                                        // this callback returns, on the main thread. The URL-only
                                        // retry cannot trigger a further retry.
                                        imageView.post(() -> loadImgBase(
                                                new GlideLoadInfo(finalLoadInfo.getUrl()),
                                                imageView,
                                                placeResId,
                                                finalCornerTemp1,
                                                loadImgListener));
                                    }
                                    return false;
                                }


                                @Override
                                public boolean onResourceReady(
                                        Bitmap resource,
                                        Object model,
                                        Target<Bitmap> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    // The listener is notified before Glide sets the bitmap on the
                                    // view, because returning false hands display back to Glide
                                    // afterwards.
                                    if (loadImgListener != null) {
                                        loadImgListener.onCompletedForImageView(
                                                imageView,
                                                resource,
                                                model,
                                                target,
                                                dataSource,
                                                isFirstResource);
                                    }
                                    return false;
                                }
                            })
                    .into(imageView);
        }
    }

    public void loadCircleImg(String url, ImageView imageView) {
        // A null or empty URL does nothing at all, so the ImageView keeps whatever it showed
        // before.
        if (url != null && !url.isEmpty()) {
            Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        }
    }

    public void loadImg(String url) {
        loadImgBase(new GlideLoadInfo(url), null, 0, 0, null);
    }

    public void loadImg(Bitmap avatar, ImageView imageView) {
        loadImgBase(new GlideLoadInfo(avatar), imageView, 0, 0, null);
    }

    public void loadCircleImg(
            String url, int placeResId, int errorResId, ImageView imageView) {
        // Same as the two-argument version but with separate placeholder and error resources;
        // without braces the `if` guards the whole chained call.
        if (url != null && !url.isEmpty())
            Glide.with(mContext)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(placeResId)
                    .error(errorResId)
                    .into(imageView);
    }

    public void loadImg(Bitmap avatar) {
        loadImgBase(new GlideLoadInfo(avatar), null, 0, 0, null);
    }

    public void loadCircleImg(Uri uri, ImageView imageView) {
        if (uri != null && !uri.toString().isEmpty()) {
            // Online, the Uri is loaded through Glide with a circle crop. Offline, the cached
            // fallback from CacheManager is set directly on the view, with no crop and no Glide.
            if (SystemUtil.isNetworkConnected(mContext)) {
                Glide.with(mContext).load(uri).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            } else {
                String uriTemp = CacheManager.getInstance().getOffLineUri();
                // An empty cached value leaves the ImageView untouched.
                if (uriTemp.isEmpty()) {
                    return;
                }
                imageView.setImageURI(Uri.parse(uriTemp));
            }
        }
    }

    /**
     * Shared state: the router set here affects every later URL load through `loadImgBase`, and
     * passing null turns rewriting off.
     */
    public void setOnLoadingRouter(OnLoadingRouter onLoadingRouter) {
        this.onLoadingRouter = onLoadingRouter;
    }

    private static class GlideManagerHelper {
        private static final GlideManager INSTANCE = new GlideManager();
    }

    /**
     * Receives the original URL and returns the one to load; returning null makes the load use an
     * empty string.
     */
    public interface OnLoadingRouter {
        String onLoadingBefore(String url);
    }
}
