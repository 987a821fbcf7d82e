// Stand-in for the OA server's attendance approvals (part of OaServer, which hands it each request): outside sign-ins
// that the signer's attendance supervisor approves (attehslist, attehssp), changes of supervisor approved in turn by
// the old and the new one (userapp, userappinfo, spuserapp), attendance exceptions corrected on the web and approved
// here (tryapply*), a supervisor's staff (kqdqlistren), and the sign-in and safety clock-in records of a day
// (listqiandao, dakajllist, deldaka), kept in the server's own state. Answers null for a flag that is not its own.
// Texts the app reads DES-encrypted (addresses, remarks, reasons, opinions) are kept and sent so (flag 1).
package com.rallaren.oa.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.rallaren.oa.server.OaServer.result;
import static com.rallaren.oa.server.OaServer.today;

class OaServerAttendance {

    private final OaServer server;
    private final Map<String, OaServer.User> users;
    /** the server's sign-ins (an outside one carries flag 待审批, 通过 or 不通过; once approved, frenumber the approver and
     *  the outcome, freason the opinion) and safety clock-ins */
    private final List<Map<String, Object>> signIns;
    private final List<Map<String, Object>> clockIns;
    /** the server's supervisors and pending changes (applicant -> hid, sqriqi, sqyuanyin, sqr, newfzrnumber, sprs, records) */
    private final Map<String, String> supervisors;
    private final Map<String, Map<String, Object>> supervisorApplies;
    private final AtomicInteger ids;
    /** exceptions corrected on the web: id, fnumber, approver, fdate, sqtime, fsign1-4, xgsign1-4, oldstate, applyreason, state */
    private final List<Map<String, Object>> exceptions = new ArrayList<>();
    private boolean seeded;

    OaServerAttendance(OaServer server, Map<String, OaServer.User> users, List<Map<String, Object>> signIns,
                       List<Map<String, Object>> clockIns, Map<String, String> supervisors,
                       Map<String, Map<String, Object>> supervisorApplies, AtomicInteger ids) {
        this.server = server;
        this.users = users;
        this.signIns = signIns;
        this.clockIns = clockIns;
        this.supervisors = supervisors;
        this.supervisorApplies = supervisorApplies;
        this.ids = ids;
    }

