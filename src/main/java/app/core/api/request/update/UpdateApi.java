/*
 * Sends the update check as one HttpClient request whose reply reaches the constructor's callback;
 * type is passed through to tell replies apart.
 */
package app.core.api.request.update;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新检查
 */
public class UpdateApi {
    private HttpClient http;

    public UpdateApi(ResultCallback callback) {
        http = new HttpClient(callback);
    }

    /**
     * 检查是否有新版本，返回res为"1"时有新版本
     */
    public void checkUpdate(int type, String packageName, String versionName, String imei, String marketName) {
        // Keys are the server's names: "eqid" carries the device id, "brand" the market name.
        Map<String, String> params = new HashMap<>();
        params.put("appid", packageName);
        params.put("vnumber", versionName);
        params.put("eqid", imei);
        params.put("brand", marketName);
        http.request(type, params, 3, "?requestflag=detectionup");
    }
}
