/*
 * Builds form requests for the process workflow endpoints and hands them to one HttpClient created
 * from the caller's ResultCallback. Each method fills a fresh HashMap under fixed server keys and
 * may first pass some text through DesUtils.encrypt with mode 1. It then calls post, postDelayed
 * or uploadFiles with the caller's what code, the constant 2 and a request-flag path string. No
 * method returns a value. Methods that encrypt catch every exception and only log it, so a failed
 * encryption means no request is issued.
 */
package app.process;

import com.rallaren.oa.activity.process.ProcessListActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessApi {
    /**
     * Assigned only in the constructor and shared by every request method, so all calls on one
     * instance go through the same callback.
     */
    private HttpClient client;

    public ProcessApi(ResultCallback callback) {
        client = new HttpClient(callback);
    }

    /**
     * Sends pId, fxsType, postRen and fxString under pid, fxstype, fxren and fxstring, and posts
     * at once with no encryption.
     */
    public void submitFx(int what, String content, String pId, String fxsType, String postRen, String fxString) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pId);
        params.put("fxstype", fxsType);
        params.put("fxren", postRen);
        params.put("fxstring", fxString);
        client.post(what, params, 2, "?Requestflag=fxprocess");
    }

    /**
     * Builds the same four-key map as submitFx. delayMillis goes straight to postDelayed, so any
     * handling of zero or negative delays is whatever that client does.
     */
    public void submitFxWithDelay(int what, String content, String pId, String fxsType, String postRen, String fxString
            , int delayMillis) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pId);
        params.put("fxstype", fxsType);
        params.put("fxren", postRen);
        params.put("fxstring", fxString);
        client.postDelayed(what, params, 2, "?Requestflag=fxprocess", delayMillis);
    }

    /**
     * Only fBz is encrypted, and it is sent as bz. uid is sent under fid. The map goes with the
     * files in one multipart upload. If encryption throws, the catch logs at debug level rather
     * than error, and nothing is uploaded.
     */
    public void submitTbProcess(int what, String content, String pId, String sId, String fTbFr,
                                String fBtbFr, String fBz, String uid, List<FileBean> files) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("pid", pId);
            params.put("sid", sId);
            params.put("tbren", fTbFr);
            params.put("btbren", fBtbFr);
            // Reassigning the parameter means only the encrypted form reaches the map.
            fBz = DesUtils.encrypt(fBz, 1);
            params.put("bz", fBz);
            params.put("fid", uid);
            client.uploadFiles(what, params, files, 2, "?Requestflag=tbprocess", 20000);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
    }

    /**
     * Sends gId as gid, shenPiRen as shenpiren and the encrypted group name as groupname. If
     * encryption fails, the error is logged and no post follows.
     */
    public void saveEditGroup(int what, String content, String gId, String shenPiRen, String gName) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("gid", gId);
            params.put("shenpiren", shenPiRen);
            gName = DesUtils.encrypt(gName, 1);
            params.put("groupname", gName);
            client.post(what, params, 2, "?Requestflag=saveeditgroup");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * postPerson is sent under dqspr. This path uses lowercase requestflag, while many calls in
     * this class use Requestflag. The string is passed to the client exactly as written.
     */
    public void urgeProcess(int what, String content, String postPerson, String pId) {
        Map<String, String> params = new HashMap<>();
        params.put("dqspr", postPerson);
        params.put("pid", pId);
        client.post(what, params, 2, "?requestflag=cuibanprocess");
    }

    /**
     * Keys follow argument position, not the Java names: pRen goes as fnumber, searchType as
     * procname, findString as postren, fSecretDegree as deg and proType as version. Nothing is
     * encrypted, so the search value is sent as given.
     */
    public void findProcess(int what, String content, String processType, String pRen, String searchType, String findString, String
            fDateStart, String fDateEnd, String fSecretDegree, String proType) {
        Map<String, String> params = new HashMap<>();
        params.put("processtype", processType);
        params.put("fnumber", pRen);
        params.put("procname", searchType);
        params.put("postren", findString);
        params.put("bdate", fDateStart);
        params.put("edate", fDateEnd);
        params.put("deg", fSecretDegree);
        params.put("version", proType);
        client.post(what, params, 2, "?requestflag=findpro");
    }

    /**
     * spqk goes as spzhi, the encrypted sporZh as spyj and dateString under fid. The files travel
     * in the same upload call. If encryption throws, the error is logged and the upload is
     * skipped.
     */
    public void submitSpProcess(int what, String content, String pId, String postMan, String spqk, String sporZh, String
            dateString, List<FileBean> files) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("pid", pId);
            params.put("postren", postMan);
            params.put("spzhi", spqk);
            sporZh = DesUtils.encrypt(sporZh, 1);
            params.put("spyj", sporZh);
            params.put("fid", dateString);
            client.uploadFiles(what, params, files, 2, "?Requestflag=spprocess1", 20000);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * userId goes under fnumber and pId under pid. Nothing is encrypted or caught.
     */
    public void backPassProcess(int what, String content, String userId, String pId) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", userId);
        params.put("pid", pId);
        client.post(what, params, 2, "?Requestflag=backpassproc");
    }

    /**
     * The user id is sent alone under fid, not fnumber as in most user-keyed calls here.
     */
    public void editZhFlag(int what, String content, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", userId);
        client.post(what, params, 2, "?requestflag=editzhflag");
    }

    /**
     * Unlike most calls, the path starts with /mobileoffic.ashx instead of a bare query suffix. It
     * is handed to the client unchanged.
     */
    public void setDcyStatus(int what, String content, String pId) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pId);
        client.post(what, params, 2, "/mobileoffic.ashx?requestflag=dcysetzt");
    }

    /**
     * Only fFkInfo is encrypted, and it is sent as clinfo. userIdFKF and fkfName go in plain under
     * clrnumber and clrname.
     */
    public void postFkInfo(int what, String content, String pId, String fFkInfo, String userIdFKF, String fkfName) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("pid", pId);
            fFkInfo = DesUtils.encrypt(fFkInfo, 1);
            params.put("clinfo", fFkInfo);
            params.put("clrnumber", userIdFKF);
            params.put("clrname", fkfName);
            client.post(what, params, 2, "?Requestflag=postfkinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * groupType, createType, postRen and spRen go as grouptype, groupcreatetype, createuser and
     * shenpiren. Only the group name is encrypted, in the same way as in saveEditGroup.
     */
    public void createGroup(int what, String content, String groupType, String createType, String postRen,
                            String spRen, String tGroupName) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("grouptype", groupType);
            params.put("groupcreatetype", createType);
            params.put("createuser", postRen);
            params.put("shenpiren", spRen);
            tGroupName = DesUtils.encrypt(tGroupName, 1);
            params.put("groupname", tGroupName);
            client.post(what, params, 2, "?Requestflag=creategroup");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * uuid is sent under pid, the same key the other process calls use for pId.
     */
    public void deleteProcess(int what, String content, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", uuid);
        client.post(what, params, 2, "?Requestflag=delprocess");
    }

    /**
     * uuid goes under gid, matching saveEditGroup and listMbGroupSpr.
     */
    public void deleteMbGroup(int what, String content, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", uuid);
        client.post(what, params, 2, "?Requestflag=delmbgroup");
    }

    /**
     * pId is sent as fid here, not pid, with postRen as fnumber.
     */
    public void deleteFxInfo(int what, String content, String pId, String postRen) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", pId);
        params.put("fnumber", postRen);
        client.post(what, params, 2, "?Requestflag=delfxinfo");
    }

    /**
     * fFkInfo is encrypted and sent as spyj, the key submitSpProcess also uses for its encrypted
     * text. userId goes as fnumber and uuid as pid.
     */
    public void editProcFlag(int what, String content, String userId, String uuid, String fFkInfo) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("fnumber", userId);
            params.put("pid", uuid);
            fFkInfo = DesUtils.encrypt(fFkInfo, 1);
            params.put("spyj", fFkInfo);
            client.post(what, params, 2, "?Requestflag=editprocflag");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Posts an empty map to the gy/azthandsign.ashx handler, the same path prefix WordSignApi
     * uses.
     */
    public void getAztMy(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 2, "gy/azthandsign.ashx?requestflag=getaztmy");
    }

    /**
     * userId goes as sporzh and uuid as fnumber, with system as fsystem and versionBm as vers.
     */
    public void getWspbm(int what, String content, String system, String userId, String versionBm, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("fsystem", system);
        params.put("sporzh", userId);
        params.put("vers", versionBm);
        params.put("fnumber", uuid);
        client.post(what, params, 2, "?Requestflag=getwspbm");
    }

    /**
     * Sends an empty map, so the request flag alone selects the query.
     */
    public void getFileSize(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 2, "?requestflag=getfilesize");
    }

    /**
     * Empty map as well; only the getpid flag distinguishes it.
     */
    public void getPid(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 2, "?Requestflag=getpid");
    }

    /**
     * pId, postRen and processType go under pid, postren and processtype.
     */
    public void getProcessInfo(int what, String content, String pId, String postRen, String processType) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pId);
        params.put("postren", postRen);
        params.put("processtype", processType);
        client.post(what, params, 2, "?Requestflag=processinfo");
    }

    /**
     * uuid is sent as gid.
     */
    public void listMbGroupSpr(int what, String content, String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", uuid);
        client.post(what, params, 2, "?Requestflag=listmbgroupspr");
    }

    /**
     * state is sent under showganbu. The other three arguments go under groupcreatetype, grouptype
     * and createuser.
     */
    public void listMbGroup(int what, String content, String createType, String groupType, String createUser,
                            String state) {
        Map<String, String> params = new HashMap<>();
        params.put("groupcreatetype", createType);
        params.put("grouptype", groupType);
        params.put("createuser", createUser);
        params.put("showganbu", state);
        client.post(what, params, 2, "?Requestflag=listmbgroup");
    }

    /**
     * Turns the ProcessFlag into a processtype code, then sends the paging values page, maxId and
     * upDown as given.
     */
    public void listProcess(int what, ProcessListActivity.ProcessFlag flag, String myGs, String bMyGs, String
            postRen, String noRead, String page, String maxId, String versionBm, String upDown, String sPflag) {
        String processType;
        // YFQ maps to 2, YIBAN to 3, ZHIHUI to 4 and TUOBAN to 5. For example, flag TUOBAN sends
        // processtype=5. A null flag throws NullPointerException here, before any map is built.
        switch (flag) {
            case YFQ:
                processType = "2";
                break;
            case YIBAN:
                processType = "3";
                break;
            case ZHIHUI:
                processType = "4";
                break;
            case TUOBAN:
                processType = "5";
                break;
            // Every constant not named above is sent as 1.
            default:
                processType = "1";
                break;
        }

        Map<String, String> params = new HashMap<>();
        params.put("processtype", processType);
        params.put("pforg", myGs);
        params.put("pforgbz", bMyGs);
        params.put("postren", postRen);
        params.put("readflag", noRead);
        params.put("page", page);
        params.put("maxid", maxId);
        params.put("vers", versionBm);
        params.put("updown", upDown);
        params.put("spflag", sPflag);
        client.post(what, params, 2, "?requestflag=listprocess");
    }

    /**
     * Takes the processtype code directly instead of a ProcessFlag. It always sends pforg as an
     * empty string and includes no pforgbz key.
     */
    public void listProcessByType(int what, String content, String processType, String postRen, String noRead,
                                  String page, String maxId, String versionBm, String upDown, String sPflag) {
        Map<String, String> params = new HashMap<>();
        params.put("processtype", processType);
        params.put("pforg", "");
        params.put("postren", postRen);
        params.put("readflag", noRead);
        params.put("page", page);
        params.put("maxid", maxId);
        params.put("vers", versionBm);
        params.put("updown", upDown);
        params.put("spflag", sPflag);
        client.post(what, params, 2, "?requestflag=listprocess");
    }

    /**
     * Builds the same keys as listProcess plus typeid, with the processtype code passed in
     * directly rather than derived from a flag.
     */
    public void listProcessWithType(int what, String content, String processType, String myGs, String bMyGs, String
            postRen, String noRead, String page, String maxId, String versionBm, String upDown, String sPflag, String typeId
    ) {
        Map<String, String> params = new HashMap<>();
        params.put("processtype", processType);
        params.put("pforg", myGs);
        params.put("pforgbz", bMyGs);
        params.put("postren", postRen);
        params.put("readflag", noRead);
        params.put("page", page);
        params.put("maxid", maxId);
        params.put("vers", versionBm);
        params.put("updown", upDown);
        params.put("spflag", sPflag);
        params.put("typeid", typeId);
        client.post(what, params, 2, "?requestflag=listprocess");
    }

    /**
     * Empty map; the flag alone selects the request.
     */
    public void getProcessType(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 2, "?Requestflag=getprocesstype");
    }

    /**
     * pId and page go under pid and page.
     */
    public void getFxInfo(int what, String content, String pId, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pId);
        params.put("page", page);
        client.post(what, params, 2, "?Requestflag=getfxinfo");
    }

    /**
     * userId goes as fnumber, sPorZh as sporzh and vers as vers.
     */
    public void getLcxtBm(int what, String content, String userId, String sPorZh, String vers) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", userId);
        params.put("sporzh", sPorZh);
        params.put("vers", vers);
        client.post(what, params, 2, "?Requestflag=getlcxtbm");
    }

    /**
     * fNumber is sent alone under fnumber.
     */
    public void getZhShu(int what, String content, String fNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        client.post(what, params, 2, "?Requestflag=getzhshu");
    }


    /**
     * Encrypts the text before posting and uses the /mobileoffic.ashx path like setDcyStatus. If
     * encryption throws, the error is logged and no search is sent.
     */
    public void findProcessByText(int what, String text, String page) {
        try {
            Map<String, String> params = new HashMap<>();
            text = DesUtils.encrypt(text, 1);
            params.put("text", text);
            params.put("page", page);
            client.post(what, params, 2, "/mobileoffic.ashx?requestflag=findprocess");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * 新建流程: 流程名称, 紧急程度, 发起人, 按顺序审批的审批人(工号以逗号分隔), 附件
     */
    public void createProcess(int what, String content, String procName, String degree, String postRen,
                              String sprs, List<FileBean> files) {
        // Only procName is encrypted. sprs is sent unchanged as spr, so the approver order in the
        // string is kept. The files are uploaded in the same call, and any exception is logged
        // with nothing sent.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("procname", DesUtils.encrypt(procName, 1));
            params.put("deg", degree);
            params.put("postren", postRen);
            params.put("spr", sprs);
            client.uploadFiles(what, params, files, 2, "?Requestflag=addprocess", 20000);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }
}
