/*
 * Wraps door-access calls to one server handler: each method fills a fresh map of string form
 * fields and passes it to the shared HttpClient with the caller's what tag, the constant 5 and a
 * path naming the requestflag. The HttpClient was built from the ResultCallback given to the
 * constructor. No method returns anything, so any reply reaches the caller only through that
 * callback.
 */
package access.door;

import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class DoorAccessApi {
    private HttpClient client;

    public DoorAccessApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    public void getDoors(int what, String urlname) {
        HashMap<String, String> map = new HashMap<>();
        // The getdoors request is sent with an empty field map.
        client.request(what, map, 5, "gy/menjin.ashx?requestflag=getdoors");
    }

    public void getDoorPermissions(int what, String urlname, String QRKH) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", QRKH);
        client.request(what, map, 5,"gy/menjin.ashx?requestflag=getfkqx");
    }

    // 创建邀请二维码
    public void createQrCode(int what, String urlname, String QRKH, String SQRGH, String SQRMC, String flxKH, String qrType, String reason, String zts, String startDate, String startTime, String endTime) {
        // Arguments are stored as given; HashMap accepts null values, so a null argument is handed
        // to the client as a null entry.
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", QRKH);
        map.put("fname", SQRGH);
        map.put("doorsxh", SQRMC);
        map.put("qrtype", flxKH);
        map.put("customer", qrType);
        map.put("reason", reason);
        map.put("laips", zts);
        map.put("ydate", startDate);
        map.put("btime", startTime);
        map.put("etime", endTime);
        client.request(what, map, 5, "gy/menjin.ashx?requestflag=createqr");
    }
}
