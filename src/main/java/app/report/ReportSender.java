/*
 * Sends one myservice request to gy/surveys.ashx for each getReport call, with the caller's
 * fnumber, mflag and userId.
 */
package app.report;

import android.content.Context;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表与服务菜单：按 mflag（0 集团报表，1 员工服务）取当前用户可用的条目，回复交给打开它的页面。
 */
public class ReportSender {
    private final HttpClient client;
    private final String userCode;

    public ReportSender(Context context, String userCode) {
        // The context itself must implement ResultCallback; any other context fails here with a
        // ClassCastException.
        this.client = new HttpClient((ResultCallback) context);
        this.userCode = userCode;
    }

    public void getReport(int requestCode, String fnumber, String mflag, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fnumber);
        params.put("mflag", mflag);
        params.put("userid", userId);
        client.request(requestCode, params, 5, "gy/surveys.ashx?requestflag=myservice");
    }
}
