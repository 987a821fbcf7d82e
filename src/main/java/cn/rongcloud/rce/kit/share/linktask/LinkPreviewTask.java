/*
 * Fetches a web page for a link preview. start first parses the URL, then sends a GET through the
 * shared HttpClient with this task as the OkHttp callback. A successful body is parsed by
 * ParseUtils together with the parsed URL. The result is reported through the task's Callback as a
 * Link, as a failure, or as a malformed URL.
 */
package cn.rongcloud.rce.kit.share.linktask;

import android.content.Context;

import cn.rongcloud.rce.kit.share.model.Link;
import cn.rongcloud.rce.kit.share.utils.ParseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LinkPreviewTask implements okhttp3.Callback {

    private URL mUrlClass;
    private String mUrl;
    private Callback mCallback;

    public LinkPreviewTask(Context context, String url, Callback callback) {
        mUrl = url;
        mCallback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mCallback.onFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // mUrlClass was set in start before the request went out, so the parser gets
                    // the same URL that was fetched.
                    Link link = ParseUtils.getLinkData(mUrlClass, body.string());
                    mCallback.onSuccess(link);
                } catch (IOException e) {
                    mCallback.onFailed();
                }
            }

        } else {
            mCallback.onFailed();
        }
    }

    public void start() {
        try {
            // The URL is parsed before anything else, so a bad URL goes to onMalformedUrl and no
            // request is made.
            mUrlClass = new URL(mUrl);
            HttpClient.getInstance().get(mUrl, this);
        } catch (MalformedURLException e) {
            mCallback.onMalformedUrl();
        }
    }
}
