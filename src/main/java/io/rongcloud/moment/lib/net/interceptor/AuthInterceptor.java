/*
 * OkHttp interceptor that copies each request and adds app_key and token headers from the current
 * credentials before passing it on.
 */
package io.rongcloud.moment.lib.net.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app key and the user's token, URL-encoded, to every request to the moments server.
 */
public class AuthInterceptor implements Interceptor {
    private String appKey;
    private String token;

    public AuthInterceptor(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    /**
     * Requests made after this call carry the new values. A request already past intercept keeps
     * the old ones.
     */
    public void setCredentials(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // An empty or null key adds no header at all, rather than an empty one.
        if (!TextUtils.isEmpty(appKey)) {
            // header() replaces any app_key already on the request. Uri.encode percent-escapes
            // reserved characters, so "a b" becomes "a%20b".
            builder.header("app_key", Uri.encode(appKey));
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", Uri.encode(token));
        }
        return chain.proceed(builder.build());
    }
}
