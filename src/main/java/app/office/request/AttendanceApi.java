/*
 * Wraps attendance operations as calls on one HttpClient built from the caller's ResultCallback.
 * These cover applications, approvals, revocation, sign-in data, shifts, QR-code info and changes
 * of the person in charge. Every call uses selector 1 and a path that is only a requestflag query
 * string. Each method copies its arguments into a new HashMap under short server keys and sends it
 * once. Free-text fields such as reasons and opinions go through DesUtils.encrypt first. Methods
 * with a try block log any exception with LogUtils.error and return without rethrowing.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤相关的网络接口
 */
public class AttendanceApi {
    /**
     * The single client shared by all methods, created once in the constructor.
     */
    private HttpClient client;

    public AttendanceApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 申请考勤负责人
     */
    public void applyPersonInCharge(int flag, String postRen, String sprnumber, String sprid, String sqyuanyin, String sqrnumber) {
        // The try covers the encrypt call, so a failure there means no request is sent and only a
        // log line records it.
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("sprnumber", sprnumber);
            requestMap.put("sprid", sprid);
            // Only the reason text is encrypted. The approver number and id, and the applicant
            // number, go as passed.
            requestMap.put("sqyuanyin", DesUtils.encrypt(sqyuanyin, 1));
            requestMap.put("sqrnumber", sqrnumber);
            client.request(flag, requestMap, 1, "?requestflag=applyfzr");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 审批考勤申请
     */
    public void approveAttendance(int flag, String fNumber, String postRen, String aId, String spZhi, String spyj) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("postren", postRen);
            requestMap.put("aid", aId);
            requestMap.put("spzhi", spZhi);
            // spyj, the opinion, is encrypted; spZhi and aId go as given.
            requestMap.put("spyj", DesUtils.encrypt(spyj, 1));
            client.request(flag, requestMap, 1, "?requestflag=kqsp");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 撤销考勤申请
     */
    public void revokeApply(int flag, String postRen, String hid) {
        // No encrypt happens in this block, so the try only catches what building the map or
        // calling request throws.
        try {
            Map<String, String> requestMap = new HashMap<>();
            // hid is the only value sent to backapp.
            requestMap.put("hid", hid);
            client.request(flag, requestMap, 1, "?requestflag=backapp");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 提交考勤申请
     */
    public void submitAttendanceApply(int flag, String fNumber, String postRen, String applyType, String ppr,
                                      String bdate, String bw, String edate, String ew, String reason, String qjtype, String classId,
                                      String jbflag, String skipSunday) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("postren", postRen);
            requestMap.put("applytype", applyType);
            requestMap.put("ppr", ppr);
            requestMap.put("bdate", bdate);
            requestMap.put("bw", bw);
            requestMap.put("edate", edate);
            requestMap.put("ew", ew);
            // The reason is logged at debug level before it is encrypted on the next line.
            LogUtils.debug(">>>>>>>>>>>>>reason:" + reason);
            // The dates bdate and edate, and the bw and ew values, go exactly as passed; this
            // method does no parsing or checks. Only reason is encrypted.
            requestMap.put("reason", DesUtils.encrypt(reason, 1));
            requestMap.put("qjtype", qjtype);
            requestMap.put("classid", classId);
            requestMap.put("jbflag", jbflag);
            // classid, jbflag and skipsunday appear only in this submission, not in
            // submitMakeupApply.
            requestMap.put("skipsunday", skipSunday);
            client.request(flag, requestMap, 1, "?requestflag=kqapply");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 获取签到信息
     */
    public void getSignInfo(int flag, String postRen, String fNumber) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fnumber", fNumber);
        // Sends fNumber under fnumber; postRen is not put into the map.
        client.request(flag, requestMap, 1, "?requestflag=getsign");
    }

    /**
     * 列出所有签到负责人
     */
    public void listPersonsInCharge(int flag, String postRen, String fdept, String oldfzrid) {
        Map<String, String> requestMap = new HashMap<>();
        // fdept and oldfzrid are sent together to allfzr.
        requestMap.put("fdept", fdept);
        requestMap.put("oldfzrid", oldfzrid);
        client.request(flag, requestMap, 1, "?requestflag=allfzr");
    }

    /**
     * 申请明细
     */
    public void getMyApplyInfo(int flag, String postRen, String aId, String atype) {
        Map<String, String> requestMap = new HashMap<>();
        // aId and atype together pick the application whose detail is fetched.
        requestMap.put("aid", aId);
        requestMap.put("atype", atype);
        client.request(flag, requestMap, 1, "?requestflag=myainfo");
    }

    /**
     * 获取我的申请
     */
    public void listMyApplies(int flag, String postRen, String fNumber, String applyType, String page,
                              String maxid, String vers, String updown) {
        Map<String, String> requestMap = new HashMap<>();
        // page, maxid, vers and updown are paging values passed through as strings without checks.
        // listMyProcesses sends the same four.
        requestMap.put("fnumber", fNumber);
        requestMap.put("applytype", applyType);
        requestMap.put("page", page);
        requestMap.put("maxid", maxid);
        requestMap.put("vers", vers);
        requestMap.put("updown", updown);
        client.request(flag, requestMap, 1, "?requestflag=myapply");
    }

    /**
     * 获取我的流程
     */
    public void listMyProcesses(int flag, String postRen, String fnumber, String applyType, String sqrId,
                                String page, String maxid, String vers, String updown) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fnumber", fnumber);
        requestMap.put("applytype", applyType);
        // Compared with listMyApplies, this adds sqrid and uses the myproc flag.
        requestMap.put("sqrid", sqrId);
        requestMap.put("page", page);
        requestMap.put("maxid", maxid);
        requestMap.put("vers", vers);
        requestMap.put("updown", updown);
        client.request(flag, requestMap, 1, "?requestflag=myproc");
    }

    /**
     * 获取班次列表
     */
    public void listClasses(int flag, String postRen, String fNumber) {
        Map<String, String> requestMap = new HashMap<>();
        // The shift list is requested by fnumber alone.
        requestMap.put("fnumber", fNumber);
        client.request(flag, requestMap, 1, "?requestflag=getclasses");
    }

    /**
     * 获取二维码信息
     */
    public void getQrCodeInfo(int flag, String postRen, String address, String gnumber) {
        Map<String, String> requestMap = new HashMap<>();
        // address and gnumber go as given to gettwocodeinfo.
        requestMap.put("address", address);
        requestMap.put("gnumber", gnumber);
        client.request(flag, requestMap, 1, "?requestflag=gettwocodeinfo");
    }

    /**
     * 修改考勤负责人
     */
    public void selectNewPersonInCharge(int flag, String newfzrnumber) {
        Map<String, String> requestMap = new HashMap<>();
        // Only the new person's number is sent, under newfzrnumber.
        requestMap.put("newfzrnumber", newfzrnumber);
        client.request(flag, requestMap, 1, "?requestflag=selnewfzr");
    }

    /**
     * 获取我的负责人
     */
    public void getMyPersonInCharge(int flag, String postRen) {
        // Passes null as the parameter map instead of an empty map, so no parameters of this
        // method's own are sent.
        client.request(flag, null, 1, "?requestflag=myfzr");
    }

    /**
     * 获取指定人员的考勤列表
     */
    public void listAttendanceByPerson(int flag, String postRen, String fNumber) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fnumber", fNumber);
        // Requests the attendance list for one person by fnumber.
        client.request(flag, requestMap, 1, "?requestflag=kqdqlistren");
    }

