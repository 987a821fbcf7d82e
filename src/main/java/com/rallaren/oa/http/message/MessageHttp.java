/*
 * Builds POST requests for push messages, the notice-board and regulation lists, unread counts and
 * attendance to-dos, all sent through one HttpRequest created from the caller's DataCallBack. Each
 * method fills a fresh parameter map and calls requestPost with the caller's what tag and a URL
 * made by appending a fixed requestflag query to url. Most methods expect url to already name the
 * handler. The surveys methods instead append the relative path gy/surveys.ashx themselves, so
 * they need a base URL. Methods return nothing; the callback is handed to HttpRequest only at
 * construction.
 */
package com.rallaren.oa.http.message;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MessageHttp {
    /**
     * One request helper per instance, reused by every method, so all requests from one
     * MessageHttp share the same callback.
     */
    private HttpRequest httpRequest;

    public MessageHttp(DataCallBack callback) {
        httpRequest = new HttpRequest(callback);
    }

    /**
     * 推送消息——下拉
     */
    public void getPushMessageListPull(int what, String url, String fnumber, String maxid) {
        // Pull-down refresh sends only fnumber and maxid with no page, unlike the load-more call
        // below, which adds page; both send maxid.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("maxid", maxid);
        httpRequest.requestPost(what, params, url + "?requestflag=pushlistdown");
    }

    /**
     * 推送消息——上拉
     */
    public void getPushMessageListLoadMore(int what, String url, String fnumber, String page, String maxid) {
        // Load-more adds page to the same fnumber and maxid pair and targets pushlistup instead of
        // pushlistdown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("page", page);
        params.put("maxid", maxid);
        httpRequest.requestPost(what, params, url + "?requestflag=pushlistup");
    }

    /**
     * 推送消息——删除
     */
    public void deletePushMessage(int what, String url, String pid, String fnumber, String deltype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        params.put("fnumber", fnumber);
        params.put("deltype", deltype);
        httpRequest.requestPost(what, params, url + "?requestflag=pushlistdel");
    }

    /**
     * 获取党群文体/党纪活动/纪检公告类型
     */
    public void getTopMessageType(int what, String url) {
        // An empty map is still passed. url is joined directly to gy/surveys.ashx, so a url of
        // "base/" gives "base/gy/surveys.ashx?requestflag=topmessagex"; a base without its
        // trailing slash would run into the path.
        Map<String, String> params = new HashMap<String, String>();
        httpRequest.requestPost(what, params, url + "gy/surveys.ashx?requestflag=topmessagex");
    }

    /**
     * 获取党群文体信息
     */
    public void getTopMessageList(int what, String url, String msgx, String fnumber,
                                  String page, String maxid, String vers, String updown) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgx", msgx);
        params.put("fnumber", fnumber);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("vers", vers);
        params.put("updown", updown);
        httpRequest.requestPost(what, params, url + "gy/surveys.ashx?requestflag=topmessagel");
    }

    /**
     * 获取党群文体详情
     */
    public void getTopMessageDetail(int what, String url, String mid) {
        Map<String, String> params = new HashMap<String, String>();
        // The caller's mid is sent under the key id, not mid.
        params.put("id", mid);
        httpRequest.requestPost(what, params, url + "gy/surveys.ashx?requestflag=topmessagei");
    }

    /**
     * 获取党群文体/党纪活动/纪检公告PDF文件
     */
    public void getTopMessagePdfFile(int what, String url, String mid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mid);
        httpRequest.requestPost(what, params, url + "gy/surveys.ashx?requestflag=topmessageigz");
    }

    /**
     * 获取待办事宜未读数量
     */
    public void getUnreadNum(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=homesn");
    }

    /**
     * 获取党纪法规数据
     */
    public void getRegulationsList(int what, String url, String fnumber, String page, String maxid,
                                   String vers, String updown) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("page", page);
        // maxid is sent under the key fristdatetime rather than maxid, unlike the other paged
        // lists in this class.
        params.put("fristdatetime", maxid);
        params.put("vers", vers);
        params.put("updown", updown);
        httpRequest.requestPost(what, params, url + "gy/surveys.ashx?requestflag=topmessageigzl");
    }

    /**
     * 获取流程待办
     */
    public void getProcessToDoList(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=newsprocess");
    }

    /**
     * 获取考勤待办(内部考勤)
     */
    public void getAttendanceTodo(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=newsatte");
    }

    /**
     * 获取考勤待办(外部考勤)
     */
    public void getExternalAttendanceTodo(int what, String url, String fnumber, String page, String maxid,
                                          String updown) {
        // The external variant is paged like the push lists (page, maxid, updown) and uses
        // attehslist, while the internal variant above sends only fnumber.
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fnumber);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("updown", updown);
        httpRequest.requestPost(what, params, url + "?requestflag=attehslist");
    }
}
