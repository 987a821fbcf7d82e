package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作计划
 */

public class WorkWorldHttp
{
    /**
     * Each wrapper owns one HttpRequest, and every call below posts through it, so all results
     * reach the same DataCallBack; requestCode is how that callback tells the replies apart.
     */
    private HttpRequest httpRequest;

    public WorkWorldHttp(DataCallBack mDataCallBack)
    {
        this.httpRequest = new HttpRequest(mDataCallBack);
    }


    /**
     * 个人计划
     *
     * @param requestCode
     * @param apiAddress    服务器地址
     * @param planren       用户工号
     * @param planflag      计划标记
     * @param planwc        完成
     * @param page          页码
     * @param maxId
     * @param showLastCount
     * @param updown        0  全部  1  下拉   2  上推
     */
    public void getMyPlan(int requestCode,
                          String apiAddress,
                          String planren,
                          String planflag,
                          String planwc,
                          String page,
                          String maxId,
                          String showLastCount,
                          String updown)
    {
        // HashMap keeps no order, so the server must read these form fields by name; a null
        // argument is still stored under its key, and what is sent for it depends on HttpRequest.
        Map<String, String> map = new HashMap<>();
        map.put("planren", planren);
        map.put("planflag", planflag);
        map.put("planwc", planwc);
        map.put("page", page);
        // The server keys differ from the parameter names: maxId goes out as "maxid" and
        // showLastCount as "vers".
        map.put("maxid", maxId);
        map.put("vers", showLastCount);
        map.put("updown", updown);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=mylistplan");

    }


    /**
     * 新状态
     *
     * @param requestCode
     * @param apiAddress      服务器地址
     * @param pid             发布计划流水号
     * @param planRen         工号
     * @param planStatus      新状态
     * @param thisDescription 当前说明
     */
    public void newStatus(int requestCode,
                          String apiAddress,
                          String pid,
                          String planRen,
                          String planStatus,
                          String thisDescription)
    {
        // The argument planStatus is sent under the key "status", not "planstatus".
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("planren", planRen);
        map.put("status", planStatus);
        map.put("thisdescription", thisDescription);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=newstatus");
    }


    /**
     * 删除计划
     *
     * @param requestCode
     * @param apiAddress 服务器地址
     * @param pid        计划流水号
     */
    public void deletePlan(int requestCode, String apiAddress, String pid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=delplan");
    }


    /**
     * 指定人员
     *
     * @param requestCode
     * @param apiAddress 服务器地址
     * @param planren    工号
     */
    public void getExecutorPerson(int requestCode, String apiAddress, String planren)
    {
        Map<String, String> map = new HashMap<>();
        map.put("planren", planren);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=issuedplanren");
    }


    /**
     * 个人计划详细信息
     *
     * @param requestCode
     * @param apiAddress 服务器地址
     * @param pid        计划流水号
     */
    public void getgetMyPlanDetail(int requestCode, String apiAddress, String pid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=mylistplaninfo");
    }


    /**
     * 指定计划
     *
     * @param requestCode
     * @param apiAddress     服务器地址
     * @param fNumber        计划人工号
     * @param fName          计划人姓名
     * @param fstartTime     开始时间
     * @param fendTime       结束时间
     * @param fPlanContent   计划内容
     * @param fRemark        备注说明
     * @param fCompletionMsg 完成情况说明（备用）
     */
    public void designatedPlan(int requestCode,
                               String apiAddress,
                               String fNumber, String fName,
                               String fstartTime, String fendTime,
                               String fPlanContent,
                               String fRemark,
                               String fCompletionMsg)
    {
        Map<String, String> map = new HashMap<>();
        // This reuses the plan keys of issuedPlan: fRemark goes out as "plancalim" and
        // fCompletionMsg as "plantheme", so the server reads them under those names.
        map.put("planren", fNumber);
        map.put("planrenname", fName);
        map.put("planbdate", fstartTime);
        map.put("planedate", fendTime);
        map.put("plancontent", fPlanContent);
        map.put("plancalim", fRemark);
        map.put("plantheme", fCompletionMsg);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=designatedplan");
    }


