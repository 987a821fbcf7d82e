/*
 * Keeps one lazily created OkHttpClient behind getInstance and uses it to send asynchronous GET
 * requests. Each response or failure goes to the okhttp3 callback the caller passes in.
 */
package cn.rongcloud.rce.kit.share.linktask;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    private OkHttpClient mClient;
    private static HttpClient mInstance;

    private HttpClient() {
        mClient = new OkHttpClient();
    }

    public static HttpClient getInstance() {
        if (mInstance == null)
            mInstance = new HttpClient();
        return mInstance;
    }

    public void get(String url, okhttp3.Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once, and the callback later runs on an OkHttp worker thread.
        mClient.newCall(request).enqueue(callback);
    }
}
