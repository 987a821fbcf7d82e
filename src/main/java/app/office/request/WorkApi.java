/*
 * Builds request parameter maps for tasks, groups, work handovers and work reports, and hands each
 * one to a single HttpClient created with the caller's ResultCallback. Every method follows the
 * same path: it puts plain values into a fresh HashMap, passes free-text and name fields through
 * DesUtils.encrypt first, and then calls client.request or client.uploadFiles. Each call carries
 * the caller's requestCode and a server path whose requestflag picks the operation. Methods return
 * void, so any outcome can only come back through the ResultCallback, and the requestCode passed
 * with each call is forwarded unchanged. The client is the only state shared between calls, and
 * calls need no particular order.
 */
package app.office.request;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance owns one HttpClient for its whole life, so one instance should be used only when
 * the same ResultCallback is meant to handle all of its requests.
 */
public class WorkApi {
    private HttpClient client;
    private String tag;

    public WorkApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    public WorkApi(ResultCallback resultCallback, String tag) {
        client = new HttpClient(resultCallback);
        this.tag = tag;
    }

    /**
     * Sends a filtered, paged task query. Dates, status and completion go as given, while the
     * principal and sponsor filters are encrypted before being put. The sponsor value travels
     * under the plancontent key. page, maxId and updown are forwarded untouched.
     */
    public void listTasks(int requestCode, String groupId, String planStartDate,
                          String planEndDate, String principal, String sponsor,
                          String taskStatus, String completedPercentage, String page,
                          String maxId, String updown) {
        // The try block exists because DesUtils.encrypt can throw. Any exception, from encryption
        // or from client.request, is logged and swallowed, so none reaches the caller, and if
        // encryption fails client.request is never reached.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("groupid", groupId);
            map.put("workbdate", planStartDate);
            map.put("workedate", planEndDate);
            map.put("planren", DesUtils.encrypt(principal, 1));
            map.put("plancontent", DesUtils.encrypt(sponsor, 1));
            map.put("planflag", taskStatus);
            map.put("planwc", completedPercentage);
            map.put("page", page);
            map.put("maxid", maxId);
            map.put("updown", updown);
            client.request(requestCode, map, 4, "gy/shenjiwork.ashx?requestflag=selecttask");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Requests the tasks the user has issued, filtered by principal and completion, with paging.
     * Nothing is encrypted here, so there is no try block, and an exception from client.request
     * propagates to the caller.
     */
    public void listIssuedTasks(int requestCode, String principal,
                                String completedPercentage, String page,
                                String maxId, String updown) {
        // A null maxId is replaced by an empty string so the map never carries null under maxid;
        // page and updown are not checked this way. For example, a first-page call with maxId null
        // puts "" under maxid.
        maxId = maxId == null ? "" : maxId;
        Map<String, String> map = new HashMap<>();
        map.put("planren", principal);
        map.put("planwc", completedPercentage);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4, "gy/shenjiwork.ashx?requestflag=listissuedtask");
    }

    /**
     * Requests a page of tasks filtered only by status and completion; no user field is put in the
     * map. maxId gets the same null-to-empty treatment as in listIssuedTasks.
     */
    public void listMyTasks(int requestCode, String taskStatus,
                            String completedPercentage, String page,
                            String maxId, String updown) {
        maxId = maxId == null ? "" : maxId;
        Map<String, String> map = new HashMap<>();
        map.put("planflag", taskStatus);
        map.put("planwc", completedPercentage);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=mylisttask");
    }

    /**
     * Creates a task from a date range and text. content is encrypted under plancontent and
     * sponsor under plantheme, while the dates go plain. An encryption failure is only logged, and
     * no request is sent.
     */
    public void createMyTask(int requestCode, String workBeginDate, String workEndDate,
                             String content, String sponsor) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("planbdate", workBeginDate);
            map.put("planedate", workEndDate);
            map.put("plancontent", DesUtils.encrypt(content, 1));
            map.put("plantheme", DesUtils.encrypt(sponsor, 1));
            client.request(requestCode, map, 4,
                    "gy/shenjiwork.ashx?requestflag=createmytask");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Paged task search by status, completion and the people filter sent under plancs, using the
     * same null-to-empty rule for maxId.
     */
    public void findTasks(int requestCode, String taskStatus,
                          String completedPercentage, String responsiblePeople,
                          String page, String maxId, String updown) {
        maxId = maxId == null ? "" : maxId;
        Map<String, String> map = new HashMap<>();
        map.put("planflag", taskStatus);
        map.put("planwc", completedPercentage);
        map.put("plancs", responsiblePeople);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=taskfindlist");
    }

