/*
 * Builds form requests for reminder records, passwords and verification codes, feedback, device
 * and profile settings. Each request goes through one HttpClient made from the caller's callback,
 * always with the constant 0. Every method fills a fresh HashMap under fixed server keys and posts
 * it to a lowercase requestflag path. Free text such as emails, names and feedback is passed
 * through DesUtils.encrypt first. Those methods catch any exception and only log it, so a failed
 * encryption sends nothing.
 */
package app.selmetec;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AttendanceApi {
    /**
     * Set once in the constructor and shared by every call.
     */
    private HttpClient client;

    public AttendanceApi(ResultCallback callback) {
        client = new HttpClient(callback);
    }

    /**
     * start is sent as bantime and end as signs. minutes, jgDay, beginDate and d7 go under their
     * lowercase names. No format check is made here, and a null argument is stored in the map as
     * null.
     */
    public void addSignReminder(int what, String content,
                                String fNumber,
                                String txName,
                                String banCi,
                                String start,
                                String end,
                                String minutes,
                                String jgDay,
                                String beginDate,
                                String d7) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        params.put("txname", txName);
        params.put("banci", banCi);
        params.put("bantime", start);
        params.put("signs", end);
        params.put("minutes", minutes);
        params.put("jgday", jgDay);
        params.put("begindate", beginDate);
        params.put("d7", d7);
        client.post(what, params, 0, "?requestflag=addsigntx");
    }

    /**
     * The only method here that encrypts with mode 0 instead of 1. Both the new password and
     * userZh are encrypted, while isSd goes in plain. If either encryption throws, the error is
     * logged and no request is sent.
     */
    public void editPassword(int what, String newPass, String userZh, String isSd) {
        try {
            Map<String, String> params = new HashMap<>();
            newPass = DesUtils.encrypt(newPass, 0);
            params.put("newpass", newPass);
            userZh = DesUtils.encrypt(userZh, 0);
            params.put("userzh", userZh);
            params.put("issd", isSd);
            client.post(what, params, 0, "?requestflag=editpass");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * errorVal is sent as code, and fDesVal is encrypted into femail with the same key and mode
     * sendVerifyCode uses. Failures are logged at debug level.
     */
    public void getVerifyCode(final int what, String type, String errorVal, String fDesVal) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("code", errorVal);
            fDesVal = DesUtils.encrypt(fDesVal, 1);
            params.put("femail", fDesVal);
            client.post(what, params, 0, "?requestflag=getjyyxcode");
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
    }

    /**
     * evaluateValue is sent in plain as ismy, and fNumber is encrypted as bmyinfo. Failures are
     * logged at debug level.
     */
    public void submitEvaluation(int what, String content, String evaluateValue, String fNumber) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("ismy", evaluateValue);
            fNumber = DesUtils.encrypt(fNumber, 1);
            params.put("bmyinfo", fNumber);
            client.post(what, params, 0, "?requestflag=jyyyddpj");
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
    }

    /**
     * signReminderId goes under mid, the key getSignReminderInfo and setSignReminderInfo also use.
     */
    public void deleteSignReminder(int what, String content, String signReminderId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", signReminderId);
        client.post(what, params, 0, "?requestflag=delqdtx");
    }

    /**
     * telNumber is sent as postname and postRen as postren. Only userZh is encrypted, and it goes
     * as postinfo.
     */
    public void submitFeedback(int what, String content, String postRen, String telNumber, String userZh) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("postren", postRen);
            params.put("postname", telNumber);
            userZh = DesUtils.encrypt(userZh, 1);
            params.put("postinfo", userZh);
            client.post(what, params, 0, "?requestflag=feedback");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

    }

    /**
     * page, maxId and upDown are passed as given with no defaults. findFeedback uses the same
     * three paging keys.
     */
    public void getFeedbackList(int what, String content, String postRen, String page, String maxId, String upDown) {
        Map<String, String> params = new HashMap<>();
        params.put("postren", postRen);
        params.put("page", page);
        params.put("maxid", maxId);
        params.put("updown", upDown);
        client.post(what, params, 0, "?requestflag=feedbacklist");
    }

    /**
     * Posts an empty map.
     */
    public void getFeedbackWord(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 0, "?requestflag=feedbackword");
    }

    /**
     * userId goes as postren and state as ftype. Only postInfo is encrypted, and it is sent as
     * findinfo. Paging keys match getFeedbackList.
     */
    public void findFeedback(int what, String content,
                             String userId,
                             String state,
                             String postInfo,
                             String page,
                             String maxId,
                             String upDown) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("postren", userId);
            params.put("ftype", state);
            postInfo = DesUtils.encrypt(postInfo, 1);
            params.put("findinfo", postInfo);
            params.put("page", page);
            params.put("maxid", maxId);
            params.put("updown", upDown);
            client.post(what, params, 0, "?requestflag=findfeedback");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * userId goes as userzh and val as feq, the pair backEq also sends.
     */
    public void getEqInfo(int what, String content, String userId, String val) {
        Map<String, String> params = new HashMap<>();
        params.put("userzh", userId);
        params.put("feq", val);
        client.post(what, params, 0, "?requestflag=geteqinfo");
    }

    /**
     * fNumber is sent alone.
     */
    public void getAppHs(int what, String content,String fNumber
                         ) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        client.post(what, params, 0, "?requestflag=getapphs");
    }

    /**
     * fNumber is sent alone under fnumber.
     */
    public void getMyBanci(int what, String content, String fNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        client.post(what, params, 0, "?requestflag=getmybanci");
    }

    /**
     * Reads one record by its mid.
     */
    public void getSignReminderInfo(int what, String content, String signReminderId) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", signReminderId);
        client.post(what, params, 0, "?requestflag=getqdtxinfo");
    }

    /**
     * Lists records for fNumber.
     */
    public void getSignReminderList(int what, String content, String fNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        client.post(what, params, 0, "?requestflag=getqdtxlist");
    }

    /**
     * Empty map; setIsOpens writes the value this reads.
     */
    public void getIsOpens(int what, String content) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 0, "?requestflag=getisopens");
    }

    /**
     * email is encrypted into femail. verifyType goes in plain under eqmodel, the same key setEq
     * uses for model.
     */
    public void sendVerifyCode(int what, String content, String email, String verifyType) {
        try {
            Map<String, String> params = new HashMap<>();
            email = DesUtils.encrypt(email, 1);
            params.put("femail", email);
            params.put("eqmodel", verifyType);
            client.post(what, params, 0, "?requestflag=sendjyyxcode");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Sends six plain values: userId as userzh, eq as feq, userInfo as fname, type as eqtype,
     * model as eqmodel and android as bbh. backEq sends only the first two keys.
     */
    public void setEq(int what, String content, String userId, String eq, String userInfo, String type, String model, String android) {
        Map<String, String> params = new HashMap<>();
        params.put("userzh", userId);
        params.put("feq", eq);
        params.put("fname", userInfo);
        params.put("eqtype", type);
        params.put("eqmodel", model);
        params.put("bbh", android);
        client.post(what, params, 0, "?requestflag=seteq");
    }

    /**
     * language and gsxt go under ulanguage and gsxt with no encryption.
     */
    public void setLanguage(int what, String content, String language, String gsxt) {
        Map<String, String> params = new HashMap<>();
        params.put("ulanguage", language);
        params.put("gsxt", gsxt);
        client.post(what, params, 0, "?requestflag=setlanguage");
    }

    /**
     * nickName and email are encrypted in turn. If either throws, the map is dropped and nothing
     * is posted. phoneNumber and userId go in plain.
     */
    public void updateMyInfo(int what, String content, String nickName, String email, String phoneNumber, String userId) {
        try {
            Map<String, String> params = new HashMap<>();
            nickName = DesUtils.encrypt(nickName, 1);
            params.put("fnickname", nickName);
            email = DesUtils.encrypt(email, 1);
            params.put("fprimail", email);
            params.put("finterphone", phoneNumber);
            params.put("userzh", userId);
            client.post(what, params, 0, "?requestflag=updatemyinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Sends the same userzh and feq pair as getEqInfo.
     */
    public void backEq(int what, String content, String userId, String eq) {
        Map<String, String> params = new HashMap<>();
        params.put("userzh", userId);
        params.put("feq", eq);
        client.post(what, params, 0, "?requestflag=backeq");
    }

    /**
     * fNumber is sent alone under fnumber.
     */
    public void updateUserInfo(int what, String content, String fNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        client.post(what, params, 0, "?requestflag=upuserinfo");
    }

    /**
     * fcell is sent alone, in plain.
     */
    public void updateFcell(int what, String content, String fcell) {
        Map<String, String> params = new HashMap<>();
        params.put("fcell", fcell);
        client.post(what, params, 0, "?requestflag=upjyyfcell");
    }

    /**
     * fNumber and isOpens go under fnumber and isopens.
     */
    public void setIsOpens(int what, String content, String fNumber, String isOpens) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", fNumber);
        params.put("isopens", isOpens);
        client.post(what, params, 0, "?requestflag=setisopens");

    }

    /**
     * Uses the same keys and mapping as addSignReminder, except that mid replaces fnumber, so a
     * record is addressed by its id.
     */
    public void setSignReminderInfo(int what, String content, String mid, String txName, String banCi, String start,
                                    String end, String minutes, String jgDay, String beginDate, String d7) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("txname", txName);
        params.put("banci", banCi);
        params.put("bantime", start);
        params.put("signs", end);
        params.put("minutes", minutes);
        params.put("jgday", jgDay);
        params.put("begindate", beginDate);
        params.put("d7", d7);
        client.post(what, params, 0, "?requestflag=setqdtxinfo");
    }
}
