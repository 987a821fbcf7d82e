// Stand-in for the OA server's workbench services (part of OaServer, which hands it each request first, before the process desk): work
// groups and their members, work handovers to one's set handover person (gy/works.ashx); staff housing: rooms by
// area and building, booking, cancelling and leaving a bed, repair notices, shower slots of one's building and
// their approval by the housing office (managers), the office's notices to the residents (gy/apartment.ashx);
// study courses by type (the web course's page too), the time studied and its history (gy/study.ashx); meeting materials by meeting type and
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
    /** handovers: hid, from, to, jjcontent (encrypted as sent), jjtime, jjflag, jjtype, jjtypeid, jstime, jscontent */
    private final List<Map<String, Object>> handovers = new ArrayList<>();
    /** work groups: gid, groupname, createuser, createtime, gtype (6 report, 7 knowledge), isedit, members (user numbers) */
    private final List<Map<String, Object>> groups = new ArrayList<>();
    /** the work reports OaServer keeps (rid, reportren, reportcontent encrypted as sent, webdraft 0 for a draft) and their readers */
    private final List<Map<String, Object>> reports;
    private final Map<String, List<String>> reportReaders;
    /** tasks: pid, plantheme, plancontent, planbdate, planedate, createdate, issuer (empty for one's own), performers (planren,
     *  planrenname, planstatus, thisdescription, plantime), files (fid, filename, fnumber), feedbacks (sid, fkinfo, fnumber, fname, ftime) */
    private final List<Map<String, Object>> tasks = new ArrayList<>();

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
                      Map<String, byte[]> files, AtomicInteger ids, List<Map<String, Object>> reports, Map<String, List<String>> reportReaders) {
        this.server = server;
        this.users = users;
        this.portals = portals;
        this.files = files;
        this.ids = ids;
        this.reports = reports;
        this.reportReaders = reportReaders;
        studyTypes.add(row("tid", "1", "stype", "制度学习"));
        studyTypes.add(row("tid", "2", "stype", "安全培训"));
        Map<String, Object> course = row("fid", "1", "tid", "2", "filename", "消防安全知识", "filekind", "安全培训", "filekzm", "html",
                "filepath", "study/xfaq.html", "fname", "李四", "starttime", "2026-12-01", "endtime", "2026-12-31");
        course.putAll(row("xxyq", "学习满30分钟", "xxyqtime", "30", "filelevel", "1", "xxinfo", ""));
        courses.add(course);
        // the web course's page, served at its filepath
        files.put("xfaq.html", ("<html><head><meta charset=\"utf-8\"><title>消防安全知识</title></head><body><h3>消防安全知识</h3>"
                + "<p>发现火情立即拨打119，切断电源，用灭火器对准火焰根部喷射；沿安全出口疏散，不乘电梯。</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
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
            case "getgroupmember":
                return groupMembers(p.get("gid"));
            case "addgroupmember":
                return addMembers(me, p.get("gid"), p.get("member"));
            case "delgroupmember":
                return removeMembers(me, p.get("gid"), p.get("member"), p.get("deltype"));
            case "delgroup":
                return deleteGroup(me, p.get("gid"));
            case "editgroupname":
                return renameGroup(me, p.get("gid"), plain(p.get("newname")), p.get("isedit"));
            case "gethandovertype":
                return list(Arrays.asList(row("jid", "4", "jjtype", "工作移交", "jjmode", "移交事项："), row("jid", "5", "jjtype", "离职交接", "jjmode", "交接清单：")));
            case "workhandover":
                return handOver(me, p);
            case "workhandoverlist":
                return handoversOf(me, p.get("fisself"), p.get("jjtype"));
            case "editworkhandover":
                return reopenHandover(me, p.get("hid"));
            case "jsworkhandover":
                return takeHandover(me, p.get("hid"), p.get("jscontent"));
            case "selectworkhandover":
                return searchHandovers(me, p);
            case "workreport": // committing an edited draft (cgrid) replaces it; the server's report desk stores the report
                reports.removeIf(r -> r.get("rid").equals(p.get("cgrid")) && r.get("reportren").equals(me) && "0".equals(r.get("webdraft")));
                return null;
            case "editworkreport":
                return editDraft(me, p);
            case "breakworkreport":
                return withdrawReport(me, p.get("rid"));
            case "delworkreport":
                return deleteReport(me, p.get("rid"));
            case "listgroupreport":
                return findReports(me, group(p.get("gid")), null, null, null, null, p.get("reporttype"));
            case "listbmworkreport":
                return findReports(me, null, String.valueOf(p.get("wherestr")).split("!")[0], null, null, null, p.get("reporttype"));
            case "selectreport":
                return findReports(me, group(p.get("groupid")), null, plain(p.get("reportren")), decoded(plain(p.get("reportcontent"))),
                        new String[]{p.get("workbdate"), p.get("workedate")}, p.get("reporttype"));
            case "createmytask":
                return addTask(me, me, null, p);
            case "issuedtask":
                return addTask(me, p.get("planren"), me, p);
            case "mylisttask":
                return listTasks(me, "my", p.get("planflag"), p.get("planwc"), null, p);
            case "listissuedtask":
                return listTasks(me, "issued", p.get("planren"), p.get("planwc"), null, p);
            case "taskfindlist":
                return listTasks(me, "search", p.get("planflag"), p.get("planwc"), p.get("plancs"), p);
            case "selecttask":
                return searchTasks(me, p);
            case "issuedtaskren":
                return taskPeople(me);
            case "taskinfo":
                return taskInfo(p.get("pid"));
            case "tasknewstatus":
                return declareProgress(me, p.get("pid"), p.get("status"), plain(p.get("thisdescription")));
            case "taskfkinfo":
                return addTaskFeedback(me, p.get("pid"), plain(p.get("fkinfo")));
            case "taskfklist":
                return taskFeedbacks(p.get("pid"));
            case "deltask":
                return deleteTask(me, p.get("pid"));
            case "uptaskfile":
                return addTaskFiles(me, p);
            case "deltaskfile":
                return deleteTaskFile(me, p.get("fid"));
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
                item.put("jjbt", handoverTitle(h, me));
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

    /** The creator first, then the members, with the group's member-editing switch. */
    private Map<String, Object> groupMembers(String gid) {
        Map<String, Object> group = group(gid);
        if (group == null) {
            return result("1002", "群组不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object number : (List<?>) group.get("members")) {
            OaServer.User u = users.get(number);
            data.add(row("member", number, "fname", u == null ? number : u.name, "gtype", group.get("gtype"), "ftype", ""));
        }
        Map<String, Object> r = list(data);
        r.put("isedit", "1".equals(group.get("isedit")) ? "1" : "0");
        return r;
    }

    /** The creator adds, or a member where the group lets members edit. */
    private Map<String, Object> addMembers(String me, String gid, String numbers) {
        Map<String, Object> group = group(gid);
        if (group == null || !(me.equals(group.get("createuser")) || "1".equals(group.get("isedit")) && members(group).contains(me))) {
            return result("1002", "您没有权限添加成员");
        }
        int added = 0;
        for (String number : String.valueOf(numbers).split("!")) {
            if (users.containsKey(number) && !members(group).contains(number)) {
                members(group).add(number);
                added++;
            }
        }
        return added == 0 ? result("1002", "请选择新成员") : result("1001", "添加成功");
    }

    /** deltype 1: the creator removes members; 2: a member leaves. */
    private Map<String, Object> removeMembers(String me, String gid, String numbers, String type) {
        Map<String, Object> group = group(gid);
        if (group == null) {
            return result("1002", "群组不存在");
        }
        boolean leaving = "2".equals(type);
        if (!leaving && !me.equals(group.get("createuser"))) {
            return result("1002", "只有创建人可以移除成员");
        }
        for (String number : String.valueOf(numbers).split("!")) {
            if (!number.equals(group.get("createuser")) && (!leaving || number.equals(me))) {
                members(group).remove(number);
            }
        }
        return result("1001", leaving ? "已退出群组" : "移除成功");
    }

    private Map<String, Object> deleteGroup(String me, String gid) {
        Map<String, Object> group = group(gid);
        if (group == null || !me.equals(group.get("createuser"))) {
            return result("1002", "只有创建人可以解散群组");
        }
        groups.remove(group);
        return result("1001", "群组已解散");
    }

    private Map<String, Object> renameGroup(String me, String gid, String name, String edit) {
        Map<String, Object> group = group(gid);
        if (group == null || !me.equals(group.get("createuser"))) {
            return result("1002", "只有创建人可以修改群组");
        }
        if (name == null || name.isEmpty()) {
            return result("1002", "群组名称不能为空");
        }
        group.put("groupname", name);
        group.put("isedit", edit);
        return result("1001", "修改成功");
    }

    private Map<String, Object> group(String gid) {
        for (Map<String, Object> group : groups) {
            if (group.get("gid").equals(gid)) {
                return group;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> group) {
        return (List<String>) group.get("members");
    }

    /** The sender takes back a handover not signed yet, to change it and send it again. */
    private Map<String, Object> reopenHandover(String me, String hid) {
        Map<String, Object> h = handover(hid);
        if (h == null || !h.get("from").equals(me)) {
            return result("1002", "交接不存在");
        }
        if (!"待签收".equals(h.get("jjflag"))) {
            return result("1002", "交接已签收，不能修改");
        }
        h.put("jjflag", "正在修改");
        return result("1001", "");
    }

    /** The receiver signs for a handover with an opinion (kept encrypted as sent). */
    private Map<String, Object> takeHandover(String me, String hid, String opinion) {
        Map<String, Object> h = handover(hid);
        if (h == null || !h.get("to").equals(me)) {
            return result("1002", "交接不存在");
        }
        if (!"待签收".equals(h.get("jjflag"))) {
            return result("1002", "此交接不能签收");
        }
        h.put("jjflag", "已签收");
        h.put("jscontent", opinion);
        h.put("jstime", OaServer.today());
        return result("1001", "签收成功");
    }

    /** The handovers I made or received (or of a group's members), by sender, receiver, content, date and type. */
    private Map<String, Object> searchHandovers(String me, Map<String, String> p) {
        Map<String, Object> group = group(p.get("groupid"));
        String from = plain(p.get("jjren"));
        String to = plain(p.get("jsren"));
        String text = plain(p.get("jjcontent"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> h : handovers) {
            boolean mine = h.get("from").equals(me) || me.equals(h.get("to"));
            boolean ofGroup = group == null ? mine : members(group).contains(h.get("from")) || members(group).contains(h.get("to"));
            String type = p.get("jjtype");
            if (ofGroup && (from == null || from.isEmpty() || h.get("from").equals(from)) && (to == null || to.isEmpty() || to.equals(h.get("to")))
                    && (text == null || text.isEmpty() || String.valueOf(plain((String) h.get("jjcontent"))).contains(text))
                    && (type == null || type.isEmpty() || type.equals(h.get("jjtypeid"))) && within((String) h.get("jjtime"), p.get("jjbdate"), p.get("jjedate"))) {
                Map<String, Object> item = new LinkedHashMap<>(h);
                item.put("sid", h.get("hid"));
                item.put("jjbt", handoverTitle(h, me));
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "暂无交接") : list(data);
    }

    /** A handover's title as the viewer reads it: 我 on the viewer's own side. */
    private String handoverTitle(Map<String, Object> h, String me) {
        return (me.equals(h.get("from")) ? "我" : users.get(h.get("from")).name) + "交接给"
                + (me.equals(h.get("to")) ? "我" : users.get(h.get("to")).name) + "的工作";
    }

    private Map<String, Object> handover(String hid) {
        for (Map<String, Object> h : handovers) {
            if (h.get("hid").equals(hid)) {
                return h;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // work reports (kept by OaServer; a draft has webdraft 0 and no readers)

    private Map<String, Object> report(String me, String rid) {
        for (Map<String, Object> r : reports) {
            if (r.get("rid").equals(rid) && r.get("reportren").equals(me)) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> editDraft(String me, Map<String, String> p) {
        Map<String, Object> r = report(me, p.get("cgrid"));
        if (r == null || !"0".equals(r.get("webdraft"))) {
            return result("1002", "只能修改草稿");
        }
        String begin = String.valueOf(p.get("workbdate"));
        String end = String.valueOf(p.get("workedate"));
        r.put("reportcontent", p.get("reportcontent"));
        r.put("reporttype", OaServer.reportType(p.get("reporttype")));
        r.put("workdate", begin.equals(end) ? begin : begin + "~" + end);
        return result("1001", "保存成功");
    }

    /** A sent report comes back as a draft, no longer before its readers. */
    private Map<String, Object> withdrawReport(String me, String rid) {
        Map<String, Object> r = report(me, rid);
        if (r == null || "0".equals(r.get("webdraft"))) {
            return result("1002", "汇报不存在");
        }
        r.put("webdraft", "0");
        reportReaders.put(rid, new ArrayList<>());
        return result("1001", "撤回成功，汇报已转为草稿");
    }

    private Map<String, Object> deleteReport(String me, String rid) {
        Map<String, Object> r = report(me, rid);
        if (r == null) {
            return result("1002", "汇报不存在");
        }
        reports.remove(r);
        reportReaders.remove(rid);
        return result("1001", "删除成功");
    }

    /** Sent reports I may see (mine, those to me, a group's members' ones), by group, department, reporter, content, dates and type. */
    private Map<String, Object> findReports(String me, Map<String, Object> group, String dept, String reporter, String text, String[] dates, String type) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> r : reports) {
            String by = (String) r.get("reportren");
            OaServer.User u = users.get(by);
            boolean visible = by.equals(me) || reportReaders.getOrDefault(r.get("rid"), new ArrayList<>()).contains(me)
                    || group != null && members(group).contains(by) || dept != null && u != null && u.dept.equals(dept);
            if (!"0".equals(r.get("webdraft")) && visible && (group == null || members(group).contains(by)) && (dept == null || u != null && u.dept.equals(dept))
                    && (reporter == null || reporter.isEmpty() || by.equalsIgnoreCase(reporter) || r.get("reportrenname").equals(reporter))
                    && (text == null || text.isEmpty() || String.valueOf(plain((String) r.get("reportcontent"))).contains(text))
                    && (type == null || type.isEmpty() || OaServer.reportType(type).equals(r.get("reporttype")))
                    && (dates == null || within(String.valueOf(r.get("workdate")).split("~")[0], dates[0], dates[1]))) {
                data.add(r);
            }
        }
        if (data.isEmpty()) {
            return result("1004", "暂无汇报");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(0).get("rid"));
        r.put("pages", "1");
        return r;
    }

    // ---------------------------------------------------------------------------------------------
    // tasks: one's own (no issuer) or issued to performers, each declaring progress up to 100

    private Map<String, Object> addTask(String me, String performers, String issuer, Map<String, String> p) {
        String theme = plain(p.get("plantheme"));
        if (!users.containsKey(me) || theme == null || theme.isEmpty()) {
            return result("1002", "请输入任务主题");
        }
        List<Map<String, Object>> doers = new ArrayList<>();
        for (String number : String.valueOf(performers).split("!")) {
            String n = number.trim().toUpperCase(java.util.Locale.ROOT);
            if (users.containsKey(n)) {
                doers.add(row("planren", n, "planrenname", users.get(n).name, "planstatus", "0", "thisdescription", "", "plantime", ""));
            }
        }
        if (doers.isEmpty()) {
            return result("1002", "请选择执行人");
        }
        Map<String, Object> task = row("pid", String.valueOf(ids.incrementAndGet()), "plantheme", theme, "plancontent", plain(p.get("plancontent")),
                "planbdate", p.get("planbdate"), "planedate", p.get("planedate"), "createdate", OaServer.today(), "issuer", issuer == null ? "" : issuer);
        task.put("performers", doers);
        task.put("files", new ArrayList<Map<String, Object>>());
        task.put("feedbacks", new ArrayList<Map<String, Object>>());
        tasks.add(0, task);
        return result("1001", issuer == null ? "任务已创建" : "任务已下达");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> item, String key) {
        return (List<Map<String, Object>>) item.get(key);
    }

    private Map<String, Object> task(String pid) {
        for (Map<String, Object> task : tasks) {
            if (task.get("pid").equals(pid)) {
                return task;
            }
        }
        return null;
    }

    private static Map<String, Object> performer(Map<String, Object> task, String number) {
        for (Map<String, Object> doer : rows(task, "performers")) {
            if (doer.get("planren").equals(number)) {
                return doer;
            }
        }
        return null;
    }

    /** Done for me when I perform it, else when every performer is at 100. */
    private static boolean done(Map<String, Object> task, String me) {
        Map<String, Object> mine = performer(task, me);
        for (Map<String, Object> doer : rows(task, "performers")) {
            if ((mine == null || doer == mine) && !"100".equals(doer.get("planstatus"))) {
                return false;
            }
        }
        return true;
    }

    /** s01 past its end unfinished, s02 finished after its end. */
    private static String lateness(Map<String, Object> task, String me) {
        String end = (String) task.get("planedate");
        if (!done(task, me)) {
            return before(end, OaServer.today()) ? "s01" : "";
        }
        for (Map<String, Object> doer : rows(task, "performers")) {
            if (before(end, String.valueOf(doer.get("plantime")))) {
                return "s02";
            }
        }
        return "";
    }

    /** Source 1 one's own, 2 issued, 3 or empty all, else a work group whose members issued it. */
    private boolean fromSource(Map<String, Object> task, String source) {
        String issuer = (String) task.get("issuer");
        if (source == null || source.isEmpty() || "3".equals(source)) {
            return true;
        }
        if ("1".equals(source) || "2".equals(source)) {
            return "1".equals(source) == issuer.isEmpty();
        }
        Map<String, Object> group = group(source);
        return group != null && members(group).contains(issuer);
    }

    /** A row as the lists read it: planstatus is my progress on "my" lists, the performers' names on the others. */
    private Map<String, Object> taskRow(Map<String, Object> task, String me, boolean mine) {
        String issuer = (String) task.get("issuer");
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> doer : rows(task, "performers")) {
            names.append(names.length() == 0 ? "" : "、").append(doer.get("planrenname"));
        }
        Map<String, Object> item = row("pid", task.get("pid"), "plantheme", server.encrypt((String) task.get("plantheme"), 1),
                "plancontent", server.encrypt(String.valueOf(task.get("plancontent")), 1), "plancalim", server.encrypt("", 1),
                "planbdate", task.get("planbdate"), "planedate", task.get("planedate"), "plandate", task.get("planbdate") + "至" + task.get("planedate"));
        item.putAll(row("createdate", task.get("createdate"), "editdate", task.get("createdate"), "issuedrenname", issuer.isEmpty() ? "" : users.get(issuer).name,
                "planflag", issuer.isEmpty() ? "自己指定任务" : "上级下发任务", "csflag", lateness(task, me),
                "planstatus", mine ? performer(task, me).get("planstatus") : names.toString()));
        return item;
    }

    /** my: tasks I perform; issued: tasks I issued (filter: a performer); search: both (plancs 1: late ones only). planwc 0 unfinished, 1 done. */
    private Map<String, Object> listTasks(String me, String tab, String filter, String finished, String late, Map<String, String> p) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            boolean performs = performer(task, me) != null;
            boolean issued = me.equals(task.get("issuer"));
            boolean ofTab = "my".equals(tab) ? performs && fromSource(task, filter)
                    : "issued".equals(tab) ? issued && (filter == null || filter.isEmpty() || performer(task, filter) != null)
                    : (performs || issued) && fromSource(task, filter) && (!"1".equals(late) || !lateness(task, me).isEmpty());
            boolean byDone = !"0".equals(finished) && !"1".equals(finished) || "1".equals(finished) == done(task, me);
            if (ofTab && byDone && newer(task, p)) {
                data.add(taskRow(task, me, "my".equals(tab)));
            }
        }
        return taskPage(data);
    }

    /** A pull-down ("down") asks only for tasks newer than maxid. */
    private static boolean newer(Map<String, Object> task, Map<String, String> p) {
        String max = p.get("maxid");
        return !"down".equals(p.get("updown")) || max == null || max.isEmpty() || Integer.parseInt((String) task.get("pid")) > Integer.parseInt(max);
    }

    private static Map<String, Object> taskPage(List<Map<String, Object>> data) {
        if (data.isEmpty()) {
            return result("1004", "暂无任务");
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(0).get("pid"));
        r.put("pages", "1");
        return r;
    }

    /** The search form: group, dates, performer, content, source and state (0 unfinished, 1 done, 2 late, 3 late unfinished, 4 late done). */
    private Map<String, Object> searchTasks(String me, Map<String, String> p) {
        Map<String, Object> group = group(p.get("groupid"));
        String who = plain(p.get("planren"));
        String text = plain(p.get("plancontent"));
        String state = String.valueOf(p.get("planwc"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            boolean visible = performer(task, me) != null || me.equals(task.get("issuer"));
            boolean inGroup = group == null;
            boolean byWho = who == null || who.isEmpty();
            for (Map<String, Object> doer : rows(task, "performers")) {
                inGroup |= group != null && members(group).contains(doer.get("planren"));
                byWho |= who != null && (who.equalsIgnoreCase((String) doer.get("planren")) || who.equals(doer.get("planrenname")));
            }
            String late = lateness(task, me);
            boolean byState = "0".equals(state) ? !done(task, me) : "1".equals(state) ? done(task, me) : "2".equals(state) ? !late.isEmpty()
                    : "3".equals(state) ? "s01".equals(late) : !"4".equals(state) || "s02".equals(late);
            boolean byText = text == null || text.isEmpty() || ((String) task.get("plantheme")).contains(text) || String.valueOf(task.get("plancontent")).contains(text);
            if (visible && inGroup && byWho && byText && byState && fromSource(task, p.get("planflag")) && newer(task, p)
                    && within((String) task.get("planbdate"), p.get("workbdate"), p.get("workedate"))) {
                data.add(taskRow(task, me, false));
            }
        }
        return taskPage(data);
    }

    /** The people I issued tasks to. */
    private Map<String, Object> taskPeople(String me) {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            for (Map<String, Object> doer : me.equals(task.get("issuer")) ? rows(task, "performers") : new ArrayList<Map<String, Object>>()) {
                if (!seen.contains(doer.get("planren"))) {
                    seen.add(doer.get("planren"));
                    data.add(row("planren", doer.get("planren"), "planrenname", doer.get("planrenname")));
                }
            }
        }
        return data.isEmpty() ? result("1004", "暂无执行人") : list(data);
    }

    private Map<String, Object> taskInfo(String pid) {
        Map<String, Object> task = task(pid);
        if (task == null) {
            return result("1002", "任务不存在");
        }
        String issuer = (String) task.get("issuer");
        Map<String, Object> content = row("pid", pid, "plantheme", server.encrypt((String) task.get("plantheme"), 1),
                "plancontent", server.encrypt(String.valueOf(task.get("plancontent")), 1), "plancalim", server.encrypt("", 1),
                "planbdate", task.get("planbdate"), "planedate", task.get("planedate"), "createdate", task.get("createdate"));
        content.put("issuedrenname", issuer.isEmpty() ? "" : users.get(issuer).name);
        content.put("editdate", task.get("createdate"));
        List<Map<String, Object>> doers = new ArrayList<>();
        for (Map<String, Object> doer : rows(task, "performers")) {
            Map<String, Object> item = new LinkedHashMap<>(doer);
            item.put("thisdescription", server.encrypt(String.valueOf(doer.get("thisdescription")), 1));
            doers.add(item);
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (Map<String, Object> file : rows(task, "files")) {
            files.add(row("fid", file.get("fid"), "filename", server.encrypt((String) file.get("filename"), 1)));
        }
        Map<String, Object> r = list(new ArrayList<>(Arrays.asList(content)));
        r.put("planren", doers);
        r.put("files", files);
        return r;
    }

    /** A performer declares the progress reached (1..100, not below the last); 100 closes the task for them. */
    private Map<String, Object> declareProgress(String me, String pid, String status, String note) {
        Map<String, Object> task = task(pid);
        Map<String, Object> doer = task == null ? null : performer(task, me);
        if (doer == null) {
            return result("1002", "您不是此任务的执行人");
        }
        int value;
        try {
            value = Integer.parseInt(String.valueOf(status));
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value < 1 || value > 100 || value < Integer.parseInt((String) doer.get("planstatus"))) {
            return result("1002", "进度不正确");
        }
        doer.put("planstatus", String.valueOf(value));
        doer.put("thisdescription", note == null ? "" : note);
        doer.put("plantime", OaServer.today());
        Map<String, Object> r = result("1001", value == 100 ? "任务已完成" : "进度已更新");
        r.put("csflag", lateness(task, me));
        return r;
    }

    private Map<String, Object> addTaskFeedback(String me, String pid, String text) {
        Map<String, Object> task = task(pid);
        if (task == null || !users.containsKey(me)) {
            return result("1002", "任务不存在");
        }
        if (text == null || text.isEmpty()) {
            return result("1002", "请输入反馈内容");
        }
        rows(task, "feedbacks").add(0, row("sid", String.valueOf(ids.incrementAndGet()), "fkinfo", text, "fnumber", me, "fname", users.get(me).name,
                "ftime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date())));
        return result("1001", "反馈已提交");
    }

    private Map<String, Object> taskFeedbacks(String pid) {
        Map<String, Object> task = task(pid);
        if (task == null || rows(task, "feedbacks").isEmpty()) {
            return result("1004", "暂无反馈");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : rows(task, "feedbacks")) {
            Map<String, Object> item = new LinkedHashMap<>(f);
            item.put("fkinfo", server.encrypt((String) f.get("fkinfo"), 1));
            data.add(item);
        }
        Map<String, Object> r = list(data);
        r.put("maxid", data.get(0).get("sid"));
        r.put("pages", "1");
        return r;
    }

    /** Only one's own task (no issuer) can be deleted. */
    private Map<String, Object> deleteTask(String me, String pid) {
        Map<String, Object> task = task(pid);
        if (task == null || !"".equals(task.get("issuer")) || performer(task, me) == null) {
            return result("1002", "只能删除自己指定的任务");
        }
        tasks.remove(task);
        return result("1001", "删除成功");
    }

    /** The uploaded parts (fid0, fid1, ...) are in the server's files under their new ids, with their names. */
    private Map<String, Object> addTaskFiles(String me, Map<String, String> p) {
        Map<String, Object> task = task(p.get("pid"));
        if (task == null || performer(task, me) == null && !me.equals(task.get("issuer"))) {
            return result("1002", "任务不存在");
        }
        int added = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (p.containsKey(e.getKey() + ".filename")) {
                rows(task, "files").add(row("fid", e.getValue(), "filename", p.get(e.getKey() + ".filename"), "fnumber", me));
                added++;
            }
        }
        return added == 0 ? result("1002", "请选择文件") : result("1001", "上传成功");
    }

    private Map<String, Object> deleteTaskFile(String me, String fid) {
        for (Map<String, Object> task : tasks) {
            for (Map<String, Object> file : rows(task, "files")) {
                if (file.get("fid").equals(fid)) {
                    if (!file.get("fnumber").equals(me)) {
                        return result("1002", "只能删除自己上传的文件");
                    }
                    rows(task, "files").remove(file);
                    return result("1001", "删除成功");
                }
            }
        }
        return result("1002", "文件不存在");
    }

    /** Dates as the screens send them (yyyy-M-d); a missing bound does not limit. */
    private static boolean within(String date, String from, String to) {
        return (from == null || from.isEmpty() || !before(date, from)) && (to == null || to.isEmpty() || !before(to, date));
    }

    private static boolean before(String a, String b) {
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-M-d", java.util.Locale.ROOT);
            return day.parse(a).before(day.parse(b));
        } catch (Exception e) {
            return false;
        }
    }

    private static String decoded(String text) {
        try {
            return text == null ? null : java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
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
