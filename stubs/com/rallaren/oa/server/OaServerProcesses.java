// Stand-in for the OA server's process desk (part of OaServer, which hands it each request first): the to-do and
// to-read queues, a process's details with its approval records, hand-overs, shares (told-of), feedback, new
// processes, approval groups and templates, and the handwritten signatures of gy/azthandsign.ashx, all kept in the
// server's own state. Answers null for a flag that is not its own. File names, feedback and hand-over notes go out
// DES-encrypted (with process names and opinions of the details), as the client's beans read them.
package com.rallaren.oa.server;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.rallaren.oa.server.OaServer.result;

class OaServerProcesses {

    /** What the desk keeps of a process beside OaServer.Process. */
    static class Extra {
        final List<Map<String, Object>> records = new ArrayList<>();
        final List<Map<String, Object>> handovers = new ArrayList<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        final List<Map<String, Object>> shares = new ArrayList<>();
        /** told-of user -> read */
        final Map<String, Boolean> toldOf = new LinkedHashMap<>();
        /** to-read user -> read */
        final Map<String, Boolean> readers = new LinkedHashMap<>();
        final Set<String> handedBy = new LinkedHashSet<>();
        final Map<String, String> files = new LinkedHashMap<>();
        String degree = "普通";
        /** time of the latest approval, ms */
        long approved;
        String detail = "";
    }

    private final OaServer server;
    private final Map<String, OaServer.User> users;
    private final Map<String, OaServer.Process> processes;
    private final Map<String, byte[]> files;
    private final AtomicInteger ids;
    private final Map<String, Extra> extras = new LinkedHashMap<>();
    private final List<Map<String, Object>> groups = new ArrayList<>();
    /** bills of the outside workflow system: billid, fassignid, subject, initiator, approver, state, created, ended, fields,
     *  entries, steps (factdefname, fpersonempname, fcreatetime, FCOMLETETIME, fopinion encrypted as sent, fispass, fstate, fdecison) */
    private final List<Map<String, Object>> bills = new ArrayList<>();
    /** user -> signature image fids, the default one first */
    private final Map<String, List<String>> signatures = new LinkedHashMap<>();
    private final String secret = Long.toHexString(Double.doubleToLongBits(Math.random()));
    private byte[] certificate;

    OaServerProcesses(OaServer server, Map<String, OaServer.User> users, Map<String, OaServer.Process> processes,
                      Map<String, byte[]> files, AtomicInteger ids) {
        this.server = server;
        this.users = users;
        this.processes = processes;
        this.files = files;
        this.ids = ids;
        extra("1").files.put("1", "办公用品清单.txt");
        files.put("2", OaServerServices.pdf("Purchase request No. 1", "Applicant: ZHANGSAN",
                "20 pens, 10 packs of A4 paper", "", "Approver's signature:"));
        extra("1").files.put("2", "采购申请单.pdf");
        extra("1").detail = "采购签字笔20支，A4纸10包。";
        // 王五发起、张三审批的报告，李四待阅
        OaServer.Process report = new OaServer.Process("2", "年度工作总结", "WANGWU", today(), new ArrayList<>(Arrays.asList("ZHANGSAN")));
        processes.put(report.pid, report);
        extra("2").readers.put("LISI", false);
        // 张三发起、王五已批完的预订
        OaServer.Process booked = new OaServer.Process("3", "会议室预订", "ZHANGSAN", today(), new ArrayList<>(Arrays.asList("WANGWU")));
        processes.put(booked.pid, booked);
        record(booked, "WANGWU", "1", "同意");
        booked.handled.add("WANGWU");
        booked.step = 1;
        booked.state = "已完成";
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("gid", "1");
        group.put("groupname", "行政审批组");
        group.put("grouptype", "2");
        group.put("createuser", "");
        group.put("members", new ArrayList<>(Arrays.asList("LISI", "WANGWU")));
        groups.add(group);
        // each user has a handwritten signature on file, as the other records: 签章 stamps the default one
        for (String number : Arrays.asList("ZHANGSAN", "LISI", "WANGWU")) {
            files.put("qm" + number, signature());
            signatures.put(number, new ArrayList<>(Arrays.asList("qm" + number)));
        }
    }

