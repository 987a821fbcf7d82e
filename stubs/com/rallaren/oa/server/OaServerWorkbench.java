// Stand-in for the OA server's workbench services (part of OaServer, which hands it each request first, before the process desk): work
// groups and their members, work handovers to one's set handover person (gy/works.ashx); staff housing: rooms by
// area and building, booking, cancelling and leaving a bed, repair notices, shower slots of one's building and
// their approval by the housing office (managers), the office's notices to the residents (gy/apartment.ashx);
// study courses by type, the time studied and its history (gy/study.ashx); meeting materials by meeting type and
// the files of knowledge groups, uploaded, renamed and deleted by their members (gy/files.ashx); names and paths
// going out DES-encrypted as the beans read them; all kept in the server's own state. Answers null for a flag
// that is not its own. Names the client sends DES-encrypted (flag 1) are kept in plain text.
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
    private final Map<String, byte[]> files;
    private final AtomicInteger ids;
    /** handovers: hid, from, to, jjbt, jjcontent (encrypted as sent), jjtime, jjflag, jjtype, jjtypeid, jstime, jscontent */
    private final List<Map<String, Object>> handovers = new ArrayList<>();
    /** work groups: gid, groupname, createuser, createtime, gtype (6 report, 7 knowledge), isedit, members (user numbers) */
    private final List<Map<String, Object>> groups = new ArrayList<>();

    /** staff housing: hid, louqu, louhao, fanghao, renshu, sex, isszg, yajin, jrjian, jieshao; booked beds: user -> hid,
     *  and the booking's state (预订, 已租, 预退); repair notices */
    private final List<Map<String, Object>> rooms = new ArrayList<>();
    private final Map<String, String> booked = new LinkedHashMap<>();
    private final Map<String, String> bookingStates = new LinkedHashMap<>();
    private final List<Map<String, Object>> repairs = new ArrayList<>();
    /** shower slots: yid, fnumber, yyinfo, kstime, yytime, yylouceng, sprname, sptime, yyflag */
    private final List<Map<String, Object>> showers = new ArrayList<>();

    /** study types (tid, stype) and courses: fid, tid, filename, filekind, filekzm, filepath, fname, ...; the times
     *  studied: lid, fid, fnumber, learntime (when begun), seconds */
    private final List<Map<String, Object>> studyTypes = new ArrayList<>();
    private final List<Map<String, Object>> courses = new ArrayList<>();
    private final List<Map<String, Object>> studies = new ArrayList<>();

    /** meeting types (tid, typename) and their material files: fid, tid, filename, kzm, filesize, fname, createtime */
    private final List<Map<String, Object>> meetingTypes = new ArrayList<>();
    private final List<Map<String, Object>> meetingFiles = new ArrayList<>();
    /** the files of knowledge groups (tid is the group's gid), kept as the meeting files; their contents in files */
    private final List<Map<String, Object>> groupFiles = new ArrayList<>();

    OaServerWorkbench(OaServer server, Map<String, OaServer.User> users, Map<String, List<String>> portals,
                      Map<String, byte[]> files, AtomicInteger ids) {
        this.server = server;
        this.users = users;
        this.portals = portals;
        this.files = files;
        this.ids = ids;
        studyTypes.add(row("tid", "1", "stype", "制度学习"));
        studyTypes.add(row("tid", "2", "stype", "安全培训"));
        Map<String, Object> course = row("fid", "1", "tid", "2", "filename", "消防安全知识", "filekind", "安全培训", "filekzm", "html",
                "filepath", "study/xfaq.html", "fname", "李四", "starttime", "2026-12-01", "endtime", "2026-12-31");
        course.putAll(row("xxyq", "学习满30分钟", "xxyqtime", "30", "filelevel", "1", "xxinfo", ""));
        courses.add(course);
        String handbook = String.valueOf(ids.incrementAndGet());
        course = row("fid", handbook, "tid", "1", "filename", "员工手册.pdf", "filekind", "制度学习", "filekzm", "pdf",
                "filepath", "", "fname", "李四", "starttime", "2026-12-01", "endtime", "2027-01-31");
        course.putAll(row("xxyq", "学习满1分钟", "xxyqtime", "1", "filelevel", "1", "xxinfo", ""));
        courses.add(course);
        files.put(handbook, OaServerServices.pdf("Staff handbook", "1. Working hours are 8:30 to 17:30, Monday to Friday.",
                "2. Sign in on arrival and sign out on leaving, in the app.", "3. Leave and overtime are applied for in the app.",
                "4. Expenses are claimed within one month, with receipts.", "5. Visitors are invited with a visitor code.",
                "6. Staff housing is booked in the app; the deposit is paid on moving in.", "7. Report hidden dangers at once.",
                "8. Keep company documents inside the company."));
        Map<String, Object> studied = row("lid", String.valueOf(ids.incrementAndGet()), "fid", "1", "fnumber", "ZHANGSAN", "learntime", OaServer.today() + " 08:30");
        studied.put("seconds", 25 * 60);
        studies.add(studied);
        meetingTypes.add(row("tid", "1", "typename", "总经理办公会"));
        meetingFiles.add(row("fid", "1", "tid", "1", "filename", "办公用品清单.txt", "kzm", "txt", "filesize", "52B", "fname", "李四", "createtime", OaServer.today()));
        Map<String, Object> group = row("gid", String.valueOf(ids.incrementAndGet()), "groupname", "安全生产知悉文件", "createuser", "LISI",
                "createtime", OaServer.today(), "gtype", "7", "isedit", "1");
        group.put("members", new ArrayList<>(Arrays.asList("LISI", "ZHANGSAN", "WANGWU")));
        groups.add(group);
        String rules = String.valueOf(ids.incrementAndGet());
        byte[] text = OaServerServices.pdf("Workshop safety rules", "1. Wear a safety helmet in the workshop.", "2. Hot work needs a permit first.");
        files.put(rules, text);
        groupFiles.add(row("fid", rules, "tid", group.get("gid"), "filename", "车间安全守则.pdf", "kzm", "pdf", "filesize", size(text.length),
                "fname", "李四", "fnumber", "LISI", "createtime", OaServer.today()));
        rooms.add(room("1", "一区", "1号楼", "101", "2", "", "两人间，带独立卫生间"));
        rooms.add(room("2", "一区", "1号楼", "102", "2", "", "两人间，朝南"));
        rooms.add(room("3", "二区", "3号楼", "201", "4", "女", "四人间，女生宿舍"));
        booked.put("WANGWU", "2");
        bookingStates.put("WANGWU", "已租");
    }

    private static Map<String, Object> room(String hid, String area, String building, String number, String beds, String sex, String about) {
        Map<String, Object> room = row("hid", hid, "louqu", area, "louhao", building, "fanghao", area + building + number, "renshu", beds);
        room.putAll(row("sex", sex, "isszg", "0", "yajin", "500", "jrjian", beds + "人间 · 押金500元", "jieshao", about));
        return room;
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
            case "getroom":
                return roomList(me, null, null);
            case "findroom":
                return roomList(me, p.get("louqu"), p.get("louhao"));
            case "getlouhao":
                return buildings(p.get("louqu"));
            case "getroominfo":
                return room(p.get("hid"), null);
            case "ydroom":
                return book(me, p.get("hid"));
            case "myroominfo":
                return booked.containsKey(me) ? room(booked.get(me), bookingStates.get(me)) : result("1004", "您还没有预订房间");
            case "tdroom": // 退订: a booking not yet moved into
                return leave(me, p.get("rid"), "预订");
            case "ytroom": // 预退: one who lives there gives notice
                return leave(me, p.get("rid"), "已租");
            case "roombx":
                return repair(me, p);
            case "setnotice":
                return noticeResidents(me, plain(p.get("notices")));
            case "nqxzyylc":
                return showerFloors(me);
            case "nqxzyy":
                return bookShower(me, p);
            case "nqxzyyjl":
                return showersOf(me);
            case "nqxzyylist":
                return isManager(me) ? showersToApprove() : result("1004", "暂无待审批的预约");
            case "nqxzyysp":
                return approveShower(me, p.get("yid"), p.get("spflag"));
            case "getstudytype":
                return list(encrypted(studyTypes, "stype"));
            case "getstudyfile":
                return studyFiles(me, p.get("stype"), plain(p.get("text")), null, null);
            case "getstudyls":
                return studyFiles(me, p.get("stype"), plain(p.get("text")), p.get("bdate"), p.get("edate"));
            case "getstudylsl2":
                return studiesOf(me, p.get("fid"));
            case "upstudysc":
                return study(me, p);
            case "hytype":
                return list(encrypted(meetingTypes, "typename"));
            case "hylist":
                return filesOf(meetingFiles, p.get("tid"), null, "暂无会议资料");
            case "hyfindlist":
                return filesOf(meetingFiles, p.get("tid"), plain(p.get("text")), "未找到相关资料");
            case "listzxlgroups":
                return knowledgeGroups(me);
            case "zxllist":
                return filesOf(groupFiles, p.get("tid"), null, "暂无文件");
            case "zxlfindlist":
                return filesOf(groupFiles, p.get("tid"), plain(p.get("text")), "未找到相关文件");
            case "zxlupfile":
                return uploadGroupFiles(me, p);
            case "zxleditfilename":
                return editGroupFile(me, p.get("fid"), plain(p.get("newfilename")));
            case "zxldelfile":
                return editGroupFile(me, p.get("fid"), null);
            default:
                return null;
        }
    }

    /** The files of a meeting type or knowledge group (tid), those whose name holds text when given; names encrypted. */
    private Map<String, Object> filesOf(List<Map<String, Object>> kept, String tid, String text, String none) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> file : kept) {
            if (file.get("tid").equals(tid) && (text == null || ((String) file.get("filename")).contains(text))) {
                data.add(encrypted(file, "filename"));
            }
        }
        if (data.isEmpty()) {
            return result("1004", none);
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(data.size() - 1).get("fid"));
        r.put("pages", "1");
        return r;
    }

    /** The knowledge groups (gtype 7) one is a member of. */
    private Map<String, Object> knowledgeGroups(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            if ("7".equals(group.get("gtype")) && ((List<?>) group.get("members")).contains(me)) {
                OaServer.User creator = users.get(String.valueOf(group.get("createuser")));
                Map<String, Object> item = row("gid", group.get("gid"), "groupname", server.encrypt((String) group.get("groupname"), 1),
                        "createnumber", group.get("createuser"), "createname", creator == null ? "" : creator.name);
                item.put("createtime", group.get("createtime"));
                item.put("isedit", String.valueOf(group.get("isedit")));
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "暂无知悉类文件分组") : list(data);
    }

    /** The group's creator, or any member when the group lets members edit (isedit 1), may change its files. */
    private boolean mayEdit(String me, String gid) {
        for (Map<String, Object> group : groups) {
            if (group.get("gid").equals(gid)) {
                return me.equals(group.get("createuser")) || ("1".equals(group.get("isedit")) && ((List<?>) group.get("members")).contains(me));
            }
        }
        return false;
    }

    /** The files sent (multipart parts, kept in files under the ids the parts' names map to) go into group zid. */
    private Map<String, Object> uploadGroupFiles(String me, Map<String, String> p) {
        if (!mayEdit(me, p.get("zid"))) {
            return result("1002", "您没有上传文件的权限");
        }
        int added = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("requestflag") && !e.getKey().equals("zid") && files.containsKey(e.getValue())) {
                String name = e.getKey();
                Map<String, Object> file = row("fid", e.getValue(), "tid", p.get("zid"), "filename", name,
                        "kzm", name.substring(name.lastIndexOf('.') + 1), "filesize", size(files.get(e.getValue()).length));
                file.putAll(row("fname", users.get(me).name, "fnumber", me, "createtime", OaServer.today()));
                groupFiles.add(0, file);
                added++;
            }
        }
        return added == 0 ? result("1002", "请选择要上传的文件") : result("1001", "上传成功");
    }

    /** Renames a group file (a new name given) or deletes it. */
    private Map<String, Object> editGroupFile(String me, String fid, String name) {
        for (Map<String, Object> file : groupFiles) {
            if (file.get("fid").equals(fid)) {
                if (!mayEdit(me, (String) file.get("tid"))) {
                    return result("1002", "您没有修改此文件的权限");
                }
                if (name == null) {
                    groupFiles.remove(file);
                    return result("1001", "删除成功");
                }
                if (name.trim().isEmpty()) {
                    return result("1002", "文件名不能为空");
                }
                file.put("filename", name);
                return result("1001", "重命名成功");
            }
        }
        return result("1002", "文件不存在");
    }

    /**
     * The courses of a type (stype is the position in the client's type list, 0 standing for all types before the
     * server's) with what the user has studied of them; between two dates (the history), only those studied then.
     */
    private Map<String, Object> studyFiles(String me, String type, String text, String from, String to) {
        int index = type == null || type.isEmpty() ? 0 : Integer.parseInt(type);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> course : courses) {
            boolean ofType = index == 0 || (index <= studyTypes.size() && studyTypes.get(index - 1).get("tid").equals(course.get("tid")));
            if (ofType && (text == null || ((String) course.get("filename")).contains(text))
                    && (from == null || !studiesOf(me, (String) course.get("fid"), from, to).isEmpty())) {
                Map<String, Object> item = encrypted(course, "filename");
                item.put("filepath", server.encrypt(server.baseUrl() + course.get("filepath"), 1));
                int seconds = 0;
                for (Map<String, Object> study : studiesOf(me, (String) course.get("fid"), null, null)) {
                    seconds += (Integer) study.get("seconds");
                }
                item.put("yxxsc", String.valueOf(seconds));
                item.put("yjxxtime", String.valueOf(seconds / 60));
                item.put("ynwc", seconds / 60 >= Integer.parseInt((String) course.get("xxyqtime")) ? "1" : "0");
                data.add(item);
            }
        }
        if (data.isEmpty()) {
            return result("1004", from == null ? "暂无课件" : "暂无学习记录");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(data.size() - 1).get("fid"));
        r.put("pages", "1");
        return r;
    }

    /** One's times of study of a course, newest first, begun between the two dates (yyyy-MM-dd) when given. */
    private List<Map<String, Object>> studiesOf(String me, String fid, String from, String to) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> study : studies) {
            String day = ((String) study.get("learntime")).substring(0, 10);
            if (study.get("fnumber").equals(me) && study.get("fid").equals(fid)
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0)) {
                mine.add(study);
            }
        }
        return mine;
    }

    private Map<String, Object> studiesOf(String me, String fid) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> study : studiesOf(me, fid, null, null)) {
            int seconds = (Integer) study.get("seconds");
            data.add(row("lid", study.get("lid"), "learntime", study.get("learntime"),
                    "xxsj", String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)));
        }
        if (data.isEmpty()) {
            return result("1004", "暂无学习记录");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(data.size() - 1).get("lid"));
        r.put("pages", "1");
        return r;
    }

    /** The seconds studied (xxsc) since the last report go to the time of study lid, a new one when lid is empty. */
    private Map<String, Object> study(String me, Map<String, String> p) {
        int seconds;
        try {
            seconds = Integer.parseInt(p.get("xxsc"));
        } catch (RuntimeException e) {
            return result("1002", "学习时长有误");
        }
        Map<String, Object> study = null;
        for (Map<String, Object> s : studiesOf(me, p.get("fid"), null, null)) {
            if (s.get("lid").equals(p.get("lid"))) {
                study = s;
            }
        }
        if (study == null) {
            boolean known = false;
            for (Map<String, Object> course : courses) {
                known |= course.get("fid").equals(p.get("fid"));
            }
            if (!known) {
                return result("1002", "课件不存在");
            }
            study = row("lid", String.valueOf(ids.incrementAndGet()), "fid", p.get("fid"), "fnumber", me,
                    "learntime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
            study.put("seconds", 0);
            studies.add(0, study);
        }
        study.put("seconds", (Integer) study.get("seconds") + seconds);
        Map<String, Object> r = result("1001", "");
        r.put("lid", study.get("lid"));
        return r;
    }

    /** All rooms, or those of an area and building ("全部" for any), each with its beds taken and whether it is full. */
    private Map<String, Object> roomList(String me, String area, String building) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if ((area == null || "全部".equals(area) || area.equals(room.get("louqu")))
                    && (building == null || "全部".equals(building) || building.equals(room.get("louhao")))) {
                Map<String, Object> item = room((String) room.get("hid"), null);
                int taken = Integer.parseInt((String) item.get("yzdrenshu"));
                int beds = Integer.parseInt((String) room.get("renshu"));
                item.put("state", taken < beds ? "未满（空" + (beds - taken) + "床）" : "已满");
                item.remove("ret");
                item.remove("retyy");
                data.add(item);
            }
        }
        Map<String, Object> r = data.isEmpty() ? result("1004", "没有符合条件的房间") : list(data);
        r.put("myfjs", booked.containsKey(me) ? "1" : "0");
        r.put("ftzqx", isManager(me) ? "1" : "0");
        return r;
    }

    private Map<String, Object> buildings(String area) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (room.get("louqu").equals(area) && !seen.contains(room.get("louhao"))) {
                seen.add(room.get("louhao"));
                data.add(row("louhao", room.get("louhao")));
            }
        }
        return data.isEmpty() ? result("1004", "该楼区暂无楼号") : list(data);
    }

    /** Cancels a booking (预订) or gives notice of leaving the room one lives in (已租 becomes 预退). */
    private Map<String, Object> leave(String me, String hid, String from) {
        if (!String.valueOf(hid).equals(booked.get(me)) || !from.equals(bookingStates.get(me))) {
            return result("1002", "预订".equals(from) ? "没有可退订的预订" : "只有已入住的房间可以预退");
        }
        if ("预订".equals(from)) {
            booked.remove(me);
            bookingStates.remove(me);
            return result("1001", "退订成功");
        }
        bookingStates.put(me, "预退");
        return result("1001", "预退申请已提交，请按时办理退房");
    }

    /** The housing office (managers) notifies everyone who has a room. */
    private Map<String, Object> noticeResidents(String me, String text) {
        if (!isManager(me)) {
            return result("1002", "您没有发布通知的权限");
        }
        if (text == null || text.trim().isEmpty()) {
            return result("1002", "通知内容不能为空");
        }
        for (String resident : booked.keySet()) {
            server.push(resident, "公寓通知", text);
        }
        return result("1001", "通知已发布");
    }

    /** The shower floors of the building one lives in, bookable from 20:00 to 6:00 the next day. */
    private Map<String, Object> showerFloors(String me) {
        if (!booked.containsKey(me)) {
            return result("1004", "您还没有预订房间");
        }
        Map<String, Object> r = list(Arrays.asList(row("ffloor", "1"), row("ffloor", "2"), row("ffloor", "3")));
        r.put("ffloor", String.valueOf(room(booked.get(me), null).get("louhao")).replace("号楼", ""));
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

    private Map<String, Object> showersOf(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> shower : showers) {
            if (shower.get("fnumber").equals(me)) {
                data.add(shower);
            }
        }
        return data.isEmpty() ? result("1004", "暂无预约记录") : list(data);
    }

    /** The slots waiting for the housing office's approval, oldest first. */
    private Map<String, Object> showersToApprove() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> shower : showers) {
            if ("待审批".equals(shower.get("yyflag"))) {
                data.add(0, shower);
            }
        }
        return data.isEmpty() ? result("1004", "暂无待审批的预约") : list(data);
    }

    /** The number of slots a manager has to approve (the message tab's to-do row). */
    int showersWaiting(String me) {
        return isManager(me) ? showers.stream().mapToInt(s -> "待审批".equals(s.get("yyflag")) ? 1 : 0).sum() : 0;
    }

    /** spflag 9 approves the slot, 2 refuses it; the applicant is told. */
    private Map<String, Object> approveShower(String me, String yid, String pass) {
        for (Map<String, Object> shower : showers) {
            if (shower.get("yid").equals(yid) && isManager(me) && "待审批".equals(shower.get("yyflag"))) {
                shower.put("yyflag", "9".equals(pass) ? "已通过" : "未通过");
                shower.put("sprname", users.get(me).name);
                shower.put("sptime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
                server.push((String) shower.get("fnumber"), "洗澡预约", "您的洗澡预约（" + shower.get("kstime") + "）" + shower.get("yyflag"));
                return result("1001", "审批成功");
            }
        }
        return result("1002", "此预约已审批或不存在");
    }

    private Map<String, Object> room(String hid, String state) {
        for (Map<String, Object> room : rooms) {
            if (room.get("hid").equals(hid)) {
                Map<String, Object> r = result("1001", "");
                r.putAll(room);
                r.put("rid", hid);
                r.put("yzdrenshu", String.valueOf(java.util.Collections.frequency(booked.values(), hid)));
                r.put("jieshao", server.encrypt((String) room.get("jieshao"), 1));
                r.put("state", state);
                r.put("xzyybz", "1");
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
        bookingStates.put(me, "预订");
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
        group.put("createtime", OaServer.today());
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

    private boolean isManager(String me) {
        OaServer.User user = users.get(me);
        return user != null && user.manager;
    }

    /** A copy of the item with its field key DES-encrypted, as the beans that decrypt it read it. */
    private Map<String, Object> encrypted(Map<String, Object> item, String key) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.put(key, server.encrypt(String.valueOf(item.get(key)), 1));
        return copy;
    }

    private List<Map<String, Object>> encrypted(List<Map<String, Object>> items, String key) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> item : items) {
            copies.add(encrypted(item, key));
        }
        return copies;
    }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + "B" : String.format(java.util.Locale.ROOT, "%.1fKB", bytes / 1024.0);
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
