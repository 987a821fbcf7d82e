/*
 * Turns method arguments into string parameter maps and hands each one to a shared HttpClient.
 * Every public method builds a fresh HashMap, puts its arguments under fixed server-side keys, and
 * calls http.request. That call receives the caller's type, the map, an integer code and a
 * relative endpoint path carrying a requestflag query. Free-text fields are first passed through
 * DesUtils.encrypt, and those methods wrap their body in a try that logs failures. The http client
 * is the only state shared across calls, so the methods need no particular call order.
 */
package app.approval;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class ApprovalApi {
    /**
     * Built once per instance around the constructor's callback; every request method in the class
     * goes through it.
     */
    private HttpClient http;
    private String baseUrl;

    /**
     * Each constructor creates its own HttpClient, so two ApprovalApi objects built with the same
     * callback still use separate clients.
     */
    public ApprovalApi(ResultCallback callback, String baseUrl) {
        http = new HttpClient(callback);
        this.baseUrl = baseUrl;
    }

    public ApprovalApi(ResultCallback callback) {
        http = new HttpClient(callback);
    }

    /**
     * Values are bound by position, not by parameter name: fname goes to fnumber, fnumber to page,
     * eqnumber to fristdatetime, vers to vers and page to updown.
     */
    public void loadTopMessageList(int type, String account, String fname, String fnumber, String eqnumber, String vers, String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("page", fnumber);
        params.put("fristdatetime", eqnumber);
        params.put("vers", vers);
        params.put("updown", page);
        http.request(type, params, 5, "gy/surveys.ashx?requestflag=topmessageigzl");
    }

    /**
     * Same positional shift as loadTopMessageList, with eqmodel as fristdatetime and the adno
     * search text sent as given under the text key.
     */
    public void findTopMessageGz(int type, String account, String fname, String fnumber, String eqmodel, String page, String adno) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("page", fnumber);
        params.put("fristdatetime", eqmodel);
        params.put("updown", page);
        params.put("text", adno);
        http.request(type, params, 5, "gy/surveys.ashx?requestflag=topmessagegzfind");
    }

    /**
     * fname is sent as fnumber and fnumber as vers; this request uses code 0 and a path with no
     * handler prefix.
     */
    public void homePage(int type, String account, String fname, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("vers", fnumber);
        http.request(type, params, 0, "?requestflag=homepagen");
    }

    /**
     * Maps fname to pid, fnumber to fnumber and eqnumber to deltype.
     */
    public void deletePushItem(int type, String account, String fname, String fnumber, String eqnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", fname);
        params.put("fnumber", fnumber);
        params.put("deltype", eqnumber);
        http.request(type, params, 0, "?requestflag=pushlistdel");
    }

    /**
     * Sends both page and maxid; the page argument is what ends up under maxid.
     */
    public void loadPushListUp(int type, String account, String fname, String fnumber, String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("page", fnumber);
        params.put("maxid", page);
        http.request(type, params, 0, "?requestflag=pushlistup");
    }

    /**
     * Unlike loadPushListUp there is no page key, and the fnumber argument becomes maxid.
     */
    public void loadPushListDown(int type, String account, String fname, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("maxid", fnumber);
        http.request(type, params, 0, "?requestflag=pushlistdown");
    }

    /**
     * The single argument fname is the only value sent, under fnumber.
     */
    public void getPermission(int type, String account, String fname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        http.request(type, params, 0, "gy/surveys.ashx?requestflag=getqx");
    }

    /**
     * encrypt runs before http.request inside the try, so if encryption throws, no request is sent
     * and the exception is only logged. Exceptions from the request itself are swallowed the same
     * way, whereas in methods without a try they reach the caller. For example, arguments ("12",
     * "E01", "1", "ok", "E02") produce hid=12, sprnumber=E01, spzhi=1, spyj=encrypted "ok" and
     * fnumber=E02.
     */
    public void submitApproval(int type, String account, String eqnumber, String content, String result,String cont,String result2) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("hid", eqnumber);
            params.put("sprnumber", content);
            params.put("spzhi", result);
            // Every encrypting method in this class calls DesUtils.encrypt with the same second
            // argument, 1.
            params.put("spyj", DesUtils.encrypt(cont, 1));
            params.put("fnumber", result2);
            // Request code 1 appears only here and in loadUserAppInfo; the other methods use 0 or
            // 5.
            http.request(type, params, 1, "?requestflag=spuserapp");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public void loadNewAttendance(int type, String account, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber",fnumber);
        http.request(type, params, 0, "?requestflag=newsatte");
    }

    /**
     * userName is sent under updown, beside fnumber, page and maxid.
     */
    public void loadAttendanceList(int type, String account, String fnumber, String page, String maxid, String userName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("updown", userName);
        http.request(type, params, 0, "?requestflag=attehslist");
    }

    /**
     * name goes to fnumber, fnumber to fname, role to iid and eqnumber to passed. The reason text
     * is encrypted into freason, so a failed encryption stops the request.
     */
    public void approveAttendance(int type, String account, String name, String fnumber, String role, String eqnumber, String content) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fnumber", name);
            params.put("fname", fnumber);
            params.put("iid", role);
            params.put("passed", eqnumber);
            params.put("freason", DesUtils.encrypt(content, 1));
            http.request(type, params, 0, "?requestflag=attehssp");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * The search text fname is encrypted into text and fnumber becomes page; this request is sent
     * through the gy/surveys.ashx handler with code 5.
     */
    public void findIdea(int type, String account, String fname, String fnumber) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("text", DesUtils.encrypt(fname, 1));
            params.put("page", fnumber);
            http.request(type, params, 5, "gy/surveys.ashx?requestflag=findjtidea");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public void tryApply(int type, String account, String fname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        http.request(type, params, 0, "?requestflag=tryapply");
    }

    /**
     * Sends the eqnumber argument alone under id.
     */
    public void loadTryApplyInfo(int type, String account, String eqnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", eqnumber);
        http.request(type, params, 0, "?requestflag=tryapplyinfo");
    }

    /**
     * fname becomes id and fnumber becomes spzhi. The opinion text is encrypted into spyj in the
     * same way as in submitApproval.
     */
    public void approveTryApply(int type, String account, String fname, String fnumber, String content) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", fname);
            params.put("spzhi", fnumber);
            params.put("spyj", DesUtils.encrypt(content, 1));
            http.request(type, params, 0, "?requestflag=tryapplysp");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    public void loadUserApp(int type, String account, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        http.request(type, params, 0, "?requestflag=userapp");
    }

    /**
     * Sends fname under hid with request code 1.
     */
    public void loadUserAppInfo(int type, String account, String fname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hid", fname);
        http.request(type, params, 1, "?requestflag=userappinfo");
    }

    public void loadDownloadInfo(int type, String account, String fname, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);

        String flag = "";
        if (fnumber.equals("todo")) {
            flag = "appdlinfo";
        } else if (fnumber.equals("done")) {
            flag = "dlinfo";
        }
        http.request(type, params, 0, "?requestflag=" + flag);
    }

    /**
     * Paged search: fname, fnumber, eqnumber and page fill fnumber, page, maxid and updown, and
     * the adno search text is encrypted into text.
     */
    public void findJyncNews(int type, String account, String fname, String fnumber, String eqnumber, String page, String adno) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fnumber", fname);
            params.put("page", fnumber);
            params.put("maxid", eqnumber);
            params.put("updown", page);
            params.put("text", DesUtils.encrypt(adno, 1));
            http.request(type, params, 5, "gy/surveys.ashx?requestflag=jyncfind");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Same four paging keys as findJyncNews but with no search text, so nothing is encrypted and
     * there is no try.
     */
    public void loadJyncList(int type, String account, String fname, String fnumber, String eqnumber, String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("page", fnumber);
        params.put("maxid", eqnumber);
        params.put("updown", page);
        http.request(type, params, 5, "gy/surveys.ashx?requestflag=jyncl");
    }

    public void loadEnterpriseIdeaList(int type, String account, String fname, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fname);
        params.put("page", fnumber);
        http.request(type, params, 5, "gy/surveys.ashx?requestflag=jtideaqywhl");
    }

    /**
     * No fnumber key is sent; the paging values go to page, maxid and updown, and the search text
     * is encrypted into lntitle.
     */
    public void findEnterpriseIdea(int type, String account, String fnumber, String eqnumber, String page, String adno) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", fnumber);
            params.put("maxid", eqnumber);
            params.put("updown", page);
            params.put("lntitle", DesUtils.encrypt(adno, 1));
            http.request(type, params, 5, "gy/surveys.ashx?requestflag=jtideaqywhi");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Positional mapping again: fname to state, fcreateuser to page, fcreatetime to maxid and
     * fclientid to updown.
     */
    public void loadServiceList(int type, String fname, String fcreateuser, String fcreatetime, String fclientid) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("state", fname);
        objParms.put("page", fcreateuser);
        objParms.put("maxid", fcreatetime);
        objParms.put("updown", fclientid);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=fwxzl");
    }

    /**
     * Sends fclientid alone under fid.
     */
    public void loadServiceInfo(int type, String fclientid) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("fid", fclientid);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=fwxzinfo");
    }

    /**
     * fname to fnumber, fnumber to state, adno to page, fhandle_opinion to maxid and eqmodel to
     * updown.
     */
    public void loadCustomerList(int type, String account, String fname, String fnumber, String adno, String fhandle_opinion, String eqmodel) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("fnumber", fname);
        objParms.put("state", fnumber);
        objParms.put("page", adno);
        objParms.put("maxid", fhandle_opinion);
        objParms.put("updown", eqmodel);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=khfkl");
    }

    public void loadCustomerInfo(int type, String account, String fname, String fnumber) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("fid", fname);
        objParms.put("fnumber", fnumber);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=khfkinfo");
    }

    /**
     * applyserver is sent under fname, and the reply content is encrypted into repeatcontent
     * before the request.
     */
    public void postCustomerInfo(int type, String account, String fname, String fnumber, String applyserver, String content) {
        try {
            Map<String, String> objParms = new HashMap<String, String>();
            objParms.put("fid", fname);
            objParms.put("fnumber", fnumber);
            objParms.put("fname", applyserver);
            objParms.put("repeatcontent", DesUtils.encrypt(content, 1));
            http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=khfkpostinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * userName becomes fid and fcatalog is encrypted into repeatcontent, the same key
     * postCustomerInfo uses.
     */
    public void postServiceInfo(int type, String userName, String fcatalog) {
        try {
            Map<String, String> objParms = new HashMap<String, String>();
            objParms.put("fid", userName);
            objParms.put("repeatcontent", DesUtils.encrypt(fcatalog, 1));
            http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=fwxzpostinfo");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * fname to fid, fnumber to zdnumber and eqnumber to zdname, with no encryption.
     */
    public void submitCustomerCheck(int type, String account, String fname, String fnumber, String eqnumber) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("fid", fname);
        objParms.put("zdnumber", fnumber);
        objParms.put("zdname", eqnumber);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=khfkjs");
    }

    /**
     * Sends an empty map, so only the path and code identify the request.
     */
    public void loadTopMessageTypes(int type, String account) {
        Map<String, String> objParms = new HashMap<String, String>();
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=topmessagex");
    }

    public void loadTopMessageDetail(int type, String account, String fnumber) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("id", fnumber);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=topmessagei");
    }

    /**
     * Six keys filled by position: fname to msgx, fnumber to fnumber, eqnumber to page, page to
     * maxid, maxid to vers and updown to updown.
     */
    public void searchTopMessages(int type, String account, String fname, String fnumber, String eqnumber, String page, String maxid, String updown) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("msgx", fname);
        objParms.put("fnumber", fnumber);
        objParms.put("page", eqnumber);
        objParms.put("maxid", page);
        objParms.put("vers", maxid);
        objParms.put("updown", updown);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=topmessagel");
    }

    /**
     * This method and loadNqxzList are the only ones here that use the mobileoffic.ashx handler
     * path.
     */
    public void approveNqxz(int type, String ids, String result) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("yid", ids);
        objParms.put("spflag", result);
        http.request(type, objParms, 0, "mobileoffic.ashx?requestflag=nqxzyysp");
    }

    /**
     * Like loadTopMessageTypes, it sends an empty parameter map.
     */
    public void loadNqxzList(int type) {
        Map<String, String> objParms = new HashMap<String, String>();
        http.request(type, objParms, 0, "mobileoffic.ashx?requestflag=nqxzyylist");
    }

    /**
     * Only the third argument, type2, is sent, under lid.
     */
    public void cancelAppDownload(int type, String idi, String type2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lid", type2);
        http.request(type, params, 0, "?requestflag=cancelappdl");
    }

    /**
     * passed is sent as lid and processid as passed.
     */
    public void clearAppDownloadInfo(int type, String fnumber, String passed, String processid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lid", passed);
        params.put("passed", processid);
        http.request(type, params, 0, "?requestflag=clappdlinfo");
    }

    /**
     * date to fnumber, number to page, time to maxid, keyword to updown and result to dbdy.
     */
    public void processNews(int type, String account, String date, String number, String time, String keyword, String result) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("fnumber", date);
        objParms.put("page", number);
        objParms.put("maxid", time);
        objParms.put("updown", keyword);
        objParms.put("dbdy", result);
        http.request(type, objParms, 0, "?requestflag=newsprocess");
    }

    /**
     * Sends id under id to the topmessageigz flag.
     */
    public void loadTopMessageIgz(int type, String account, String id) {
        Map<String, String> objParms = new HashMap<String, String>();
        objParms.put("id", id);
        http.request(type, objParms, 5, "gy/surveys.ashx?requestflag=topmessageigz");
    }

    /**
     * Sends fnumber alone.
     */
    public void loadHomeSn(int type, String account, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        http.request(type, params, 0, "?requestflag=homesn");
    }

    /**
     * page and maxid are sent as given and content is encrypted into fcontent. An encryption
     * failure is logged and no request is sent.
     */
    public void findGgtzText(int type, String page, String maxid, String content) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", page);
            params.put("maxid", maxid);
            params.put("fcontent", DesUtils.encrypt(content, 1));
            http.request(type, params, 5, "gy/surveys.ashx?requestflag=ggtzfindtext");
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

}