    /** A handwritten signature: a dark stroke on a clear card (PNG). */
    private static byte[] signature() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 90, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D pen = image.createGraphics();
        pen.setColor(new java.awt.Color(0x1A, 0x23, 0x7E));
        pen.setStroke(new java.awt.BasicStroke(5));
        pen.drawPolyline(new int[]{20, 45, 70, 95, 120, 150, 180, 220}, new int[]{60, 20, 70, 25, 65, 20, 60, 35}, 8);
        pen.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Extra extra(String pid) {
        Extra extra = extras.get(pid);
        if (extra == null) {
            extra = new Extra();
            extras.put(pid, extra);
        }
        return extra;
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        switch (flag) {
            case "newsprocess":
                return queue(me, "1".equals(p.get("dbdy")));
            case "getzhshu":
                return counts(me);
            case "dcysetzt":
                return markRead(me, p.get("pid"), false);
            case "editzhflag":
                return markRead(me, p.get("fid"), true);
            case "listprocess":
                return "4".equals(p.get("processtype")) || "5".equals(p.get("processtype")) ? list(me, p.get("processtype")) : null;
            case "findpro":
                return find(me, p.get("processtype"), p.get("postren"));
            case "findprocess":
                return find(me, "", plain(p.get("text")));
            case "processinfo":
                // opened from the told-of list (processtype 4): the share is read
                if ("4".equals(p.get("processtype")) && processes.containsKey(p.get("pid")) && extra(p.get("pid")).toldOf.containsKey(me)) {
                    extra(p.get("pid")).toldOf.put(me, true);
                }
                return detail(me, p.get("pid"));
            case "tbprocess":
                return handOver(me, p);
            case "postfkinfo":
                return feedback(me, p);
            case "fxprocess":
                return share(me, p);
            case "getfxinfo":
                return shares(p.get("pid"));
            case "delfxinfo":
                return deleteShare(me, p.get("fid"));
            case "delprocess":
                return withdraw(me, p.get("pid"));
            case "editprocflag":
                return undoApproval(me, p.get("pid"));
            case "addprocess":
                return create(me, p);
            case "getaztmy":
                return secret();
            case "listmbgroup":
                return listGroups(me, p);
            case "listmbgroupspr":
                return groupMembers(p.get("gid"));
            case "creategroup":
                return saveGroup(me, null, p);
            case "saveeditgroup":
                return saveGroup(me, p.get("gid"), p);
            case "delmbgroup":
                return deleteGroup(p.get("gid"));
            case "listword":
                return listSignatures(me);
            case "saveword":
                return saveSignature(me, p);
            case "delword":
                return deleteSignature(me, p.get("fid"));
            case "defaultword":
                return defaultSignature(me, p.get("fid"));
            case "getmydb":
                return billList(me, "db", p.get("fromid"));
            case "getmyyb":
                return billList(me, "yb", p.get("fromid"));
            case "getmyfq":
                return billList(me, "fq", p.get("fromid"));
            case "getbillsummary":
                return billSummary(p.get("billid"));
            case "getdecisionitems":
                return decisions(p.get("approvetype"));
            case "approve":
                return approveBill(me, p);
            case "getactlist":
                return billSteps(p.get("billid"));
            case "getlcxtbm":
                return systems(null);
            case "getwspbm":
                return systems(p.get("fsystem"));
            default:
                return null;
        }
    }

    /**
     * Downloads the desk serves: attachments, signature images (fdefault=1: the user's default one) and the signing
     * certificate (a PKCS#12 whose password is the secret of getaztmy, made once by the JDK's keytool).
     */
    byte[] download(String flag, Map<String, String> p) {
        switch (flag) {
            case "getaztzs":
                return certificate();
            case "downfiles":
                return files.getOrDefault(p.get("fid"), new byte[0]);
            case "downword":
                if (!"1".equals(p.get("fdefault"))) {
                    return null;
                }
                List<String> mine = signatures.get(String.valueOf(p.get("fnumber")).toUpperCase(Locale.ROOT));
                return mine == null || mine.isEmpty() ? new byte[0] : files.get(mine.get(0));
            default:
                return null;
        }
    }