    /**
     * 工作计划  全局发布
     * empNumber 员工工号
     * planFlag 状态()
     * page 第几页
     * maxCount 最大条数
     * showLastCount 显示几条
     * direction 0 全部  1 下拉   2 上推
     */
    public void getReleasePlan(int requestCode, String apiAddress, String empNumber, String planFlag, String planCompleteFlag,
                               String page, String maxCount,
                               String showLastCount, String direction)
    {
        Map<String, String> map = new HashMap<>();
        // The keys do not match the parameter names: empNumber goes out as "seeplanren" and
        // planFlag as "planren", so any caller change must keep this pairing.
        map.put("seeplanren", empNumber);
        map.put("planren", planFlag);
        map.put("planwc", planCompleteFlag);
        map.put("page", page);
        map.put("maxid", maxCount);
        map.put("vers", showLastCount);
        map.put("updown", direction);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=listissuedplan");
    }


    /**
     * 计划发布
     *
     * @param requestCode
     * @param apiAddress        服务器地址
     * @param fNumber           计划人工号
     * @param fstartTime        开始时间
     * @param fendTime          结束时间
     * @param fPlanContent      计划内容
     * @param fPlanRequirements 备注说明
     * @param executorNumber    被指定执行人工号
     * @param executorName      被指定执行人名称
     */
    public void issuedPlan(int requestCode,
                           String apiAddress,
                           String fNumber,
                           String fstartTime,
                           String fendTime,
                           String fPlanContent,
                           String fPlanRequirements,
                           String executorNumber,
                           String executorName,
                           String planFlag)
    {
        Map<String, String> map = new HashMap<>();
        // fNumber is the planner and goes out as "planren"; the executor goes under "issuedren"
        // and "issuedrenname".
        map.put("planren", fNumber);
        map.put("planbdate", fstartTime);
        map.put("planedate", fendTime);
        map.put("plancontent", fPlanContent);
        map.put("plancalim", fPlanRequirements);
        map.put("issuedren", executorNumber);
        map.put("issuedrenname", executorName);
        // The undocumented planFlag parameter is sent as "plantheme".
        map.put("plantheme", planFlag);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/works.ashx?requestflag=issuedplan");
    }


    /**
     * 工作汇报
     *
     * @param requestCode
     * @param address     服务器地址
     * @param fNumber     汇报人工号
     * @param fName       汇报人姓名
     * @param fStartTime  开始时间
     * @param fEndTime    结束时间
     * @param fContent    汇报内容
     * @param mReportFlag day / week / month
     */
    public void workReport(int requestCode,
                           String address,
                           String fNumber,
                           String fName,
                           String fStartTime,
                           String fEndTime,
                           String fContent,
                           String mReportFlag)
    {
        // Starts empty, so a flag other than "day", "week" or "month" sends an empty reporttype
        // rather than failing.
        String reporttype = "";
        // A switch on a String throws NullPointerException when mReportFlag is null, before any
        // request is made.
        switch (mReportFlag)
        {
            case "day": //日标识
                // Maps the text flag to the numeric code the server expects: day is "1", week is
                // "2", month is "3".
                reporttype = "1";
                break;
            case "week": //周标识
                reporttype = "2";
                break;
            case "month": //月标识
                reporttype = "3";
                break;
            default:
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("reportren", fNumber);
        map.put("reportrenname", fName);
        map.put("workbdate", fStartTime);
        map.put("workedate", fEndTime);
        map.put("reportcontent", fContent);
        map.put("reporttype", reporttype);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=workreport");
    }


    /**
     * 获取 被指定  被汇报人
     *
     * @param requestCode
     * @param address      服务器地址
     * @param fReportWorks 被指定人工号
     */
    public void getReportPerson(int requestCode, String address, String fReportWorks)
    {
        Map<String, String> map = new HashMap<>();
        map.put("seereportren", fReportWorks);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=listreportren");
    }


    /**
     * 工作汇报
     *
     * @param requestCode
     * @param address       服务器地址
     * @param searchWorks   员工工号
     * @param showReportFor 查看被汇报人的工作汇报
     * @param fType         汇报类型
     * @param page          页数
     * @param maxId         最大条数
     * @param vers          显示几条
     * @param updown        0 全部  1 下拉   2 上推
     */
    public void listWorkReport(int requestCode,
                               String address,
                               String searchWorks,
                               String showReportFor,
                               String fType,
                               String page,
                               String maxId,
                               String vers,
                               String updown)
    {
        Map<String, String> map = new HashMap<>();
        // searchWorks is sent as the reporter "reportren" and showReportFor as the receiver
        // "seereportren".
        map.put("reportren", searchWorks);
        map.put("seereportren", showReportFor);
        map.put("reporttype", fType);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("vers", vers);
        map.put("updown", updown);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=listworkreport");
    }


    /**
     * 部门工作汇报
     *
     * @param requestCode
     * @param address      服务器地址
     * @param bmbh         部门标号
     * @param department   部门简称    按部门查看 时 使用
     * @param reportType   汇报类型
     * @param page         页码
     * @param maxid        最大条数
     * @param vers         显示几条
     * @param updown       0 全部 1 下拉  2 上推
     */
    public void listDeptWorkReport(int requestCode,
                                   String address,
                                   String bmbh,
                                   String department,
                                   String reportType,
                                   String page,
                                   String maxid,
                                   String vers,
                                   String updown)
    {
        Map<String, String> map = new HashMap<>();
        // bmbh goes out as "wherestr" and department as "mybm".
        map.put("wherestr", bmbh);
        map.put("mybm", department);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxid);
        map.put("vers", vers);
        map.put("updown", updown);

        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=listbmworkreport");
    }


