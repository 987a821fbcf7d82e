/*
 * Keeps the server list as one Gson JSON string under a single key of a private preferences file:
 * the reader turns a missing or empty string into null, and the writer replaces the whole list
 * with a synchronous commit. requestConfigurationAll builds the configuration url from the
 * address, sends a GET with a 10 second connect timeout on a new OkHttp client, and reports
 * through the callback. A malformed url errors at once on the caller's thread, a network failure
 * errors on OkHttp's thread, and any HTTP reply, whatever its status, is posted to the main thread
 * as success.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The list of app servers the user can choose from, kept in the app's preferences (the checked one
 * is the server in use), and the fetch of a server's configuration that checks an address.
 */
public class ServerConfigHelper {
    private static final String PREFS = "rce_server_config";
    private static final String KEY_LIST = "server_list";
    private static final String CONFIGURATION_ALL = "configuration/all";

    public interface CallBackConfigurationAllResult {
        void onError(Exception e);

        void onSuccess(Response response);
    }

    private ServerConfigHelper() {
    }

    /** The servers saved, or null when none was ever saved. */
    public static List<ServerConfigBean> getServerListByCache(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken keeps the element type, so Gson builds ServerConfigBean objects
        // rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<ServerConfigBean>>() {
        }.getType());
    }

    /** Saves the servers; true when written. */
    public static boolean cacheList(Context context, List<ServerConfigBean> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LIST, new Gson().toJson(list));
        // commit writes before returning, so its boolean tells the caller whether the save was
        // stored.
        return editor.commit();
    }

    /** Fetches the server's configuration ("configuration/all" under the address) in the background. */
    public static void requestConfigurationAll(String serverUrl, final CallBackConfigurationAllResult callback) {
        // E.g. an address a or a/ both give a/configuration/all, so a trailing slash never
        // doubles.
        String url = serverUrl.endsWith("/") ? serverUrl + CONFIGURATION_ALL : serverUrl + "/" + CONFIGURATION_ALL;
        Request request;
        try {
            // OkHttp's url builder throws IllegalArgumentException for text that is not an http or
            // https url, which is reported as an error.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The screen shows its dialog from onSuccess, so the reply is handed on on the main
                // thread; its body is still unread there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }
        });
    }
}