    /** 张三在网页上提交的昨天的考勤异常处理，等他的负责人审批（服务的用户在本类之后建立，故首次请求时建立） */
    private void seed() {
        seeded = true;
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", String.valueOf(ids.incrementAndGet()));
        e.put("fnumber", "ZHANGSAN");
        e.put("approver", server.supervisorOf("ZHANGSAN"));
        e.put("fdate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L)));
        e.put("sqtime", today());
        e.put("fsign1", "未签到");
        e.put("fsign2", "12:01");
        e.put("fsign3", "13:28");
        e.put("fsign4", "17:36");
        e.put("xgsign1", "08:25");
        e.put("xgsign2", "12:01");
        e.put("xgsign3", "13:28");
        e.put("xgsign4", "17:36");
        e.put("oldstate", "上午上班缺卡");
        e.put("applyreason", server.encrypt("早上手机没电未能签到，8:25已到岗，前台可以证明。", 1));
        e.put("state", "审批中");
        exceptions.add(e);
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        if (!seeded) {
            seed();
        }
        switch (flag) {
            case "attehslist":
                return outsideSignIns(me);
            case "attehssp":
                // passed 0 不同意; 同意 is 1 from the list's batch, 9 from the detail
                return approveSignIns(me, p.get("iid"), !"0".equals(p.get("passed")), p.get("freason"));
            case "userapp":
                return supervisorChanges(me);
            case "userappinfo":
                return supervisorChange(p.get("hid"));
            case "spuserapp":
                return approveSupervisorChange(me, p.get("hid"), "9".equals(p.get("spzhi")), p.get("spyj"));
            case "tryapply":
                return exceptionsFor(me);
            case "tryapplyinfo":
                return exception(p.get("id"));
            case "tryapplysp":
                return approveExceptions(me, p.get("id"), "2".equals(p.get("spzhi")), p.get("spyj"));
            case "kqdqlistren":
                return staffOf(me);
            case "listqiandao":
                return signInsOf(String.valueOf(p.get("fnumber")).toUpperCase(Locale.ROOT), p.get("datenow"));
            case "dakajllist":
                return clockInsOf(me, p.get("dakadate"));
            case "deldaka":
                return clockIns.removeIf(c -> c.get("did").equals(p.get("did")) && me.equals(c.get("fnumber")))
                        ? result("1001", "删除成功") : result("1002", "记录不存在");
            default:
                return null;
        }
    }

    /** What waits for the user in the message tab's rows: m5 outside sign-ins, m7 supervisor changes, m8 exceptions. */
    int waiting(String row, String me) {
        if (!seeded) {
            seed();
        }
        Map<String, Object> r = "m5".equals(row) ? outsideSignIns(me) : "m7".equals(row) ? supervisorChanges(me) : exceptionsFor(me);
        return r.containsKey("data") ? ((List<?>) r.get("data")).size() : 0;
    }

    /** 我负责的同事的外勤签到，待审批的 */
    private Map<String, Object> outsideSignIns(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> sign : signIns) {
            String signer = String.valueOf(sign.get("fnumber"));
            if ("待审批".equals(sign.get("flag")) && me.equals(server.supervisorOf(signer))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("iid", sign.get("iid"));
                row.put("signtimer", sign.get("sdate") + " " + sign.get("signtime"));
                row.put("fname", users.get(signer).name);
                row.put("address", sign.get("address"));
                row.put("nwq", sign.get("nwq"));
                row.put("works", sign.get("works"));
                row.put("wqspeak", sign.get("wqspeak"));
                row.put("nwq400", "外勤签到");
                row.put("flag", sign.get("flag"));
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审批的外勤签到") : list(data);
    }

    /** 同意或不同意（iid 以“!”分隔）外勤签到，理由为客户端加密的文字 */
    private Map<String, Object> approveSignIns(String me, String iids, boolean pass, String reason) {
        int done = 0;
        for (String iid : String.valueOf(iids).split("!")) {
            for (Map<String, Object> sign : signIns) {
                if (sign.get("iid").equals(iid) && "待审批".equals(sign.get("flag")) && me.equals(server.supervisorOf(String.valueOf(sign.get("fnumber"))))) {
                    sign.put("flag", pass ? "通过" : "不通过");
                    // 签到记录的审批人行（frenumber）带审批结果，意见行为理由
                    sign.put("frenumber", users.get(me).name + "（" + sign.get("flag") + "）");
                    sign.put("freason", reason == null ? "" : reason);
                    done++;
                }
            }
        }
        return done == 0 ? result("1002", "签到不存在或已审批") : result("1001", "审批成功");
    }

    /** 轮到我审批的更换负责人申请 */
    private Map<String, Object> supervisorChanges(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> change : supervisorApplies.values()) {
            if (me.equals(currentApprover(change))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("hid", change.get("hid"));
                row.put("bt", users.get(String.valueOf(change.get("sqr"))).name + "申请更换考勤负责人");
                row.put("nr", "新负责人：" + change.get("newfzr") + "　申请日期：" + change.get("sqriqi"));
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审批的申请") : list(data);
    }

    private static String currentApprover(Map<String, Object> change) {
        List<?> approvers = (List<?>) change.get("sprs");
        int step = ((List<?>) change.get("records")).size();
        return approvers == null || step >= approvers.size() ? null : String.valueOf(approvers.get(step));
    }

    private Map<String, Object> findChange(String hid) {
        for (Map<String, Object> change : supervisorApplies.values()) {
            if (change.get("hid").equals(hid)) {
                return change;
            }
        }
        return null;
    }

    /** 申请（申请人、日期、理由）与各审批人（原负责人、新负责人）的意见 */
    @SuppressWarnings("unchecked")
    private Map<String, Object> supervisorChange(String hid) {
        Map<String, Object> change = findChange(hid);
        if (change == null) {
            return result("1002", "申请不存在或已审批");
        }
        Map<String, Object> applicant = new LinkedHashMap<>();
        applicant.put("sqrname", users.get(String.valueOf(change.get("sqr"))).name);
        applicant.put("fnumber", change.get("sqr"));
        applicant.put("sqriqi", change.get("sqriqi"));
        applicant.put("sqyuanyin", change.get("sqyuanyin"));
        applicant.put("sqflag", "审批中");
        List<Map<String, Object>> sqinfo = new ArrayList<>();
        sqinfo.add(applicant);
        List<String> approvers = (List<String>) change.get("sprs");
        List<Map<String, Object>> records = (List<Map<String, Object>>) change.get("records");
        List<Map<String, Object>> sprinfo = new ArrayList<>();
        for (int i = 0; i < approvers.size(); i++) {
            Map<String, Object> approver = new LinkedHashMap<>();
            approver.put("sprname", users.get(approvers.get(i)).name);
            boolean last = i == approvers.size() - 1;
            approver.put("beizhu", server.encrypt(last ? "新负责人" : "原负责人", 1));
            Map<String, Object> record = i < records.size() ? records.get(i) : null;
            approver.put("spriqi", record == null ? "" : record.get("spriqi"));
            approver.put("spyijian", record == null ? "" : record.get("spyijian"));
            approver.put("flag", record == null ? (i == records.size() ? "审批中" : "未审批") : "通过");
            sprinfo.add(approver);
        }
        Map<String, Object> r = result("1001", "");
        r.put("sqinfo", sqinfo);
        r.put("sprinfo", sprinfo);
        return r;
    }

    /** 9 通过：交下一审批人，全部通过则更换负责人；2 不通过：申请结束 */
    @SuppressWarnings("unchecked")
    private Map<String, Object> approveSupervisorChange(String me, String hid, boolean pass, String opinion) {
        Map<String, Object> change = findChange(hid);
        if (change == null || !me.equals(currentApprover(change))) {
            return result("1002", "您不是此申请的当前审批人");
        }
        String applicant = String.valueOf(change.get("sqr"));
        if (!pass) {
            supervisorApplies.remove(applicant);
            return result("1001", "已驳回该申请");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("spriqi", today());
        record.put("spyijian", opinion == null ? "" : opinion);
        List<Map<String, Object>> records = (List<Map<String, Object>>) change.get("records");
        records.add(record);
        if (currentApprover(change) == null) {
            supervisors.put(applicant, String.valueOf(change.get("newfzrnumber")));
            supervisorApplies.remove(applicant);
            return result("1001", "审批通过，" + users.get(applicant).name + "的负责人已更换为" + change.get("newfzr"));
        }
        server.push(currentApprover(change), "负责人变更", users.get(applicant).name + "申请更换考勤负责人", "principalinfo", hid, "");
        return result("1001", "审批通过，已交" + users.get(currentApprover(change)).name + "审批");
    }

    private Map<String, Object> exceptionsFor(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> e : exceptions) {
            if (me.equals(e.get("approver")) && "审批中".equals(e.get("state"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", e.get("id"));
                row.put("applyfname", users.get(String.valueOf(e.get("fnumber"))).name);
                row.put("applytype", "异常处理");
                row.put("fdate", e.get("sqtime"));
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审批的考勤异常") : list(data);
    }

    private Map<String, Object> exception(String id) {
        for (Map<String, Object> e : exceptions) {
            if (e.get("id").equals(id)) {
                Map<String, Object> detail = new LinkedHashMap<>(e);
                detail.put("fname", users.get(String.valueOf(e.get("fnumber"))).name);
                List<Map<String, Object>> data = new ArrayList<>();
                data.add(detail);
                return list(data);
            }
        }
        return result("1002", "申请不存在");
    }

    /** spzhi 2 通过、3 不通过（id 以“!”分隔）；意见为客户端加密的文字 */
    private Map<String, Object> approveExceptions(String me, String ids, boolean pass, String opinion) {
        int done = 0;
        for (String id : String.valueOf(ids).split("!")) {
            for (Map<String, Object> e : exceptions) {
                if (e.get("id").equals(id) && me.equals(e.get("approver")) && "审批中".equals(e.get("state"))) {
                    e.put("state", pass ? "通过" : "不通过");
                    e.put("spyj", opinion == null ? "" : opinion);
                    done++;
                }
            }
        }
        return done == 0 ? result("1002", "申请不存在或已审批") : result("1001", "审批成功");
    }

    /** 考勤负责人为我的同事（代签、我的员工） */
    private Map<String, Object> staffOf(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (OaServer.User user : users.values()) {
            if (!user.number.equals(me) && me.equals(server.supervisorOf(user.number))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", user.number);
                row.put("fnumber", user.number);
                row.put("fname", user.name);
                data.add(row);
            }
        }
        return data.isEmpty() ? result("1004", "暂无员工") : list(data);
    }

    private Map<String, Object> signInsOf(String number, String date) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> sign : signIns) {
            if (number.equals(sign.get("fnumber")) && String.valueOf(sign.get("sdate")).equals(date)) {
                data.add(sign);
            }
        }
        return data.isEmpty() ? result("1004", "暂无签到记录") : list(data);
    }

    private Map<String, Object> clockInsOf(String me, String date) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> clock : clockIns) {
            if (me.equals(clock.get("fnumber")) && String.valueOf(clock.get("date")).equals(date)) {
                data.add(clock);
            }
        }
        Map<String, Object> r = data.isEmpty() ? result("1004", "当日暂无打卡记录") : list(data);
        r.put("dakadate", date);
        return r;
    }

    private static Map<String, Object> list(List<Map<String, Object>> data) {
        Map<String, Object> r = result("1001", "");
        r.put("maxid", String.valueOf(data.get(0).values().iterator().next()));
        r.put("pages", "1");
        r.put("data", data);
        return r;
    }
}
