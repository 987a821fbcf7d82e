// Stand-in for the OA server's workbench services (part of OaServer, which hands it each request first, before the process desk): work
// groups and their members, work handovers to one's set handover person (gy/works.ashx); staff housing: rooms,
// booking a bed, repair notices and shower slots of one's building (approved by a manager) (gy/apartment.ashx); study courses by type
// (gy/study.ashx) and meeting materials by meeting type (gy/files.ashx), names and paths going out DES-encrypted
// as the beans read them; all kept in the server's own state. Answers null for a flag that is
// not its own. Names the client sends DES-encrypted (flag 1) are kept in plain text.
package com.rallaren.oa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.rallaren.oa.server.OaServer.result;

class OaServerWorkbench {

    private final OaServer server;
    private final Map<String, OaServer.User> users;
    /** a user's report (rtype 0) and handover (rtype 1) people, key number/rtype, as OaServer keeps them */
    private final Map<String, List<String>> portals;
    private final AtomicInteger ids;
    /** handovers: hid, from, to, jjbt, jjcontent (encrypted as sent), jjtime, jjflag, jjtype, jjtypeid, jstime, jscontent */
    private final List<Map<String, Object>> handovers = new ArrayList<>();
    /** work groups: gid, groupname, createuser, gtype, isedit, members (user numbers) */
    private final List<Map<String, Object>> groups = new ArrayList<>();

    /** staff housing: hid, fanghao, renshu, sex, isszg, yajin, jieshao; booked beds: user -> hid; repair notices */
    private final List<Map<String, Object>> rooms = new ArrayList<>();
    private final Map<String, String> booked = new LinkedHashMap<>();
    private final List<Map<String, Object>> repairs = new ArrayList<>();
    /** shower slots: yid, fnumber, yyinfo, kstime, yytime, yylouceng, sprname, sptime, yyflag */
    private final List<Map<String, Object>> showers = new ArrayList<>();

    /** study types (tid, stype) and courses: fid, tid, filename, filekind, filekzm, filepath, fname, ... */
    private final List<Map<String, Object>> studyTypes = new ArrayList<>();
    private final List<Map<String, Object>> courses = new ArrayList<>();

    /** meeting types (tid, typename) and their material files: fid, tid, filename, kzm, filesize, fname, createtime */
    private final List<Map<String, Object>> meetingTypes = new ArrayList<>();
    private final List<Map<String, Object>> meetingFiles = new ArrayList<>();

    OaServerWorkbench(OaServer server, Map<String, OaServer.User> users, Map<String, List<String>> portals, AtomicInteger ids) {
        this.server = server;
        this.users = users;
        this.portals = portals;
        this.ids = ids;
        studyTypes.add(row("tid", "1", "stype", "制度学习"));
        studyTypes.add(row("tid", "2", "stype", "安全培训"));
        Map<String, Object> course = row("fid", "1", "tid", "2", "filename", "消防安全知识", "filekind", "安全培训", "filekzm", "html",
                "filepath", "study/xfaq.html", "fname", "李四", "starttime", "2026-12-01", "endtime", "2026-12-31");
        course.putAll(row("xxyq", "学习满30分钟", "xxyqtime", "30", "yjxxtime", "0", "ynwc", "0", "yxxsc", "0", "filelevel", "1", "xxinfo", ""));
        courses.add(course);
        meetingTypes.add(row("tid", "1", "typename", "总经理办公会"));
        meetingFiles.add(row("fid", "1", "tid", "1", "filename", "办公用品清单.txt", "kzm", "txt", "filesize", "52B", "fname", "李四", "createtime", OaServer.today()));
        rooms.add(row("hid", "1", "fanghao", "A区1号楼101", "renshu", "2", "sex", "", "isszg", "0", "yajin", "500", "jieshao", "两人间，带独立卫生间"));
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        switch (flag) {
            case "grouptype":
                return list(Arrays.asList(row("gtype", "6", "ftype", "工作汇报群组"), row("gtype", "7", "ftype", "工作交接群组")));
            case "creategroup": // gy/works.ashx sends the members; the process desk's approval groups share the flag (with shenpiren)
                return p.containsKey("member") ? createGroup(p) : null;
            case "getgroupname":
                return groupsOf(p.get("fnumber"), p.get("gtype"));
            case "gethandovertype":
                return list(Arrays.asList(row("jid", "4", "jjtype", "工作移交", "jjmode", "移交事项："), row("jid", "5", "jjtype", "离职交接", "jjmode", "交接清单：")));
            case "workhandover":
                return handOver(me, p);
            case "workhandoverlist":
                return handoversOf(me, p.get("fisself"), p.get("jjtype"));
            case "getroominfo":
                return room(p.get("hid"), null);
            case "ydroom":
                return book(me, p.get("hid"));
            case "myroominfo":
                return booked.containsKey(me) ? room(booked.get(me), "预订") : result("1004", "您还没有预订房间");
            case "roombx":
                return repair(me, p);
            case "nqxzyylc":
                return showerFloors(me);
            case "nqxzyy":
                return bookShower(me, p);
            case "nqxzyyjl":
                return showersOf(me);
            case "nqxzyylist": // the housing managers approve the slots
                return users.containsKey(me) && users.get(me).manager ? showersOf(null) : result("1002", "您没有审批淋浴预约的权限");
            case "nqxzyysp":
                return approveShower(me, p.get("yid"), "9".equals(p.get("spflag")));
            case "getstudytype":
                return list(studyTypes);
            case "getstudyfile":
                return studyFiles(p.get("stype"), plain(p.get("text")));
            case "hytype":
                return list(meetingTypes);
            case "hylist":
                return meetingFilesOf(p.get("tid"));
            default:
                return null;
        }
    }

