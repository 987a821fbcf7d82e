// Stand-in for the OA server (its ".ashx?requestflag=..." API), which can't be had: a small HTTP server on a
// localhost port that answers the request flags of the app/* wrappers and the http/*Http layer from its own state
// (users, devices, verification codes, menus, processes with their steps, attendance applications and sign-ins, work reports,
// notices, the directory, files). Replies are DES-encrypted with the key and IV of the shared setting
// oa_des.properties, as the client expects ({"ret":"1001","retyy":...}) when it sends the "androidorios" or "fdata" header; forms a
// screen posts itself get plain JSON; downloads are sent as they are.
package com.rallaren.oa.server;

import cn.jpush.android.api.PushServer;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class OaServer {

    /** A user of the OA system. */
    public static class User {
        final String number;
        String password;
        final String name;
        final String dept;
        final String post;
        final String cell;
        final boolean manager;
        /** device id -> "1" bound, "0" applied and waiting */
        final Map<String, String> devices = new LinkedHashMap<>();
        String menu = "";
        /** the fields a user edits on the profile screen */
        String nickname;
        String primail = "";
        String interphone = "";
        /** the company mailbox, changed with a code sent to the new one */
        String email;

        User(String number, String password, String name, String dept, String post, String cell, boolean manager) {
            this.number = number;
            this.password = password;
            this.name = name;
            this.dept = dept;
            this.post = post;
            this.cell = cell;
            this.manager = manager;
            this.nickname = name;
            this.email = number.toLowerCase(Locale.ROOT) + "@company.example";
        }
    }

    /** A process: who started it, its approvers in order and where it stands. */
    static class Process {
        final String pid;
        final String name;
        final String creator;
        final String date;
        final List<String> approvers;
        int step;
        /** 审批中, 已完成, 已退回 */
        String state = "审批中";
        final List<String> handled = new ArrayList<>();
        int urged;

        Process(String pid, String name, String creator, String date, List<String> approvers) {
            this.pid = pid;
            this.name = name;
            this.creator = creator;
            this.date = date;
            this.approvers = approvers;
        }

        String current() {
            return "审批中".equals(state) ? approvers.get(step) : "";
        }
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Process> processes = new LinkedHashMap<>();
    private final List<Map<String, Object>> applies = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    /** 汇报的审阅人与批阅；用户的汇报/交接对象（键 工号/rtype） */
    private final Map<String, List<String>> reportReaders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> reportReplyLists = new LinkedHashMap<>();
    private final Map<String, List<String>> portals = new LinkedHashMap<>();
    private final List<Map<String, Object>> signIns = new ArrayList<>();
    private final List<Map<String, Object>> signPlaces = new ArrayList<>();
    private final List<Map<String, Object>> clockIns = new ArrayList<>();
    /** 各人的考勤负责人（未设置时为经理）与待审批的更换申请 */
    private final Map<String, String> supervisors = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> supervisorApplies = new LinkedHashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** announcements of the company, newest first: id, msgx (kind), msgtitle, mriqi, msginfo (HTML; title and text kept encrypted) */
    private final List<Map<String, Object>> announcements = new ArrayList<>();
    /** the company's rules and regulations, newest first: id, msgtitle (encrypted), mriqi, fdatetime, file (its name under gy/files/) */
    private final List<Map<String, Object>> regulations = new ArrayList<>();
    /** logins of an account on a device not bound to it, newest first: lid, fnumber, eqnumber, eqmodel, logindate, state (0 waiting, 1 agreed, 2 refused) */
    private final List<Map<String, Object>> deviceApplies = new ArrayList<>();
    /** the users' ratings of the platform: fnumber, ismy (1 dissatisfied), reason */
    private final List<Map<String, Object>> evaluations = new ArrayList<>();
    /** feedback on the app, newest first: id, fnumber, fname, fdate, neirong, hdate, hname, hneirong */
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** push messages, newest first: pid, fnumber (whose), ptype, palert, palertnew, pdatetime */
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** user -> what the user keeps in the file helper (texts and files), newest last */
    private final Map<String, List<Map<String, Object>>> helperFiles = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private String latestVersion = "4.2.7";
    private final Random random = new Random();
    private final String[] key = new String[2];
    private final String[] iv = new String[2];
    private final OaServerProcesses processDesk = new OaServerProcesses(this, users, processes, files, ids);
    private final OaServerWorkbench workbench = new OaServerWorkbench(this, users, portals, files, ids, reports, reportReaders);
    private final OaServerServices serviceDesks = new OaServerServices(this, users, ids);
    private final OaServerReminders reminders = new OaServerReminders(ids);
    private final OaServerChats chats = new OaServerChats(this, users);
    private final OaServerAttendance attendanceDesk = new OaServerAttendance(this, users, signIns, clockIns, supervisors, supervisorApplies, ids);

    private OaServer(int port) throws IOException {
        Properties setting = new Properties();
        try (InputStream in = OaServer.class.getResourceAsStream("/oa_des.properties")) {
            setting.load(in);
        }
        for (int flag = 0; flag < 2; flag++) {
            key[flag] = setting.getProperty("des.key." + flag);
            iv[flag] = setting.getProperty("des.iv." + flag);
        }
        addUser(new User("ZHANGSAN", "123456", "张三", "行政部", "专员", "13800000001", false));
        addUser(new User("LISI", "654321", "李四", "行政部", "经理", "13800000002", true));
        addUser(new User("WANGWU", "111111", "王五", "财务部", "会计", "13800000003", false));
        List<String> approvers = new ArrayList<>();
        approvers.add("LISI");
        approvers.add("WANGWU");
        Process p = new Process("1", "办公用品采购申请", "ZHANGSAN", today(), approvers);
        processes.put(p.pid, p);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", "1");
        notice.put("title", "国庆节放假通知");
        notice.put("content", "10月1日至7日放假，8日正常上班。");
        notice.put("fname", "李四");
        notice.put("createtime", today());
        notice.put("sjr", "全体员工");
        notice.put("csr", "");
        notice.put("readers", new ArrayList<String>());
        notice.put("files", new ArrayList<>());
        notices.add(notice);
        files.put("1", "办公用品清单：签字笔20支，A4纸10包。".getBytes(StandardCharsets.UTF_8));
        publish("x1", "元旦放假安排", "<p>1月1日放假一天，1月2日正常上班。</p>");
        publish("x1", "年终总结会通知", "<p>12月30日下午两点在一楼大会议室召开年终总结会，请各部门负责人准备年度工作汇报。</p>");
        publish("x4", "新厂区一期工程竣工", "<p>新厂区一期工程本月竣工，生产部将于下月起分批迁入。</p>");
        regulation("员工考勤管理制度", "第一条 员工每日上班、下班各签到一次；外勤签到须写明事由，由考勤负责人审批。");
        regulation("差旅费报销办法", "第一条 出差须事先提交出差申请，返回后五个工作日内凭票据报销。");
        // 张三在另一台手机上登录过，等待他在已绑定的手机上同意
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("lid", String.valueOf(ids.incrementAndGet()));
        login.put("fnumber", "ZHANGSAN");
        login.put("eqnumber", "e5f60718a1b2c3d4");
        login.put("eqmodel", "HUAWEI Mate 40");
        login.put("logindate", today() + " 07:42");
        login.put("state", "0");
        deviceApplies.add(login);
        users.get("ZHANGSAN").devices.put("e5f60718a1b2c3d4", "0");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a free localhost port. */
    public static OaServer start() throws IOException {
        return new OaServer(0);
    }

    public static OaServer start(int port) throws IOException {
        return new OaServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The address the app keeps in its server setting (saveUrl): the server's application path, under which
     * the clients' suffixes ("?requestflag=", "gy/works.ashx?...", "/mobileoffic.ashx?...") all land.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/MobileOfficeOA/";
    }

    public synchronized void addUser(User user) {
        users.put(user.number, user);
    }

    /**
     * Binds a device to a user, as the administrator does when approving a device application (a user's first
     * device is bound when it first logs in).
     */
    public synchronized void bindDevice(String user, String deviceId) {
        users.get(user).devices.put(String.valueOf(deviceId), "1");
    }

    /** The last verification code sent to a phone number or user: there is no SMS gateway here. */
    public synchronized String lastCode(String to) {
        return codes.get(to);
    }

    public synchronized int urgeCount(String pid) {
        return processes.get(pid).urged;
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String flag = null;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase("requestflag")) {
                flag = e.getValue();
            }
        }
        if (flag == null) {
            String path = exchange.getRequestURI().getPath();
            flag = path.substring(path.lastIndexOf('/') + 1);
        }
        String userHeader = exchange.getRequestHeaders().getFirst("fnumber");
        String me = "";
        try {
            me = userHeader == null || userHeader.isEmpty() ? "" : decrypt(userHeader, 1).toUpperCase(Locale.ROOT);
        } catch (Exception ignored) {
            // 未登录时用户名为空
        }
        byte[] reply;
        synchronized (this) {
            byte[] file = download(flag.toLowerCase(Locale.ROOT), params);
            if (file != null && flag.equalsIgnoreCase("download")) {
                // 邮件附件（noticeinter/download?id=）：文件名以 GBK 的 URL 编码放在 Content-Disposition 中
                exchange.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + URLEncoder.encode(noticeFileName(params.get("id")), "GBK"));
            }
            if (file != null) {
                reply = file;
            } else {
                String json = JSON.toJSONString(answer(flag.toLowerCase(Locale.ROOT), params, me));
                // 应用的请求层（带 androidorios 或 fdata 头）解密每个回复；页面自行提交的表单按原样读取
                boolean app = exchange.getRequestHeaders().containsKey("androidorios") || exchange.getRequestHeaders().containsKey("fdata");
                reply = (app ? encrypt(json, 1) : json).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] download(String flag, Map<String, String> params) {
        byte[] desk = processDesk.download(flag, params);
        desk = desk != null ? desk : serviceDesks.download(flag, params);
        if (desk != null) {
            return desk;
        }
        switch (flag) {
            case "downword":
            case "hydownfile":
            case "downtaskfile":
            case "studydownfile":
            case "zxldownfile":
            case "getgcfiles":
            case "downfile":
            case "downloadfile":
                byte[] data = files.get(params.get("fid"));
                return data == null ? new byte[0] : data;
            case "download":
                return files.get(params.get("id"));
            default:
                // a file the server links by its name (the regulations' gy/files/NAME)
                return files.get(flag);
        }
    }

    private Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        Map<String, Object> desk = workbench.answer(flag, p, me);
        desk = desk != null ? desk : processDesk.answer(flag, p, me);
        desk = desk != null ? desk : serviceDesks.answer(flag, p, me);
        desk = desk != null ? desk : reminders.answer(flag, p, me);
        desk = desk != null ? desk : chats.answer(flag, p, me);
        desk = desk != null ? desk : attendanceDesk.answer(flag, p, me);
        if (desk != null) {
            return desk;
        }
        switch (flag) {
            case "loginsys":
                return login(p);
            case "loginapp":
                return applyDevice(p);
            case "appdlinfo":
                return deviceApplications(me, true);
            case "dlinfo":
                return deviceApplications(me, false);
            case "clappdlinfo":
                return decideDevice(me, p.get("lid"), "1".equals(p.get("passed")));
            case "cancelappdl":
                return decideDevice(me, p.get("lid"), false);
            case "getapphs":
                // 手签权限由管理后台（程序之外）受理，本服务不保存手签申请
                return result("1004", "暂无手签申请记录");
            case "pushverifycode":
                return sendUserCode(p.get("fnumber"));
            case "getverifycode":
                return checkCode(p.get("fnumber"), p.get("code"));
            case "usesendcode":
                return sendPhoneCode(p.get("phone"));
            case "iscodevalid":
                return checkCode(p.get("msgid"), p.get("code"));
            case "newprocess":
                return departments();
            case "lookingsomeone":
                return departmentPeople(p.get("wherestr"));
            case "getonlyorg":
            case "getbmjg":
            case "zuzhiselectren":
                return p.get("wherestr") == null || p.get("wherestr").isEmpty() ? departments() : departmentPeople(p.get("wherestr"));
            case "selectbmks":
                return departmentOf(p.get("fnumber"));
            case "feedbackword":
                return result("1001", encrypt("也可扫码添加客服微信号【OA客服】反馈问题", 1));
            case "feedback":
                return addFeedback(me, p);
            case "feedbacklist":
                return feedbackPage(me, p.get("page"));
            case "findfeedback":
                return findFeedback(me, p.get("ftype"), plain1(p.get("findinfo")));
            case "jyyyddpj":
                return evaluate(me, p.get("ismy"), plain1(p.get("bmyinfo")));
            case "sendjyyxcode":
                return sendMailCode(me, plain1(p.get("femail")));
            case "getjyyxcode":
                return changeMail(me, plain1(p.get("femail")), p.get("code"));
            case "geteqinfo":
                return deviceState(me, p.get("userzh"), p.get("feq"));
            case "seteq":
                return bindOwnDevice(me, p.get("userzh"), p.get("feq"));
            case "backeq":
                return unbindDevice(me, p.get("userzh"), p.get("feq"));
            case "topmessagel":
                return announcementPage(p.get("msgx"), p.get("page"), p.get("maxid"), p.get("updown"));
            case "topmessagei":
                return announcement(p.get("id"));
            case "ggtzfindtext":
                return findAnnouncements(plain1(p.get("fcontent")), p.get("page"));
            case "topmessageigzl":
                return regulationPage(p.get("page"), p.get("fristdatetime"), p.get("updown"));
            case "topmessagegzfind":
                return findRegulations(plain1(p.get("text")));
            case "findtypelist":
                return searchTypes();
            case "findtext":
                return search(me, null, plain1(p.get("text")), null, null, null, null);
            case "findselect":
                return search(me, p.get("ftype"), plain1(p.get("ftitle")), plain1(p.get("fcontent")), p.get("fbdate"), p.get("fedate"), p.get("findnumberid"));
            case "pushlistup":
                return pushPage(me, p.get("page"));
            case "pushlistdown":
                return pushesAfter(me, p.get("maxid"));
            case "pushlistdel":
                return deletePush(me, p.get("pid"), p.get("deltype"));
            case "updatemyinfo":
                return updateMyInfo(me, p);
            case "onlyeditpass":
                return setPassword(plain(p.get("userid")), plain(p.get("newpass")));
            case "editpass":
                return changePassword(me, plain(p.get("userzh")), plain(p.get("newpass")), p.get("issd"));
            case "yymenulist":
                return menuList(me);
            case "yyusermenu":
                return saveMenu(me, p.get("fmenu"));
            case "listprocess":
                return listProcess(me, p.get("processtype"));
            case "spprocess1":
                return approveProcess(me, p);
            case "backpassproc":
                return returnProcess(me, p.get("pid"));
            case "cuibanprocess":
                return urgeProcess(p.get("pid"));
            case "kqapply":
                return applyAttendance(me, p);
            case "myapply":
                return listApplies(me, false, p.get("applytype"), null);
            case "myproc":
                return listApplies(me, true, p.get("applytype"), p.get("sqrid"));
            case "myfzr":
                return mySupervisor(me);
            case "allfzr":
                return supervisorChoices(me, p.get("oldfzrid"));
            case "selnewfzr":
                return supervisorPlaces(p.get("newfzrnumber"));
            case "applyfzr":
                return applySupervisor(me, p);
            case "splistren":
                return listApplicants(me, p.get("applytype"));
            case "newsatte":
                return attendanceToDo(me);
            case "kqsp":
                return approveAttendance(me, p);
            case "kqbkapply":
                return changeApply(me, p);
            case "myainfo":
                return applyInfo(p.get("aid"));
            case "backapp":
                return revokeApply(me, p.get("hid"));
            case "qiandao":
                return listSignIns(me);
            case "signaddress":
                return addSignPlace(me, p);
            case "getsign":
                return listSignPlaces(me);
            case "gettwocodeinfo":
                return signPlaceCode(me, p.get("address"));
            case "qiandaon":
            case "qiandaow":
                return signIn(me, p);
            case "kqsdqiandao":
                return signIn(me, p);
            case "dakanq":
                return clockInNearby(me, p);
            case "dakawq":
                return clockInAt(me, decryptOrSelf(p.get("address")), p.get("isdj"), "外勤");
            case "dakadrlist":
                return listClockIns(me);
            case "kqdqqiandao":
                return signInForOthers(me, p);
            case "delqiandao":
                return deleteSignIn(me, p.get("iid"));
            case "workreport":
                return addReport(me, p);
            case "listworkreport":
                return listReports(me, p);
            case "designatedplan":
                return addTasks(p.get("planren"), null, p);
            case "issuedplan":
                return addTasks(p.get("planren"), p.get("issuedren"), p);
            case "mylistplan":
                return listTasks(p.get("planren"), p.get("planflag"), p.get("planwc"));
            case "myportren":
                return reportPeople(me, p.get("rtype"));
            case "savemyportren":
                return saveReportPeople(me, p.get("jsnumber"), p.get("rtype"));
            case "listworkreportdcy":
                return reportsToRead(me);
            case "hfworkreport":
                return replyReport(me, p.get("rid"), p.get("hfcontent"));
            case "hfworkreportinfo":
                return reportReplies(p.get("rid"));
            case "addnotice":
            case "addnoticefile":
                return addNotice(me, p);
            case "addnoticez":
                return forwardNotice(me, p);
            case "deletenotice":
                return recallNotice(me, p.get("id"));
            case "querynoticef":
                return listNotices(me, p.get("state"), p.get("queryString"));
            case "noticedetail":
                return noticeDetail(me, p.get("id"));
            case "getgroup":
                return noticeGroups(p.get("flevel"));
            case "getpeople":
                return findPeople(p.get("getvalue"));
            case "getdirectory":
                return directoryCard(p.get("fnumber"));
            case "homepagen":
                return homePage(me);
            case "getqx":
                return permissions(me);
            case "getyyshu":
                return appCounts(me);
            case "getceshiqx":
                return result("1002", "非测试设备");
            case "detectionup":
                return checkUpdate(p.get("vnumber"));
            case "filelist":
                return helperList(p.get("fnumber"));
            case "uploadfile":
                return helperUpload(p);
            case "delloadfile":
                return helperDelete(p.get("fid"));
            default:
                return result("1002", "服务器不支持此请求：" + flag);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String number;
        String password;
        try {
            number = decrypt(p.get("username"), 0).toUpperCase(Locale.ROOT);
            password = decrypt(p.get("userpass"), 0);
        } catch (Exception e) {
            return result("1002", "登录信息无法解析");
        }
        User user = users.get(number);
        if (user == null || !user.password.equals(password)) {
            if (user != null) {
                serviceDesks.wrongPassword(number);
            }
            return result("1002", "用户名或密码错误");
        }
        if (serviceDesks.locked(number)) {
            return result("3000", "密码输错次数过多，账号已锁定，请刷脸验证本人后设置新密码");
        }
        String device = String.valueOf(p.get("eqnumber"));
        if (!user.devices.containsValue("1")) {
            // 用户的第一台设备登录即绑定，其他设备需申请
            user.devices.put(device, "1");
        }
        String state = user.devices.get(device);
        if (state == null) {
            Map<String, Object> r = result("1005", "此设备未绑定，请申请加入");
            r.put("userxm", user.name);
            return r;
        }
        if (state.equals("0")) {
            return result("1006", "设备绑定申请等待审核");
        }
        Map<String, Object> r = result("1001", "登录成功");
        r.put("userxm", user.name);
        r.put("fnumber", user.number);
        r.put("userbm", user.dept);
        r.put("userzw", user.post);
        r.put("fcell", user.cell);
        r.put("femail", user.email);
        r.put("fprimail", user.primail);
        r.put("finterphone", user.interphone);
        r.put("sex", "男");
        r.put("fnickname", user.nickname);
        r.put("aztid", "");
        r.put("hbdl", "1");
        r.put("usertoken", Long.toHexString(random.nextLong()));
        r.put("rcetoken", "");
        r.put("fgaoguan", user.manager ? "1" : "0");
        r.put("edittype", user.password.length() < 6 ? "1" : "2");
        r.put("pretyy", "密码过于简单，请修改密码");
        r.put("ysxy", "1");
        r.put("xstime", "3");
        r.put("downlogintu", "0");
        r.put("txtype", "0");
        r.put("txinfo", "");
        return r;
    }

    private Map<String, Object> applyDevice(Map<String, String> p) {
        User user = users.get(String.valueOf(p.get("username")).toUpperCase(Locale.ROOT));
        if (user == null) {
            return result("1002", "用户不存在");
        }
        String device = String.valueOf(p.get("eqnumber"));
        if (!"1".equals(user.devices.get(device))) {
            user.devices.put(device, "0");
            deviceApplies.removeIf(a -> device.equals(a.get("eqnumber")) && "0".equals(a.get("state")));
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("lid", String.valueOf(ids.incrementAndGet()));
            login.put("fnumber", user.number);
            login.put("eqnumber", device);
            login.put("eqmodel", p.get("eqmodel"));
            login.put("logindate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            login.put("state", "0");
            deviceApplies.add(0, login);
        }
        return result("1001", "申请已提交，请等待审核");
    }

    /** 本账号在未绑定设备上的登录申请：待处理的（todo）或已处理的（done），由本人在已绑定的手机上处理 */
    private Map<String, Object> deviceApplications(String me, boolean waiting) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> login : deviceApplies) {
            if (me.equals(login.get("fnumber")) && waiting == "0".equals(login.get("state"))) {
                data.add(login);
            }
        }
        return data.isEmpty() ? result("1004", "暂无登录申请") : list(data, "");
    }

    /** 同意即绑定申请登录的设备，拒绝则不再受理 */
    private Map<String, Object> decideDevice(String me, String lid, boolean agree) {
        for (Map<String, Object> login : deviceApplies) {
            if (login.get("lid").equals(lid) && me.equals(login.get("fnumber")) && "0".equals(login.get("state"))) {
                login.put("state", agree ? "1" : "2");
                String device = String.valueOf(login.get("eqnumber"));
                if (agree) {
                    users.get(me).devices.put(device, "1");
                } else {
                    users.get(me).devices.remove(device);
                }
                return result("1001", agree ? "已同意该设备登录" : "已拒绝该设备登录");
            }
        }
        return result("1002", "申请不存在或已处理");
    }

    private Map<String, Object> sendUserCode(String number) {
        User user = number == null ? null : users.get(number.toUpperCase(Locale.ROOT));
        if (user == null) {
            return result("1002", "用户不存在");
        }
        String code = newCode(user.number);
        codes.put(user.cell, code);
        Map<String, Object> r = result("1001", "验证码已发送至" + user.cell.substring(0, 3) + "****" + user.cell.substring(7));
        r.put("fcell", user.cell);
        r.put("fzrname", manager(user).name);
        return r;
    }

    /**
     * Announcements of a kind, 10 a page: "up" pages through those up to maxid (the newest one when
     * empty), "down" gives those newer than maxid; maxid in the reply is the newest id given.
     */
    private Map<String, Object> announcementPage(String kind, String page, String maxid, String updown) {
        long cursor = maxid == null || maxid.isEmpty() ? Long.MAX_VALUE : Long.parseLong(maxid);
        boolean down = "down".equals(updown);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : announcements) {
            long id = Long.parseLong(String.valueOf(item.get("id")));
            if ((kind == null || kind.isEmpty() || kind.equals(item.get("msgx"))) && (down ? id > cursor : id <= cursor)) {
                found.add(item);
            }
        }
        if (down && cursor == Long.MAX_VALUE) {
            found.clear();
        }
        if (found.isEmpty()) {
            return result("1004", "暂无公告");
        }
        int number = down || page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(found.size(), (number - 1) * 10);
        List<Map<String, Object>> shown = down ? found : new ArrayList<>(found.subList(from, Math.min(found.size(), from + 10)));
        Map<String, Object> r = list(shown, "");
        r.put("maxid", found.get(0).get("id"));
        r.put("pages", String.valueOf((found.size() + 9) / 10));
        return r;
    }

    private Map<String, Object> announcement(String id) {
        for (Map<String, Object> item : announcements) {
            if (String.valueOf(item.get("id")).equals(id)) {
                Map<String, Object> r = result("1001", "");
                r.putAll(item);
                return r;
            }
        }
        for (Map<String, Object> item : regulations) {
            if (item.get("id").equals(id)) {
                // 规章制度的正文是文件，回复其下载地址
                Map<String, Object> r = result("1001", "");
                r.putAll(item);
                r.put("msginfo", encrypt(baseUrl() + "gy/files/" + item.get("file"), 1));
                return r;
            }
        }
        return result("1004", "公告不存在");
    }

    /** 公告通知（x1）中标题或正文含关键字的，10条一页 */
    private Map<String, Object> findAnnouncements(String text, String page) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : announcements) {
            String title = plain1(String.valueOf(item.get("msgtitle")));
            if ("x1".equals(item.get("msgx")) && (title.contains(text) || plain1(String.valueOf(item.get("msginfo"))).contains(text))) {
                found.add(item);
            }
        }
        return pageOf(found, page, "未找到相关公告");
    }

    /** 规章制度：up 按页（10条一页），down 为 fristdatetime 之后新发布的 */
    private Map<String, Object> regulationPage(String page, String after, String updown) {
        if ("down".equals(updown)) {
            List<Map<String, Object>> newer = new ArrayList<>();
            for (Map<String, Object> item : regulations) {
                if (after != null && !after.isEmpty() && String.valueOf(item.get("fdatetime")).compareTo(after) > 0) {
                    newer.add(0, item);
                }
            }
            return newer.isEmpty() ? result("1004", "没有新的规章制度") : list(newer, "");
        }
        return pageOf(regulations, page, "暂无规章制度");
    }

    private Map<String, Object> findRegulations(String text) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : regulations) {
            if (plain1(String.valueOf(item.get("msgtitle"))).contains(text)) {
                found.add(item);
            }
        }
        return found.isEmpty() ? result("1004", "未找到相关规章制度") : list(found, "");
    }

    private Map<String, Object> pageOf(List<Map<String, Object>> items, String page, String none) {
        if (items.isEmpty()) {
            return result("1004", none);
        }
        int number = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(items.size(), (number - 1) * 10);
        Map<String, Object> r = list(new ArrayList<>(items.subList(from, Math.min(items.size(), from + 10))), "");
        r.put("maxid", items.get(0).get("id"));
        r.put("pages", String.valueOf((items.size() + 9) / 10));
        return r;
    }

    /** A regulation the company publishes: its text is a file that the detail (topmessagei) links. */
    private void regulation(String title, String text) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(ids.incrementAndGet()));
        item.put("msgtitle", encrypt(title, 1));
        item.put("mriqi", today());
        item.put("fdatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        item.put("file", "zd" + item.get("id") + ".txt");
        files.put("zd" + item.get("id") + ".txt", text.getBytes(StandardCharsets.UTF_8));
        regulations.add(0, item);
    }

    /** The search's kinds: processes, mail, announcements, the culture columns. */
    private Map<String, Object> searchTypes() {
        List<Map<String, Object>> data = new ArrayList<>();
        String[] names = {"流程", "邮件", "公告通知", "企业文化"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("typeid", String.valueOf(i + 1));
            type.put("typename", names[i]);
            data.add(type);
        }
        return list(data, "");
    }

    /**
     * Searches what the user may see: processes (lx 1) they started, approve or approved, their mail (lx 2) and the
     * announcements (lx 3) and culture columns (lx 4), by kind (type, empty for all), by a text in the title or a
     * text in the content, between two dates; for processes role 1 is the starter, 2 an approver, 3 either.
     */
    private Map<String, Object> search(String me, String type, String title, String content, String from, String to, String role) {
        String t = title == null ? "" : title;
        String c = content == null ? "" : content;
        boolean any = type == null || type.isEmpty();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Process p : processes.values()) {
            boolean started = p.creator.equals(me);
            boolean approver = p.current().equals(me) || p.handled.contains(me);
            boolean mine = "1".equals(role) ? started : "2".equals(role) ? approver : started || approver;
            if ((any || "1".equals(type)) && mine && p.name.contains(t) && (content == null || p.name.contains(c))) {
                String status = p.current().equals(me) ? "1" : started ? "2" : "3";
                data.add(found("1", p.name, "流程", users.get(p.creator).name, p.date, status, p.pid));
            }
        }
        for (Map<String, Object> notice : notices) {
            String title0 = String.valueOf(notice.get("title"));
            boolean sent = me.equals(notice.get("fnumber"));
            boolean received = sentTo(notice, me);
            if ((any || "2".equals(type)) && (sent || received) && title0.contains(t) && String.valueOf(notice.get("content")).contains(c)) {
                // the list the mail is in, as the search screen opens it: 0 已发送, 1 收件箱, 2 待办 (unread)
                data.add(found("2", title0, "邮件", String.valueOf(notice.get("fname")), String.valueOf(notice.get("createtime")),
                        sent ? "0" : unread(notice, me) ? "2" : "1", String.valueOf(notice.get("id"))));
            }
        }
        for (Map<String, Object> item : announcements) {
            String lx = "x1".equals(item.get("msgx")) ? "3" : "4";
            String title0 = plain1(String.valueOf(item.get("msgtitle")));
            if ((any || lx.equals(type)) && title0.contains(t) && plain1(String.valueOf(item.get("msginfo"))).contains(c)) {
                data.add(found(lx, title0, "3".equals(lx) ? "公告通知" : "企业文化", "", String.valueOf(item.get("mriqi")),
                        "3".equals(lx) ? "公告通知" : "企业文化", String.valueOf(item.get("id"))));
            }
        }
        data.removeIf(item -> (from != null && !from.isEmpty() && String.valueOf(item.get("friqi")).compareTo(from) < 0)
                || (to != null && !to.isEmpty() && String.valueOf(item.get("friqi")).substring(0, 10).compareTo(to) > 0));
        return data.isEmpty() ? result("1004", "未找到相关内容") : list(data, "");
    }

    private static Map<String, Object> found(String lx, String title, String kind, String name, String date, String status, String id) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("lx", lx);
        item.put("ftitle", title);
        item.put("findtype", kind);
        item.put("fname", name);
        item.put("friqi", date);
        item.put("status", status);
        item.put("fid", id);
        return item;
    }

    /** The top of the address book: the departments (lx 1) with their head counts. */
    private Map<String, Object> departments() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (User user : users.values()) {
            counts.merge(user.dept, 1, Integer::sum);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, Integer> dept : counts.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fnumber", dept.getKey());
            item.put("fsystem", dept.getKey());
            item.put("lx", "1");
            item.put("renshu", String.valueOf(dept.getValue()));
            data.add(item);
        }
        return list(data, "");
    }

    /** The people (lx 2) of the department a path "dept!" names. */
    private Map<String, Object> departmentPeople(String path) {
        String dept = path == null ? "" : path.split("!")[0];
        List<Map<String, Object>> data = new ArrayList<>();
        for (User user : users.values()) {
            if (user.dept.equals(dept)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("fnumber", user.number);
                item.put("fsystem", user.name);
                item.put("lx", "2");
                item.put("renshu", "");
                item.put("fgaoguan", user.manager ? "1" : "0");
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "此部门暂无人员") : list(data, "");
    }

    /** The signed-in user's feedback (its text sent DES-encrypted, flag 1), kept unanswered. */
    private Map<String, Object> addFeedback(String me, Map<String, String> p) {
        User user = users.get(me);
        String text;
        try {
            text = decrypt(p.get("postinfo"), 1);
        } catch (Exception e) {
            text = null;
        }
        if (user == null || text == null || text.isEmpty()) {
            return result("1002", "提交失败");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(ids.incrementAndGet()));
        item.put("fnumber", user.number);
        item.put("fname", user.name);
        item.put("fdate", today());
        item.put("neirong", text);
        item.put("hdate", "");
        item.put("hname", "");
        item.put("hneirong", "");
        feedbacks.add(0, item);
        return result("1001", "提交成功，感谢您的反馈");
    }

    /** The user's feedback, 10 a page, newest first. */
    private Map<String, Object> feedbackPage(String me, String page) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> item : feedbacks) {
            if (me.equals(item.get("fnumber"))) {
                mine.add(item);
            }
        }
        if (mine.isEmpty()) {
            Map<String, Object> r = result("1004", "暂无反馈");
            r.put("maxid", "");
            r.put("pages", "0");
            return r;
        }
        int number = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(mine.size(), (number - 1) * 10);
        Map<String, Object> r = list(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 10))), "");
        r.put("maxid", mine.get(0).get("id"));
        r.put("pages", String.valueOf((mine.size() + 9) / 10));
        return r;
    }

    /** Feedback whose text holds the words asked for: the user's own (ftype 1) or everyone's. */
    private Map<String, Object> findFeedback(String me, String type, String text) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : feedbacks) {
            if ((!"1".equals(type) || me.equals(item.get("fnumber"))) && String.valueOf(item.get("neirong")).contains(text)) {
                found.add(item);
            }
        }
        if (found.isEmpty()) {
            Map<String, Object> r = result("1004", "未找到相关反馈");
            r.put("maxid", "");
            r.put("pages", "0");
            return r;
        }
        return list(found, "");
    }

    /** The user's rating of the platform (ismy 1: dissatisfied, with the reason). */
    private Map<String, Object> evaluate(String me, String rating, String reason) {
        if (!users.containsKey(me) || ("1".equals(rating) && reason.isEmpty())) {
            return result("1002", "提交失败");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("fnumber", me);
        item.put("ismy", rating);
        item.put("reason", reason);
        evaluations.add(item);
        return result("1001", "感谢您的评价");
    }

    /** A code to the new company mailbox, which the user types to change to it (lastCode(mailbox) tells it). */
    private Map<String, Object> sendMailCode(String me, String mailbox) {
        if (!users.containsKey(me) || !mailbox.contains("@")) {
            return result("1002", "邮箱格式不正确");
        }
        newCode(mailbox);
        return result("1001", "验证码已发送至" + mailbox);
    }

    private Map<String, Object> changeMail(String me, String mailbox, String code) {
        if (!users.containsKey(me) || code == null || !code.equals(codes.get(mailbox))) {
            return result("1002", "验证码错误");
        }
        codes.remove(mailbox);
        users.get(me).email = mailbox;
        return result("1001", "企业邮箱已修改");
    }

    /** The place of a colleague's department in the directory (its path and level). */
    private Map<String, Object> departmentOf(String number) {
        User user = number == null ? null : users.get(number.toUpperCase(Locale.ROOT));
        if (user == null) {
            return result("1002", "人员不存在");
        }
        Map<String, Object> r = result("1001", "");
        r.put("floorn", "2");
        r.put("wherestr", user.dept + "!");
        return r;
    }

    /** feq 1 when this device is bound to the signed-in user, else 0. */
    private Map<String, Object> deviceState(String me, String number, String device) {
        User user = users.get(me);
        if (user == null || !me.equalsIgnoreCase(number)) {
            return result("1002", "请先登录");
        }
        Map<String, Object> r = result("1001", "");
        r.put("feq", "1".equals(user.devices.get(device)) ? "1" : "0");
        return r;
    }

    /** The signed-in user, verified on the phone, binds it. */
    private Map<String, Object> bindOwnDevice(String me, String number, String device) {
        User user = users.get(me);
        if (user == null || !me.equalsIgnoreCase(number) || device == null || device.isEmpty()) {
            return result("1002", "绑定失败");
        }
        user.devices.put(device, "1");
        return result("1001", "绑定成功");
    }

    private Map<String, Object> unbindDevice(String me, String number, String device) {
        User user = users.get(me);
        if (user == null || !me.equalsIgnoreCase(number) || user.devices.remove(device) == null) {
            return result("1002", "此设备未绑定");
        }
        return result("1001", "解绑成功");
    }

    /** Keeps a push message the server sends to a user; one with no screen to open. */
    void push(String number, String type, String text) {
        push(number, type, text, "", "", "");
    }

    /**
     * Keeps a push message the server sends to a user and pushes it to the user's alias (the user's number) with
     * the extras the app reads: the screen it opens (fflag, "" for none), the id and type there.
     */
    void push(String number, String type, String text, String fflag, String id, String listType) {
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("fflag", fflag);
        extras.put("id", id);
        extras.put("type", listType);
        extras.put("soundname", "催办提醒".equals(type) ? "appr_urgency.wav" : "default");
        PushServer.push(number, text, JSON.toJSONString(extras));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("pid", String.valueOf(ids.incrementAndGet()));
        message.put("fnumber", number);
        message.put("ptype", type);
        message.put("palert", text);
        message.put("palertnew", text);
        message.put("pdatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        pushes.add(0, message);
    }

    private List<Map<String, Object>> pushesOf(String me) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> message : pushes) {
            if (me.equals(message.get("fnumber"))) {
                mine.add(message);
            }
        }
        return mine;
    }

    /** One page (10, newest first) of the user's push messages; maxid is the newest one's id. */
    private Map<String, Object> pushPage(String me, String page) {
        List<Map<String, Object>> mine = pushesOf(me);
        if (mine.isEmpty()) {
            return result("1004", "暂无推送消息");
        }
        int number = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(mine.size(), (number - 1) * 10);
        Map<String, Object> r = list(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 10))), "");
        r.put("maxid", mine.get(0).get("pid"));
        r.put("pages", String.valueOf((mine.size() + 9) / 10));
        return r;
    }

    /** The user's push messages newer than maxid, oldest first. */
    private Map<String, Object> pushesAfter(String me, String maxid) {
        long after = maxid == null || maxid.isEmpty() ? 0 : Long.parseLong(maxid);
        List<Map<String, Object>> newer = new ArrayList<>();
        for (Map<String, Object> message : pushesOf(me)) {
            if (Long.parseLong(String.valueOf(message.get("pid"))) > after) {
                newer.add(0, message);
            }
        }
        if (newer.isEmpty()) {
            return result("1004", "暂无新消息");
        }
        Map<String, Object> r = list(newer, "");
        r.put("maxid", newer.get(newer.size() - 1).get("pid"));
        return r;
    }

    /** deltype 1 deletes the one message, 2 all the user's messages. */
    private Map<String, Object> deletePush(String me, String pid, String deltype) {
        boolean all = "2".equals(deltype);
        boolean removed = pushes.removeIf(m -> me.equals(m.get("fnumber")) && (all || String.valueOf(m.get("pid")).equals(pid)));
        return removed ? result("1001", "删除成功") : result("1002", "消息不存在");
    }

    /** The signed-in user's nickname, private mail (both sent DES-encrypted, flag 1) and office phone. */
    private Map<String, Object> updateMyInfo(String me, Map<String, String> p) {
        User user = users.get(me);
        if (user == null || !me.equalsIgnoreCase(p.get("userzh"))) {
            return result("1002", "修改失败");
        }
        try {
            user.nickname = decrypt(p.get("fnickname"), 1);
            user.primail = decrypt(p.get("fprimail"), 1);
        } catch (Exception e) {
            return result("1002", "修改失败");
        }
        user.interphone = p.get("finterphone") == null ? "" : p.get("finterphone");
        return result("1001", "修改成功");
    }

    /** A parameter the app sends DES-encrypted with flag 1; "" when it is absent or can't be read. */
    private String plain1(String text) {
        try {
            return text == null || text.isEmpty() ? "" : decrypt(text, 1);
        } catch (Exception e) {
            return "";
        }
    }

    /** A parameter the app sends DES-encrypted (flag 0); null when it can't be read. */
    private String plain(String text) {
        try {
            return text == null ? null : decrypt(text, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Who tells a user a code by phone: the manager of their department, else themselves. */
    private User manager(User user) {
        for (User other : users.values()) {
            if (other.manager && other.dept.equals(user.dept)) {
                return other;
            }
        }
        return user;
    }

    private Map<String, Object> sendPhoneCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return result("1002", "手机号不能为空");
        }
        String msgid = String.valueOf(ids.incrementAndGet());
        codes.put(msgid, newCode(phone));
        Map<String, Object> r = result("1001", "验证码已发送");
        r.put("msgid", msgid);
        return r;
    }

    private String newCode(String to) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(to, code);
        System.out.println("OaServer: verification code for " + to + ": " + code);
        return code;
    }

    private Map<String, Object> checkCode(String to, String code) {
        String expected = to == null ? null : codes.get(to.toUpperCase(Locale.ROOT));
        if (expected == null) {
            expected = codes.get(to);
        }
        if (expected != null && expected.equals(code)) {
            codes.remove(to);
            return result("1001", "验证成功");
        }
        return result("1002", "验证码错误");
    }

    private Map<String, Object> setPassword(String number, String password) {
        User user = number == null ? null : users.get(number.toUpperCase(Locale.ROOT));
        if (user == null || password == null || password.isEmpty()) {
            return result("1002", "修改失败");
        }
        user.password = password;
        return result("1001", "密码修改成功");
    }

    /**
     * The signed-in user sets a new password for the account the screen names, which must be their own; a locked
     * account's user (issd 1), not signed in, once the face check passed.
     */
    private Map<String, Object> changePassword(String me, String number, String password, String issd) {
        if ("1".equals(issd) && number != null && serviceDesks.unlock(number.toUpperCase(Locale.ROOT))) {
            return setPassword(number, password);
        }
        if (users.get(me) == null || !me.equalsIgnoreCase(number)) {
            return result("1002", "修改失败");
        }
        return setPassword(me, password);
    }

    private Map<String, Object> menuList(String me) {
        User user = users.get(me);
        if (user == null || user.menu.isEmpty()) {
            return result("1004", "未设置常用应用");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        int order = 0;
        for (String id : user.menu.split("[!,]")) { // the workbench screens join the ids with "!"
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fmenu", id);
            item.put("menuxx", String.valueOf(++order));
            data.add(item);
        }
        return list(data, "");
    }

    private Map<String, Object> saveMenu(String me, String menu) {
        User user = users.get(me);
        if (user == null) {
            return result("1002", "请先登录");
        }
        user.menu = menu == null ? "" : menu;
        return result("1001", "保存成功");
    }

    private Map<String, Object> listProcess(String me, String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Process p : processes.values()) {
            boolean show;
            switch (String.valueOf(type)) {
                case "2":
                    show = p.creator.equals(me);
                    break;
                case "3":
                    show = p.handled.contains(me);
                    break;
                case "1":
                    show = p.current().equals(me);
                    break;
                default:
                    show = false;
                    break;
            }
            if (show) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pid", p.pid);
                item.put("sid", String.valueOf(p.step + 1));
                item.put("processname", p.name);
                item.put("fname", users.get(p.creator).name);
                item.put("postriqi", p.date);
                item.put("flag", p.state);
                item.put("degree", "普通");
                item.put("named", users.get(p.creator).dept);
                item.put("dqzt", p.state);
                item.put("fkflag", "0");
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "暂无流程") : list(data, "");
    }

    private Map<String, Object> approveProcess(String me, Map<String, String> p) {
        Process process = processes.get(p.get("pid"));
        if (process != null && "4".equals(p.get("spzhi")) && processDesk.readByReader(process, me)) {
            return result("1001", "已阅");
        }
        if (process == null || !process.current().equals(me)) {
            return result("1002", "您不是此流程的当前审批人");
        }
        process.handled.add(me);
        String opinion;
        try {
            opinion = decrypt(String.valueOf(p.get("spyj")), 1);
        } catch (Exception e) {
            opinion = "";
        }
        processDesk.record(process, me, p.get("spzhi"), opinion);
        processDesk.keepSigned(process, p);
        // 1 同意, 3 同意并办结, 4 阅: 交下一审批人或办结
        if (!"2".equals(p.get("spzhi"))) {
            process.step = "3".equals(p.get("spzhi")) ? process.approvers.size() : process.step + 1;
            if (process.step == process.approvers.size()) {
                process.state = "已完成";
            } else {
                push(process.current(), "新流程", "您有待审批的流程：" + process.name, "processinfo", process.pid, "1");
            }
            return result("1001", "审批成功");
        }
        process.state = "已退回";
        return result("1001", "已退回申请人");
    }

    private Map<String, Object> returnProcess(String me, String pid) {
        Process process = processes.get(pid);
        if (process == null || !process.current().equals(me)) {
            return result("1002", "您不是此流程的当前审批人");
        }
        process.handled.add(me);
        processDesk.record(process, me, "back", "");
        process.state = "已退回";
        return result("1001", "已退回申请人");
    }

    private Map<String, Object> urgeProcess(String pid) {
        Process process = processes.get(pid);
        if (process == null || process.current().isEmpty()) {
            return result("1002", "流程已结束，无需催办");
        }
        process.urged++;
        push(process.current(), "催办提醒", "请尽快审批：" + process.name, "processinfo", process.pid, "1");
        return result("1001", "已催办" + users.get(process.current()).name);
    }

    private Map<String, Object> applyAttendance(String me, Map<String, String> p) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        // 审批人以“!”分隔（如 "LISI!WANGWU!"），由第一位审批
        String approver = String.valueOf(p.get("ppr")).split("!")[0].toUpperCase(Locale.ROOT);
        if (!users.containsKey(approver)) {
            return result("1002", "审批人不存在");
        }
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("aid", String.valueOf(ids.incrementAndGet()));
        apply.put("postren", me);
        apply.put("sqr", users.get(me).name);
        apply.put("fname", users.get(me).name);
        apply.put("ppr", approver);
        apply.put("applytype", p.get("applytype"));
        apply.put("qjtype", p.get("qjtype"));
        apply.put("skipsunday", p.get("skipsunday"));
        // 申请的起止（客户端按固定位置读取：日期10位、上下午2位、分隔1位）与申请日期
        apply.put("sqdate", p.get("bdate") + halfDay(p.get("bw")) + "~" + p.get("edate") + halfDay(p.get("ew")));
        apply.put("ariqi", p.get("bdate"));
        apply.put("adate", today());
        apply.put("reason", p.get("reason"));
        apply.put("aflag", "申请");
        // 状态：审批中、通过、不通过、作废（撤销申请获准）
        apply.put("flag", "审批中");
        applies.add(0, apply);
        push(approver, "考勤审批", users.get(me).name + "的" + typeName(apply) + "申请待您审批", "attendanceinfo", String.valueOf(apply.get("aid")), typeName(apply));
        return result("1001", "申请已提交");
    }

    /** 交给我审批的某类申请的申请人 */
    private Map<String, Object> listApplicants(String me, String type) {
        Map<String, Map<String, Object>> applicants = new LinkedHashMap<>();
        for (Map<String, Object> apply : applies) {
            if (me.equals(apply.get("ppr")) && (type == null || type.isEmpty() || type.equals(apply.get("applytype")))) {
                Map<String, Object> applicant = new LinkedHashMap<>();
                applicant.put("sqrid", apply.get("postren"));
                applicant.put("sqrname", apply.get("sqr"));
                applicants.put(String.valueOf(apply.get("postren")), applicant);
            }
        }
        return applicants.isEmpty() ? result("1004", "暂无申请人") : list(new ArrayList<>(applicants.values()), "");
    }

    private static String halfDay(String code) {
        return "2".equals(code) ? "下午" : "上午";
    }

    private static final String[] APPLY_TYPES = {"请假", "加班", "出差", "替班", "外勤", "异常处理"};
    /** 请假与出差的种类，按客户端列表的位置 */
    private static final String[] LEAVE_TYPES = {"事假", "病假", "年假", "婚假", "产假", "陪产假", "丧假", "哺乳假", "调休", "其他"};
    private static final String[] TRIP_TYPES = {"国内出差", "国外出差"};

    private static String typeName(Map<String, Object> apply) {
        String type = String.valueOf(apply.get("applytype"));
        return type.matches("[0-5]") ? APPLY_TYPES[Integer.parseInt(type)] : type;
    }

    /** 消息页“考勤审批”：交给我、尚在审批中的申请，类型为显示的文字 */
    private Map<String, Object> attendanceToDo(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> apply : applies) {
            if (me.equals(apply.get("ppr")) && "审批中".equals(apply.get("flag"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("aid", apply.get("aid"));
                row.put("named", apply.get("sqr"));
                row.put("applytype", typeName(apply));
                row.put("aflag", row.get("applytype") + String.valueOf(apply.get("aflag")));
                row.put("adate", apply.get("sqdate"));
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审批的考勤申请") : list(data, "");
    }

    /** 撤销已通过的申请（czflag 0，获准后作废）或修改未通过的申请（czflag 2），交所选审批人重新审批 */
    private Map<String, Object> changeApply(String me, Map<String, String> p) {
        for (Map<String, Object> apply : applies) {
            if (apply.get("aid").equals(p.get("aid")) && me.equals(apply.get("postren"))) {
                boolean revoke = "0".equals(p.get("czflag"));
                if (!(revoke ? "通过" : "不通过").equals(apply.get("flag"))) {
                    return result("1002", revoke ? "只能撤销已通过的申请" : "只能修改未通过的申请");
                }
                String approver = String.valueOf(p.get("ppr")).split("!")[0].toUpperCase(Locale.ROOT);
                if (!users.containsKey(approver)) {
                    return result("1002", "审批人不存在");
                }
                if (!revoke) {
                    apply.put("sqdate", p.get("bdate") + halfDay(p.get("bw")) + "~" + p.get("edate") + halfDay(p.get("ew")));
                    apply.put("ariqi", p.get("bdate"));
                    apply.put("reason", p.get("reason"));
                    apply.put("qjtype", p.get("qjtype"));
                }
                apply.put("ppr", approver);
                apply.put("aflag", revoke ? "撤销" : "修改");
                apply.put("flag", "审批中");
                apply.remove("spyj");
                apply.remove("sptime");
                return result("1001", "申请已提交");
            }
        }
        return result("1002", "申请不存在");
    }

    /**
     * 我的申请（行中 fname 为审批人）或交给我、尚在审批中的申请（fname 为申请人），按类型与申请人。
     */
    private Map<String, Object> listApplies(String me, boolean toApprove, String type, String applicant) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> apply : applies) {
            boolean mine = toApprove ? me.equals(apply.get("ppr")) && "审批中".equals(apply.get("flag")) : me.equals(apply.get("postren"));
            boolean byType = type == null || type.isEmpty() || type.equals(apply.get("applytype"));
            boolean byApplicant = applicant == null || applicant.isEmpty() || applicant.equalsIgnoreCase(String.valueOf(apply.get("postren")));
            if (mine && byType && byApplicant) {
                Map<String, Object> row = new LinkedHashMap<>(apply);
                row.put("fname", users.get(String.valueOf(apply.get(toApprove ? "postren" : "ppr"))).name);
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无申请") : list(data, "");
    }

    /** 审批一个或多个（aid 以“!”分隔）交给我的申请：spzhi 1 通过（撤销申请获准则原申请作废），其他为不通过 */
    private Map<String, Object> approveAttendance(String me, Map<String, String> p) {
        int done = 0;
        for (String aid : String.valueOf(p.get("aid")).split("!")) {
            for (Map<String, Object> apply : applies) {
                if (apply.get("aid").equals(aid) && me.equals(apply.get("ppr")) && "审批中".equals(apply.get("flag"))) {
                    boolean pass = "1".equals(p.get("spzhi"));
                    apply.put("flag", !pass ? "不通过" : "撤销".equals(apply.get("aflag")) ? "作废" : "通过");
                    apply.put("spyj", p.get("spyj"));
                    apply.put("sptime", today());
                    push(String.valueOf(apply.get("postren")), "考勤审批", users.get(me).name + "审批了您的" + typeName(apply) + "申请：" + apply.get("flag"),
                            "appratteinfo", aid, typeName(apply));
                    done++;
                }
            }
        }
        return done == 0 ? result("1002", "申请不存在或已审批") : result("1001", "审批成功");
    }

    private Map<String, Object> applyInfo(String aid) {
        for (Map<String, Object> apply : applies) {
            if (apply.get("aid").equals(aid)) {
                Map<String, Object> r = result("1001", "");
                r.putAll(apply);
                // 详情中类型与状态为显示的文字
                String type = String.valueOf(apply.get("applytype"));
                r.put("applytype", type.matches("[0-5]") ? APPLY_TYPES[Integer.parseInt(type)] : type);
                String state = String.valueOf(apply.get("flag"));
                r.put("zflag", state);
                String[] kinds = "0".equals(type) ? LEAVE_TYPES : "2".equals(type) ? TRIP_TYPES : new String[0];
                String kind = String.valueOf(apply.get("qjtype"));
                r.put("qjtype", kind.matches("\\d+") && Integer.parseInt(kind) < kinds.length ? kinds[Integer.parseInt(kind)] : "");
                // 审批人及其意见
                Map<String, Object> approver = new LinkedHashMap<>();
                approver.put("fnumber", apply.get("ppr"));
                approver.put("spr", users.get(String.valueOf(apply.get("ppr"))).name);
                approver.put("flag", state);
                approver.put("shenpiyj", apply.containsKey("spyj") ? apply.get("spyj") : "");
                approver.put("shenpiriqi", apply.containsKey("sptime") ? apply.get("sptime") : "");
                List<Map<String, Object>> approvers = new ArrayList<>();
                approvers.add(approver);
                r.put("data", approvers);
                return r;
            }
        }
        return result("1002", "申请不存在");
    }

    /** 撤回尚在审批中的申请（负责人页以同一请求撤回更换负责人的申请） */
    private Map<String, Object> revokeApply(String me, String aid) {
        Map<String, Object> change = supervisorApplies.get(me);
        if (change != null && change.get("hid").equals(aid)) {
            supervisorApplies.remove(me);
            return result("1001", "撤销成功");
        }
        for (Map<String, Object> apply : applies) {
            if (apply.get("aid").equals(aid)) {
                // 撤销已通过申请的请求不能撤回（原申请仍有效）
                if (!me.equals(apply.get("postren")) || !"审批中".equals(apply.get("flag")) || "撤销".equals(apply.get("aflag"))) {
                    return result("1002", "申请已审批，不能撤销");
                }
                applies.remove(apply);
                return result("1001", "撤销成功");
            }
        }
        return result("1002", "申请不存在");
    }

    private Map<String, Object> listSignIns(String me) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> sign : signIns) {
            if (me.equals(sign.get("fnumber")) && today().equals(sign.get("sdate"))) {
                data.add(sign);
            }
        }
        Map<String, Object> r = list(data, "");
        r.put("sysinfo", today());
        r.put("dy", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()));
        r.put("isrl", serviceDesks.clockInFace(me));
        return r;
    }

    /** 上班/下班签到：地点为所报经纬度或所填地址 */
    private Map<String, Object> signIn(String me, Map<String, String> p) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        // 地址与外勤说明以客户端的加密形式保存和返回；扫码签到的地点取自当天的地点二维码
        String address = p.get("address");
        String code = p.get("twocodeinfo");
        if (code != null) {
            try {
                String[] place = decrypt(code, 1).split("\\|");
                if (!today().equals(place[1])) {
                    return result("1002", "二维码已过期");
                }
                address = encrypt(place[0], 1);
            } catch (Exception e) {
                return result("1002", "二维码无效");
            }
        }
        if ((address == null || address.isEmpty()) && !signPlaces.isEmpty()) {
            // 定位签到：在某签到地点的范围内即在该地点签到，否则回复各地点，由签到人选周边地点并写外勤说明（1003）
            Map<String, Object> place = placeNear(p.get("lat1"), p.get("lng1"));
            if (place == null) {
                Map<String, Object> r = result("1003", "不在签到范围内，请选择签到地点并填写外勤说明");
                r.put("data", new ArrayList<>(signPlaces));
                return r;
            }
            address = encrypt(String.valueOf(place.get("address")), 1);
        }
        if (address == null || address.isEmpty()) {
            address = encrypt(p.get("lng1") + "," + p.get("lat1"), 1);
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("iid", String.valueOf(ids.incrementAndGet()));
        sign.put("fnumber", me);
        sign.put("sdate", today());
        sign.put("signtime", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date()));
        sign.put("address", address);
        // 上下班（commute 0/1 或文字）、内外勤（外勤有说明）与签到方式（1定位 2扫码）
        String commute = String.valueOf(p.get("commute"));
        sign.put("works", commute.equals("1") || commute.equals("下班") ? "下班" : "上班");
        String outside = p.get("wqspeak");
        sign.put("sflag", outside == null || outside.isEmpty() ? "内勤" : "外勤");
        sign.put("nwq", sign.get("sflag"));
        sign.put("wqspeak", outside == null ? "" : outside);
        // 外勤签到由考勤负责人审批
        sign.put("flag", outside == null || outside.isEmpty() ? "" : "待审批");
        sign.put("freason", "");
        sign.put("qdtype", p.containsKey("twocodeinfo") ? "2" : "1");
        signIns.add(sign);
        return result("1001", "签到成功");
    }

    private Map<String, Object> person(String number) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", number);
        item.put("fnumber", number);
        item.put("fname", users.get(number).name);
        return item;
    }

    /** 某人的考勤负责人：更换获准后的新负责人，否则为经理 */
    String supervisorOf(String number) {
        String current = supervisors.get(number);
        if (current == null) {
            for (User user : users.values()) {
                if (user.manager && !user.number.equals(number)) {
                    current = user.number;
                }
            }
        }
        return current;
    }

    /** 我的考勤负责人与我待审批的更换申请 */
    private Map<String, Object> mySupervisor(String me) {
        String current = supervisorOf(me);
        if (current == null) {
            return result("1004", "当前没有负责人");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(person(current));
        Map<String, Object> r = list(data, "");
        r.put("sqinfo", supervisorApplies.getOrDefault(me, new LinkedHashMap<>()));
        r.put("bancidata", new ArrayList<>());
        r.put("signname", "");
        return r;
    }

    /** 可选的新负责人：除本人与当前负责人外的同事 */
    private Map<String, Object> supervisorChoices(String me, String current) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (User user : users.values()) {
            if (!user.number.equals(me) && !user.number.equalsIgnoreCase(String.valueOf(current))) {
                data.add(person(user.number));
            }
        }
        return data.isEmpty() ? result("1004", "暂无可选负责人") : list(data, "");
    }

    /** 新负责人的签到地点与班次：本服务不排班 */
    private Map<String, Object> supervisorPlaces(String number) {
        if (number == null || !users.containsKey(number.toUpperCase(Locale.ROOT))) {
            return result("1002", "负责人不存在");
        }
        Map<String, Object> r = result("1001", "");
        r.put("bancidata", new ArrayList<>());
        r.put("signname", "");
        return r;
    }

    /** 更换负责人申请：审批人为原负责人与新负责人（工号以“!”分隔） */
    private Map<String, Object> applySupervisor(String me, Map<String, String> p) {
        String[] approvers = String.valueOf(p.get("sprnumber")).split("!");
        String chosen = approvers[approvers.length - 1].toUpperCase(Locale.ROOT);
        if (!users.containsKey(me) || !users.containsKey(chosen)) {
            return result("1002", "负责人不存在");
        }
        if (supervisorApplies.containsKey(me)) {
            return result("1002", "已有待审批的申请");
        }
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("hid", String.valueOf(ids.incrementAndGet()));
        apply.put("sqriqi", today());
        apply.put("sqyuanyin", p.get("sqyuanyin"));
        apply.put("newfzr", users.get(chosen).name);
        apply.put("didian", "");
        // 依次审批：原负责人（如有）再新负责人
        List<String> approverList = new ArrayList<>();
        for (String number : approvers) {
            if (users.containsKey(number.toUpperCase(Locale.ROOT))) {
                approverList.add(number.toUpperCase(Locale.ROOT));
            }
        }
        apply.put("sqr", me);
        apply.put("newfzrnumber", chosen);
        apply.put("sprs", approverList);
        apply.put("records", new ArrayList<Map<String, Object>>());
        supervisorApplies.put(me, apply);
        push(approverList.get(0), "负责人变更", users.get(me).name + "申请更换考勤负责人", "principalinfo", String.valueOf(apply.get("hid")), "");
        return result("1001", "申请已提交");
    }

    /** 代签：管理者在其签到地点为所选同事（工号以“!”分隔）签到，备注为代签说明 */
    private Map<String, Object> signInForOthers(String me, Map<String, String> p) {
        User user = users.get(me);
        if (user == null || !user.manager) {
            return result("1002", "您没有代签的权限");
        }
        String address = String.valueOf(p.get("address"));
        boolean known = false;
        for (Map<String, Object> place : signPlaces) {
            known |= place.get("address").equals(address);
        }
        if (!known) {
            return result("1002", "签到地点不存在");
        }
        for (String number : String.valueOf(p.get("fnumber")).split("!")) {
            String staff = number.trim().toUpperCase(Locale.ROOT);
            if (!users.containsKey(staff)) {
                continue;
            }
            Map<String, String> sign = new LinkedHashMap<>();
            sign.put("address", encrypt(address, 1));
            sign.put("commute", p.get("commute"));
            signIn(staff, sign);
            Map<String, Object> made = signIns.get(signIns.size() - 1);
            made.put("qdtype", "3");
            made.put("frenumber", user.name);
            made.put("wqspeak", p.getOrDefault("dqbz", ""));
        }
        return result("1001", "代签成功");
    }

    /** 签到地点中离所报位置 1 公里（签到范围）内的一个，没有则为 null */
    private Map<String, Object> placeNear(String latitude, String longitude) {
        double lat = Double.parseDouble(String.valueOf(latitude));
        double lng = Double.parseDouble(String.valueOf(longitude));
        for (Map<String, Object> place : signPlaces) {
            double dLat = (lat - Double.parseDouble(String.valueOf(place.get("lat")))) * 111.0;
            double dLng = (lng - Double.parseDouble(String.valueOf(place.get("lng")))) * 111.0 * Math.cos(Math.toRadians(lat));
            if (Math.sqrt(dLat * dLat + dLng * dLng) <= 1.0) {
                return place;
            }
        }
        return null;
    }

    /** 安全打卡：离签到地点 1 公里内即在该地点打卡（内勤），否则回复各地点供选择（1003） */
    private Map<String, Object> clockInNearby(String me, Map<String, String> p) {
        Map<String, Object> place = placeNear(p.get("lat1"), p.get("lng1"));
        if (place != null) {
            return clockInAt(me, String.valueOf(place.get("address")), p.get("isdj"), "内勤");
        }
        // 安全打卡的页面读加密的地点
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> known : signPlaces) {
            data.add(new LinkedHashMap<>(java.util.Collections.singletonMap("address", encrypt(String.valueOf(known.get("address")), 1))));
        }
        Map<String, Object> r = result("1003", "请选择打卡地点");
        r.put("data", data);
        return r;
    }

    /** isdj 0 班中打卡、1 安全到家；nwq 内勤（在签到地点）或外勤（选的周边地点） */
    private Map<String, Object> clockInAt(String me, String address, String type, String nwq) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        Map<String, Object> clock = new LinkedHashMap<>();
        clock.put("did", String.valueOf(ids.incrementAndGet()));
        clock.put("fnumber", me);
        clock.put("date", today());
        clock.put("nwq", nwq);
        clock.put("address", encrypt(address, 1));
        clock.put("dakatime", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date()));
        clock.put("isdj", "0".equals(type) ? "0" : "1");
        clockIns.add(clock);
        return result("1001", "打卡成功");
    }

    private Map<String, Object> listClockIns(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> clock : clockIns) {
            if (me.equals(clock.get("fnumber")) && today().equals(clock.get("date"))) {
                data.add(clock);
            }
        }
        Map<String, Object> r = data.isEmpty() ? result("1004", "今日暂无打卡") : list(data, "");
        r.put("dakadate", today());
        r.put("xqj", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()));
        r.put("jgsj", "60");
        return r;
    }

    private String decryptOrSelf(String text) {
        try {
            return decrypt(text, 1);
        } catch (Exception e) {
            return String.valueOf(text);
        }
    }

    /** 管理者设置的签到地点 */
    private Map<String, Object> addSignPlace(String me, Map<String, String> p) {
        User user = users.get(me);
        if (user == null || !user.manager) {
            return result("1002", "您没有设置签到地点的权限");
        }
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("address", p.get("address"));
        place.put("lng", p.get("lng1"));
        place.put("lat", p.get("lat1"));
        signPlaces.add(place);
        return result("1001", "保存成功");
    }

    private Map<String, Object> listSignPlaces(String me) {
        User user = users.get(me);
        if (user == null || !user.manager) {
            return result("1002", "您没有管理的签到地点");
        }
        return signPlaces.isEmpty() ? result("1004", "暂无签到地点") : list(new ArrayList<>(signPlaces), "");
    }

    /** 地点二维码：地点与当天日期加密，当天扫码签到有效 */
    private Map<String, Object> signPlaceCode(String me, String address) {
        for (Map<String, Object> place : signPlaces) {
            if (place.get("address").equals(address) && users.containsKey(me) && users.get(me).manager) {
                Map<String, Object> r = result("1001", "");
                r.put("enpass", encrypt(address + "|" + today(), 1));
                return r;
            }
        }
        return result("1002", "签到地点不存在");
    }

    private Map<String, Object> deleteSignIn(String me, String iid) {
        for (Map<String, Object> sign : signIns) {
            if (sign.get("iid").equals(iid) && me.equals(sign.get("fnumber"))) {
                signIns.remove(sign);
                return result("1001", "删除成功");
            }
        }
        return result("1002", "记录不存在");
    }

    private Map<String, Object> addReport(String me, Map<String, String> p) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("rid", String.valueOf(ids.incrementAndGet()));
        report.put("reportren", me);
        report.put("reportrenname", users.get(me).name);
        report.put("reportcontent", p.get("reportcontent"));
        report.put("reporttype", reportType(p.get("reporttype")));
        String begin = String.valueOf(p.get("workbdate"));
        String end = String.valueOf(p.get("workedate"));
        report.put("workdate", begin.equals(end) ? begin : begin + "~" + end);
        report.put("workmonth", begin.length() >= 10 ? begin.substring(5, 7) : "");
        report.put("workday", begin.length() >= 10 ? begin.substring(8, 10) : "");
        try {
            report.put("workweek", new SimpleDateFormat("EEEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(begin)));
        } catch (java.text.ParseException e) {
            report.put("workweek", "");
        }
        report.put("reportdate", today());
        report.put("reportmillis", String.valueOf(System.currentTimeMillis()));
        report.put("webdraft", p.get("webdraft"));
        // 提交给汇报对象（草稿不提交）
        List<String> readers = new ArrayList<>(portals.getOrDefault(me + "/0", new ArrayList<>()));
        StringBuilder names = new StringBuilder();
        for (String reader : readers) {
            names.append(names.length() == 0 ? "" : "、").append(users.get(reader).name);
        }
        report.put("jsname", names.toString());
        reportReaders.put(String.valueOf(report.get("rid")), "0".equals(p.get("webdraft")) ? new ArrayList<>() : readers);
        reports.add(0, report);
        return result("1001", "提交成功");
    }

    private Map<String, Object> listReports(String me, Map<String, String> p) {
        String reporter = p.get("reportren");
        String type = p.get("reporttype");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> report : reports) {
            boolean byReporter = reporter == null || reporter.isEmpty() || reporter.equalsIgnoreCase(String.valueOf(report.get("reportren")));
            boolean byType = type == null || type.isEmpty() || reportType(type).equals(report.get("reporttype"));
            if (byReporter && byType) {
                data.add(report);
            }
        }
        return data.isEmpty() ? result("1004", "暂无汇报") : list(data, "");
    }

    /** 任务：自己指定（issuer 为空）或下发给各执行人（工号以“!”分隔）；文字字段为客户端编码后的形式，加密返回 */
    private Map<String, Object> addTasks(String performers, String issuer, Map<String, String> p) {
        int added = 0;
        for (String number : String.valueOf(performers).split("!")) {
            String performer = number.trim().toUpperCase(Locale.ROOT);
            if (!users.containsKey(performer)) {
                continue;
            }
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("pid", String.valueOf(ids.incrementAndGet()));
            task.put("planren", performer);
            task.put("planrenname", users.get(performer).name);
            task.put("plantheme", encrypt(String.valueOf(p.get("plantheme")), 1));
            task.put("plancontent", encrypt(String.valueOf(p.get("plancontent")), 1));
            task.put("plancalim", encrypt(String.valueOf(p.get("plancalim")), 1));
            task.put("planbdate", p.get("planbdate"));
            task.put("planedate", p.get("planedate"));
            task.put("plandate", p.get("planbdate") + "~" + p.get("planedate"));
            task.put("planflag", issuer == null ? "自己指定任务" : "上级下发任务");
            task.put("issuedrenname", issuer == null ? "" : users.containsKey(issuer.toUpperCase(Locale.ROOT)) ? users.get(issuer.toUpperCase(Locale.ROOT)).name : issuer);
            task.put("planstatus", "0");
            task.put("createdate", today());
            task.put("csflag", "");
            tasks.add(0, task);
            added++;
        }
        return added == 0 ? result("1002", "请选择执行人") : result("1001", "发布成功");
    }

    /** 我的任务：来源 1自己指定 2上级下发 空全部；完成情况 0未完成 1完成 2全部 */
    private Map<String, Object> listTasks(String me, String source, String done) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            boolean own = String.valueOf(me).equalsIgnoreCase(String.valueOf(task.get("planren")));
            boolean bySource = source == null || source.isEmpty() || ("1".equals(source) == "自己指定任务".equals(task.get("planflag")));
            boolean finished = "100".equals(task.get("planstatus"));
            boolean byDone = "2".equals(done) || ("1".equals(done) == finished);
            if (own && bySource && byDone) {
                data.add(task);
            }
        }
        return data.isEmpty() ? result("1004", "暂无任务") : list(data, "");
    }

    /** 汇报类型：1日报 2周报 3月报 */
    static String reportType(String code) {
        return "1".equals(code) ? "日报" : "2".equals(code) ? "周报" : "3".equals(code) ? "月报" : String.valueOf(code);
    }

    /** 我的汇报对象（rtype 0）或交接对象（rtype 1） */
    private Map<String, Object> reportPeople(String me, String rtype) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String number : portals.getOrDefault(me + "/" + rtype, new ArrayList<>())) {
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("jsnumber", number);
            person.put("jsname", users.get(number).name);
            data.add(person);
        }
        if (data.isEmpty()) {
            return result("1004", "请先设置汇报对象");
        }
        Map<String, Object> r = list(data, "");
        r.put("jriqi", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    /** 保存汇报对象：工号以“!”分隔 */
    private Map<String, Object> saveReportPeople(String me, String numbers, String rtype) {
        List<String> people = new ArrayList<>();
        for (String number : String.valueOf(numbers).split("[!,]")) {
            String n = number.trim().toUpperCase(Locale.ROOT);
            if (users.containsKey(n) && !people.contains(n)) {
                people.add(n);
            }
        }
        if (people.isEmpty()) {
            return result("1002", "人员不存在");
        }
        portals.put(me + "/" + rtype, people);
        return result("1001", "设置成功");
    }

    /** 提交给我、待我审阅的汇报 */
    private Map<String, Object> reportsToRead(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> report : reports) {
            if (reportReaders.getOrDefault(String.valueOf(report.get("rid")), new ArrayList<>()).contains(me)) {
                data.add(report);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审阅的汇报") : list(data, "");
    }

    private Map<String, Object> replyReport(String me, String rid, String content) {
        if (!users.containsKey(me) || !reportReaders.containsKey(rid)) {
            return result("1002", "汇报不存在");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("fid", String.valueOf(ids.incrementAndGet()));
        reply.put("hfren", me);
        reply.put("hfrenname", users.get(me).name);
        String text = content;
        try {
            text = decrypt(content, 1);
        } catch (Exception ignored) {
            // 未加密的内容原样保存
        }
        reply.put("hfnr", encrypt(text, 1));
        reply.put("hftime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        reportReplyLists.computeIfAbsent(rid, k -> new ArrayList<>()).add(reply);
        return result("1001", "批阅成功");
    }

    private Map<String, Object> reportReplies(String rid) {
        List<Map<String, Object>> data = reportReplyLists.getOrDefault(rid, new ArrayList<>());
        return data.isEmpty() ? result("1004", "暂无批阅") : list(data, "");
    }

    private Map<String, Object> addNotice(String me, Map<String, String> p) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", String.valueOf(ids.incrementAndGet()));
        notice.put("title", p.get("title"));
        notice.put("content", p.containsKey("content") ? p.get("content") : p.get("dialog_update"));
        // 发件人：请求头中的用户，或表单中的 fnumber（写邮件页面直接提交表单）
        String sender = users.containsKey(me) ? me : String.valueOf(p.get("fnumber")).toUpperCase(Locale.ROOT);
        notice.put("fname", users.containsKey(sender) ? users.get(sender).name : p.get("csr"));
        notice.put("fnumber", sender);
        // 收件人与抄送人的工号（以“;”分隔），加上所选团队群组（xzidsj、xzidcs）与组织机构（zznames、zznames1：全员或部门）的人员（发件人除外）
        String receivers = p.getOrDefault("sjfnumber", "") + ";" + p.getOrDefault("csfnumber", "");
        for (String gid : (p.getOrDefault("xzidsj", "") + ";" + p.getOrDefault("xzidcs", "")).split(";")) {
            for (String member : processDesk.members(gid)) {
                receivers += member.equals(sender) ? "" : ";" + member;
            }
        }
        List<String> orgs = Arrays.asList((p.getOrDefault("zznames", "") + ";" + p.getOrDefault("zznames1", "")).split("[;_]"));
        for (User user : users.values()) {
            if (!user.number.equals(sender) && (orgs.contains("全员") || orgs.contains(user.dept))) {
                receivers += ";" + user.number;
            }
        }
        notice.put("sjfnumber", receivers);
        notice.put("createtime", today());
        notice.put("sjr", p.get("sjr"));
        notice.put("csr", p.get("csr"));
        notice.put("readers", new ArrayList<String>());
        // 附件（addNoticeFile）：每个文件以其文件名为字段名上传，filename 为以“;”分隔的文件名
        List<Map<String, Object>> attached = new ArrayList<>();
        for (String filename : String.valueOf(p.getOrDefault("filename", "")).split(";")) {
            if (p.containsKey(filename + ".filename")) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("fid", p.get(filename));
                file.put("fileName", filename);
                attached.add(file);
            }
        }
        notice.put("files", attached);
        notices.add(0, notice);
        for (String receiver : String.valueOf(notice.get("sjfnumber")).split(";")) {
            if (users.containsKey(receiver.toUpperCase(Locale.ROOT))) {
                push(receiver.toUpperCase(Locale.ROOT), "新邮件", notice.get("fname") + "：" + notice.get("title"), "noticelist", String.valueOf(notice.get("id")), "");
            }
        }
        return result("1001", "发送成功");
    }

    /** 转发：新邮件带原邮件（id）的附件 */
    private Map<String, Object> forwardNotice(String me, Map<String, String> p) {
        Map<String, Object> original = null;
        for (Map<String, Object> notice : notices) {
            original = notice.get("id").equals(p.get("id")) ? notice : original;
        }
        if (original == null) {
            return result("1002", "原邮件不存在");
        }
        Map<String, Object> r = addNotice(me, p);
        notices.get(0).put("files", original.get("files"));
        return r;
    }

    /** 撤回：发件人撤回自己发出的邮件 */
    private Map<String, Object> recallNotice(String me, String id) {
        return notices.removeIf(notice -> notice.get("id").equals(id) && me.equals(notice.get("fnumber")))
                ? result("1001", "撤回成功") : result("1002", "只能撤回自己发出的邮件");
    }

    /** 组织机构选择：第一级为各部门；部门之下没有下级（1004），选择页便把所点的部门加入已选 */
    private Map<String, Object> noticeGroups(String level) {
        if (!"1".equals(level)) {
            return result("1004", "没有下级机构");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (User user : users.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("flx", "1");
            item.put("branch", user.dept);
            if (!data.contains(item)) {
                data.add(item);
            }
        }
        return list(data, "");
    }

    /** Whether a notice went to the user (its receivers and copies, or everyone). */
    private static boolean sentTo(Map<String, Object> notice, String me) {
        return !notice.containsKey("sjfnumber") || Arrays.asList(String.valueOf(notice.get("sjfnumber")).toUpperCase(Locale.ROOT).split(";")).contains(me);
    }

    /** Whether the notice went to the user and the user hasn't opened it yet. */
    @SuppressWarnings("unchecked")
    private static boolean unread(Map<String, Object> notice, String me) {
        return sentTo(notice, me) && !((List<String>) notice.get("readers")).contains(me);
    }

    /**
     * 待办（state 1）为发给我而未读的邮件，收件箱（4）为发给我的，已发送（0）为我发出的（详情页按此显示“某人至我”或“我至某人”）；
     * status 1 为我未读。
     */
    private Map<String, Object> listNotices(String me, String state, String query) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> notice : notices) {
            boolean mine = "0".equals(state) ? me.equals(notice.get("fnumber")) : "4".equals(state) ? sentTo(notice, me)
                    : "1".equals(state) && unread(notice, me);
            if (mine && (query == null || query.isEmpty() || String.valueOf(notice.get("title")).contains(query))) {
                Map<String, Object> row = new LinkedHashMap<>(notice);
                row.remove("readers");
                row.put("status", unread(notice, me) ? "1" : "0");
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无通知") : list(data, "");
    }

    /** The name of a mail's attachment. */
    @SuppressWarnings("unchecked")
    private String noticeFileName(String fid) {
        for (Map<String, Object> notice : notices) {
            for (Map<String, Object> file : (List<Map<String, Object>>) notice.get("files")) {
                if (String.valueOf(fid).equals(file.get("fid"))) {
                    return String.valueOf(file.get("fileName"));
                }
            }
        }
        return String.valueOf(fid);
    }

    /** A notice opened by one it went to is read by that user. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> noticeDetail(String me, String id) {
        for (Map<String, Object> notice : notices) {
            if (notice.get("id").equals(id)) {
                if (unread(notice, me)) {
                    ((List<String>) notice.get("readers")).add(me);
                }
                Map<String, Object> r = result("1001", "");
                r.putAll(notice);
                r.remove("readers");
                // 正文以 GBK 的 Base64 形式返回
                r.put("content", Base64.getEncoder().encodeToString(String.valueOf(notice.get("content")).getBytes(java.nio.charset.Charset.forName("GBK"))));
                return r;
            }
        }
        return result("1002", "通知不存在");
    }

    private Map<String, Object> findPeople(String value) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (User user : users.values()) {
            if (value == null || value.isEmpty() || user.name.contains(value) || user.number.contains(value.toUpperCase(Locale.ROOT))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("fnumber", user.number);
                item.put("findvalue", user.name);
                item.put("userbm", user.dept);
                item.put("fcell", user.cell);
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "未找到此人") : list(data, "");
    }

    /** A colleague's card: the user asked for by number, with the fields the card shows. */
    private Map<String, Object> directoryCard(String number) {
        User user = users.get(String.valueOf(number).toUpperCase(Locale.ROOT));
        if (user == null) {
            return result("1004", "未找到此人");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("fname", user.name);
        item.put("fcell", user.cell);
        item.put("femail", user.email);
        item.put("bm1", user.dept);
        item.put("bm2", "");
        item.put("fposition", user.post);
        item.put("sex", "男");
        // the card reads the nickname and private mail DES-encrypted, as the profile screen sends them
        item.put("fprimail", encrypt(user.primail, 1));
        item.put("fnickname", encrypt(user.nickname, 1));
        item.put("finterphone", user.interphone);
        item.put("fgaoguan", user.manager ? "1" : "0");
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(item);
        return list(data, "");
    }

    /**
     * The to-do rows of the message tab: attendance applications (m3), outside sign-ins (m5), supervisor changes (m7)
     * and attendance exceptions (m8) to approve, logins of the account on other devices (m6), notices (m9), and for
     * managers the shower slots to approve (m11); only the rows with something waiting.
     */
    private Map<String, Object> homePage(String me) {
        int attendance = 0;
        for (Map<String, Object> apply : applies) {
            if (me.equals(apply.get("ppr")) && "审批中".equals(apply.get("flag"))) {
                attendance++;
            }
        }
        int devices = 0;
        for (Map<String, Object> login : deviceApplies) {
            if (me.equals(login.get("fnumber")) && "0".equals(login.get("state"))) {
                devices++;
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(todo("m3", "考勤审批", attendance, "待您审批的考勤申请"));
        data.add(todo("m5", "外勤签到审批", attendanceDesk.waiting("m5", me), "待您审批的外勤签到"));
        data.add(todo("m6", "登录申请", devices, "本账号在其他设备上的登录申请"));
        data.add(todo("m7", "负责人变更", attendanceDesk.waiting("m7", me), "待您审批的更换负责人申请"));
        data.add(todo("m8", "考勤异常", attendanceDesk.waiting("m8", me), "待您审批的考勤异常处理"));
        int unreadMails = 0;
        for (Map<String, Object> notice : notices) {
            unreadMails += unread(notice, me) ? 1 : 0;
        }
        data.add(todo("m9", "未读邮件", unreadMails, "内部通知与邮件"));
        data.add(todo("m11", "淋浴预约", workbench.showersWaiting(me), "待审批的淋浴预约"));
        // 屏幕只显示答复里的行：无待办的行不发，处理完的行随之消失
        data.removeIf(row -> "0".equals(row.get("sn")));
        return list(data, "");
    }

    /** A to-do row; its picture address names a picture this server doesn't hold, so the app shows its own icon. */
    private Map<String, Object> todo(String flag, String title, int count, String info) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("picurl", baseUrl() + "images/todo_" + flag + ".png");
        item.put("btflag", flag);
        item.put("bt", title);
        item.put("sn", String.valueOf(count));
        item.put("btinfo", info);
        return item;
    }

    /** Which optional workbench apps the user may use: each user all of them, the app has a screen for each. */
    private Map<String, Object> permissions(String me) {
        User user = users.get(me);
        String granted = user != null ? "1" : "0";
        Map<String, Object> r = result("1001", "");
        r.put("khfk", granted);
        r.put("fuxzl", granted);
        r.put("sbgl", granted);
        r.put("aqdaka", granted);
        return r;
    }

    /** Badge counts of the workbench apps: open customer feedback (服务直通车), outside-system bills waiting for the user (金蝶工作流);
     *  no project approvals are kept here. */
    private Map<String, Object> appCounts(String me) {
        Map<String, Object> r = result("1001", "");
        r.put("gcxmshu", "0");
        r.put("fwztcshu", String.valueOf(serviceDesks.openFeedbacks()));
        r.put("jdgzlshu", String.valueOf(processDesk.billsToDo(me)));
        return r;
    }

    private Map<String, Object> checkUpdate(String version) {
        Map<String, Object> r = result("1001", "");
        boolean newer = version != null && compareVersions(latestVersion, version) > 0;
        r.put("res", newer ? "1" : "0");
        r.put("force", "0");
        r.put("vnumber", latestVersion);
        r.put("upinfo", newer ? "新版本" + latestVersion : "已是最新版本");
        r.put("upfilename", "officeapp.apk");
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The version the server offers for update. */
    /** The company publishes an announcement of a kind (as from its web administration). */
    public synchronized void publish(String kind, String title, String html) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(ids.incrementAndGet()));
        item.put("msgx", kind);
        // the app reads the title and text DES-encrypted (flag 1)
        item.put("msgtitle", encrypt(title, 1));
        item.put("mriqi", today());
        item.put("msginfo", encrypt(html, 1));
        announcements.add(0, item);
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /**
     * The file helper of gy/files.ashx: what a user sent himself from the phone (fsyuan 1); texts and file names go
     * out DES-encrypted, as the client's FileHelperBean reads them.
     */
    private Map<String, Object> helperList(String number) {
        List<Map<String, Object>> kept = helperFiles.get(number);
        if (kept == null || kept.isEmpty()) {
            return result("1004", "暂无文件");
        }
        return list(kept, "");
    }

    private Map<String, Object> helperUpload(Map<String, String> p) {
        String number = p.get("jsnumber");
        if (number == null || number.isEmpty()) {
            return result("1002", "接收人为空");
        }
        List<Map<String, Object>> kept = helperFiles.computeIfAbsent(number, k -> new ArrayList<>());
        List<String> fields = Arrays.asList("requestflag", "ftype", "fsnumber", "jsnumber", "fword");
        boolean file = false;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!fields.contains(e.getKey()) && files.containsKey(e.getValue())) {
                kept.add(helperItem(e.getValue(), "1", e.getKey()));
                file = true;
            }
        }
        if (!file) {
            if ("1".equals(p.get("ftype")) || p.get("fword") == null || p.get("fword").isEmpty()) {
                return result("1002", "内容为空");
            }
            kept.add(helperItem(String.valueOf(ids.incrementAndGet()), "0", p.get("fword")));
        }
        return result("1001", "发送成功");
    }

    private Map<String, Object> helperItem(String fid, String ftype, String passedinfo) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("fid", fid);
        item.put("ftype", ftype);
        item.put("passedinfo", encrypt(passedinfo, 1));
        item.put("fdate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        item.put("fsyuan", "1");
        return item;
    }

    private Map<String, Object> helperDelete(String fid) {
        for (List<Map<String, Object>> kept : helperFiles.values()) {
            if (kept.removeIf(item -> item.get("fid").equals(fid))) {
                files.remove(fid);
                return result("1001", "删除成功");
            }
        }
        return result("1002", "文件不存在");
    }

    // ---------------------------------------------------------------------------------------------

    /** The reply every desk sends: ret code and its message. */
    static Map<String, Object> result(String ret, String retyy) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("retyy", retyy);
        return r;
    }

    private static Map<String, Object> list(List<Map<String, Object>> data, String retyy) {
        Map<String, Object> r = result("1001", retyy);
        r.put("maxid", data.isEmpty() ? "0" : String.valueOf(data.get(0).values().iterator().next()));
        r.put("pages", "1");
        r.put("data", data);
        return r;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private Cipher cipher(int mode, int flag) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key[flag].getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv[flag].getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    String encrypt(String text, int flag) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, flag).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String decrypt(String text, int flag) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, flag).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Keeps the text fields of a multipart body; uploaded files are stored under a new fid. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int name = head.indexOf("name=\"");
            if (name < 0) {
                continue;
            }
            String field = new String(head.substring(name + 6, head.indexOf('"', name + 6)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (head.contains("filename=\"")) {
                String fid = String.valueOf(ids.incrementAndGet());
                files.put(fid, value.getBytes(StandardCharsets.ISO_8859_1));
                into.put(field, fid);
                int fn = head.indexOf("filename=\"") + 10;
                into.put(field + ".filename", new String(head.substring(fn, head.indexOf('"', fn)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                into.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
