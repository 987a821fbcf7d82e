// Stand-in for the afinal library's FinalHttp (net.tsz.afinal), which no registry serves:
// GET, POST and downloads over HttpURLConnection on a worker thread, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 10 * 1000;
    private String charset = "UTF-8";

    public void configUserAgent(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configCharset(String charset) {
        this.charset = charset;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        String full = url;
        if (params != null && !params.getParamString().isEmpty()) {
            full = url + (url.contains("?") ? "&" : "?") + params.getParamString();
        }
        send("GET", full, null, castCallback(callBack), new HttpHandler<Object>());
    }

    public void post(String url, AjaxCallBack<? extends Object> callBack) {
        post(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params, castCallback(callBack), new HttpHandler<Object>());
    }

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
        return download(url, null, target, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        return download(url, null, target, isResume, callback);
    }

    public HttpHandler<File> download(final String url, final AjaxParams params, final String target,
                                      final boolean isResume, final AjaxCallBack<File> callback) {
        final HttpHandler<File> handler = new HttpHandler<>();
        post(handler, callback, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    String full = url;
                    if (params != null && !params.getParamString().isEmpty()) {
                        full = url + (url.contains("?") ? "&" : "?") + params.getParamString();
                    }
                    HttpURLConnection conn = open("GET", full);
                    long start = isResume && file.exists() ? file.length() : 0;
                    if (start > 0) {
                        conn.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(handler, callback, new IOException("HTTP " + code), code, conn.getResponseMessage());
                        return;
                    }
                    boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    if (!append) {
                        start = 0;
                    }
                    final long total = start + Math.max(conn.getContentLength(), 0);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = start;
                    long lastReport = 0;
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (handler.isStop()) {
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (callback != null && callback.isProgress() && now - lastReport >= callback.getRate()) {
                                lastReport = now;
                                final long cur = current;
                                post(handler, callback, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoading(total, cur);
                                    }
                                });
                            }
                        }
                    }
                    final long done = current;
                    post(handler, callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(Math.max(total, done), done);
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    fail(handler, callback, e, 0, e.toString());
                }
            }
        });
        return handler;
    }

    @SuppressWarnings("unchecked")
    private static AjaxCallBack<Object> castCallback(AjaxCallBack<? extends Object> callBack) {
        return (AjaxCallBack<Object>) callBack;
    }

    private HttpURLConnection open(String method, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        return conn;
    }

    private void send(final String method, final String url, final AjaxParams params,
                      final AjaxCallBack<Object> callback, final HttpHandler<Object> handler) {
        post(handler, callback, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(method, url);
                    if (params != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", params.contentType());
                        try (OutputStream out = conn.getOutputStream()) {
                            params.writeTo(out);
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(handler, callback, new IOException("HTTP " + code), code, conn.getResponseMessage());
                        return;
                    }
                    final String body;
                    try (InputStream in = conn.getInputStream()) {
                        body = new String(AjaxParams.readAll(in), charset);
                    }
                    post(handler, callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(handler, callback, e, 0, e.toString());
                }
            }
        });
    }

    private <T> void fail(HttpHandler<?> handler, final AjaxCallBack<T> callback, final Throwable t,
                          final int errorNo, final String msg) {
        post(handler, callback, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t, errorNo, msg);
            }
        });
    }

    private void post(final HttpHandler<?> handler, AjaxCallBack<?> callback, final Runnable r) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isStop()) {
                    r.run();
                }
            }
        });
    }
}
