/*
 * Builds the request maps for sign-in, clock-in and attendance-record calls and posts them through
 * one HttpClient bound to the constructor's ResultCallback. Two endpoint families are used:
 * sign-in calls go with selector 1 to a bare query path that carries only a Requestflag, and
 * clock-in calls go with selector 4 to a works handler. Coordinates are sent as plain strings
 * under lng1 and lat1. Addresses and remarks are DES-encrypted only in the methods that wrap their
 * body in a try, which log failures instead of throwing.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AttendanceRequest {
    private HttpClient client;
    /**
     * Holds null when the one-argument constructor is used.
     */
    private String token;

    public AttendanceRequest(ResultCallback mCallback, String token) {
        this.client = new HttpClient(mCallback);
        this.token = token;
    }

    public AttendanceRequest(ResultCallback mCallback) {
        this.client = new HttpClient(mCallback);
    }

    //===============================================================================================
    //提交签到位置
    public void submitSignLocation(int requestID, String address, String longitude, String latitude, String addressName1, String staffId) {
        Map<String, String> params = new HashMap<>();
        // The address goes unencrypted here, unlike in submitClockInOutdoor. addressName1 is sent
        // under cpr and the staff id under fnumber.
        params.put("address", address);
        params.put("lng1", longitude);//经度
        params.put("lat1", latitude);//纬度
        params.put("cpr", addressName1);
        params.put("fnumber", staffId);

        client.post(requestID, params, 1, "?Requestflag=signaddress");
    }

    //===============================================================================================
    //删除签到
    public void deleteSignIn(int requestID, String signid, String signnumber) {
        Map<String, String> params = new HashMap<>();
        // signid is sent as iid and signnumber as sflag.
        params.put("iid", signid);
        params.put("sflag", signnumber);

        client.post(requestID, params, 1, "?Requestflag=delqiandao");
    }

    //==============================================================================================
    //删除打卡
    public void deleteClockIn(int requestID, String clockId) {
        Map<String, String> params = new HashMap<>();
        params.put("did", clockId);
        // Clock-in calls use the works handler with selector 4, and their path spells the flag key
        // in lowercase, requestflag.
        client.post(requestID, params, 4, "gy/works.ashx?requestflag=deldaka");
    }

    //==============================================================================================
    //打开打卡
    public void listClockInRecords(int requestID) {
        HashMap<String, String> params = new HashMap<>();

        client.post(requestID, params, 4, "gy/works.ashx?requestflag=dakadrlist");
    }

    //===============================================================================================
    //普通签到
    public void submitSignIn(int requestID, String fnumber) {
        Map<String, String> params = new HashMap<>();
        // The plain sign-in sends only the staff number, with no location or device fields.
        params.put("fnumber", fnumber);

        client.post(requestID, params, 1, "?Requestflag=qiandao");
    }

    //==============================================================================================
    //签到
    public void submitAttendanceSignIn(int requestID, String dqnumber, String dqname, String address, String value, String staffId, String serial, String model, String message) {
        try {
            Map<String, String> params = new HashMap<>();
            // Of the eight fields, only the message under dqbz is encrypted; the address goes in
            // plain text. The device serial and model go under eqid and eqmodel.
            params.put("dqnumber", dqnumber);
            params.put("dqname", dqname);
            params.put("address", address);
            params.put("commute", value);
            params.put("fnumber", staffId);
            params.put("eqid", serial);
            params.put("eqmodel", model);
            params.put("dqbz", DesUtils.encrypt(message, 1));

            client.post(requestID, params, 1, "?Requestflag=kqdqqiandao");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //=============================================================================================
    //本地 根据日期 获取 打卡记录
    public void listClockInHistory(int requestID, String dakadate) {
        Map<String, String> params = new HashMap<>();
        // The date string is forwarded unchanged; its format is whatever the caller supplies.
        params.put("dakadate", dakadate);

        client.post(requestID, params, 4, "gy/works.ashx?requestflag=dakajllist");
    }

    //==============================================================================================
    //根据日期 还有工号 获取签到列表
    public void listSignIns(int requestID, String staffId, String datenow) {
        Map<String, String> params = new HashMap<>();
        // This list uses the sign-in family (selector 1) and is filtered by staff and date.
        // listClockInHistory instead uses the works handler and is filtered by date alone.
        params.put("fnumber", staffId);
        params.put("datenow", datenow);

        client.post(requestID, params, 1, "?Requestflag=listqiandao");
    }

    //=============================================================================================
    //附近打卡
    public void submitClockInNearby(int requestID, String longitude, String latitude, String position) {
        Map<String, String> params = new HashMap<>();
        // Nearby clock-in sends only coordinates and the isdj value. Outdoor clock-in adds an
        // encrypted address.
        params.put("lng1", longitude);
        params.put("lat1", latitude);
        params.put("isdj", position);

        client.post(requestID, params, 4, "gy/works.ashx?requestflag=dakanq");
    }

    //=============================================================================================
    //外勤打卡
    public void submitClockInOutdoor(int requestID, String address, String longitude, String latitude, String position) {
        try {
            Map<String, String> params = new HashMap<>();
            // The encryption sits inside the try, so if it throws, the post is skipped and only a
            // log line remains.
            params.put("address", DesUtils.encrypt(address, 1));
            params.put("lng1", longitude);
            params.put("lat1", latitude);
            params.put("isdj", position);

            client.post(requestID, params, 4, "gy/works.ashx?requestflag=dakawq");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //新的rltu信息
    public void submitSignInWithRltu(int requestID, String isDown, String longitude, String latitude, String base64BaseInfo, String serials,String htjc) {
        Map params = new HashMap<>();
        params.put("commute", isDown);
        params.put("lng1", longitude);//经度
        params.put("lat1", latitude);//纬度
        params.put("userrltuid", serials);//id
        params.put("htjc", htjc);
        // The log line runs before rltubase is added, so the base64 payload stays out of the debug
        // output. Moving it below the next line would log the whole payload.
        LogUtils.debugWithTag("HttpRequest", "AAA:" + params);
        params.put("rltubase", base64BaseInfo);

        client.post(requestID, params, 1, "?Requestflag=qiandaon");
    }

    //==============================================================================================
    public void submitSignInByQrCode(int requestID, String staffId, String twocodeinfo, String isup, String serial, String model) {
        // Nothing here is encrypted, so there is no try block, and an exception from post reaches
        // the caller.
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", staffId);
        params.put("twocodeinfo", twocodeinfo);
        params.put("commute", isup);
        params.put("eqid", serial);
        params.put("eqmodel", model);
        client.post(requestID, params, 1, "?Requestflag=kqsdqiandao");
    }

    //==============================================================================================
    public void submitSignInWithRemark(int requestID, String staffId, String isDown, String position, String longitude, String latitude, String value, String serial, String model) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("fnumber", staffId);
            params.put("commute", isDown);
            // Both the position text (sent as address) and the remark (sent as wqspeak) are
            // encrypted. If either encryption throws, no request is sent.
            params.put("address", DesUtils.encrypt(position, 1));
            params.put("lng1", longitude);
            params.put("lat1", latitude);
            params.put("wqspeak", DesUtils.encrypt(value, 1));
            params.put("eqid", serial);
            params.put("eqmodel", model);

            client.post(requestID, params, 1, "?Requestflag=qiandaow");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }
}
