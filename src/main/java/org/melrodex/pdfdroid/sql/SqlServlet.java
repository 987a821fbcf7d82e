/*
 * Builds the request URLs for the app's server endpoints as plain strings, all assembled in one
 * static field, url. Each public builder takes a base address from its caller, or from a text file
 * on external storage through readConfiguration, and stores it in url. It then calls alertUrl with
 * a numeric flag, which adds a servlet path chosen by flag range and the common query parameters
 * sys, flag, sofft and isPDFORWEB. The builder then appends its own optional parameters with "&"
 * and returns url. A null or empty base makes most builders return null; because every builder
 * overwrites the same field, two builders running at once on different threads would corrupt each
 * other's result.
 */
package org.melrodex.pdfdroid.sql;

import android.net.Uri;

import org.melrodex.pdfdroid.analysis.FileUtils;

/*
 * 拼接接口url的类
 */

public class SqlServlet {


    /**
     * Fixed value "2", sent unchanged as the sys parameter on every URL that passes through
     * alertUrl.
     */
    private static String sys = "2";
    /**
     * Fixed value "2", sent unchanged as the isPDFORWEB parameter on every URL that passes through
     * alertUrl.
     */
    private static String isPDFORWEB = "2";
    /**
     * Working buffer for the URL being built. Builders replace it with their base address, or with
     * the configuration file's contents, before appending, and each returns whatever the field
     * holds at that moment. A returned String keeps its value after later calls because Strings
     * are immutable.
     */
    private static String url = "http://192.168.1.155:8080/APWebPF";
    /**
     * Public and mutable; alertUrl reads its value at the moment it runs, so a change affects only
     * URLs built afterwards.
     */
    public static String sofft = "3.0";

    /**
     * Replaces the version text sent as sofft. URLs already returned keep the old value, since
     * each was built as a separate String.
     */
    public static void setSofft(String sofft) {
        SqlServlet.sofft = sofft;
    }
// 根据接口的标记加载对应的Servlet
    /*1-20 和 22 MobileServlet
     * 21-40 DocumentServlet
     * 41-60 ContractServlet
     * 61-100 ExtraServlet
     * */

    private static void alertUrl(String flag) {
        // parseInt throws NumberFormatException for non-numeric text; every caller here passes a
        // numeric literal, so the flag always parses.
        int f = Integer.parseInt(flag);
        // Flag 22 falls numerically inside the DocumentServlet range but is routed to
        // MobileServlet. The f != 22 test in the next branch keeps it from also getting the
        // DocumentServlet path. The four ranges do not overlap, so at most one path segment is
        // appended; flags outside 1 to 100, such as 105, get no segment and the query follows the
        // base directly.
        if ((f >= 1 && f <= 20) || f == 22) {
            url += "/MobileServlet";//1-20 MobileServlet
        }
        if ((f >= 21 && f <= 40) && f != 22) {
            url += "/DocumentServlet";//21-40 DocumentServlet
        }
        if ((f >= 41 && f <= 60)) {
            url += "/ContractServlet";//41-60 ContractServlet
        }
        if ((f >= 61 && f <= 100)) {
            url += "/ExtraServlet";//61-100 ExtraServlet
        }
        // Picks "&" when the URL already has a query, as after getURLBindingCertInfo adds EquId,
        // and "?" otherwise. A '?' at index 0 counts as absent because of the > 0 test. Example:
        // url "B" with flag "24" gives "B/DocumentServlet?sys=2&flag=24&sofft=3.0&isPDFORWEB=2"
        // while sofft is still "3.0".
        if (url.indexOf("?") > 0) {
            url += "&sys=" + sys + "&flag=" + flag + "&sofft=" + sofft
                    + "&isPDFORWEB=" + isPDFORWEB;
        } else {
            url += "?sys=" + sys + "&flag=" + flag + "&sofft=" + sofft
                    + "&isPDFORWEB=" + isPDFORWEB;
        }


    }
    //1 登录

    public static String getURLUserLogin(String apurl) {
        //登录
        String path = apurl;
        // A null or empty base makes the result null without calling alertUrl, so callers must
        // check for null before using the URL. Most builders below repeat this guard.
        if (path == null || "".equals(path)) {
            url = null;

        } else {
            // The base must be stored in the field before alertUrl runs, because alertUrl appends
            // to the field rather than to an argument.
            url = path;
            alertUrl("1");
        }
        return url;
    }

