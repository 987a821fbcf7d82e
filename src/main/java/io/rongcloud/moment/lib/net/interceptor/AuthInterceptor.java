package io.rongcloud.moment.lib.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app key and the user's token to every request to the moments server.
 */
public class AuthInterceptor implements Interceptor {
    private String appKey;
    private String token;

    public AuthInterceptor(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    public void setCredentials(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(appKey)) {
            builder.header("app_key", appKey);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return chain.proceed(builder.build());
    }
}
