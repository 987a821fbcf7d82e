/*
 * Builds the Retrofit client for the meeting server. An OkHttp interceptor adds the cached
 * credentials and cookies to each request and saves any new cookies the server sends. The call
 * adapter turns each service method that returns NetStateLiveData into an asynchronous call. Each
 * reply is sorted into success or failure, and every failure is also posted as a NetEvent on the
 * EventBus.
 */
package cn.rongcloud.common.net.client;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.net.repo.NetResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit over OkHttp for the meeting server. Every request carries the signed-in user's
 * authorization and meeting token and the server's cookies; a service method returns a
 * {@link NetStateLiveData} that gets the server's {@link NetResult}, then its state. A failed
 * answer is also posted as a {@link NetEvent} so the app shows its message.
 */
public class RetrofitClient {
    /** The code a request gets when the server can't be reached or answers no result. */
    public static final int REQUEST_ERROR_CODE = 11111;

    private final Retrofit retrofit;

    public RetrofitClient(Context context, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The interceptor runs on OkHttp's thread for every request. It reads
                    // CacheManager each time, so a sign-in or sign-out applies to the very next
                    // request.
                    Request.Builder builder = chain.request().newBuilder();
                    CacheManager cache = CacheManager.getInstance();
                    // Empty or missing credentials are left out entirely, rather than being sent
                    // as an empty header.
                    if (!TextUtils.isEmpty(cache.getAuth())) {
                        builder.header("Authorization", cache.getAuth());
                    }
                    if (!TextUtils.isEmpty(cache.getRcmtToken())) {
                        builder.header("RcmtToken", cache.getRcmtToken());
                    }
                    HashSet<String> cookies = cache.getCookie();
                    if (cookies != null) {
                        for (String cookie : cookies) {
                            // addHeader, unlike header, appends, so each cached cookie goes out as
                            // its own Cookie header.
                            builder.addHeader("Cookie", cookie);
                        }
                    }
                    Response response = chain.proceed(builder.build());
                    // The cache is touched only when the response carries at least one Set-Cookie.
                    // All of those values are handed over together as one new set.
                    if (!response.headers("Set-Cookie").isEmpty()) {
                        cache.cacheCookie(new HashSet<>(response.headers("Set-Cookie")));
                    }
                    return response;
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(new NetStateCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private static void postErrorCode(int code) {
        // Codes from 17000 up to 17999 go out as LibNetErrorCodeEvent, for example 17003. Every
        // other code, including REQUEST_ERROR_CODE 11111, goes out as NetErrorCodeEvent.
        if (code >= 17000 && code < 18000) {
            EventBus.getDefault().post(new NetEvent.LibNetErrorCodeEvent(code));
        } else {
            EventBus.getDefault().post(new NetEvent.NetErrorCodeEvent(code));
        }
    }

    private static class NetStateCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type, so other
            // adapters get a chance. A raw NetStateLiveData with no type argument is declined as
            // well.
            if (getRawType(returnType) != NetStateLiveData.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // For NetStateLiveData<NetResult<User>>, this gives NetResult<User>. That is the type
            // Gson parses the response body into.
            Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new NetStateCallAdapter<>(resultType);
        }
    }

    private static class NetStateCallAdapter<R> implements CallAdapter<NetResult<R>, NetStateLiveData<NetResult<R>>> {
        private final Type resultType;

        NetStateCallAdapter(Type resultType) {
            this.resultType = resultType;
        }

        @Override
        public Type responseType() {
            return resultType;
        }

        @Override
        public NetStateLiveData<NetResult<R>> adapt(Call<NetResult<R>> call) {
            // The LiveData is returned right away while the call runs asynchronously. Observers
            // see its value only once a callback posts it.
            NetStateLiveData<NetResult<R>> liveData = new NetStateLiveData<>();
            call.enqueue(new Callback<NetResult<R>>() {
                @Override
                public void onResponse(Call<NetResult<R>> call, retrofit2.Response<NetResult<R>> response) {
                    NetResult<R> result = response.body();
                    // An empty or unparseable body, such as an HTTP error with no JSON, becomes a
                    // NetResult with code 11111 and the HTTP status message.
                    if (result == null) {
                        fail(new NetResult<>(REQUEST_ERROR_CODE, response.message()));
                    } else if (result.isSuccess()) {
                        liveData.postSuccess(result);
                    } else {
                        fail(result);
                    }
                }

                @Override
                public void onFailure(Call<NetResult<R>> call, Throwable t) {
                    // A transport failure, such as a timeout after 15 seconds or no route to the
                    // server, is reported as code 11111 with the exception's message.
                    fail(new NetResult<>(REQUEST_ERROR_CODE, t.getMessage()));
                }

                private void fail(NetResult<R> result) {
                    // The LiveData gets the failed result first, and the EventBus event follows.
                    liveData.postError(result);
                    postErrorCode(result.getCode());
                }
            });
            return liveData;
        }
    }
}
