/*
 * Wraps one OkHttpClient that sends JSON requests to the app server and hands the parsed replies
 * to typed callbacks; it also uploads and downloads files. A request is built from a path that
 * url() joins to the server, a body that jsonBody turns into JSON, and a tag. enqueue sends it,
 * reads the code and result of the reply, and parses the result into the type that typeOf recovers
 * from the callback's class. Session cookies live in one list shared by the cookie jar, getCookie
 * and clearAllCookie; it is locked on every access and mirrored into CacheManager, so the session
 * outlasts the process.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The kit's client of its app server. Paths are relative to the app server address; bodies go as JSON
 * (a Map or any object through Gson, a String or org.json value as it is). Replies are
 * {"code": int, "result": ...}: code 10000 hands the result, read as the callback's type argument, to
 * onSuccess; any other code goes to onFail (and to the interceptor), a failed request as NETWORK_ERROR.
 * The session is the server's cookie, kept in CacheManager.
 */
public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Compared against the reply's "code"; a reply missing that key counts as -1 and is never
     * success.
     */
    private static final int SUCCESS = 10000;

    /**
     * Its type argument decides how the result is parsed, so an implementing class must name it
     * concretely.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(RceErrorCode errorCode);
    }

    /**
     * Also receives the parsed result on failure, which may be null, so the result the server
     * sends with an error code still reaches the caller.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(RceErrorCode errorCode, T result);
    }

    private final Context context;
    private final String server;
    private final RceInterceptor interceptor;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * Shared between OkHttp's threads and callers; after construction, every access locks on this
     * list.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    public HttpClientHelper(Context context, String server, RceInterceptor interceptor) {
        // Keeps the application context when one exists, so the helper does not hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null server becomes empty, so url() yields only the path, which HttpUrl.parse rejects
        // as not absolute.
        this.server = server == null ? "" : server;
        this.interceptor = interceptor;
        // CacheManager must be initialized before loadCookies reads from it.
        CacheManager.getInstance().init(this.context);
        // Saved cookies are restored before the client is built, so the first request already
        // carries the session.
        loadCookies();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                        // OkHttp calls this with the cookies each response sets; they merge into
                        // the shared list and are persisted.
                        saveCookies(list);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> out = new ArrayList<>();
                        synchronized (cookies) {
                            for (Cookie c : cookies) {
                                // Cookie.matches checks domain, path and the secure flag, so
                                // requests to other hosts get none of the app server's cookies.
                                if (c.matches(url)) {
                                    out.add(c);
                                }
                            }
                        }
                        return out;
                    }
                })
                .build();
    }

    // ---- cookies ----

    private void loadCookies() {
        // Cookies are restored against the server's root url; if the server is not an absolute
        // url, nothing is restored.
        HttpUrl base = HttpUrl.parse(url(""));
        if (base == null) {
            return;
        }
        for (String s : CacheManager.getInstance().getCookie()) {
            Cookie c = Cookie.parse(base, s);
            // A string that Cookie.parse cannot read comes back as null and is skipped, so
            // construction does not fail.
            if (c != null) {
                cookies.add(c);
            }
        }
    }

    private void saveCookies(List<Cookie> list) {
        synchronized (cookies) {
            for (Cookie c : list) {
                // Replacement goes by name only. It iterates backwards so that each removal does
                // not shift the indexes still to visit.
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    if (cookies.get(i).name().equals(c.name())) {
                        cookies.remove(i);
                    }
                }
                cookies.add(c);
            }
            // The whole list is rewritten to the cache on every save, as Cookie.toString strings
            // that Cookie.parse reads back in loadCookies.
            HashSet<String> set = new HashSet<>();
            for (Cookie c : cookies) {
                set.add(c.toString());
            }
            CacheManager.getInstance().cacheCookie(set);
        }
    }

    /** The session cookies as a Cookie header value ("name=value; ..."). */
    public String getCookie() {
        // With cookies a=1 and b=2 this gives "a=1; b=2"; with none it gives an empty string.
        StringBuilder sb = new StringBuilder();
        synchronized (cookies) {
            for (Cookie c : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.name()).append('=').append(c.value());
            }
        }
        return sb.toString();
    }

    public void clearAllCookie() {
        synchronized (cookies) {
            cookies.clear();
        }
        // The persisted set is emptied as well, so a helper built later from the cache starts
        // without a session.
        CacheManager.getInstance().cacheCookie(new HashSet<String>());
    }

    // ---- requests ----

    private String url(String path) {
        // Absolute urls pass through untouched, which lets downloads reach other hosts.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    private RequestBody jsonBody(Object body) {
        String json;
        // Null becomes an empty JSON object, a String is sent verbatim, org.json values use their
        // own toString, and anything else, Maps included, goes through Gson.
        if (body == null) {
            json = "{}";
        } else if (body instanceof String) {
            json = (String) body;
        } else if (body instanceof JSONObject || body instanceof JSONArray) {
            json = body.toString();
        } else {
            json = gson.toJson(body);
        }
        return RequestBody.create(JSON, json);
    }

    private Request.Builder builder(String path, Object tag) {
        // Without an explicit tag the path itself is the tag, so cancelRequest(path) also matches
        // calls made by post, put and delete.
        return new Request.Builder().url(url(path)).tag(tag == null ? path : tag);
    }

    public <T> void get(String path, Callback<T> callback) {
        get(path, null, callback);
    }

    /** The map's entries go as query parameters. */
    public <T> void get(String path, Map<String, ?> params, Callback<T> callback) {
        HttpUrl parsed = HttpUrl.parse(url(path));
        // A path that does not form an absolute url fails at once with NETWORK_ERROR, before any
        // request is made.
        if (parsed == null) {
            fail(callback, RceErrorCode.NETWORK_ERROR);
            return;
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null values are left out and the rest become text through String.valueOf, so
                // {page: 2, q: null} adds only page=2.
                if (e.getValue() != null) {
                    ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // Tagged by the path without its query, so cancelRequest(path) still finds the call.
        enqueue(new Request.Builder().url(ub.build()).tag(path).get().build(), typeOf(callback, Callback.class), callback, null);
    }

    public <T> void post(String path, Callback<T> callback) {
        post(path, null, callback);
    }

    public <T> void post(String path, Object body, Callback<T> callback) {
        enqueue(builder(path, null).post(jsonBody(body)).build(), typeOf(callback, Callback.class), callback, null);
    }

    public <T> void post(String path, Object body, ResultCallback<T> callback) {
        enqueue(builder(path, null).post(jsonBody(body)).build(), typeOf(callback, ResultCallback.class), null, callback);
    }

    /** Posts under the path as tag: cancelRequest(path) cancels the calls still running. */
    public <T> void postByTag(String path, Object body, ResultCallback<T> callback) {
        enqueue(builder(path, path).post(jsonBody(body)).build(), typeOf(callback, ResultCallback.class), null, callback);
    }

    public <T> void put(String path, Object body, Callback<T> callback) {
        enqueue(builder(path, null).put(jsonBody(body)).build(), typeOf(callback, Callback.class), callback, null);
    }

    public <T> void delete(String path, Callback<T> callback) {
        delete(path, null, callback);
    }

    public <T> void delete(String path, Object body, Callback<T> callback) {
        Request.Builder b = builder(path, null);
        // Without a body, OkHttp's empty DELETE is sent; with one, the body goes as JSON, as in
        // post.
        if (body == null) {
            b.delete();
        } else {
            b.delete(jsonBody(body));
        }
        enqueue(b.build(), typeOf(callback, Callback.class), callback, null);
    }

    /**
     * Uploads the file as multipart form data to the given upload server (not the app server), with the
     * params as form fields; a File param is sent as the file part, under the given media type; the
     * progress callback, when given, hears 100 once the upload is done.
     */
    public void uploadFile(String filePath, String uploadServer, Map<String, Object> params, String mediaType,
                           okhttp3.Callback callback, ProgressCallback progressCallback) {
        // Sent only when no param value is a File; otherwise the param's file takes its place.
        File file = new File(filePath);
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Underscores become slashes, so "image_png" becomes "image/png"; null falls back to
        // application/octet-stream.
        MediaType type = MediaType.parse(mediaType == null ? "application/octet-stream" : mediaType.replace('_', '/'));
        boolean fileAdded = false;
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File f = (File) e.getValue();
                    // The form field takes the map key as its name and the file's own name as its
                    // filename.
                    mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(type, f));
                    fileAdded = true;
                } else if (e.getValue() != null) {
                    mb.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        if (!fileAdded) {
            mb.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
        }
        // uploadServer is used as given, not through url(); the file path is the tag, so
        // cancelRequest(filePath) stops the upload.
        Request request = new Request.Builder().url(uploadServer).tag(filePath).post(mb.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Results go straight to the caller's okhttp3 callback on OkHttp's thread, with no
                // code or JSON handling, so the caller must read and close the response.
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 100 is reported when any response arrives, whatever its status, before the
                // caller sees it.
                if (progressCallback != null) {
                    progressCallback.onProgress(100);
                }
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Downloads the url into savePath, or when it is null into the app's attach folder under the tag as
     * file name; the callback gets the saved File.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void downloadFile(String fileUrl, final String tag, String savePath, final Callback callback,
                             final ProgressCallback progressCallback) {
        // With no savePath the file goes to files/attach/<tag>, so the tag must be a usable file
        // name; it is also the request tag for cancelRequest(tag).
        final File target = savePath != null ? new File(savePath)
                : new File(new File(context.getFilesDir(), "attach"), tag);
        // fileUrl may be absolute or relative to the app server; matching session cookies are sent
        // with it.
        Request request = new Request.Builder().url(url(fileUrl)).tag(tag).get().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RceLog.e(TAG, "download failed: " + e.getMessage());
                if (callback != null) {
                    callback.onFail(RceErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body fails as NETWORK_ERROR without touching the
                // target file.
                if (!response.isSuccessful() || body == null) {
                    if (callback != null) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                    return;
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // contentLength is -1 when the length is unknown; then each step reports 0 and
                // only the final 100 shows progress.
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    int last = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Computed in long, so large files do not overflow: 3000 of 12000 bytes
                        // gives 25, and a value is reported only when it changes.
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progressCallback != null && p != last) {
                            last = p;
                            progressCallback.onProgress(p);
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial file after a read or write error, including a
                    // FileOutputStream that could not be opened.
                    target.delete();
                    if (callback != null) {
                        callback.onFail(RceErrorCode.NETWORK_ERROR);
                    }
                    return;
                }
                // Sent even when the loop already reported 100, so 100 can arrive twice.
                if (progressCallback != null) {
                    progressCallback.onProgress(100);
                }
                if (callback != null) {
                    // Success hands back the File, which is why the raw Callback type is used.
                    callback.onSuccess(target);
                }
            }
        });
    }

    public void cancelRequest(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // Matches by equals on the request tag across queued and running calls; a null tag
            // cancels nothing. Cancelled calls reach onFailure, so enqueue reports NETWORK_ERROR
            // for them.
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAllRequest() {
        // Cancels every call of this client, uploads and downloads included.
        client.dispatcher().cancelAll();
    }

    // ---- replies ----

    /** The type argument the callback's class gives the interface, or Object when it gives none. */
    private static Type typeOf(Object callback, Class<?> iface) {
        // Walks from the callback's class up through its superclasses; the first interface
        // implemented as iface<X> gives X, so new Callback<UserInfo>(){} yields UserInfo.
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == iface) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            // Otherwise any parameterized superclass with one concrete argument is taken, so
            // extending Base<List<String>> gives List<String>; a type variable is skipped.
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                if (args.length == 1 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                    return args[0];
                }
            }
        }
        // Reached by a null callback or one whose class names no type argument; parse then returns
        // the result as JSON text.
        return Object.class;
    }

    private <T> void fail(Callback<T> callback, RceErrorCode code) {
        if (callback != null) {
            callback.onFail(code);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(JsonElement result, Type type) {
        // Returns a fresh empty instance whatever the result holds, even null.
        if (type == GsonBaseInfo.class) {
            return (T) new GsonBaseInfo();
        }
        // A missing or JSON-null result gives null to onSuccess for any other type.
        if (result == null || result.isJsonNull()) {
            return null;
        }
        if (type == Object.class) {
            // Returns the result's JSON text as a String, so {"id":"a"} arrives as that string;
            // through the unchecked cast, T must then be String or Object.
            return (T) result.toString();
        }
        // Gson errors, such as a string where an object is expected, propagate to enqueue's catch
        // and become NETWORK_ERROR.
        return gson.fromJson(result, type);
    }

    private <T> void enqueue(final Request request, final Type type, final Callback<T> callback,
                             final ResultCallback<T> resultCallback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts (15 s to connect, 30 s to read) and cancellations
                // all arrive here.
                RceLog.e(TAG, request.method() + " " + request.url() + " failed: " + e.getMessage());
                deliverFail(RceErrorCode.NETWORK_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code;
                T result = null;
                try {
                    ResponseBody body = response.body();
                    // body.string() reads the whole reply into memory and closes the body.
                    String text = body == null ? "" : body.string();
                    // An empty reply counts as a network error, not as success.
                    if (TextUtils.isEmpty(text)) {
                        deliverFail(RceErrorCode.NETWORK_ERROR, null);
                        return;
                    }
                    // A reply that is not a JSON object, or has a non-numeric code, throws and is
                    // reported below as NETWORK_ERROR.
                    JsonObject root = JsonParser.parseString(text).getAsJsonObject();
                    code = root.has("code") ? root.get("code").getAsInt() : -1;
                    JsonElement element = root.get("result");
                    // On failure the result is parsed only for a ResultCallback, so a plain
                    // Callback gets the server's code even when the error result cannot be parsed.
                    if (code == SUCCESS || resultCallback != null) {
                        result = parse(element, type);
                    }
                } catch (Exception e) {
                    RceLog.e(TAG, request.url() + " bad reply: " + e);
                    deliverFail(RceErrorCode.NETWORK_ERROR, null);
                    return;
                }
                if (code == SUCCESS) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
                } else {
                    // The interceptor sees every server error code before the caller's onFail, but
                    // never sees network errors.
                    RceErrorCode error = RceErrorCode.valueOf(code);
                    if (interceptor != null) {
                        interceptor.intercept(error);
                    }
                    deliverFail(error, result);
                }
            }

            // Runs on OkHttp's background thread, like every callback here, so callers must switch
            // threads before touching views.
            private void deliverFail(RceErrorCode code, T result) {
                if (callback != null) {
                    callback.onFail(code);
                }
                if (resultCallback != null) {
                    resultCallback.onFail(code, result);
                }
            }
        });
    }
}