    /** Called by spprocess1 when an approver acts: keeps the record shown in the details. */
    void record(OaServer.Process process, String me, String action, String opinion) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sprnumber", me);
        r.put("shenpiriqi", now());
        r.put("flag", "2".equals(action) ? "不同意" : "4".equals(action) ? "已阅" : "back".equals(action) ? "退回" : "同意");
        r.put("shenpiyj", opinion);
        r.put("sid", String.valueOf(process.step + 1));
        r.put("iscuiban", "0");
        extra(process.pid).records.add(r);
        extra(process.pid).approved = System.currentTimeMillis();
    }

    /** Called by spprocess1 when an approver acts: a signed attachment, sent as a file under its fid, takes its place. */
    void keepSigned(OaServer.Process process, Map<String, String> p) {
        for (String fid : extra(process.pid).files.keySet()) {
            if (p.containsKey(fid + ".filename")) {
                files.put(fid, files.remove(p.get(fid)));
            }
        }
    }

    /** spzhi 4 from a reader of the process: marks it read for that reader. */
    boolean readByReader(OaServer.Process process, String me) {
        Extra extra = extra(process.pid);
        if (Boolean.FALSE.equals(extra.readers.get(me))) {
            extra.readers.put(me, true);
            return true;
        }
        return false;
    }

    private Map<String, Object> queue(String me, boolean todo) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (OaServer.Process p : processes.values()) {
            if (todo ? p.current().equals(me) : Boolean.FALSE.equals(extra(p.pid).readers.get(me))) {
                data.add(item(p, me));
            }
        }
        return data.isEmpty() ? result("1004", todo ? "暂无待办流程" : "暂无待阅流程") : list(data);
    }

    private Map<String, Object> list(String me, String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (OaServer.Process p : processes.values()) {
            Extra extra = extra(p.pid);
            if ("4".equals(type) ? extra.toldOf.containsKey(me) : extra.handedBy.contains(me)) {
                data.add(item(p, me));
            }
        }
        return data.isEmpty() ? result("1004", "暂无流程") : list(data);
    }

    /** A process row: its state in words, and whether it was read only where the user was told of it. */
    private Map<String, Object> item(OaServer.Process p, String me) {
        Extra extra = extra(p.pid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pid", p.pid);
        item.put("sid", String.valueOf(p.step + 1));
        item.put("processname", p.name);
        item.put("fname", name(p.creator));
        item.put("postriqi", p.date);
        item.put("flag", p.state);
        item.put("degree", extra.degree);
        if (extra.toldOf.containsKey(me)) {
            item.put("zhreadflag", extra.toldOf.get(me) ? "1" : "0");
        }
        item.put("named", users.containsKey(p.creator) ? users.get(p.creator).dept : "");
        item.put("dqzt", p.state);
        item.put("fkflag", "0");
        item.put("fid", "");
        item.put("filename", "");
        return item;
    }

    private Map<String, Object> counts(String me) {
        int todo = 0;
        int told = 0;
        int toRead = 0;
        for (OaServer.Process p : processes.values()) {
            Extra extra = extra(p.pid);
            todo += p.current().equals(me) ? 1 : 0;
            told += Boolean.FALSE.equals(extra.toldOf.get(me)) ? 1 : 0;
            toRead += Boolean.FALSE.equals(extra.readers.get(me)) ? 1 : 0;
        }
        Map<String, Object> r = result("1001", "");
        r.put("wdbshu", String.valueOf(todo));
        r.put("zhshu", String.valueOf(told));
        r.put("dcyshu", String.valueOf(toRead));
        return r;
    }

    /** Marks processes read: to-read ones (pids joined by "!") or told-of ones (joined by ","). */
    private Map<String, Object> markRead(String me, String pids, boolean toldOf) {
        int n = 0;
        for (String pid : String.valueOf(pids).split("[!,]")) {
            if (processes.containsKey(pid)) {
                Map<String, Boolean> marks = toldOf ? extra(pid).toldOf : extra(pid).readers;
                if (Boolean.FALSE.equals(marks.get(me))) {
                    marks.put(me, true);
                    n++;
                }
            }
        }
        return n == 0 ? result("1002", "没有可标记的流程") : result("1001", "已阅" + n + "条");
    }

    /** Searches the processes the user takes part in by name or starter. */
    private Map<String, Object> find(String me, String type, String text) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (OaServer.Process p : processes.values()) {
            Extra extra = extra(p.pid);
            boolean mine = p.creator.equals(me) || p.approvers.contains(me) || extra.toldOf.containsKey(me)
                    || extra.readers.containsKey(me);
            boolean match = text == null || text.isEmpty() || p.name.contains(text) || name(p.creator).contains(text);
            if (mine && match) {
                Map<String, Object> item = item(p, me);
                item.put("ftitle", server.encrypt(p.name, 1));
                item.put("friqi", p.date);
                // how the user takes part: 2 started, 3 handled, 4 told of, 5 handed over, 1 to do
                item.put("status", p.creator.equals(me) ? "2" : p.handled.contains(me) ? "3"
                        : extra.toldOf.containsKey(me) ? "4" : extra.handedBy.contains(me) ? "5" : "1");
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "未找到相关流程") : list(data);
    }

    private Map<String, Object> detail(String me, String pid) {
        OaServer.Process p = processes.get(pid);
        if (p == null) {
            return result("1002", "流程不存在");
        }
        Extra extra = extra(pid);
        Map<String, Object> r = result("1001", "");
        r.put("endriqi", extra.approved == 0 ? "" : String.valueOf(extra.approved));
        r.put("showbt", p.current().equals(me) ? "1" : "0");
        r.put("showhhbt", p.step > 0 && "审批中".equals(p.state) && p.approvers.get(p.step - 1).equals(me) ? "1" : "0");
        r.put("fxrnumber", "");
        r.put("fxren", "");
        r.put("fxrq", "");
        for (Map<String, Object> share : extra.shares) { // who shared it with me, and when
            if (me.equals(share.get("user"))) {
                r.put("fxrnumber", share.get("fxrnnumber"));
                r.put("fxren", share.get("fxren"));
                r.put("fxrq", share.get("fxrq"));
            }
        }
        r.put("fsflag", extra.shares.isEmpty() ? "0" : "1");
        r.put("fkflag", "1");
        r.put("otherfilesurl", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pid", p.pid);
        info.put("processname", server.encrypt(p.name, 1));
        info.put("postriqi", p.date);
        info.put("processxq", server.encrypt(extra.detail, 1));
        info.put("degree", extra.degree);
        info.put("postren", name(p.creator));
        info.put("pflag", "审批中".equals(p.state) ? "未完成" : p.state);
        info.put("fnumber", p.creator);
        info.put("pfenlei", "");
        r.put("processinfo", single(info));
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Map<String, Object> record : extra.records) {
            Map<String, Object> s = new LinkedHashMap<>(record);
            s.put("fname", name((String) record.get("sprnumber")));
            s.put("shenpiyj", server.encrypt((String) record.get("shenpiyj"), 1));
            steps.add(s);
        }
        for (int i = p.step; i < p.approvers.size() && "审批中".equals(p.state); i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("sprnumber", p.approvers.get(i));
            s.put("fname", name(p.approvers.get(i)));
            s.put("shenpiriqi", "");
            s.put("flag", i == p.step ? "审批中" : "未审批");
            s.put("shenpiyj", server.encrypt("", 1));
            s.put("sid", String.valueOf(i + 1));
            s.put("iscuiban", i == p.step ? "1" : "0");
            steps.add(s);
        }
        r.put("spr", steps);
        List<Map<String, Object>> attached = new ArrayList<>();
        for (Map.Entry<String, String> file : extra.files.entrySet()) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("fid", file.getKey());
            f.put("files", server.encrypt(file.getValue(), 1));
            attached.add(f);
        }
        r.put("filename", attached);
        r.put("jiaoban", extra.handovers);
        r.put("fkinfo", extra.feedback);
        return r;
    }

    /**
     * 交办: the current approver hands the step to another person; a reader passes the item on to the next reader.
     */
    private Map<String, Object> handOver(String me, Map<String, String> p) {
        OaServer.Process process = processes.get(p.get("pid"));
        String to = String.valueOf(p.get("btbren")).toUpperCase(Locale.ROOT);
        if (process == null || !users.containsKey(to)) {
            return result("1002", "交办对象不存在");
        }
        Extra extra = extra(process.pid);
        if (process.current().equals(me)) {
            process.approvers.set(process.step, to);
            extra.handedBy.add(me);
        } else if (readByReader(process, me)) {
            extra.readers.putIfAbsent(to, false);
        } else {
            return result("1002", "您不是此流程的当前处理人");
        }
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("jbrnumber", me);
        h.put("jbr", name(me));
        h.put("bjbrnumber", to);
        h.put("bjbr", name(to));
        h.put("jbriqi", now());
        h.put("spriqi", "");
        h.put("jbflag", "未审批");
        h.put("bz", server.encrypt(plain(p.get("bz")), 1));
        h.put("shenpiyj", server.encrypt("", 1));
        extra.handovers.add(h);
        return result("1001", "已交办" + name(to));
    }

    private Map<String, Object> feedback(String me, Map<String, String> p) {
        OaServer.Process process = processes.get(p.get("pid"));
        String text = plain(p.get("clinfo"));
        if (process == null || text.isEmpty()) {
            return result("1002", "反馈内容不能为空");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("cid", String.valueOf(ids.incrementAndGet()));
        f.put("cltime", now());
        f.put("clinfo", server.encrypt(text, 1));
        f.put("clrnumber", me);
        f.put("clrname", name(me));
        extra(process.pid).feedback.add(0, f);
        return result("1001", "反馈成功");
    }

    /** 分享: fxstype 1 approval group (gid), 2 people (numbers), 3 departments (names), 4 everyone; "!" or "," between. */
    private Map<String, Object> share(String me, Map<String, String> p) {
        OaServer.Process process = processes.get(p.get("pid"));
        if (process == null) {
            return result("1002", "流程不存在");
        }
        Set<String> to = new LinkedHashSet<>();
        String type = String.valueOf(p.get("fxstype"));
        List<String> targets = Arrays.asList(String.valueOf(p.get("fxstring")).split("[!,]"));
        for (Map<String, Object> group : groups) {
            if (type.equals("1") && targets.contains(group.get("gid"))) {
                for (Object member : (List<?>) group.get("members")) {
                    to.add((String) member);
                }
            }
        }
        for (OaServer.User user : users.values()) {
            if (type.equals("4") || type.equals("2") && (targets.contains(user.number) || targets.contains(user.number.toLowerCase(Locale.ROOT)))
                    || type.equals("3") && targets.contains(user.dept)) {
                to.add(user.number);
            }
        }
        to.remove(me);
        if (to.isEmpty()) {
            return result("1002", "请选择分享对象");
        }
        Extra extra = extra(process.pid);
        for (String user : to) {
            extra.toldOf.putIfAbsent(user, false);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("fid", String.valueOf(ids.incrementAndGet()));
            s.put("fxrq", now());
            s.put("fxren", name(me));
            s.put("fxrnnumber", me);
            s.put("cyren", name(user));
            s.put("cyflag", "未查看");
            s.put("user", user);
            extra.shares.add(s);
            server.push(user, "流程分享", name(me) + "分享了流程：" + process.name, "processinfo", process.pid, "4");
        }
        return result("1001", "分享成功");
    }

    private Map<String, Object> shares(String pid) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> s : extra(String.valueOf(pid)).shares) {
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.put("cyflag", Boolean.TRUE.equals(extra(pid).toldOf.get(s.get("user"))) ? "已查看" : "未查看");
            data.add(row);
        }
        return data.isEmpty() ? result("1004", "暂无分享记录") : list(data);
    }

    private Map<String, Object> deleteShare(String me, String fid) {
        for (Extra extra : extras.values()) {
            for (Map<String, Object> s : extra.shares) {
                if (s.get("fid").equals(fid) && me.equals(s.get("fxrnnumber"))) {
                    extra.shares.remove(s);
                    extra.toldOf.remove(s.get("user"));
                    return result("1001", "已取消分享");
                }
            }
        }
        return result("1002", "只能取消自己的分享");
    }

    /** The starter withdraws a process still in approval. */
    private Map<String, Object> withdraw(String me, String pid) {
        OaServer.Process p = processes.get(pid);
        if (p == null || !p.creator.equals(me) || !"审批中".equals(p.state)) {
            return result("1002", "流程已结束，不能撤销");
        }
        processes.remove(pid);
        extras.remove(pid);
        return result("1001", "撤回成功");
    }

    /** The last approver takes back an approval the next one has not acted on. */
    private Map<String, Object> undoApproval(String me, String pid) {
        OaServer.Process p = processes.get(pid);
        if (p == null || p.step == 0 || !"审批中".equals(p.state) || !p.approvers.get(p.step - 1).equals(me)) {
            return result("1002", "下一审批人已处理，不能撤回");
        }
        p.step--;
        p.handled.remove(me);
        List<Map<String, Object>> records = extra(pid).records;
        records.remove(records.size() - 1);
        return result("1001", "撤回成功");
    }

    private Map<String, Object> create(String me, Map<String, String> p) {
        String name = plain(p.get("procname"));
        List<String> approvers = new ArrayList<>();
        for (String number : String.valueOf(p.get("spr")).split("[!,]")) {
            if (users.containsKey(number.toUpperCase(Locale.ROOT))) {
                approvers.add(number.toUpperCase(Locale.ROOT));
            }
        }
        if (!users.containsKey(me) || name.isEmpty() || approvers.isEmpty()) {
            return result("1002", "流程名称和审批人不能为空");
        }
        OaServer.Process process = new OaServer.Process(String.valueOf(ids.incrementAndGet()), name, me, today(), approvers);
        processes.put(process.pid, process);
        Extra extra = extra(process.pid);
        extra.degree = p.get("deg") == null || p.get("deg").isEmpty() ? "普通" : p.get("deg");
        // uploaded files come as fields named by the client's file id, holding the server's new fid, with their names
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!Arrays.asList("procname", "deg", "postren", "spr").contains(e.getKey()) && files.containsKey(e.getValue())) {
                extra.files.put(e.getValue(), p.getOrDefault(e.getKey() + ".filename", "附件" + (extra.files.size() + 1)));
            }
        }
        server.push(approvers.get(0), "新流程", "您有待审批的流程：" + name, "processinfo", process.pid, "1");
        Map<String, Object> r = result("1001", "流程已发起");
        r.put("pid", process.pid);
        return r;
    }

    private byte[] certificate() {
        if (certificate == null) {
            try {
                File store = File.createTempFile("oa-sign", ".p12");
                store.delete();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "sign", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=OA Sign",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", secret, "-keypass", secret)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() == 0) {
                    certificate = Files.readAllBytes(store.toPath());
                }
                store.delete();
            } catch (Exception e) {
                return new byte[0];
            }
        }
        return certificate == null ? new byte[0] : certificate;
    }

    private Map<String, Object> secret() {
        Map<String, Object> r = result("1001", "");
        r.put("strzs", secret);
        return r;
    }

    /** grouptype 1 templates, 2 approval groups, 3 proxy groups; showganbu 2 adds the system groups (xtjgroup). */
    private Map<String, Object> listGroups(String me, Map<String, String> p) {
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> system = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            if (!group.get("grouptype").equals(p.get("grouptype"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("gid", group.get("gid"));
            row.put("groupname", group.get("groupname"));
            if (me.equals(group.get("createuser"))) {
                mine.add(row);
            } else if ("".equals(group.get("createuser")) && "2".equals(p.get("showganbu"))) {
                system.add(row);
            }
        }
        Map<String, Object> r = mine.isEmpty() && system.isEmpty() ? result("1004", "1".equals(p.get("grouptype")) ? "暂无审批模板" : "暂无审批组") : result("1001", "");
        r.put("data", mine);
        r.put("xtjgroup", system);
        return r;
    }

    private Map<String, Object> group(String gid) {
        for (Map<String, Object> group : groups) {
            if (group.get("gid").equals(gid)) {
                return group;
            }
        }
        return null;
    }

    /** The members of a group (none for an unknown gid), for a mail sent to the group. */
    @SuppressWarnings("unchecked")
    List<String> members(String gid) {
        Map<String, Object> group = group(gid);
        return group == null ? new ArrayList<>() : (List<String>) group.get("members");
    }

    private Map<String, Object> groupMembers(String gid) {
        Map<String, Object> group = group(gid);
        if (group == null) {
            return result("1002", "审批组不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object member : (List<?>) group.get("members")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("zh", member);
            row.put("shenpiren", name((String) member));
            row.put("xuhao", String.valueOf(data.size() + 1));
            data.add(row);
        }
        Map<String, Object> r = result("1001", "");
        r.put("groupname", group.get("groupname"));
        r.put("data", data);
        return r;
    }

    /** Creates (gid null) or changes a group; members come as numbers joined by "!". */
    private Map<String, Object> saveGroup(String me, String gid, Map<String, String> p) {
        String name = plain(p.get("groupname"));
        List<String> members = new ArrayList<>();
        for (String number : String.valueOf(p.get("shenpiren")).split("[!,]")) {
            if (users.containsKey(number.toUpperCase(Locale.ROOT))) {
                members.add(number.toUpperCase(Locale.ROOT));
            }
        }
        if (name.isEmpty() || members.isEmpty()) {
            return result("1002", "名称和成员不能为空");
        }
        Map<String, Object> group = gid == null ? new LinkedHashMap<>() : group(gid);
        if (group == null) {
            return result("1002", "审批组不存在");
        }
        if (gid == null) {
            group.put("gid", String.valueOf(ids.incrementAndGet()));
            group.put("grouptype", p.get("grouptype"));
            group.put("createuser", me);
            groups.add(group);
        }
        group.put("groupname", name);
        group.put("members", members);
        Map<String, Object> r = result("1001", "保存成功");
        r.put("gid", group.get("gid"));
        return r;
    }

    private Map<String, Object> deleteGroup(String gid) {
        Map<String, Object> group = group(gid);
        if (group == null) {
            return result("1002", "审批组不存在");
        }
        groups.remove(group);
        return result("1001", "删除成功");
    }

    private Map<String, Object> listSignatures(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String fid : signatures.getOrDefault(me, new ArrayList<>())) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fid", fid);
            row.put("fdefault", data.isEmpty() ? "1" : "0");
            data.add(row);
        }
        return data.isEmpty() ? result("1004", "暂无签名") : list(data);
    }

    private Map<String, Object> saveSignature(String me, Map<String, String> p) {
        if (!users.containsKey(me)) {
            return result("1002", "请先登录");
        }
        for (String value : p.values()) {
            if (files.containsKey(value) && files.get(value).length > 0) {
                signatures.computeIfAbsent(me, k -> new ArrayList<>()).add(value);
                return result("1001", "保存成功");
            }
        }
        return result("1002", "签名图片为空");
    }

    private Map<String, Object> deleteSignature(String me, String fid) {
        List<String> mine = signatures.get(me);
        return mine != null && mine.remove(fid) ? result("1001", "删除成功") : result("1002", "签名不存在");
    }

    private Map<String, Object> defaultSignature(String me, String fid) {
        List<String> mine = signatures.get(me);
        if (mine == null || !mine.remove(fid)) {
            return result("1002", "签名不存在");
        }
        mine.add(0, fid);
        return result("1001", "已设为默认签名");
    }

    // ---------------------------------------------------------------------------------------------

    private String name(String number) {
        OaServer.User user = users.get(number);
        return user == null ? number : user.name;
    }

    /** A text field the client DES-encrypts; one that doesn't decrypt is kept as it came. */
    private String plain(String text) {
        if (text == null) {
            return "";
        }
        try {
            return server.decrypt(text, 1);
        } catch (Exception e) {
            return text;
        }
    }

    private static List<Map<String, Object>> single(Map<String, Object> item) {
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(item);
        return one;
    }


    // ---------------------------------------------------------------------------------------------
    // bills of the outside workflow system (gy/easInterface.ashx): {"code":"0","msg":...,"data":...}

    /** A bill waiting at its approver, or handled (已通过, 未通过), with its fields, entries and approval steps. */
    private Map<String, Object> bill(String billId, String subject, String initiator, String approver, String[][] fields, String[][] entries) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("billid", billId);
        bill.put("fassignid", "A" + billId);
        bill.put("subject", subject);
        bill.put("initiator", initiator);
        bill.put("approver", approver);
        bill.put("state", "审批中");
        bill.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        bill.put("ended", "");
        bill.put("fields", fields);
        bill.put("entries", entries);
        List<Map<String, Object>> steps = new ArrayList<>();
        steps.add(step("提交", users.get(initiator).name, (String) bill.get("created"), "", "1", "提交"));
        bill.put("steps", steps);
        bills.add(bill);
        return bill;
    }

    /** The bills, made on first use (the server's users are added after this desk is made). */
    private List<Map<String, Object>> bills() {
        if (bills.isEmpty()) {
            bill("BX-0001", "费用报销单 BX-0001", "WANGWU", "ZHANGSAN", new String[][]{{"单据编号", "BX-0001"}, {"申请人", "王五"}, {"报销事由", "上海客户拜访差旅"},
                    {"报销金额", "1,860.00"}}, new String[][]{{"交通费", "1,200.00"}, {"住宿费", "660.00"}});
            bill("FK-0002", "付款申请单 FK-0002", "ZHANGSAN", "LISI", new String[][]{{"单据编号", "FK-0002"}, {"申请人", "张三"}, {"收款单位", "华东机电有限公司"},
                    {"付款金额", "12,500.00"}}, new String[][]{{"配件货款", "12,500.00"}});
        }
        return bills;
    }

    private static Map<String, Object> step(String name, String person, String created, String opinion, String pass, String decision) {
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("factdefname", name);
        step.put("fpersonempname", person);
        step.put("fcreatetime", created);
        step.put("FCOMLETETIME", created);
        step.put("fopinion", opinion);
        step.put("fispass", pass);
        step.put("fstate", "已处理");
        step.put("fdecison", decision);
        return step;
    }

    private static Map<String, Object> outside(Object data, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", data == null ? "1" : "0");
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private Map<String, Object> findBill(String billId) {
        for (Map<String, Object> bill : bills()) {
            if (bill.get("billid").equals(billId)) {
                return bill;
            }
        }
        return null;
    }

    /** db: waiting for me, yb: handled by me, fq: started by me; a later page (fromid) has nothing more. */
    private Map<String, Object> billList(String me, String type, String from) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> bill : from == null || from.isEmpty() ? bills() : new ArrayList<Map<String, Object>>()) {
            boolean waiting = "审批中".equals(bill.get("state"));
            boolean mine = "db".equals(type) ? waiting && me.equals(bill.get("approver"))
                    : "yb".equals(type) ? !waiting && me.equals(bill.get("approver")) : me.equals(bill.get("initiator"));
            if (mine) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("FID", bill.get("billid"));
                row.put("Sender", users.get(bill.get("initiator")).name);
                row.put("InitiatorName", users.get(bill.get("initiator")).name);
                row.put("SUBJECT", bill.get("subject"));
                row.put("procinsttopic", bill.get("subject"));
                row.put("state", bill.get("state"));
                row.put("fqsj", bill.get("created"));
                row.put("CREATEDTIME", bill.get("created"));
                row.put("ENDTIME", bill.get("ended"));
                row.put("FASSIGNID", bill.get("fassignid"));
                row.put("Fbizobjid", bill.get("billid"));
                row.put("userid", me);
                row.put("isMultiAppove", "Y");
                data.add(row);
            }
        }
        return outside(data, "");
    }

    /** The bill as the XML its detail screen parses: fields, then the entries. */
    private Map<String, Object> billSummary(String billId) {
        Map<String, Object> bill = findBill(billId);
        if (bill == null) {
            return outside(null, "单据不存在");
        }
        StringBuilder xml = new StringBuilder("<bill name=\"" + bill.get("subject") + "\">");
        for (String[] field : (String[][]) bill.get("fields")) {
            xml.append("<field name=\"").append(field[0]).append("\">").append(field[1]).append("</field>");
        }
        xml.append("<entrys name=\"明细\">");
        for (String[] entry : (String[][]) bill.get("entries")) {
            xml.append("<entry><field name=\"项目\">").append(entry[0]).append("</field><field name=\"金额\">").append(entry[1]).append("</field></entry>");
        }
        return outside(xml.append("</entrys></bill>").toString(), "");
    }

    /** 9 (agree): pass it on; 2 (disagree): reject or send back to the initiator. */
    private Map<String, Object> decisions(String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        String[][] items = "9".equals(type) ? new String[][]{{"同意", "1"}} : new String[][]{{"不同意", "2"}, {"退回发起人", "3"}};
        for (String[] item : items) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name", item[0]);
            d.put("number", item[1]);
            data.add(d);
        }
        return outside(data, "");
    }

    /** The approver decides: the bill leaves the to-do list with the step recorded (the opinion kept encrypted as sent). */
    private Map<String, Object> approveBill(String me, Map<String, String> p) {
        Map<String, Object> bill = findBill(p.get("billid"));
        if (bill == null || !me.equals(bill.get("approver")) || !"审批中".equals(bill.get("state"))) {
            return outside(null, "此单据不在您的待办中");
        }
        boolean agree = "9".equals(p.get("isagree"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        bill.put("state", agree ? "已通过" : "未通过");
        bill.put("ended", now);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> steps = (List<Map<String, Object>>) bill.get("steps");
        steps.add(step("审批", users.get(me).name, String.valueOf(bill.get("created")), String.valueOf(p.get("approveopinion")),
                agree ? "1" : "0", agree ? "同意" : "3".equals(p.get("decisionitemnum")) ? "退回发起人" : "不同意"));
        steps.get(steps.size() - 1).put("FCOMLETETIME", now);
        return outside("", "审批成功");
    }

    private Map<String, Object> billSteps(String billId) {
        Map<String, Object> bill = findBill(billId);
        if (bill == null) {
            return outside(null, "单据不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> steps = (List<Map<String, Object>>) bill.get("steps");
        for (Map<String, Object> step : steps) {
            Map<String, Object> item = new LinkedHashMap<>(step);
            String opinion = (String) step.get("fopinion");
            item.put("fopinion", opinion.isEmpty() ? server.encrypt("", 1) : opinion);
            data.add(item);
        }
        return outside(data, "");
    }

    /** Bills waiting for the user (the workbench's count on 金蝶工作流). */
    int billsToDo(String me) {
        int count = 0;
        for (Map<String, Object> bill : bills()) {
            count += me.equals(bill.get("approver")) && "审批中".equals(bill.get("state")) ? 1 : 0;
        }
        return count;
    }

    /** The process systems (lx 1) for the organisation filter; a system's departments are those of its people. */
    private Map<String, Object> systems(String path) {
        List<Map<String, Object>> data = new ArrayList<>();
        Set<String> depts = new LinkedHashSet<>();
        for (OaServer.User u : users.values()) {
            depts.add(u.dept);
        }
        for (String dept : path == null ? Arrays.asList("") : new ArrayList<>(depts)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fsystem", path == null ? "总部" : path);
            item.put("fdept", dept);
            item.put("lx", path == null ? "1" : "2");
            data.add(item);
        }
        return list(data);
    }

    private static Map<String, Object> list(List<Map<String, Object>> data) {
        Map<String, Object> r = result("1001", "");
        r.put("maxid", data.isEmpty() ? "0" : String.valueOf(data.get(0).values().iterator().next()));
        r.put("pages", "1");
        r.put("data", data);
        return r;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }
}
