/*
 * Builds POST requests for approval processes: listing, search, detail, sharing, transfer,
 * deletion, return and status change. It also covers template groups and lookups such as the
 * attachment size limit, systems, departments and process types. Each method fills a fresh HashMap
 * and hands it, with the what tag, to requestPost on the HttpRequest created from the
 * constructor's callback, targeting url plus a fixed flag query. getProcessList, SearchProcess and
 * getFileSize spell the query key as lowercase requestflag; every later method spells it
 * Requestflag. The shared HttpRequest is the only state kept.
 */
package com.rallaren.oa.http.process;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程请求类
 */

public class ProcessHttp {

    /**
     * Shared by every method, so all requests from one ProcessHttp report through the same
     * callback.
     */
    private HttpRequest httpRequest;
    public ProcessHttp(DataCallBack callback) {
        httpRequest = new HttpRequest(callback);
    }

    /**
     * 获取流程列表数据
     */
    public void getProcessList(int what, String url, String processtype, String postren, String readflag, String page, String maxid, String vers, String updown, String spflag) {
        // Plain list: pforg is always sent as an empty string, and pforgbz and typeid are not sent
        // at all. This is what separates it from the meeting-type overload below.
        Map<String, String> params = new HashMap<String, String>();
        params.put("processtype", processtype);
        params.put("pforg", "");
        params.put("postren", postren);
        params.put("readflag", readflag);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("vers", vers);
        params.put("updown", updown);
        params.put("spflag", spflag);
        httpRequest.requestPost(what, params, url + "?requestflag=listprocess");
    }

    /**
     * 获取流程列表数据 会议类型
     */
    public void getProcessList(int what, String url, String processtype, String pforg, String pforgbz, String postren, String readflag, String page, String maxid, String vers, String updown, String spflag, String typeId) {
        // Meeting-type overload: same listprocess endpoint, but the caller supplies pforg and
        // pforgbz, and typeId goes out under the lowercase key typeid.
        Map<String, String> params = new HashMap<String, String>();
        params.put("processtype", processtype);
        params.put("pforg", pforg);
        params.put("pforgbz", pforgbz);
        params.put("postren", postren);
        params.put("readflag", readflag);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("vers", vers);
        params.put("updown", updown);
        params.put("spflag", spflag);
        params.put("typeid", typeId);
        httpRequest.requestPost(what, params, url + "?requestflag=listprocess");
    }

    /**
     * 搜索流程
     */
    public void SearchProcess(int what, String url, String processtype, String fnumber, String procname, String postren, String bdate, String edate, String deg, String version) {
        // Search criteria are forwarded unchanged; bdate and edate are not parsed or range-checked
        // here. The version argument is sent under version, not vers as in the list calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("processtype", processtype);
        params.put("fnumber", fnumber);
        params.put("procname", procname);
        params.put("postren", postren);
        params.put("bdate", bdate);
        params.put("edate", edate);
        params.put("deg", deg);
        params.put("version", version);

        httpRequest.requestPost(what, params, url + "?requestflag=findpro");
    }

    /**
     * 获取流程附件可以显示的大小
     */
    public void getFileSize(int what, String url) {
        // No parameters are needed, but an empty map is still passed to requestPost.
        Map<String, String> params = new HashMap<String, String>();
        httpRequest.requestPost(what, params, url + "?requestflag=getfilesize");
    }