    /**
     * Attaches files to the task with the given id by handing the FileBean list to
     * client.uploadFiles instead of client.request; the map carries only pid. The trailing 10000
     * is an extra argument that only uploadFiles takes.
     */
    public void uploadTaskFile(int requestCode, String taskId, List<FileBean> fileBeans) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", taskId);
        client.uploadFiles(requestCode, map, fileBeans, 4,
                "gy/shenjiwork.ashx?requestflag=uptaskfile", 10000);
    }

    /**
     * Deletes one attachment by its file id alone; no task id is sent.
     */
    public void deleteTaskFile(int requestCode, String fileId) {
        Map<String, String> map = new HashMap<>();
        map.put("fid", fileId);
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=deltaskfile");
    }

    /**
     * Deletes a whole task. The same pid key identifies the task in getTaskInfo, uploadTaskFile,
     * addTaskFeedback, listTaskFeedback and updateTaskStatus.
     */
    public void deleteTask(int requestCode, String taskId) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", taskId);
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=deltask");
    }

    /**
     * Fetches the details of one task, identified by pid.
     */
    public void getTaskInfo(int requestCode, String taskId) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", taskId);
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=taskinfo");
    }

    /**
     * Posts feedback text on a task. Because the note is encrypted, this method has the same
     * log-and-swallow try block as the other encrypting methods.
     */
    public void addTaskFeedback(int requestCode, String taskId, String note) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("pid", taskId);
            map.put("fkinfo", DesUtils.encrypt(note,
                    1));
            client.request(requestCode, map, 4,
                    "gy/shenjiwork.ashx?requestflag=taskfkinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Pages through the feedback for one task with the page, maxid and updown triple used by the
     * task lists.
     */
    public void listTaskFeedback(int requestCode, String taskId, String page,
                                 String maxId, String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", taskId);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4, "gy/shenjiwork.ashx?requestflag=taskfklist");
    }

    /**
     * Requests the people the user has issued tasks to. The map stays empty because the path alone
     * names the operation.
     */
    public void listIssuedTaskPeople(int requestCode) {
        HashMap<String, String> map = new HashMap<>();
        client.request(requestCode, map, 4,
                "gy/shenjiwork.ashx?requestflag=issuedtaskren");
    }

    /**
     * Moves a task to a new status. The status code goes as given, and the note is encrypted under
     * thisdescription, so a failed encryption leaves the status unchanged on the server because no
     * request is sent.
     */
    public void updateTaskStatus(int requestCode, String taskId, String taskStatus, String note) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("pid", taskId);
            map.put("status", taskStatus);
            map.put("thisdescription", DesUtils.encrypt(note,
                    1));
            client.request(requestCode, map, 4,
                    "gy/shenjiwork.ashx?requestflag=tasknewstatus");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * Lists the supervisors of a group by gid. Unlike every other method it passes 2 rather than 4
     * as the third argument, and its path consists only of a query string; change both together if
     * this request is ever moved.
     */
    public void listGroupSupervisors(int requestCode, String tag, String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        client.request(requestCode, map, 2,
                "?requestflag=listmbgroupspr");
    }

    /**
     * Requests the available group types; no parameters are needed.
     */
    public void getGroupTypes(int requestCode, String tag) {
        HashMap<String, String> map = new HashMap<>();
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=grouptype");
    }

    /**
     * Creates a group. Only the name is encrypted. spr is sent under createuser, and person under
     * isedit, the same key editGroupName uses. members is a single string, so a caller with
     * several ids must join them before calling.
     */
    public void createGroup(int requestCode, String tag, String groupName,
                            String groupType, String spr, String createType,
                            String members, String person) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("groupname", DesUtils.encrypt(groupName,
                    1));
            map.put("grouptype", groupType);
            map.put("createuser", spr);
            map.put("groupcreatetype", createType);
            map.put("member", members);
            map.put("isedit", person);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=creategroup");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Looks up a group name for a user number and a group type, both sent plain.
     */
    public void getGroupName(int requestCode, String tag, String userNumber, String groupType) {
        Map<String, String> map = new HashMap<>();
        map.put("gtype", groupType);
        map.put("fnumber", userNumber);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=getgroupname");
    }

    /**
     * Deletes the group with the given id, sent under gid like the other group operations.
     */
    public void deleteGroup(int requestCode, String tag, String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=delgroup");
    }

    /**
     * Renames group gid. The new name is encrypted as in createGroup, and person again goes under
     * isedit.
     */
    public void editGroupName(int requestCode, String tag,
                              String groupId, String groupName, String person) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("gid", groupId);
            map.put("newname", DesUtils.encrypt(groupName,
                    1));
            map.put("isedit", person);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=editgroupname");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * Requests the member list of group gid.
     */
    public void getGroupMembers(int requestCode, String tag, String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=getgroupmember");
    }

    /**
     * Removes members from group gid. membersId is one string as in createGroup, and person is
     * sent under deltype.
     */
    public void deleteGroupMember(int requestCode, String tag,
                                  String groupId, String membersId,
                                  String person) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        map.put("member", membersId);
        map.put("deltype", person);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=delgroupmember");
    }

    /**
     * Adds members to group gid, with membersId as one string in the same form that
     * deleteGroupMember sends.
     */
    public void addGroupMember(int requestCode, String tag, String groupId, String membersId) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        map.put("member", membersId);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=addgroupmember");
    }

    /**
     * Paged report list filtered by reporter, viewer and type, all sent plain; vers is forwarded
     * as given next to page, maxid and updown.
     */
    public void listWorkReports(int requestCode, String tag, String reporter, String viewer,
                                String reportType, String page, String maxId, String vers, String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("reportren", reporter);
        map.put("seereportren", viewer);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("vers", vers);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=listworkreport");
    }

    /**
     * Paged handover list for a user number, with isSelf under fisself and the handover type under
     * jjtype.
     */
    public void listWorkHandovers(int requestCode, String tag, String userNumber, String isSelf,
                                  String handoverType, String page, String maxId, String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", userNumber);
        map.put("fisself", isSelf);
        map.put("jjtype", handoverType);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=workhandoverlist");
    }

    /**
     * Requests the handover types with an empty map; these are the values the jjtype key of the
     * other handover calls accepts.
     */
    public void getHandoverTypes(int requestCode, String tag) {
        HashMap<String, String> map = new HashMap<>();
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=gethandovertype");
    }

    /**
     * Records a handover to a receiver. Only the content is encrypted. handoverId goes under hid,
     * the key that editWorkHandover and acceptWorkHandover also use.
     */
    public void addWorkHandover(int requestCode, String tag, String receiverNumber, String receiverName,
                                String handoverFlag, String content, String handoverType, String handoverId) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("jjrnumber", receiverNumber);
            map.put("jjrname", receiverName);
            map.put("jjflag", handoverFlag);
            map.put("jjcontent", DesUtils.encrypt(content,
                    1));
            map.put("jjtype", handoverType);
            map.put("hid", handoverId);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=workhandover");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Handover search with a date range and people filters. The handover person, receiver and
     * content are encrypted, while viewer and type stay plain. If any of the three encryptions
     * throws, the whole search is skipped and only a log line remains.
     */
    public void searchWorkHandovers(int requestCode, String tag, String groupId, String beginDate,
                                    String endDate, String handoverPerson, String receiver, String viewer,
                                    String content, String handoverType, String page, String maxId,
                                    String vers, String updown) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("groupid", groupId);
            map.put("jjbdate", beginDate);
            map.put("jjedate", endDate);
            map.put("jjren", DesUtils.encrypt(handoverPerson,
                    1));
            map.put("jsren", DesUtils.encrypt(receiver,
                    1));
            map.put("seeren", viewer);
            map.put("jjcontent", DesUtils.encrypt(content,
                    1));
            map.put("jjtype", handoverType);
            map.put("page", page);
            map.put("maxid", maxId);
            map.put("vers", vers);
            map.put("updown", updown);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=selectworkhandover");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Requests the handover identified by hid, sent alone.
     */
    public void editWorkHandover(int requestCode, String tag, String hid) {
        Map<String, String> map = new HashMap<>();
        map.put("hid", hid);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=editworkhandover");
    }

    /**
     * Accepts handover hid with an encrypted reply under jscontent; an encryption failure is only
     * logged.
     */
    public void acceptWorkHandover(int requestCode, String tag, String content, String hid) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("jscontent", DesUtils.encrypt(content,
                    1));
            map.put("hid", hid);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=jsworkhandover");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Fetches reply information for report rid, passing replyFlag unchanged under rflag.
     */
    public void getWorkReportReplyInfo(int requestCode, String tag, String reportId, String replyFlag) {
        Map<String, String> map = new HashMap<>();
        map.put("rid", reportId);
        map.put("rflag", replyFlag);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=hfworkreportinfo");
    }

    /**
     * Submits a work report. The period word is translated to the server code by the switch below.
     * content is the only encrypted field, and webDraft and cgrid are passed through as given.
     */
    public void addWorkReport(int requestCode, String tag, String reporter, String reporterName,
                              String beginDate, String endDate, String content, String period,
                              String webDraft, String cgrid) {
        try {
            // The server encodes the report period as 1 (day), 2 (week) or 3 (month)
            String reportType = "";
            // Switching on a String throws NullPointerException when period is null; the catch
            // below logs it, and no request is sent. Any word other than the three cases leaves
            // reportType empty, and the report is still sent. For example, "week" gives reporttype
            // "2", while "Week" matches nothing because the match is case-sensitive.
            switch (period) {
                case "day":
                    reportType = "1";
                    break;
                case "week":
                    reportType = "2";
                    break;
                case "month":
                    reportType = "3";
                    break;
            }
            Map<String, String> map = new HashMap<>();
            map.put("reportren", reporter);
            map.put("reportrenname", reporterName);
            map.put("workbdate", beginDate);
            map.put("workedate", endDate);
            map.put("reportcontent", DesUtils.encrypt(content,
                    1));
            map.put("reporttype", reportType);
            map.put("webdraft", webDraft);
            map.put("cgrid", cgrid);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=workreport");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * Requests the portal members of userNumber, with vers and the type under rtype.
     */
    public void getPortalMembers(int requestCode, String tag, String userNumber, String vers, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", userNumber);
        map.put("vers", vers);
        map.put("rtype", type);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=myportren");
    }

    /**
     * Lists report recipients for the given viewer, sent under seereportren as in the report
     * lists.
     */
    public void listReportRecipients(int requestCode, String tag, String viewer) {
        Map<String, String> map = new HashMap<>();
        map.put("seereportren", viewer);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=listreportren");
    }

    /**
     * Saves memberNumber as a portal member of userNumber. type goes under rtype, the same key
     * that getPortalMembers sends.
     */
    public void saveMyPortalMember(int requestCode, String tag, String userNumber,
                                   String userName, String memberNumber, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", userNumber);
        map.put("fname", userName);
        map.put("jsnumber", memberNumber);
        map.put("rtype", type);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=savemyportren");
    }

    /**
     * Withdraws report rid. Only the id is sent, whereas deleteWorkReport also sends the webdraft
     * flag.
     */
    public void withdrawWorkReport(int requestCode, String tag, String reportId) {
        Map<String, String> map = new HashMap<>();
        map.put("rid", reportId);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=breakworkreport");
    }

    /**
     * Deletes report rid; webDraft is sent with it under webdraft, the key addWorkReport also
     * uses.
     */
    public void deleteWorkReport(int requestCode, String tag, String reportId, String webDraft) {
        Map<String, String> map = new HashMap<>();
        map.put("rid", reportId);
        map.put("webdraft", webDraft);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=delworkreport");
    }

    /**
     * Replies to report rid with encrypted content under hfcontent; if encryption throws, the
     * reply is dropped after logging.
     */
    public void replyWorkReport(int requestCode, String tag, String reportId, String content) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("rid", reportId);
            map.put("hfcontent", DesUtils.encrypt(content,
                    1));
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=hfworkreport");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Requests a page of reports under the listworkreportdcy flag, with only the paging fields and
     * no filter.
     */
    public void listWorkReportPage(int requestCode, String tag, String page,
                                   String maxId, String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=listworkreportdcy");
    }

    /**
     * Although named addGroupReport, this method sends a report search to the selectreport flag.
     * The search carries group, date range, reporter, viewer, content and type filters plus
     * paging. Reporter and content are encrypted; viewer is not. Any exception is logged, and the
     * search is not sent.
     */
    public void addGroupReport(int requestCode, String tag, String groupId,
                               String beginDate, String endDate, String reporter, String viewer,
                               String content, String reportType, String page, String maxId,
                               String vers, String updown) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("groupid", groupId);
            map.put("workbdate", beginDate);
            map.put("workedate", endDate);
            map.put("reportren", DesUtils.encrypt(reporter,
                    1));
            map.put("seereportren", viewer);
            map.put("reportcontent", DesUtils.encrypt(content,
                    1));
            map.put("reporttype", reportType);
            map.put("page", page);
            map.put("maxid", maxId);
            map.put("vers", vers);
            map.put("updown", updown);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=selectreport");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * Lists the reports of one group. The group id is sent under gid here, but under groupid in
     * the search above.
     */
    public void listGroupReports(int requestCode, String tag, String groupId,
                                 String reportType, String page, String maxId, String vers,
                                 String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", groupId);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("vers", vers);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=listgroupreport");
    }

    /**
     * Lists department reports. where is sent verbatim as wherestr and department as mybm,
     * alongside the usual type and paging fields.
     */
    public void listDeptWorkReports(int requestCode, String tag, String where,
                                    String department, String reportType, String page, String maxId,
                                    String vers, String updown) {
        Map<String, String> map = new HashMap<>();
        map.put("wherestr", where);
        map.put("mybm", department);
        map.put("reporttype", reportType);
        map.put("page", page);
        map.put("maxid", maxId);
        map.put("vers", vers);
        map.put("updown", updown);
        client.request(requestCode, map, 4,
                "gy/works.ashx?requestflag=listbmworkreport");
    }

    /**
     * Issues a task to principal. content and theme are encrypted; the principal and dates are
     * not.
     */
    public void issueTask(int requestCode, String principal, String beginDate, String endDate,
                          String content, String theme) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("planren", principal);
            map.put("planbdate", beginDate);
            map.put("planedate", endDate);
            map.put("plancontent", DesUtils.encrypt(content,
                    1));
            map.put("plantheme", DesUtils.encrypt(theme,
                    1));
            client.request(requestCode, map, 4,
                    "gy/shenjiwork.ashx?requestflag=issuedtask");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Updates report cgrid with new dates, content and type. It uses the same period-word
     * translation as addWorkReport, so the two switches must stay in step if a period is added.
     */
    public void editWorkReport(int requestCode, String tag, String beginDate, String endDate,
                               String reportcontent, String reporttype, String cgrid) {
        try {
            // The server encodes the report period as 1 (day), 2 (week) or 3 (month)
            String reportType = "";
            // A null reporttype throws here and is caught below, so nothing is sent; an unknown
            // word sends an empty reporttype. For example, "month" gives "3".
            switch (reporttype) {
                case "day":
                    reportType = "1";
                    break;
                case "week":
                    reportType = "2";
                    break;
                case "month":
                    reportType = "3";
                    break;
            }
            Map<String, String> map = new HashMap<>();
            map.put("workbdate", beginDate);
            map.put("workedate", endDate);
            map.put("reportcontent",
                    DesUtils.encrypt(reportcontent, 1));
            map.put("reporttype", reportType);
            map.put("cgrid", cgrid);
            client.request(requestCode, map, 4,
                    "gy/works.ashx?requestflag=editworkreport");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