    //登录
    public static String getURLLogin(String pwd, String name) {
        //登录
        if (readConfiguration()) {
            // Only name is added, as the u parameter, and alertUrl is not called, so this URL
            // carries no flag, sys, sofft or isPDFORWEB parameters.
            if (name != null) {
                url = url + "?u=" + name;
            }
        } else {
            // readConfiguration has already put the file contents, possibly null or empty, into
            // url; this makes every failure return null.
            url = null;
        }
        return url;
    }

    //75 新用户登录
    public static String getURLNewUserLogin(String apurl) {
        //登录
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;

        } else {
            url = path;
            // Flag 75 lies in 61 to 100, so alertUrl appends the ExtraServlet path.
            alertUrl("75");
        }
        return url;
    }

    //81 获取应用版本
    public static String getURLAppVersion(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;

        } else {
            url = path;
            // Flag 81 also maps to ExtraServlet; no parameters follow the common ones.
            alertUrl("81");
        }
        return url;
    }

    //74 密码修改
    public static String getURLAlertUserPwd(String apurl) {
        //修改登录密码
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 74 maps to ExtraServlet, and the URL ends with the common parameters.
            alertUrl("74");
        }
        return url;
    }

    //修改密码
    public static String getURLAlert(String account, String password, String newPassword) {
        if (readConfiguration()) {
            // The DocumentServlet path is added directly instead of through alertUrl, so none of
            // the common parameters or a flag are included.
            url += "/DocumentServlet";
            if (account != null) {
                // These three values pass through Uri.encode, which percent-escapes reserved
                // characters, so a password containing '&' or '=' stays a single parameter value;
                // most other builders append values raw.
                url += "?account=" + Uri.encode(account);
            }
            if (password != null) {
                url += "&password=" + Uri.encode(password);
            }
            if (newPassword != null) {
                url += "&newpassword=" + Uri.encode(newPassword);
            }
        } else {
            url = null;
        }
        return url;
    }

    //77 注册用户
    public static String getURLRegisterUserInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 77 maps to ExtraServlet.
            alertUrl("77");
        }
        return url;
    }

    //80 证书取消
    public static String getURLCancelCertInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 80 maps to ExtraServlet.
            alertUrl("80");
        }
        return url;
    }

    //73 下载最新的apk
    public static String getURLDownLoadApp(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("73");
        }
        return url;
    }

    //4 证书绑定
    public static String getURLbLockingInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 4 maps to MobileServlet; this form adds nothing after the common parameters.
            alertUrl("4");
        }
        return url;
    }

    //4 证书绑定，设备号、用户名和密码放在接口标记之前
    public static String getURLBindingCertInfo(String equId, String userName, String pwd, String unused) {
        // Device id, user name and password are appended before alertUrl runs. Once EquId is
        // present the query contains '?', so alertUrl joins its own parameters with "&". Null and
        // empty values are both skipped.
        if (readConfiguration()) {
            if (equId != null && !"".equals(equId)) {
                url += "?EquId=" + equId;
            }
            if (userName != null && !"".equals(userName)) {
                // UserName and Pwd are encoded with Uri.encode, while EquId is appended as given.
                url += "&UserName=" + Uri.encode(userName);
            }
            if (pwd != null && !"".equals(pwd)) {
                url += "&Pwd=" + Uri.encode(pwd);
            }
            alertUrl("4");
        } else {
            url = null;
        }
        return url;
    }

    //79 证书更新
    public static String getURLUpdataCertInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("79");
        }
        return url;
    }

    //76 设备取消
    public static String getURLCancelEquiInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("76");
        }
        return url;
    }

    //78 注册证书
    public static String getURLRegisterCertInfo(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("78");
        }
        return url;
    }

    //5 证书列表下载
    public static String getURLDownloadCertInfoList(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 5 maps to MobileServlet.
            alertUrl("5");
        }
        return url;
    }

    //6 证书下载
    public static String getURLDownloadCertInfo(String apurl, String certNum)
    {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("6");
            // certNum comes after the common parameters, and an empty value is skipped. Example:
            // base "B" with certNum "C1" gives
            // "B/MobileServlet?sys=2&flag=6&sofft=3.0&isPDFORWEB=2&certNum=C1".
            if (certNum != null && !"".equals(certNum)) {
                url += "&certNum=" + certNum;
            }
        }
        return url;
    }

    //8 电子文档列表Pdf
    public static String getURLPdfFileList(String apurl, String userId,
                                           String isSignature, String page, String tag) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("8");
            // Each optional value is checked only for null, so an empty string still produces a
            // bare key such as "&page=". Parameters are added in the order page, userId,
            // isSignature, tag.
            if (page != null) {
                url += "&page=" + page;
            }
            if (userId != null) {
                url += "&userId=" + userId;
            }
            if (isSignature != null) {
                url += "&isSignature=" + isSignature;
            }
            if (tag != null) {
                url += "&tag=" + tag;
            }

        }
        return url;
    }

    //9 下载电子文档
    public static String getURLPdfFile(String apurl, String userId,
                                       String fileId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("9");
            // Only fileId is sent, under the key docId; userId is not appended.
            if (fileId != null) {
                url += "&docId=" + fileId;
            }

        }
        return url;
    }

    //10 电子文档预览
    public static String getURLPreviewPdfFile(String apurl, String fileId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("10");
            if (fileId != null) {
                url += "&docId=" + fileId;
            }

        }
        return url;
    }

    //11 印章列表
    public static String getURLSealFileList(String apurl, String userId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("11");
            if (userId != null) {
                // userId is sent under the key loginname.
                url += "&loginname=" + userId;
            }
        }
        return url;
    }

    //12 添加水印
    public static String getURLAddWtrting(String imei,
                                          String sealId, String docId, String position,
                                          String NativePhone) {
        //添加水印
        if (readConfiguration()) {
            // The base comes from the configuration file, and flag 12 maps to MobileServlet.
            // Optional values follow in the order sealId, docId, position, imei, nativephone.
            alertUrl("12");

            if (sealId != null) {
                url += "&sealId=" + sealId;
            }
            if (docId != null) {
                url += "&docId=" + docId;
            }
            if (position != null) {
                url += "&position=" + position;
            }
            if (imei != null) {
                url += "&imei=" + imei;
            }
            if (NativePhone != null) {
                url += "&nativephone=" + NativePhone;
            }

        } else {
            url = null;
        }
        return url;
    }

    //13 手印签名
    public static String getURLFileIDSignature(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 13 maps to MobileServlet.
            alertUrl("13");
        }
        return url;

    }

    //14 退回意见，地址为空时读取配置文件
    public static String getURLFileRefuseSign(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            // An empty apurl falls back to the configuration file. readConfiguration has already
            // placed the file contents in url, so alertUrl appends directly to them; a failed read
            // returns null.
            if (readConfiguration()) {
                alertUrl("14");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("14");
        }
        return url;
    }

    //15 异地签章返回
    public static String getURLOutAddWriting() {
        // The no-argument builders take their base only from the configuration file.
        if (readConfiguration()) {
            alertUrl("15");
        } else {
            url = null;
        }
        return url;
    }

    //16 同意背书，地址为空时读取配置文件
    public static String getURLFileWriteEndorse(String apurl) {
        String path = apurl;
        // Same fallback as flag 14: caller's base if given, otherwise the configuration file.
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                alertUrl("16");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("16");
        }
        return url;
    }

    //17 同意签名，地址为空时读取配置文件
    public static String getURLSignature(String apurl) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            // Uses the same fallback; calling this with null or "" behaves like the no-argument
            // overload below.
            if (readConfiguration()) {
                alertUrl("17");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("17");
        }
        return url;
    }

    //17 同意签名
    public static String getURLSignature() {
        // Equivalent to getURLSignature with an empty base.
        if (readConfiguration()) {
            alertUrl("17");
        } else {
            url = null;
        }
        return url;
    }

    //20 签名结束
    public static String getURLSignatureEnd(String status, String docId) {
        if (readConfiguration()) {
            // Flag 20 maps to MobileServlet; docId is appended before status.
            alertUrl("20");

            if (docId != null) {
                url += "&docId=" + docId;
            }
            if (status != null) {
                url += "&status=" + status;
            }

        } else {
            url = null;
        }
        return url;
    }


    //18 意见背书
    public static String getURLWriteEndorse(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("18");
        }
        return url;
    }

    //18 意见背书
    public static String getURLWriteEndorse() {
        // Unlike the one-argument overload, which returns null for an empty base, this form reads
        // its base from the configuration file.
        if (readConfiguration()) {
            alertUrl("18");
        } else {
            url = null;
        }
        return url;
    }

    //19 提交pdf文件
    public static String getURLSavePDFFile(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("19");
        }
        return url;
    }

    //22 获取电子传输编号
    public static String getURLConfirmationLink(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 22 reaches MobileServlet through the special case in alertUrl, not through the
            // 21 to 40 range.
            alertUrl("22");
        }
        return url;
    }

    //20 预览，地址为空时读取配置文件
    public static String getURLConfirmation(String apurl, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 20 is shared with getURLSignatureEnd. objId is sent as docId in both the
                // file-based and the caller-based branch.
                alertUrl("20");

                if (objId != null) {
                    url += "&docId=" + objId;
                }
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("20");
            if (objId != null) {
                url += "&docId=" + objId;
            }

        }
        return url;

    }

    public static String getURLConfirmation(String apurl) {

        String path = apurl;
        // When apurl is null and the shared url currently holds "", the result is an empty string,
        // so this outcome depends on the value left by the previous builder. Otherwise apurl
        // becomes the base with flag 21, which maps to DocumentServlet.
        if (path == null && "".equals(url)) {
            if ("".equals(url)) {
                url = "";
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("21");
        }
        return url;

    }

    public static String getURLConfirmation() {
        // readConfiguration runs first and stores the file contents in url, so a blank file yields
        // "" while a read that produced null yields null.
        if (readConfiguration() && !"".equals(url)) {
            alertUrl("21");
        } else if ("".equals(url)) {
            url = "";
        } else {
            url = null;
        }
        return url;
    }

    //24 返回给服务器查询签名人文件列表
    public static String getNewFileListUrl(String apurl, String docName,
                                           String loginName) {
        //获取文件列表
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 24 maps to DocumentServlet; docName is sent as docname and loginName as userId.
            alertUrl("24");
            if (docName != null)
            {
                url += "&docname=" + docName;
            }
            if (loginName != null)
            {
                url += "&userId=" + loginName;
            }
        }

        return url;
    }

    //23 组织结构树
    public static String getOrgTreeUrl(String apurl, String userAtaffs, String orgId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("23");
            // Values are skipped when null, empty, or the literal text "null", so a null reference
            // that was turned into a string is not sent.
            if (userAtaffs != null && !"null".equals(userAtaffs) && userAtaffs.length() > 0) {
                url += "&userId=" + userAtaffs;
            }
            if (orgId != null && !"null".equals(orgId) && orgId.length() > 0) {
                url += "&orgId=" + orgId;
            }
        }
        return url;
    }

    //25 选择用户
    public static String getSelectUserUrl(String apurl, String userAtaffs, String strStart) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Same filtering as getOrgTreeUrl; strStart is sent under the key orgId.
            alertUrl("25");
            if (userAtaffs != null && !"null".equals(userAtaffs) && userAtaffs.length() > 0) {
                url += "&userId=" + userAtaffs;
            }
            if (strStart != null && !"null".equals(strStart) && strStart.length() > 0) {
                url += "&orgId=" + strStart;
            }
        }
        return url;
    }

    //26 上传文件
    public static String getSaveNewFileUrl(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("26");
        }
        return url;
    }

    //27 下载文件列表
    public static String getFileDownloadUrl(
            String apurl, String status,
            String userId, String page) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 27 maps to DocumentServlet; parameters follow in the order status, userId,
            // page.
            alertUrl("27");
            if (status != null) {
                url += "&status=" + status;
            }

            if (userId != null) {
                url += "&userId=" + userId;
            }
            if (page != null) {
                url += "&page=" + page;
            }
        }
        return url;
    }

    //28 文件下载页
    public static String getFileDownloadPageUrl(String apurl, String objId) {
        //信息内容
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 28 is shared with getFileFlowDetail; for the same inputs both builders return
            // identical URLs.
            alertUrl("28");
            if (objId != null) {
                url += "&Id=" + objId;
            }
        }
        return url;
    }

    //28 工作流程明细
    public static String getFileFlowDetail(String apurl, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Same flag and the same Id parameter as getFileDownloadPageUrl.
            alertUrl("28");
            if (objId != null) {
                url += "&Id=" + objId;
            }
        }
        return url;
    }

    //29 下载电子文档
    public static String getURLdowDownloadPdfFile(String apurl, String userPoliceKey,
                                                  String p_set, String page, String tag, String status) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // p_set is sent as Id and userPoliceKey as userId, followed by page, tag and status.
            alertUrl("29");
            if (p_set != null) {
                url += "&Id=" + p_set;
            }
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
            if (page != null) {
                url += "&page=" + page;
            }
            if (tag != null) {
                url += "&tag=" + tag;
            }
            if (status != null) {
                url += "&status=" + status;
            }

        }
        return url;
    }

    //30 文件下载页信息
    public static String getFileDownloadPageInfoUrl(String apurl, String signId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 30 maps to DocumentServlet; signId is the only extra parameter.
            alertUrl("30");
            if (signId != null) {
                url += "&signId=" + signId;
            }

        }
        return url;
    }

    //31 下载用户列表
    public static String getUserListUrl(String apurl, String userAtaffs, String Apartment,
                                        String getPageMCount) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 31 is shared with getURLdowDownloadAlertStatus. Here each value is filtered for
            // null, "null" and empty.
            alertUrl("31");
            if (userAtaffs != null && !"null".equals(userAtaffs) && userAtaffs.length() > 0) {
                url += "&userId=" + userAtaffs;
            }
            if (Apartment != null && !"null".equals(Apartment) && Apartment.length() > 0) {
                url += "&orgId=" + Apartment;
            }
            if (getPageMCount != null && !"null".equals(getPageMCount) && getPageMCount.length() > 0) {
                url += "&page=" + getPageMCount;
            }
        }
        return url;
    }

    //31 修改下载状态
    public static String getURLdowDownloadAlertStatus(String userPoliceKey, String p_set) {
        if (readConfiguration()) {

            // The base comes from the configuration file; p_set is sent as status and
            // userPoliceKey as userId.
            alertUrl("31");

            if (p_set != null) {
                url += "&status=" + p_set;
            }
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
        } else {
            url = null;
        }
        return url;
    }

    //32 下载印章图片
    public static String getURLSealImg(String apurl, String fileId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("32");
            // fileId is sent as sealId only when it is not null, not "null" and not empty.
            if (fileId != null && !"null".equals(fileId) && fileId.length() > 0) {
                url += "&sealId=" + fileId;
            }

        }
        return url;
    }
    //33 返回给服务器查询工作流程列表

    public static String getFileFlowListUrl(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 33 maps to DocumentServlet and adds no parameters.
            alertUrl("33");
        }
        return url;
    }

    //34 获取电子文档信件列表
    public static String getNewContractListUrl(String apurl, String strStart,
                                               String userAtaffs) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 34 maps to DocumentServlet. userAtaffs is sent as userId and strStart as name,
            // and empty values are skipped.
            alertUrl("34");
            if (userAtaffs != null && !"".equals(userAtaffs)) {
                url += "&userId=" + userAtaffs;
            }
            if (strStart != null && !"".equals(strStart)) {
                url += "&name=" + strStart;
            }
        }
        return url;
    }

    //35 返回给服务器查询信件内容
    public static String getNewOrDownloadContractInfoUrl(
            String apurl, String strStart) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // strStart is sent under the key Id.
            alertUrl("35");
            if (strStart != null) {
                url += "&Id=" + strStart;
            }
        }
        return url;
    }

    //36 返回给服务器查询待签信件
    public static String getNewOrSignContractInfoUrl(String apurl,
                                                     String userPoliceKey, String strStart) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("36");
            // userPoliceKey is sent as Id and strStart as userId.
            if (userPoliceKey != null) {
                url += "&Id=" + userPoliceKey;
            }
            if (strStart != null) {
                url += "&userId=" + strStart;
            }
        }
        return url;
    }

    //37 补充合同
    public static String getSupplyContractUrl(String apurl,
                                              String name, String userPoliceKey) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 37 maps to DocumentServlet; name comes before userId.
            alertUrl("37");
            if (name != null) {
                url += "&name=" + name;
            }
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
        }
        return url;
    }

    //38 选取合同
    public static String getSelectContractUrl(String apurl, String userPoliceKey, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // objId is sent as aggId.
            alertUrl("38");
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
            if (objId != null) {
                url += "&aggId=" + objId;
            }
        }
        return url;
    }

    //39 按流程选取合同
    public static String getSelectContractUrl(String apurl, String objId) {
        // This overload shares its name with the three-argument form and is chosen by argument
        // count; it uses flag 39 and sends objId as chainId.
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("39");
            if (objId != null) {
                url += "&chainId=" + objId;
            }
        }
        return url;
    }

    //40 上传合同文件
    public static String getSaveNewContractUrl(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 40 is the last DocumentServlet flag; getURLSaveContractPDFFile1 builds the same
            // URL.
            alertUrl("40");
        }
        return url;
    }

    //40 上传合同文件
    public static String getURLSaveContractPDFFile1(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            alertUrl("40");
        }
        return url;
    }

    //41 电子文档信件列表
    public static String getURLContractFileList(String apurl, String userId, String DType,
                                                String objId, String DType1_) {

        //获取信件列表
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 41 is the first ContractServlet flag. objId is sent as page, DType as isSign
            // and DType1_ as tag.
            alertUrl("41");
            if (objId != null) {
                url += "&page=" + objId;
            }
            if (userId != null) {
                url += "&userId=" + userId;
            }
            if (DType != null) {
                url += "&isSign=" + DType;
            }
            if (DType1_ != null) {
                url += "&tag=" + DType1_;
            }

        }
        return url;

    }

    //42 获取合同文件
    public static String getURLContractFile(String apurl,
                                            String imei, String userPoliceKey, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 42 maps to ContractServlet; imei goes under the key iemi.
            alertUrl("42");
            if (imei != null) {
                url += "&iemi=" + imei;
            }
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
            if (objId != null) {
                url += "&Id=" + objId;
            }
        }
        return url;
    }

    //46 合同确认，地址为空时读取配置文件
    public static String getURLContractConfirmation(String apurl, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            // Flag 46 maps to ContractServlet. When apurl is empty the base comes from the
            // configuration file, and objId is sent as Id either way.
            if (readConfiguration()) {
                alertUrl("46");

                if (objId != null) {
                    url += "&Id=" + objId;
                }
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("46");
            if (objId != null) {
                url += "&Id=" + objId;
            }

        }
        return url;

    }

    //44 大图签名
    public static String getURLContractSignature(String apurl) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 44 maps to ContractServlet, with the same configuration-file fallback.
                alertUrl("44");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("44");
        }
        return url;

    }

    //45 手印意见
    public static String getURLContractWriteEndorse(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 45 maps to ContractServlet, with the same fallback.
                alertUrl("45");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("45");

        }
        return url;

    }

    //47 退回
    public static String getURLContractRefuseSign(String apurl) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 47 maps to ContractServlet and is shared with getURLAccessoryRefuseSign, so
                // both build the same URL.
                alertUrl("47");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("47");

        }
        return url;

    }

    //48 合同下载列表
    public static String getContractDownloadUrl(String apurl, String status,
                                                String userId, String page) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 48 maps to ContractServlet; parameters follow in the order status, userId,
            // page.
            alertUrl("48");
            if (status != null) {
                url += "&status=" + status;
            }
            if (userId != null) {
                url += "&userId=" + userId;
            }
            if (page != null) {
                url += "&page=" + page;
            }
        }
        return url;
    }

    //49 合同文档下载
    public static String getURLdowDownloadContractFile(String apurl,
                                                       String userPoliceKey, String p_set, String tag) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // p_set is sent as Id, userPoliceKey as userId, then tag.
            alertUrl("49");

            if (p_set != null) {
                url += "&Id=" + p_set;
            }
            if (userPoliceKey != null) {
                url += "&userId=" + userPoliceKey;
            }
            if (tag != null) {
                url += "&tag=" + tag;
            }
        }
        return url;

    }

    //65 合同下载页信息
    public static String getContractDownloadPageInfoUrl(String signId) {
        if (readConfiguration()) {
            // Flag 65 maps to ExtraServlet; the base comes only from the configuration file.
            alertUrl("65");
            if (signId != null) {
                url += "&signId=" + signId;
            }
        } else {
            url = null;
        }
        return url;
    }

    //50 删除合同文件
    public static String getURLDeleteContractFile(String apurl,
                                                  String userPoliceKey, String objIdSign0) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // userPoliceKey is sent as signId and objIdSign0 as userId.
            alertUrl("50");

            if (userPoliceKey != null) {
                url += "&signId=" + userPoliceKey;
            }
            if (objIdSign0 != null) {
                url += "&userId=" + objIdSign0;
            }

        }
        return url;

    }

    //51 返回给服务器查询信件流程

    public static String getContractFlowUrl(String apurl, String swpzbh,
                                            String username) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 51 maps to ContractServlet; swpzbh is sent as name, and empty values are
            // skipped.
            alertUrl("51");
            if (swpzbh != null && !"".equals(swpzbh)) {
                url += "&name=" + swpzbh;
            }
            if (username != null && !"".equals(username)) {
                url += "&userId=" + username;
            }

        }
        return url;
    }

    //52  按类型获取附件列表
    public static String getNewAccessoryListUrl(String apurl, String docName,
                                                String loginName) {
        String path = apurl;
        if (path == null || "".equals(path)) {

            url = null;
        } else {
            url = path;
            // userId is appended before name, and empty values are skipped.
            alertUrl("52");
            if (loginName != null && !"".equals(loginName)) {
                url += "&userId=" + loginName;
            }
            if (docName != null && !"".equals(docName)) {
                url += "&name=" + docName;
            }

        }
        return url;
    }

    //64  附件下载列表
    public static String getAccessoryDownloadUrl(String apurl, String sqlwhere,
                                                 String userAtaffs, String getPageMCount) {
        String path = apurl;
        if (path == null || "".equals(path)) {

            url = null;
        } else {
            url = path;
            // Flag 64 maps to ExtraServlet; sqlwhere is sent as status.
            alertUrl("64");
            if (sqlwhere != null) {
                url += "&status=" + sqlwhere;
            }
            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }
            if (getPageMCount != null) {
                url += "&page=" + getPageMCount;
            }
        }
        return url;
    }

    //100 证书测试
    public static String getURLCertTestfo(String apurl)
    {

        String path = apurl;
        if (path == null || "".equals(path))
        {

            url = null;
        } else
        {
            url = path;
            // Flag 100 is the upper bound of the ExtraServlet range.
            alertUrl("100");

        }
        return url;
    }

    //97 服务器时间
    public static String getURLServiceTime(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 97 maps to ExtraServlet.
            alertUrl("97");
        }
        return url;
    }

    //105 提交签名
    public static String getURLsubmitSign(String apurl, String docId, String userId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 105 is outside every range, so no servlet path is added. Example: base "B",
            // userId "U", docId "D" gives
            // "B?sys=2&flag=105&sofft=3.0&isPDFORWEB=2&userId=U&docId=D".
            alertUrl("105");
            if (userId != null && !"".equals(userId)) {
                url += "&userId=" + userId;
            }
            if (docId != null && !"".equals(docId)) {
                url += "&docId=" + docId;
            }
        }
        return url;
    }

    //53  撤回附件
    public static String getRevocationAccessoryInfoUrl(String apurl,
                                                       String p_set, String aggId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 53 maps to ContractServlet; p_set is sent as Id, then aggId.
            alertUrl("53");

            if (p_set != null) {
                url += "&Id=" + p_set;
            }
            if (aggId != null) {
                url += "&aggId=" + aggId;
            }
        }
        return url;

    }

    //54  附件内容
    public static String getNewOrDownloadAccessoryInfoUrl(String apurl,
                                                          String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 54 maps to ContractServlet; objId is sent as Id.
            alertUrl("54");
            if (objId != null) {
                url += "&Id=" + objId;
            }
        }
        return url;
    }

    //55新附件列表
    public static String getNewAccessoryList(String apurl, String userAtaffs) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 55 maps to ContractServlet; userAtaffs is sent under the key aggId.
            alertUrl("55");
            if (userAtaffs != null) {
                url += "&aggId=" + userAtaffs;
            }

        }
        return url;
    }

    //11 印章列表
    public static String getURLSealContractList(String apurl, String
            loginName) {
        //获取印章信息
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Uses the same flag 11 and loginname key as getURLSealFileList.
            alertUrl("11");
            if (loginName != null) {
                url += "&loginname=" + loginName;
            }
        }
        return url;
    }

    //11 印章列表
    public static String getURLSealContractList(String loginName) {
        // Configuration-file form of the seal list; the result matches the two-argument overload
        // when the file holds the same base.
        if (readConfiguration()) {
            alertUrl("11");
            if (loginName != null) {
                url += "&loginname=" + loginName;
            }
        } else {
            url = null;
        }
        return url;
    }

    //56 添加附件
    public static String getSaveNewaccessoryUrl(
            String userAtaffs, String docName, String personIds, String receiveUserId) {
        if (readConfiguration()) {
            // Flag 56 maps to ContractServlet; parameters follow in the order userId, PersonIds,
            // receiveuserId, docname.
            alertUrl("56");

            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }

            if (personIds != null) {
                url += "&PersonIds=" + personIds;
            }
            if (receiveUserId != null) {
                url += "&receiveuserId=" + receiveUserId;
            }
            if (docName != null) {
                url += "&docname=" + docName;
            }

        } else {
            url = null;
        }
        return url;

    }

    //57  合同附件列表
    public static String getContractAccessoryListUrl(String apurl, String userAtaffs) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 57 maps to ContractServlet.
            alertUrl("57");
            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }
        }
        return url;

    }

    //58 附件文件列表
    public static String getURLAccessoryFileList(String objIdNotice, String imei, String userAtaffs, String DType, String objId) {
        // The first parameter serves as the base address.
        String path = objIdNotice;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 58 maps to ContractServlet. Parameters follow in the order iemi, userId,
            // isSign, and then page taken from objId.
            alertUrl("58");
            if (imei != null) {
                url += "&iemi=" + imei;
            }
            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }
            if (DType != null) {
                url += "&isSign=" + DType;
            }
            if (objId != null) {
                url += "&page=" + objId;
            }

        }
        return url;


    }

    //59 附件文件
    public static String getURLAccessoryFile(String objIdNotice, String imei, String userAtaffs, String objId) {
        String path = objIdNotice;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 59 maps to ContractServlet; parameters follow in the order userId, Id, iemi.
            alertUrl("59");
            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }
            if (objId != null) {
                url += "&Id=" + objId;
            }
            if (imei != null) {
                url += "&iemi=" + imei;
            }

        }
        return url;


    }

    //60 大图签名
    public static String getURLAccessorySignature(String apurl) {

        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 60 is the last ContractServlet flag; an empty base falls back to the
                // configuration file.
                alertUrl("60");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("60");
        }
        return url;

    }

    //61 手印意见
    public static String getURLAccessoryWriteEndorse(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 61 is the first ExtraServlet flag.
                alertUrl("61");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("61");

        }
        return url;

    }

    //47 附件退回
    public static String getURLAccessoryRefuseSign(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            if (readConfiguration()) {
                // Flag 47 maps to ContractServlet, the same as getURLContractRefuseSign.
                alertUrl("47");
            } else {
                url = null;
            }
        } else {
            url = path;
            alertUrl("47");
        }
        return url;
    }

    //62 附件确认，地址为空时读取配置文件
    public static String getURLAccessoryConfirmation(String apurl, String objId) {
        String path = apurl;
        // The test reads apurl directly; it holds the same value as path.
        if (apurl == null || "".equals(apurl)) {
            if (readConfiguration()) {
                alertUrl("62");

                if (objId != null) {
                    url += "&Id=" + objId;
                }
            } else {
                url = null;
            }
        } else {
            url = path;
            // Flag 62 maps to ExtraServlet; objId is sent as Id in both branches.
            alertUrl("62");

            if (objId != null) {
                url += "&Id=" + objId;
            }
        }

        return url;

    }

    //63 提交合同pdf文件
    public static String getURLSaveContractPDFFile(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 63 maps to ContractServlet.
            alertUrl("63");
        }
        return url;
    }

    //66 下载附件文件
    public static String getURLdowDownloadAccessoryFile(String apurl,
                                                        String userAtaffs, String objId) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 66 maps to ExtraServlet; Id comes before userId.
            alertUrl("66");

            if (objId != null) {
                url += "&Id=" + objId;
            }
            if (userAtaffs != null) {
                url += "&userId=" + userAtaffs;
            }
        }
        return url;
    }

    //67 附件流程
    public static String getAccessoryFlowUrl(String apurl,
                                             String swpzbh, String username) {
        String path = apurl;
        if (path == null || "".equals(path)) {

            url = null;
        } else {
            url = path;
            // Flag 67 maps to ExtraServlet; name and userId are skipped when empty.
            alertUrl("67");

            if (swpzbh != null && !"".equals(swpzbh)) {
                url += "&name=" + swpzbh;
            }
            if (username != null && !"".equals(username)) {
                url += "&userId=" + username;
            }

        }
        return url;
    }

    //68 签名日志
    public static String getURLSignOrDelectLog(String apurl) {
        String path = apurl;
        if (path == null || "".equals(path)) {
            url = null;
        } else {
            url = path;
            // Flag 68 maps to ExtraServlet.
            alertUrl("68");
        }
        return url;
    }

    // 从SD卡的esa/esa.txt读取服务器地址
    private static boolean readConfiguration() {

        // Gets the external storage root from FileUtils, then reads esa.txt from an esa directory
        // under it. A missing or empty root skips the read entirely.
        FileUtils fu = new FileUtils();
        String sdPath = fu.getSDPATH();
        if (sdPath != null && !"".equals(sdPath)) {
            // The text "esa" is concatenated directly onto the returned root path.
            sdPath += "esa";
            // The directory is created when absent, so a first run leaves an empty esa folder in
            // place before the read.
            if (!fu.isFileExist(sdPath)) {
                fu.creatSDDir1(sdPath);
            }
            String da = fu.readdata(sdPath + "/" + "esa" + ".txt");

            // url receives the file contents before the check, even when they are null or empty.
            // Callers then replace a false result with null, except getURLConfirmation, which
            // turns an empty file into "".
            url = da;
            if (da != null && !"".equals(da)) {
                return true;
            }
        }
        // Also reached when no storage root is available; in that case url keeps its previous
        // value.
        return false;
    }


}