    private Map<String, Object> meetingFilesOf(String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> file : meetingFiles) {
            if (file.get("tid").equals(type)) {
                Map<String, Object> item = new LinkedHashMap<>(file);
                item.put("filename", server.encrypt((String) file.get("filename"), 1));
                data.add(item);
            }
        }
        if (data.isEmpty()) {
            return result("1004", "暂无会议资料");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(data.size() - 1).get("fid"));
        r.put("pages", "1");
        return r;
    }

    /** stype is the position in the client's type list, 0 standing for all types before the server's. */
    private Map<String, Object> studyFiles(String type, String text) {
        int index = type == null || type.isEmpty() ? 0 : Integer.parseInt(type);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> course : courses) {
            boolean ofType = index == 0 || (index <= studyTypes.size() && studyTypes.get(index - 1).get("tid").equals(course.get("tid")));
            if (ofType && (text == null || ((String) course.get("filename")).contains(text))) {
                Map<String, Object> item = new LinkedHashMap<>(course);
                item.put("filename", server.encrypt((String) course.get("filename"), 1));
                item.put("filepath", server.encrypt(server.baseUrl() + course.get("filepath"), 1));
                data.add(item);
            }
        }
        if (data.isEmpty()) {
            return result("1004", "暂无课件");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(data.size() - 1).get("fid"));
        r.put("pages", "1");
        return r;
    }

    /** The shower floors of the building one lives in, bookable from 20:00 to 6:00 the next day. */
    private Map<String, Object> showerFloors(String me) {
        if (!booked.containsKey(me)) {
            return result("1004", "您还没有预订房间");
        }
        Map<String, Object> r = list(Arrays.asList(row("ffloor", "1"), row("ffloor", "2"), row("ffloor", "3")));
        r.put("ffloor", "1");
        r.put("fstime", "6");
        r.put("fetime", "20");
        return r;
    }

    private Map<String, Object> bookShower(String me, Map<String, String> p) {
        if (!booked.containsKey(me)) {
            return result("1004", "您还没有预订房间");
        }
        String slot = p.get("yybtime") + "时至" + p.get("yyetime") + "时";
        Map<String, Object> shower = row("yid", String.valueOf(ids.incrementAndGet()), "fnumber", me,
                "yyinfo", p.get("yzfangjian") + " " + p.get("yylouceng") + "层 " + slot, "kstime", slot,
                "yytime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
        shower.put("yylouceng", p.get("yylouceng"));
        shower.put("sprname", "");
        shower.put("sptime", "");
        shower.put("yyflag", "待审批");
        showers.add(0, shower);
        return result("1001", "预约已提交");
    }

    /** One's slots, or (me null) all those waiting for approval. */
    private Map<String, Object> showersOf(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> shower : showers) {
            if (me == null ? "待审批".equals(shower.get("yyflag")) : shower.get("fnumber").equals(me)) {
                data.add(shower);
            }
        }
        return data.isEmpty() ? result("1004", me == null ? "暂无待审批的预约" : "暂无预约记录") : list(data);
    }

    int showersWaiting() {
        Object waiting = showersOf(null).get("data");
        return waiting == null ? 0 : ((List<?>) waiting).size();
    }

    /** spflag 9 passes the slot, 2 refuses it. */
    private Map<String, Object> approveShower(String me, String yid, boolean pass) {
        for (Map<String, Object> shower : showers) {
            if (shower.get("yid").equals(yid) && "待审批".equals(shower.get("yyflag")) && users.containsKey(me) && users.get(me).manager) {
                shower.put("yyflag", pass ? "已通过" : "未通过");
                shower.put("sprname", users.get(me).name);
                shower.put("sptime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
                return result("1001", "审批成功");
            }
        }
        return result("1002", "预约不存在或已审批");
    }

    private Map<String, Object> room(String hid, String state) {
        for (Map<String, Object> room : rooms) {
            if (room.get("hid").equals(hid)) {
                Map<String, Object> r = result("1001", "");
                r.putAll(room);
                r.put("rid", hid);
                r.put("yzdrenshu", String.valueOf(java.util.Collections.frequency(booked.values(), hid)));
                r.put("state", state);
                r.put("czrq", OaServer.today());
                r.put("datu", new ArrayList<>());
                return r;
            }
        }
        return result("1002", "房间不存在");
    }

    private Map<String, Object> book(String me, String hid) {
        Map<String, Object> room = room(hid, null);
        if (!"1001".equals(room.get("ret"))) {
            return room;
        }
        if (booked.containsKey(me)) {
            return result("1003", "您已预订过房间");
        }
        if (Integer.parseInt((String) room.get("yzdrenshu")) >= Integer.parseInt((String) room.get("renshu"))) {
            return result("1003", "房间已满");
        }
        booked.put(me, hid);
        return result("1001", "预订成功");
    }

    /** A repair notice on the room one has (aid is the room's hid). */
    private Map<String, Object> repair(String me, Map<String, String> p) {
        if (!String.valueOf(p.get("aid")).equals(booked.get(me))) {
            return result("1002", "只能为自己的房间报修");
        }
        repairs.add(row("aid", p.get("aid"), "fnumber", me, "notices", plain(p.get("notices")), "date", OaServer.today()));
        return result("1001", "报修已提交");
    }

    /** A new handover (no hid) goes to the sender's handover person; with a hid the sender's own one is sent again. */
    private Map<String, Object> handOver(String me, Map<String, String> p) {
        List<String> to = portals.get(me + "/1");
        if (to == null || to.isEmpty()) {
            return result("1004", "请先设置交接对象");
        }
        Map<String, Object> handover = null;
        for (Map<String, Object> h : handovers) {
            if (h.get("hid").equals(p.get("hid")) && h.get("from").equals(me)) {
                handover = h;
            }
        }
        if (handover == null) {
            handover = row("hid", String.valueOf(ids.incrementAndGet()), "from", me);
            handovers.add(0, handover);
        }
        String type = "5".equals(p.get("jjtype")) ? "离职交接" : "工作移交";
        handover.put("to", to.get(0));
        handover.put("jjbt", "我交接给" + users.get(to.get(0)).name + "的工作");
        handover.put("jjcontent", p.get("jjcontent"));
        handover.put("jjtime", OaServer.today());
        handover.put("jjflag", "待签收");
        handover.put("jjtype", type);
        handover.put("jjtypeid", p.get("jjtype"));
        handover.put("fnumber", "0");
        return result("1001", "提交成功");
    }

    /** fisself 1: the handovers I made; else those made to me; of one type. */
    private Map<String, Object> handoversOf(String me, String self, String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> h : handovers) {
            if (h.get(("1".equals(self) ? "from" : "to")).equals(me) && String.valueOf(h.get("jjtypeid")).equals(type)) {
                Map<String, Object> item = new LinkedHashMap<>(h);
                item.put("sid", h.get("hid"));
                data.add(item);
            }
        }
        if (data.isEmpty()) {
            return result("1004", "暂无交接");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(0).get("hid"));
        r.put("pages", "1");
        return r;
    }

    private Map<String, Object> createGroup(Map<String, String> p) {
        String name = plain(p.get("groupname"));
        if (name == null || name.isEmpty()) {
            return result("1002", "群组名称不能为空");
        }
        List<String> members = new ArrayList<>();
        members.add(p.get("createuser"));
        for (String number : String.valueOf(p.get("member")).split("!")) {
            if (!number.isEmpty() && !members.contains(number)) {
                members.add(number);
            }
        }
        Map<String, Object> group = row("gid", String.valueOf(ids.incrementAndGet()), "groupname", name);
        group.put("createuser", p.get("createuser"));
        group.put("gtype", p.get("grouptype"));
        group.put("isedit", p.get("isedit"));
        group.put("members", members);
        groups.add(group);
        return result("1001", "创建成功");
    }

    private Map<String, Object> groupsOf(String number, String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            if (String.valueOf(group.get("gtype")).equals(type) && ((List<?>) group.get("members")).contains(number)) {
                data.add(row("gid", group.get("gid"), "groupname", group.get("groupname"), "createuser", group.get("createuser")));
            }
        }
        return data.isEmpty() ? result("1004", "暂无群组") : list(data);
    }

    // ---------------------------------------------------------------------------------------------

    private String plain(String text) {
        try {
            return text == null ? null : server.decrypt(text, 1);
        } catch (Exception e) {
            return text;
        }
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put((String) pairs[i], pairs[i + 1]);
        }
        return r;
    }


    private static Map<String, Object> list(List<Map<String, Object>> data) {
        Map<String, Object> r = result("1001", "");
        r.put("data", data);
        return r;
    }
}