    /**
     * 获取流程所属系统
     */
    public void getSystem(int what, String url, String fnumber, String sporzh, String vers) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("sporzh", sporzh);
        params.put("vers", vers);
        httpRequest.requestPost(what, params, url + "?Requestflag=getlcxtbm");
    }

    /**
     * 获取流程所属部门
     */
    public void getDepartmentData(int what, String url, String fsystem, String sporzh, String vers, String fnumber) {
        // Sends the same sporzh, vers and fnumber keys as getSystem, plus fsystem.
        Map<String, String> params = new HashMap<String, String>();
        params.put("fsystem", fsystem);
        params.put("sporzh", sporzh);
        params.put("vers", vers);
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?Requestflag=getwspbm");
    }

    /**
     * 获取流程详细数据
     */
    public void getProcessDetail(int what, String url, String pid, String postren, String processtype) {
        Map<String, String> params = new HashMap<String, String>();
        // Detail is requested by pid together with postren and processtype, the same two keys the
        // list calls use.
        params.put("pid", pid);
        params.put("postren", postren);
        params.put("processtype", processtype);
        httpRequest.requestPost(what, params, url + "?Requestflag=processinfo");
    }

    /**
     * 流程分享
     */
    public void shareProcess(int what, String url, String pid, String fxstype, String fxren, String fxstring) {
        Map<String, String> params = new HashMap<String, String>();

        // fxstype, fxren and fxstring are sent as given; this method does not split or check
        // fxren.
        params.put("pid", pid);
        params.put("fxstype", fxstype);
        params.put("fxren", fxren);
        params.put("fxstring", fxstring);
        httpRequest.requestPost(what, params, url + "?Requestflag=fxprocess");
    }

    /**
     * 获取收文类的hscode
     */
    public void getHscode(int what, String url, String codeid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("codeid", codeid);
        httpRequest.requestPost(what, params, url + "?Requestflag=gethscode");
    }

    /**
     * 流程转办
     */
    public void transferProcess(int what, String url, String pid, String sid, String tbren, String btbren, String bz) {
        Map<String, String> params = new HashMap<String, String>();
        // Transfer needs both the process pid and sid, with tbren, btbren and bz forwarded
        // unchanged.
        params.put("pid", pid);
        params.put("sid", sid);
        params.put("tbren", tbren);
        params.put("btbren", btbren);
        params.put("bz", bz);
        httpRequest.requestPost(what, params, url + "?Requestflag=tbprocess");
    }
    /**
     * 删除流程
     */
    public void delProcess(int what, String url, String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        httpRequest.requestPost(what, params, url + "?Requestflag=delprocess");
    }

    /**
     * 会签后流程退回反提交的流程
     */
    public void backpassProcess(int what, String url, String fnumber, String pid) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends fnumber and pid. editprocflag below sends the identical pair under a different
        // flag, so swapping the two calls changes only which server action runs.
        params.put("fnumber", fnumber);
        params.put("pid", pid);
        httpRequest.requestPost(what, params, url + "?Requestflag=backpassproc");
    }
    /**
     * 保存意见时修改流程状态,为已经审批
     */
    public void editprocflag(int what, String url,String fnumber,String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("pid", pid);
        httpRequest.requestPost(what, params, url + "?Requestflag=editprocflag");
    }

    /**
     * 获取流程群组详情列表
     */
    public void getProcessGroupDetail(int what, String url, String gid) {
        // Group detail and group deletion are both keyed by gid alone.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        httpRequest.requestPost(what, params, url + "?Requestflag=listmbgroupspr");
    }

    /**
     * 新建流程模板群组
     */
    public void createGroup(int what, String url, String grouptype, String groupcreatetype, String createuser, String shenpiren, String groupname) {
        // grouptype, groupcreatetype and createuser are the same three keys getProcessGroupList
        // sends. shenpiren and groupname are added only on creation and edit.
        Map<String, String> params = new HashMap<String, String>();
        params.put("grouptype", grouptype);
        params.put("groupcreatetype", groupcreatetype);
        params.put("createuser", createuser);
        params.put("shenpiren", shenpiren);
        params.put("groupname", groupname);
        httpRequest.requestPost(what, params, url + "?Requestflag=creategroup");
    }

    /**
     * 获取用户账户数
     */
    public void getZhshu(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?Requestflag=getzhshu");
    }

    /**
     * 群组列表
     */
    public void getProcessGroupList(int what, String url, String groupcreatetype, String grouptype, String createuser) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupcreatetype", groupcreatetype);
        params.put("grouptype", grouptype);
        params.put("createuser", createuser);
        httpRequest.requestPost(what, params, url + "?Requestflag=listmbgroup");
    }

    /**
     * 删除群组
     */
    public void delProcessGroup(int what, String url, String gid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        httpRequest.requestPost(what, params, url + "?Requestflag=delmbgroup");
    }

    /**
     * 编辑流程模板群组
     */
    public void updateProcessGroup(int what, String url, String gid, String shenpiren, String groupname) {
        // Editing sends only gid, shenpiren and groupname; grouptype and groupcreatetype are not
        // part of this request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("shenpiren", shenpiren);
        params.put("groupname", groupname);
        httpRequest.requestPost(what, params, url + "?Requestflag=saveeditgroup");

    }

    /**
     * 获取分享信息
     */
    public void getShareInfo(int what, String url, String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        httpRequest.requestPost(what, params, url + "?Requestflag=getfxinfo");
    }

    /**
     * 删除分享信息
     */
    public void delShare(int what, String url, String fid, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        // Removal needs both fid and fnumber, while getShareInfo above looks up by pid alone.
        params.put("fid", fid);
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?Requestflag=delfxinfo");
    }

    /*
     * 提交流程时获取的流程类型
     * */
    public void getProcessType(int what, String url) {
        // Like getFileSize, it posts an empty map with no parameters.
        Map<String, String> params = new HashMap<String, String>();
        httpRequest.requestPost(what, params, url + "?Requestflag=getprocesstype");
    }


}