    /**
     * 按汇报关系查询
     *
     * @param requestCode
     * @param address     服务器地址
     * @param gid         群号
     * @param reportType  汇报类型
     * @param page        几页
     * @param maxid       最大条数
     * @param vers        显示几条
     * @param updown      0 全部  1 下拉  2 上推
     */
    public void listGroupReport(int requestCode,
                                String address,
                                String gid,
                                String reportType,
                                String page,
                                String maxid,
                                String vers,
                                String updown)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxid);
        map.put("vers", vers);
        map.put("updown", updown);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=listgroupreport");
    }


    /**
     * 汇报关系查询
     *
     * @param requestCode
     * @param address       服务器地址
     * @param groupId       群号
     * @param fStartTime    开始时间
     * @param fEndTime      结束时间
     * @param fReportPerson 汇报人工号
     * @param fSeeReport    被汇报人工号
     * @param fContent      汇报内容
     * @param reportType    汇报分类
     * @param page          页数
     * @param maxid         最大条数
     * @param vers          显示几条
     * @param updown        0 全部  1 下拉  2 上推
     */
    public void listSearchWorkReport(int requestCode,
                                     String address,
                                     String groupId,
                                     String fStartTime,
                                     String fEndTime,
                                     String fReportPerson,
                                     String fSeeReport,
                                     String fContent,
                                     String reportType,
                                     String page,
                                     String maxid,
                                     String vers,
                                     String updown)
    {
        Map<String, String> map = new HashMap<>();
        // This endpoint names the group "groupid", while listGroupReport and the group calls use
        // "gid".
        map.put("groupid", groupId);
        map.put("workbdate", fStartTime);
        map.put("workedate", fEndTime);
        map.put("reportren", fReportPerson);
        map.put("seereportren", fSeeReport);
        map.put("reportcontent", fContent);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxid);
        map.put("vers", vers);
        map.put("updown", updown);

        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=selectreport");
    }


    /**
     * 作废工作汇报
     *
     * @param requestCode
     * @param address 服务器地址
     * @param fRID    汇报流水号
     */
    public void deleteWorkReport(int requestCode, String address, String fRID)
    {
        Map<String, String> map = new HashMap<>();
        map.put("rid", fRID);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=delworkreport");
    }


    /**
     * @param requestCode
     * @param address        服务器地址
     * @param fnumber        员工工号
     * @param vers           显示几条
     */
    public void myPortren(int requestCode,
                          String address,
                          String fnumber,
                          String vers)
    {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", fnumber);
        map.put("vers", vers);

        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=myportren");
    }


    /**
     * 保存我的常用人
     *
     * @param requestCode
     * @param address        服务器地址
     * @param fNumber        员工号
     * @param fName          人员名称
     * @param fAccountNumber 工号
     */
    public void saveMyPortren(int requestCode,
                              String address,
                              String fNumber,
                              String fName,
                              String fAccountNumber,
                              String jsAccountName)
    {
        // jsAccountName is sent as "jsname"; the four-argument overload below posts to the same
        // endpoint without that key.
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", fNumber);
        map.put("fname", fName);
        map.put("jsnumber", fAccountNumber);
        map.put("jsname", jsAccountName);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=savemyportren");
    }


    /**
     * @param requestCode
     * @param address 服务器地址
     * @param gid     群号
     */
    public void getGroupPerson(int requestCode,
                               String address,
                               String gid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        // Unlike every other call here, no "gy/works.ashx" path is added, so address must already
        // point at the handler that serves this requestflag.
        httpRequest.requestPost(requestCode, map, address + "?requestflag=listmbgroupspr");
    }


    /**
     * 保存我的常用人
     *
     * @param requestCode
     * @param address        服务器地址
     * @param fNumber        员工号
     * @param fName          人员名称
     * @param fAccountNumber 工号
     */
    public void saveMyPortren(int requestCode,
                              String address,
                              String fNumber,
                              String fName,
                              String fAccountNumber)
    {
        // Same endpoint as the overload above, but no "jsname" key is sent.
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", fNumber);
        map.put("fname", fName);
        map.put("jsnumber", fAccountNumber);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=savemyportren");
    }

    /**
     * @param requestCode
     * @param address     服务器地址
     * @param fNumber     员工工号
     */
    public void getGroupList(int requestCode,
                             String address,
                             String fNumber)
    {
        Map<String, String> map = new HashMap<>();
        // The group type is always sent as "6"; callers cannot choose it.
        map.put("gtype", "6");
        map.put("fnumber", fNumber);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=getgroupname");
    }


    /**
     * 获取群成员
     *
     * @param requestCode
     * @param address     服务器地址
     * @param fGroupID    群号
     */
    public void getGroupMembers(int requestCode,
                                String address,
                                String fGroupID)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", fGroupID);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=getgroupmember");
    }


    /**
     * 创建多人对话
     *
     * @param requestCode
     * @param address     服务器地址
     * @param fGroupName  群名
     * @param grouptype   0 无组
     * @param userNumber  员工工号
     */
    public void createGroup(int requestCode, String address, String fGroupName, String grouptype, String userNumber, String createType, String member)
    {
        // Callers supply member and createType already formatted; both are passed through
        // unchanged as "member" and "groupcreatetype".
        Map<String, String> map = new HashMap<>();
        map.put("groupname", fGroupName);
        map.put("grouptype", grouptype);
        map.put("createuser", userNumber);
        map.put("groupcreatetype", createType);
        map.put("member", member);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=creategroup");
    }


    /**
     * @param requestCode
     * @param address   服务器地址
     * @param fGroupNum 群号
     */
    public void deleteGroup(int requestCode,
                            String address,
                            String fGroupNum)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", fGroupNum);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=delgroup");
    }


    /**
     * 删除群里面的人
     *
     * @param requestCode
     * @param address   服务器地址
     * @param fGroupNum 群号
     * @param mList     人员工号 集合
     */
    public void delGroupMember(int requestCode,
                               String address,
                               String fGroupNum,
                               String mList)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", fGroupNum);
        // mList is one string holding the member numbers, passed through unchanged, so the caller
        // must join them in the form the server reads.
        map.put("member", mList);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=delgroupmember");
    }

    /**
     * 向群里添加人员
     *
     * @param requestCode
     * @param address   服务器地址
     * @param fGroupNum 群号
     * @param mList     人员 集合
     */
    public void addGroupMember(int requestCode,
                               String address,
                               String fGroupNum,
                               String mList)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", fGroupNum);
        // As in delGroupMember, the members go out as one pre-joined string under "member".
        map.put("member", mList);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=addgroupmember");
    }

    /**
     * 群名字
     *
     * @param requestCode
     * @param address     服务器地址
     * @param fGroupNum   群号
     * @param fGroupName  群名字
     */
    public void updateGroupName(int requestCode,
                                String address,
                                String fGroupNum,
                                String fGroupName)
    {
        Map<String, String> map = new HashMap<>();
        map.put("gid", fGroupNum);
        map.put("newname", fGroupName);
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=editgroupname");
    }

    /**
     * @param requestCode
     * @param address   服务器地址
     * @param fNumber   员工工号
     */
    public void isShowLineUp(int requestCode, String address, String fNumber)
    {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", fNumber);
        // The only argument sent is fNumber; what "get10fzbt" returns is decided by the server.
        httpRequest.requestPost(requestCode, map, address + "gy/works.ashx?requestflag=get10fzbt");
    }
}