    /**
     * 获取审批列表
     */
    public void listApprovalsByPerson(int flag, String postRen, String applyType, String fNumber) {
        Map<String, String> requestMap = new HashMap<>();
        // The approval list is filtered by applytype and fnumber.
        requestMap.put("applytype", applyType);
        requestMap.put("fnumber", fNumber);
        client.request(flag, requestMap, 1, "?requestflag=splistren");
    }

    /**
     * 补卡申请详情
     */
    public void getMakeupApply(int flag, String postRen, String aId) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("aid", aId);
        // The detail fetch uses the kqbkapply0 flag, while submitMakeupApply posts to kqbkapply.
        client.request(flag, requestMap, 1, "?requestflag=kqbkapply0");
    }

    /**
     * 提交补卡申请
     */
    public void submitMakeupApply(int flag, String fNumber, String czflag, String aId, String postRen,
                                  String applyType, String ppr, String bdate, String bw, String edate, String ew,
                                  String reason, String qjtype) {
        try {
            Map<String, String> requestMap = new HashMap<>();
            // czflag and aid are sent here in addition to the fields shared with
            // submitAttendanceApply.
            requestMap.put("czflag", czflag);
            requestMap.put("aid", aId);
            requestMap.put("postren", postRen);
            requestMap.put("applytype", applyType);
            requestMap.put("ppr", ppr);
            requestMap.put("bdate", bdate);
            requestMap.put("bw", bw);
            requestMap.put("edate", edate);
            requestMap.put("ew", ew);
            // reason is the only encrypted field in the make-up submission.
            requestMap.put("reason", DesUtils.encrypt(reason, 1));
            requestMap.put("qjtype", qjtype);
            client.request(flag, requestMap, 1, "?requestflag=kqbkapply");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
