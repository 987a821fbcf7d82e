/*
 * Wraps personal-centre calls: feedback listing and search, sign-in reminder management and the
 * reminder on/off switch. Each method builds a new parameter map. It passes that map with the
 * caller's what tag to requestPost on one shared HttpRequest, at url plus a fixed requestflag
 * query. A reminder is added by fnumber, but edit, detail and delete identify it by mid instead.
 */
package com.rallaren.oa.http.personcenter;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心接口工具类
 */

public class PersoncenterHttp {
    /**
     * Created once from the constructor's callback and shared by every method of this instance.
     */
    private HttpRequest httpRequest;

    public PersoncenterHttp(DataCallBack callback) {
        httpRequest = new HttpRequest(callback);
    }

    /**
     * 意见反馈列表
     */
    public void feedBackList(int what, String url, String postren) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("postren", postren);
        httpRequest.requestPost(what, params, url + "?requestflag=feedbacklist");
    }

    /**
     * 查询意见反馈
     *
     * @param ftype    1-按提出人反馈人查询 2-按反馈内容查询
     * @param findinfo 查询条件 (ftype=1为姓名,ftype=2为内容关键字)
     */
    public void findFeedBack(int what, String url, String postren, String ftype, String findinfo) {
        // ftype decides how findinfo is read: with ftype "1" findinfo is a name, with "2" a
        // content keyword. postren is sent in both cases.
        Map<String, String> params = new HashMap<String, String>();
        params.put("postren", postren);
        params.put("ftype", ftype);
        params.put("findinfo", findinfo);
        httpRequest.requestPost(what, params, url + "?requestflag=findfeedback");
    }

    /**
     * 签到提醒列表
     */
    public void getSignInRemindList(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=getqdtxlist");
    }

    /**
     * 获取我的班次
     */
    public void getMyBanCi(int what, String url, String fnumber) {
        // Same fnumber-only parameter shape as getSignInRemindList, but posted under the
        // getmybanci flag.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=getmybanci");
    }

    /**
     * 新增签到提醒
     */
    public void addSignInRemind(int what, String url, String fnumber, String txname, String banci, String bantime, String signs, String minutes, String jgday, String begindate, String d7) {
        // All nine fields are sent exactly as given. Times, minutes, day counts and dates are not
        // validated here, so their formatting is the caller's responsibility.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("txname", txname);
        params.put("banci", banci);
        params.put("bantime", bantime);
        params.put("signs", signs);
        params.put("minutes", minutes);
        params.put("jgday", jgday);
        params.put("begindate", begindate);
        params.put("d7", d7);
        httpRequest.requestPost(what, params, url + "?requestflag=addsigntx");
    }

    /**
     * 编辑签到提醒
     */
    public void updateSignInRemind(int what, String url, String mid, String txname, String banci, String bantime, String signs, String minutes, String jgday, String begindate, String d7) {
        // Same field set as addSignInRemind, except mid replaces fnumber to identify the reminder
        // being overwritten.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("txname", txname);
        params.put("banci", banci);
        params.put("bantime", bantime);
        params.put("signs", signs);
        params.put("minutes", minutes);
        params.put("jgday", jgday);
        params.put("begindate", begindate);
        params.put("d7", d7);
        httpRequest.requestPost(what, params, url + "?requestflag=setqdtxinfo");
    }

    /**
     * 签到提醒详情
     */
    public void getSignInRemindDetail(int what, String url, String mid) {
        Map<String, String> params = new HashMap<String, String>();
        // Detail and delete both take only mid, so the same identifier drives reading and removing
        // a reminder.
        params.put("mid", mid);
        httpRequest.requestPost(what, params, url + "?requestflag=getqdtxinfo");
    }

    /**
     * 删除签到提醒
     */
    public void delSignInRemindDetail(int what, String url, String mid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        httpRequest.requestPost(what, params, url + "?requestflag=delqdtx");
    }

    /**
     * 修改提醒开关
     */
    public void updateRemindSwitch(int what, String url, String fnumber, String isopens) {
        // isopens is forwarded unchanged for fnumber, with no check on its value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("isopens", isopens);
        httpRequest.requestPost(what, params, url + "?requestflag=setisopens");
    }


}
