/*
 * Handles survey requests against the gy/surveys.ashx handler: each method fills a new string map
 * and passes it, with the caller's what tag and the constant 5, to an HttpClient whose results go
 * to the ResultCallback given at construction. sjid is sent by both applySurvey and operateSurvey,
 * and fid by getSurveyInfo, operateSurvey and submitWorkOrder.
 */
package survey;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class SurveyApi {
    private HttpClient client;

    public SurveyApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    public SurveyApi(ResultCallback resultCallback, String serverUrl){
        client = new HttpClient(resultCallback);
        // baseUrl gets the handler path appended to serverUrl, so "srv/" gives
        // "srv/gy/surveys.ashx"; by Java string concatenation, a null serverUrl gives
        // "nullgy/surveys.ashx".
        baseUrl = serverUrl + "gy/surveys.ashx";
    }

    private String baseUrl;

    public void getSurveyInfo(final int what, String infoID) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("fid", infoID);
            client.request(what, map, 5,"gy/surveys.ashx?requestflag=gwycinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public void listSurveys(int what, String maxid, String updown, String page, String ptype) {
        Map<String, String> map = new HashMap<>();
        map.put("maxid", maxid);
        map.put("updown", updown);
        map.put("page", page);
        map.put("flag", ptype);
        client.request(what, map, 5, "gy/surveys.ashx?requestflag=gwyclist");
    }

    public void getSurveyTime(int what) {
        HashMap<String, String> map = new HashMap<>();
        // The time request carries no fields.
        client.request(what, map, 5,"gy/surveys.ashx?requestflag=gwycgetsj");
    }

    public void applySurvey(int what, String sjid, String questionDesc, String outReason, String backTime) {
        Map<String, String> map = new HashMap<>();

        map.put("sjid", sjid);
        map.put("qwdd", questionDesc);
        map.put("ccsy", outReason);
        map.put("fcsj", backTime);
        client.request(what, map, 5, "gy/surveys.ashx?requestflag=gwycsq");
    }

    public void operateSurvey(int what, String sjid, String questionID, String action) {
        Map<String, String> map = new HashMap<>();

        map.put("sjid", sjid);
        map.put("fid", questionID);
        map.put("ftype", action);
        client.request(what, map, 5, "gy/surveys.ashx?requestflag=gwyccz");
    }

    public void submitWorkOrder(int what, String fid, String timeStart, String timeEnd, String logCost, String cost) {
        Map<String, String> map = new HashMap<>();
        // The five arguments go out under fid, lcfc, lcgd, gdsj and ycfy; HashMap keeps no
        // insertion order, so any field order in the request is set by HashMap and HttpClient, not
        // by these lines.
        map.put("fid", fid);
        map.put("lcfc", timeStart);
        map.put("lcgd", timeEnd);
        map.put("gdsj", logCost);
        map.put("ycfy", cost);
        client.request(what, map, 5, "gy/surveys.ashx?requestflag=gwycgd");
    }
}
