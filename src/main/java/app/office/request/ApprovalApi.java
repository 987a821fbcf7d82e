/*
 * Sends approval-workflow requests through one HttpClient built from the caller's ResultCallback.
 * Every call uses selector 5 and a path on /gy/easInterface.ashx, and the requestflag in the path
 * picks the operation. Each method fills a new HashMap and calls request once; none returns a
 * value. approveTask is the only method that encrypts a field. It is also the only one that wraps
 * its work in a try, which logs any exception and returns normally.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批申请接口
 */
public class ApprovalApi {
    private HttpClient client;

    public ApprovalApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 提交审批结果
     */
    public void approveTask(int flag, String fnumber, String userId, String billId, String fAssignId, String isAgree,
                            String decisionItemNum, String approveOpinion) {
        // The try covers both the encryption and the request. If either throws, the error is only
        // written through LogUtils.error and the caller gets no exception.
        try {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("userid", userId);
            requestMap.put("billid", billId);
            requestMap.put("fassignid", fAssignId);
            requestMap.put("isagree", isAgree);
            requestMap.put("decisionitemnum", decisionItemNum);
            // Only the opinion text goes through DesUtils.encrypt, with mode 1 as in every encrypt
            // call in these classes. The ids, agree value and decision item number go as passed.
            requestMap.put("approveopinion", DesUtils.encrypt(approveOpinion, 1));
            client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=approve");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * 获取审批决策项列表
     */
    public void getDecisionItems(int flag, String fnumber, String fAssignId, String approveType) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fassignid", fAssignId);
        requestMap.put("approvetype", approveType);
        client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getdecisionitems");
    }

    /**
     * 获取审批流程审批信息
     */
    public void getActivityList(int flag, String fnumber, String billId) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("billid", billId);
        client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getactlist");
    }

    /**
     * 根据billID获取流程详情
     */
    public void getBillSummary(int flag, String fnumber, String billId, String fAssignId) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("billid", billId);
        requestMap.put("fassignid", fAssignId);
        client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getbillsummary");
    }

    /**
     * 获取我的待办、已办、发起
     */
    public void listMyWorkItems(int flag, String fnumber, String fromId, String isGetNew, String newTag) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fromid", fromId);
        requestMap.put("isgetnew", isGetNew);
        // newTag chooses the endpoint: "db" sends getmydb, "yb" sends getmyyb, and any other value
        // sends getmyfq. For example, "fq" or an empty string both reach getmyfq. A null newTag
        // throws NullPointerException here, and nothing in this method catches it.
        if (newTag.equals("db")) {
            client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getmydb");
        } else if (newTag.equals("yb")) {
            client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getmyyb");
        } else {
            client.request(flag, requestMap, 5, "/gy/easInterface.ashx?requestflag=getmyfq");
        }
    }
}
