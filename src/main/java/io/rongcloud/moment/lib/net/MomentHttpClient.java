/*
 * Wraps one OkHttp client for the moments REST API. Each call joins the shared static base URL to
 * a path, adds the static auth token as a header and enqueues the request. handleResponse then
 * turns the JSON envelope into a typed onSuccess or a MomentErrorCode onFail. A client-level
 * interceptor peeks at failed responses from the base URL and passes their codes to
 * MomentErrorInterceptor. setAuthorization and setBaseUrl must run before requests that need them,
 * because every request reads those static values when it is built.
 */
package io.rongcloud.moment.lib.net;

import android.text.TextUtils;

import cn.rongcloud.common.manager.CacheManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import io.rong.common.RLog;


import io.rongcloud.moment.lib.util.FileUtils2;
import io.rongcloud.moment.lib.util.SslHelper;
import io.rongcloud.moment.lib.model.status.GsonBaseResult;
import io.rongcloud.moment.lib.model.status.GsonDataResult;
import io.rongcloud.moment.lib.net.callback.ProgressCallback2;
import io.rongcloud.moment.lib.net.interceptor.AuthInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class MomentHttpClient {
    private static final String TAG = MomentHttpClient.class.getSimpleName();

    private static final String AUTHORIZATION_HEADER = "authorization";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * Created in the constructor and added to the client, so credentials set later through
     * setCredentials reach requests without rebuilding the client.
     */
    private AuthInterceptor headerInterceptor;
    private Gson gson;
    private OkHttpClient httpClient;
    /**
     * Static, so one base URL is shared by every instance and is read when each request is built.
     */
    private static String baseUrl = "http://moments.example/moments/api";
    /**
     * Static, and starts empty, so requests built before setAuthorization carry an empty
     * authorization header.
     */
    private static String authToken = "";

    /**
     * The header interceptor must exist before initClient runs, because the builder registers it.
     */
    public MomentHttpClient(String appKey, String authorization) {
        headerInterceptor = new AuthInterceptor(appKey, authorization);
        initClient();
    }

    private void initClient() {
        // Registers the error-peeking interceptor before the header interceptor, then sets
        // timeouts and the SSL factory, then builds the client.
        final MomentErrorInterceptor rceErrorInterceptor = new MomentErrorInterceptor();
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Only non-2xx responses whose URL begins with baseUrl are inspected.
                        // Downloads and uploads to other hosts pass through untouched.
                        Response response = chain.proceed(chain.request());
                        // 增加错误拦截器
                        if (!response.isSuccessful() && chain.request().url().toString().startsWith(baseUrl)) {
                            // 读取响应体的副本，不消费原始响应体
                            BufferedSource source = response.body().source();
                            // Pulls the whole body into the source's buffer so it can be read
                            // without consuming it.
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.buffer();
                            Charset charset = Charset.forName("UTF-8");

                            // Reads from a clone of the buffer, so the original bytes stay in the
                            // body for handleResponse to parse again.
                            String str = buffer.clone().readString(charset);
                            try {
                                RLog.d(TAG, "str:" + str);
                                RLog.d(TAG, "GsonBaseResult:" + GsonBaseResult.class.toString());
                                // gson is read when a request runs, not when the interceptor is
                                // created. Assigning it after build() in initClient therefore
                                // still works. Parse failures are only logged, and the response is
                                // returned unchanged.
                                GsonBaseResult base = gson.fromJson(str, GsonBaseResult.class);
                                rceErrorInterceptor.intercept(MomentErrorCode.fromCode(base.getCode()));
                                RLog.d(TAG, "MomentErrorCode.valueOf: " + base.getCode());
                            } catch (Exception e) {
                                logException("init", e);
                            }
                        }
                        return response;
                    }
                }).addInterceptor(headerInterceptor);

        // 60-second connect, read and write timeouts apply to every call made on this client and
        // to clients derived from it.
        b.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // https相关处理
        b.sslSocketFactory(SslHelper.getInstance().sslSocketFactory(), SslHelper.getInstance().trustManager());

        httpClient = b.build();
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * Prints the full stack trace into a string so it can go through RLog as a single error entry
     * prefixed with the path.
     */
    private void logException(String url, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        RLog.e(TAG, url + " exception : " + sw.toString());
        pw.close();
    }

    /**
     * Cancels both queued and running calls whose request tag equals the given tag. Only
     * downloadFile (tagged with its URL) and uploadMultipart set tags, so only those calls can be
     * cancelled this way. An empty tag does nothing.
     */
    public void cancelByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * Receives either the unwrapped data on a SUCCESS code or a MomentErrorCode. Both methods run
     * on OkHttp's callback thread, not the thread that made the request.
     */
    public interface MomentCallback<T> {
        void onSuccess(T data);

        void onFail(MomentErrorCode errorCode);
    }

    /**
     * Builds the runtime type GsonDataResult<X> for Gson, because the generic argument is erased.
     * For example, typeArgument String.class yields GsonDataResult<String>.
     */
    private static class GenericResponseType implements ParameterizedType {
        private final Type typeArgument;

        public GenericResponseType(Type typeArgument) {
            this.typeArgument = typeArgument;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{typeArgument};
        }

        @Override
        public Type getOwnerType() {
            return null; //Not enclosed within another class
        }

        @Override
        public Type getRawType() {
            return GsonDataResult.class;
        }
    }


    /**
     * A null callback skips parsing entirely. Non-2xx responses are decoded as GsonBaseResult and
     * reported through fromCode. For example, a 401 whose body carries result code 20003 reports
     * AUTH_EXPIRED. Any parse failure on that path reports UNKNOWN.
     */
    private <T> void handleResponse(final String path, Call call, Response response, MomentCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // 如果网络通了，但是接口有问题，
        if (!response.isSuccessful()) {
            try {

                // The body can still be read here because the client interceptor read only a
                // cloned buffer.
                String jsonError = response.body().string();
                GsonBaseResult errorResult = gson.fromJson(jsonError, GsonBaseResult.class);

                RLog.e(TAG, "handleResponse failed url " + path + " errorCode " + errorResult.getCode());
                callback.onFail(MomentErrorCode.fromCode(errorResult.getCode()));
            } catch (Exception e) {
                logException(path, e);
                callback.onFail(MomentErrorCode.UNKNOWN);
            }
            return;
        }


        // The expected data type comes from the callback class's first generic interface. The
        // callback must therefore be a class, such as an anonymous class, that directly implements
        // MomentCallback with a concrete type argument.
        Type dataType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        try {
            // A callback typed on GsonBaseResult gets the whole envelope rather than a data field,
            // still only when the code is 20000.
            if (dataType instanceof Class && dataType.equals(GsonBaseResult.class)) {
                String json = response.body().string();
                GsonBaseResult result = gson.fromJson(json, GsonBaseResult.class);
                if (result.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                    callback.onSuccess((T) result);
                } else {
                    callback.onFail(MomentErrorCode.fromCode(result.getCode()));
                }
            } else {
                // Streams the body into GsonDataResult<T>. onSuccess receives getData(), which may
                // be null if the envelope has no data.
                GsonDataResult<T> gsonObject = gson.fromJson(new JsonReader(response.body().charStream()), new GenericResponseType(dataType));
                if (gsonObject.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                    callback.onSuccess(gsonObject.getData());
                } else {
                    callback.onFail(MomentErrorCode.fromCode(gsonObject.getCode()));
                    RLog.e(TAG, "The error code is " + gsonObject.getCode());
                }
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON and I/O errors while reading the body are both reported as
            // NETWORK_ERROR, not as a server code.
            logException(path, e);
            callback.onFail(MomentErrorCode.NETWORK_ERROR);
        } catch (IOException e) {
            logException(path, e);
            callback.onFail(MomentErrorCode.NETWORK_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Synchronous counterpart of handleResponse. defaultValue is used only for its runtime class,
     * which becomes the data type. The method returns the data on code 20000 and null otherwise.
     */
    private <T> T parseResponse(String path, Response response, T defaultValue) {
        if (!response.isSuccessful()) {
            try {

                String jsonError = response.body().string();
                GsonBaseResult errorResult = gson.fromJson(jsonError, GsonBaseResult.class);

                RLog.e(TAG, "handleResponse failed url " + path + " errorCode " + errorResult.getCode());
            } catch (Exception e) {
                logException(path, e);
            }
        }

        try {
            // defaultValue.getClass() means generic data types such as lists lose their element
            // type here.
            GsonDataResult<T> gsonObject = gson.fromJson(new JsonReader(response.body().charStream()), new GenericResponseType(defaultValue.getClass()));
            if (gsonObject.getCode() == MomentErrorCode.SUCCESS.getCode()) {
                return gsonObject.getData();
            } else {
                RLog.e(TAG, "The error code is " + gsonObject.getCode());
            }
        } catch (JsonSyntaxException e) {
            logException(path, e);
        }
        // Reached on any non-SUCCESS code or JSON error, so callers cannot tell those cases apart.
        return null;

    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Blocks the calling thread until the response arrives. It returns the parsed data or null
     * when the call throws or parsing fails.
     */
    public <T> Object postSync(final String path, final String jsonBody, T t) {
        Request.Builder rb = new Request.Builder();
        try {
            rb.url(baseUrl + path);
        } catch (IllegalArgumentException e) {
            logException(baseUrl + path, e);
            e.printStackTrace();
        }
        rb.addHeader(AUTHORIZATION_HEADER, authToken);
        // A null body is sent as an empty JSON-typed POST body rather than with no body.
        String json = jsonBody == null ? "" : jsonBody;
        rb.post(RequestBody.create(JSON_MEDIA_TYPE, json));
        final Call newCall = httpClient.newCall(rb.build());
        Response execute = null;
        try {
            execute = newCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // execute stays null only when execute() threw an IOException, which has already been
        // printed.
        if (execute != null) {
            return parseResponse(path, execute, t);
        }
        return null;

    }

    /**
     * An unparseable URL reports ARGUMENT_ERROR synchronously and returns before anything is
     * enqueued. Otherwise the result arrives later on an OkHttp thread.
     */
    public <T> void postRaw(final String path, final String jsonBody, final MomentCallback<T> callback) {
        Request.Builder rb = new Request.Builder();
        try {
            rb.url(baseUrl + path);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(MomentErrorCode.ARGUMENT_ERROR);
            }
            logException(baseUrl + path, e);
            e.printStackTrace();
            return;
        }
        // Uses the static token captured now. Changing it later does not affect this request.
        rb.addHeader(AUTHORIZATION_HEADER, authToken);
        String json = jsonBody == null ? "" : jsonBody;
        rb.post(RequestBody.create(JSON_MEDIA_TYPE, json));
        // A transport failure such as a timeout or an unreachable host reports NETWORK_ERROR. Any
        // received response, 2xx or not, goes to handleResponse.
        httpClient.newCall(rb.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    logException(path, e);
                    e.printStackTrace();
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(path, call, response, callback);
            }
        });
    }

    /**
     * Serializes the map with Gson, which includes null values because of serializeNulls. A null
     * map becomes an empty body.
     */
    public <T> void postJson(final String path, final Map<String, ? extends Object> map, final MomentCallback<T> callback) {
        String json = null;
        if (map != null) {
            json = gson.toJson(map);
        }
        postRaw(path, json, callback);
    }

    /**
     * POST with an empty body.
     */
    public <T> void post(final String path, final MomentCallback<T> callback) {
        postRaw(path, null, callback);
    }

    /**
     * The body is passed straight to RequestBody.create, with no null-to-empty substitution as in
     * postRaw. The URL is not guarded, so a bad path throws to the caller instead of reaching
     * onFail.
     */
    public <T> void putRaw(final String path, final String jsonBody, final MomentCallback<T> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonBody);
        Request request = new Request.Builder().addHeader(AUTHORIZATION_HEADER, authToken)
                .url(baseUrl + path)
                .put(requestBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    logException(path, e);
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(path, call, response, callback);
            }
        });
    }

    /**
     * Unlike postJson, the map is always serialized, with no null check.
     */
    public <T> void putJson(final String path, final Map<String, ? extends Object> map, final MomentCallback<T> callback) {
        String json = gson.toJson(map);
        putRaw(path, json, callback);
    }


    /**
     * Authenticated GET with no query parameters.
     */
    public <T> void get(final String path, final MomentCallback<T> callback) {
        getWithParams(path, null, callback);
    }

    /**
     * Adds no authorization header itself, although the client's header interceptor still runs.
     * Transport failures report NETWORK_ERROR without logging.
     */
    public <T> void getWithoutAuth(final String path, final Map<String, String> params, final MomentCallback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(baseUrl + path);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(path, call, response, callback);
            }
        });
    }


    public <T> void getWithParams(final String path, final Map<String, String> params, final MomentCallback<T> callback) {

        HttpUrl httpUrl = HttpUrl.parse(baseUrl + path);

        // An unparseable URL returns silently, and the callback is never invoked.
        if (httpUrl == null) {
            return;
        }

        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (null != params) {
            // Query parameters are percent-encoded by HttpUrl.Builder and appended in map
            // iteration order.
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }


        // Built after the URL check, so the token read here is the one current at enqueue time.
        Request request = new Request.Builder().addHeader(AUTHORIZATION_HEADER, authToken)
                .url(urlBuilder.build())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    logException(path, e);
                    e.printStackTrace();
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(path, call, response, callback);
            }
        });
    }

    public <T> void delete(final String path, final MomentCallback<T> callback) {
        deleteWithBody(path, null, callback);
    }

    /**
     * A non-null map is sent as a JSON DELETE body. A null map produces a bodiless DELETE.
     */
    public <T> void deleteWithBody(final String path, final Map<String, ? extends Object> map, final MomentCallback<T> callback) {
        final Request.Builder requestBuilder = new Request.Builder()
                .addHeader(AUTHORIZATION_HEADER, authToken)
                .url(baseUrl + path);
        if (null != map) {
            requestBuilder.delete(RequestBody.create(JSON_MEDIA_TYPE, gson.toJson(map)));
        } else {
            requestBuilder.delete();
        }
        httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    logException(path, e);
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(path, call, response, callback);
            }
        });
    }

    /**
     * Downloads an absolute URL, not one built from baseUrl, and writes the body to the download
     * directory under a name derived from key. onSuccess receives null, because the file on disk
     * is the result.
     */
    public void downloadFile(String url, final String key, Map<String, String> params, final MomentCallback callback, final ProgressCallback2 progress) {
        OkHttpClient client = httpClient;

        if (progress != null) {
            // Progress wrapping uses a derived client with an extra network interceptor. It shares
            // the base client's settings and interceptors, so the shared client is left unchanged.
            client = httpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response origin = chain.proceed(chain.request());
                    return origin.newBuilder()
                            .body(new ProgressResponseBody(origin.body(), progress))
                            .build();
                }
            }).build();
        }

        // The URL must parse. Otherwise newBuilder() is called on null before any callback runs.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // The request is tagged with the original URL, so cancelByTag(url) can stop this download.
        Request request = new Request.Builder()
                .url(builder.build())
                .tag(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFail(MomentErrorCode.NETWORK_ERROR);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    if (!response.isSuccessful()) {
                        // Passes the HTTP status, not a server result code, to fromCode. A 404
                        // matches no constant, so it arrives as UNKNOWN with code 404.
                        callback.onFail(MomentErrorCode.fromCode(response.code()));
                        RLog.e(TAG, "The error code is " + response.code());
                        return;
                    }
                    try {
                        BufferedSource source = response.body().source();
                        // The target file is opened only after a 2xx status, so failed responses
                        // never create or truncate it.
                        BufferedSink sink = Okio.buffer(Okio.sink(new File(FileUtils2.getDownloadDir() + File.separator + FileUtils2.toFileName(key))));
                        source.readAll(sink);
                        sink.flush();
                        sink.close();
                        source.close();
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        // Any write or read failure, including an unwritable path, is reported as
                        // NETWORK_ERROR.
                        callback.onFail(MomentErrorCode.NETWORK_ERROR);
                    }
                }
            }
        });

    }

    /**
     * authToken is static, so this changes the header for every instance. The app key and vendor
     * token go to the header interceptor instead.
     */
    public void setAuthorization(String authorization, String appKey, String vendorToken) {
        this.authToken = authorization;
        this.headerInterceptor.setCredentials(appKey, vendorToken);
    }

    public void setBaseUrl(String baseUrl) {
        RLog.d(TAG, "moment base url: " + baseUrl);
        String cacheBaseUrl = CacheManager.getInstance().getMomentBaseUrl();
        RLog.d(TAG, "setMomentBaseUrl: config url: " + cacheBaseUrl);
        // A non-empty cached URL from CacheManager takes priority over the argument. The argument
        // is used only when nothing is cached.
        if (!TextUtils.isEmpty(cacheBaseUrl)) {
            baseUrl = cacheBaseUrl;
        }
        this.baseUrl = baseUrl;
    }

    /**
     * 上传文件到服务器
     *
     * @param tag        请求标签，可用于取消任务，非必填
     * @param formFields key：参数名  value：参数值
     * @param callback   上传完成回调
     */
    public <T> void uploadMultipart(String tag, String url, Map<String, Object> formFields, String mediaType, final MomentCallback<T> callback, ProgressCallback2 progress) {
        try {
            // Any exception while building or enqueueing is only printed, so the callback is not
            // invoked in that case.
            final MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
            multiPartBuilder.setType(MultipartBody.FORM);
            for (String key : formFields.keySet()) {
                // File values are read fully into memory and sent with the given media type. Every
                // other value is cast to String, so other value types throw and end in the outer
                // catch.
                if (formFields.get(key) instanceof File) {
                    File value = (File) formFields.get(key);
                    Buffer buffer = new Buffer();
                    buffer.writeAll(Okio.source(value));
                    multiPartBuilder.addFormDataPart(key, value.getName(), RequestBody.create(MediaType.parse(mediaType), buffer.readByteArray()));
                } else {
                    multiPartBuilder.addFormDataPart(key, (String) formFields.get(key));
                }
            }

            // Progress reporting wraps the finished multipart body, so it counts the bytes
            // actually written.
            RequestBody requestBody = progress != null
                    ? new ProgressRequestBody(multiPartBuilder.build(), progress)
                    : multiPartBuilder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(requestBody)
                    .build();
            // Derived client with a 60-second write timeout. It shares the base client's
            // connection pool and interceptors.
            OkHttpClient newClient = httpClient.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS).build();
            newClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    MomentCallback rawCallback = callback;
                    if (rawCallback != null) {
                        rawCallback.onFail(MomentErrorCode.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    MomentCallback rawCallback = callback;
                    if (rawCallback != null) {
                        if (!response.isSuccessful()) {
                            rawCallback.onFail(MomentErrorCode.fromCode(response.code()));
                            RLog.e(TAG, "The error code is " + response.code());
                            return;
                        }
                        // Success means only a 2xx status. The body is not parsed, and an empty
                        // string is passed as the data.
                        rawCallback.onSuccess("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
