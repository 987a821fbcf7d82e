/*
 * Reads and submits inspection-point data at gy/publicc.ashx through one HttpClient built from the
 * caller's ResultCallback, always with selector 5. The two submitting methods encrypt their
 * free-text payload with DesUtils.encrypt inside a try that logs any exception and returns
 * normally. The two read methods build their map and send it directly.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 巡检接口
 */
public class InspectionApi {
    private HttpClient client;

    public InspectionApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 提交巡检数据
     */
    public void setInspectionValue(int flag, String gid, String sbbm, String xh, String djzhi, String ycjl, String djname) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("sbbm", sbbm);
            requestMap.put("xh", xh);
            requestMap.put("djzhi", djzhi);
            // Only the anomaly text ycjl is encrypted; sbbm, xh, djzhi and djname go as given.
            requestMap.put("ycjl", DesUtils.encrypt(ycjl, 1));
            requestMap.put("djname", djname);
            client.request(flag, requestMap, 5, "gy/publicc.ashx?requestflag=setdianjianzhi");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 列出巡检点
     */
    public void listInspectionPages(int flag, String gid, String sbbm, String fnumber, String pages) {
        Map<String, String> requestMap = new HashMap<>();
        // sbbm, fnumber and pages are sent to getdianjianbwlist with no checks.
        requestMap.put("sbbm", sbbm);
        requestMap.put("fnumber", fnumber);
        requestMap.put("pages", pages);
        client.request(flag, requestMap, 5, "gy/publicc.ashx?requestflag=getdianjianbwlist");
    }

    /**
     * 获取巡检信息
     */
    public void getInspectionRemark(int flag, String id, String sbbm, String xh) {
        Map<String, String> requestMap = new HashMap<>();
        // Uses the same sbbm and xh pair that setInspectionValue sends, and this pair selects the
        // remark fetched.
        requestMap.put("sbbm", sbbm);
        requestMap.put("xh", xh);
        client.request(flag, requestMap, 5, "gy/publicc.ashx?requestflag=getdianjianbz");
    }

    /**
     * 提交巡检结果
     */
    public void pushInspectionData(int flag, String pushData) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // The whole push payload is encrypted as one string under pushinfo, so its inner
            // format is entirely up to the caller.
            requestMap.put("pushinfo", DesUtils.encrypt(pushData, 1));
            client.request(flag, requestMap, 5, "gy/publicc.ashx?requestflag=pushld");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

}
