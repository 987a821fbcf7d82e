// Stand-in for the OA server's service desks (part of OaServer, which hands it each request after the process
// desk): customer feedback (gy/surveys.ashx khfk*) the sales customers (gy/xiaoshou.ashx xs*) 
// door-access codes (gy/menjin.ashx), equipment inspection points (gy/publicc.ashx) and the company's ideas of
// its culture pages (jtideaqywhl, by title, findjtidea by text), the feedback one's department took (服务协作, fwxz*), the
// staff's face photos, the face checks that compare a sent picture with the
// one on file (binding a phone, passwords, clock-in, shuttle bus) and the bus check-ins (gy/shangtangrlsb.ashx,
// chengchesm), HR certificates made as PDF files on request (gy/exceltopdf.ashx) and official car applications
// with their drivers (gy/surveys.ashx gwyc*), the company's doors, its surveys and staff services (web pages the
// server shows: surverylist, myservice, webpage), feedback pictures (khfkdownjpq, fwxzdownjpq) and hidden
// dangers reported to the managers (pushld), kept in the server's own state. Answers null for a flag that
// is not its own. Texts the app reads DES-encrypted (feedback and reply contents) are kept and sent so (flag 1).
package com.rallaren.oa.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.rallaren.oa.server.OaServer.result;

class OaServerServices {

    private final OaServer server;
    private final Map<String, OaServer.User> users;
    private final AtomicInteger ids;
    /** customer feedback, newest first: fid, customer, defectcontent, createtime, phone, state (0 open, 1 answered),
     *  jstype (who handles it), ftype (3 not taken, 2 taken), ishf, fdept, hfinfo (replies), data (images) */
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** sales customers: khid, khmc (encrypted), lxren, lxdh, clsj, zczj, gsdz, hzcp, khzt, khquyu, ywynumber, ywyname, tjtime */
    private final List<Map<String, Object>> customers = new ArrayList<>();
    /** customer follow-ups, newest first: gid, khid, jieduan, jiedian, gjtime, gjnr, kcdd, pfinfo (encrypted as sent), kctu (the picture,
     *  base64); the products a customer may take (cpmc) */
    private final List<Map<String, Object>> followUps = new ArrayList<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    /** door-access codes issued: door code -> fnumber, qrtype, customer, ydate, btime, etime */
    private final Map<String, Map<String, String>> doorCodes = new LinkedHashMap<>();
    /** equipment code -> its name (encrypted) and inspection points: xh, bwmc, djwz, djnr, djbz (those four encrypted), djzq,
     *  zdz, zxz, dw, cbmc, lasttimedjz, ycjl (encrypted), isindj, djname */
    private final Map<String, String> equipmentNames = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> inspectionPoints = new LinkedHashMap<>();
    /** the company's important ideas, newest first: lnid, lntitle and description (both encrypted) */
    private final List<Map<String, Object>> ideas = new ArrayList<>();
    /** user -> the face photo on file (base64 JPEG, as uploaded); bus code -> bus; rides: fnumber, bus, time */
    private final Map<String, String> faces = new LinkedHashMap<>();
    /** a room's family member (room/jsid) -> the face photo the tenant entered for them */
    private final Map<String, String> familyFaces = new LinkedHashMap<>();
    /** the users whose clock-in asks for the face (the company's attendance rule) */
    private final Set<String> faceClockIn = new HashSet<>(Collections.singletonList("WANGWU"));
    /** user -> wrong passwords given at login (the fifth locks the account); users whose face passed for a new password */
    private final Map<String, Integer> wrongPasswords = new LinkedHashMap<>();
    private final Set<String> faceVerified = new HashSet<>();
    private final Map<String, String> buses = new LinkedHashMap<>();
    private final List<Map<String, Object>> rides = new ArrayList<>();
    /** HR certificates made: fid, zmname, fnumber (whose), pdf (the file) */
    private final List<Map<String, Object>> certificates = new ArrayList<>();
    private static final String[] CERTIFICATE_TYPES = {"在职证明", "工作证明", "收入证明"};
    /** the drivers of official cars (sjid, sjname, chexing, cheph, ftel, lcdj) and car applications, newest first */
    private final List<Map<String, Object>> drivers = new ArrayList<>();
    private final List<Map<String, Object>> carOrders = new ArrayList<>();
    /** the doors of the site (xh, doors); pictures of feedback by fid */
    private final List<Map<String, Object>> doors = new ArrayList<>();
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    /** the company's web pages (id -> title, body as HTML) and the lists that lead to them: surveys and the staff
     *  services (mflag 1) and group reports (mflag 0), each pname and page id */
    private final Map<String, String[]> pages = new LinkedHashMap<>();
    private final List<String> surveys = new ArrayList<>();
    private final Map<String, List<String>> serviceMenus = new LinkedHashMap<>();
    private boolean seeded;

    OaServerServices(OaServer server, Map<String, OaServer.User> users, AtomicInteger ids) {
        this.server = server;
        this.users = users;
        this.ids = ids;
    }

    /** The desks' first data, made on the first request (the server's keys are read after this desk is made). */
    private void seed() {
        seeded = true;
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("fid", String.valueOf(ids.incrementAndGet()));
        f.put("khfk", "0");
        f.put("customer", "华东机电有限公司");
        f.put("defectcontent", server.encrypt("上月送达的配件有两箱包装破损。", 1));
        f.put("createtime", now());
        f.put("phone", "021-55550001");
        f.put("state", "0");
        f.put("jstype", "未领取");
        f.put("ftype", "3");
        f.put("ishf", "0");
        f.put("fdept", "");
        f.put("hfinfo", new ArrayList<Map<String, Object>>());
        String picture = String.valueOf(ids.incrementAndGet());
        pictures.put(picture, picture(0xFFB08D57));
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(new LinkedHashMap<>(java.util.Collections.singletonMap("fid", picture)));
        f.put("data", data);
        feedbacks.add(f);
        equipmentNames.put("SB-001", server.encrypt("一号空压机", 1));
        List<Map<String, Object>> points = new ArrayList<>();
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("sbbm", "SB-001");
        point.put("xh", "1");
        point.put("bwmc", server.encrypt("排气口", 1));
        point.put("djwz", server.encrypt("机头排气口", 1));
        point.put("djnr", server.encrypt("排气温度", 1));
        point.put("djzq", "每班一次");
        point.put("djbz", server.encrypt("不高于95℃", 1));
        point.put("zdz", "95");
        point.put("zxz", "0");
        point.put("dw", "℃");
        point.put("cbmc", "一厂部");
        point.put("lasttimedjz", "");
        point.put("ycjl", "");
        point.put("isindj", "0");
        points.add(point);
        inspectionPoints.put("SB-001", points);
        Map<String, Object> idea = new LinkedHashMap<>();
        idea.put("lnid", String.valueOf(ids.incrementAndGet()));
        idea.put("lntitle", server.encrypt("客户至上", 1));
        idea.put("description", server.encrypt("以客户满意为一切工作的出发点。", 1));
        ideas.add(idea);
        buses.put("BUS-01", "1号班车");
        for (String name : new String[]{"伺服电机", "变频器", "控制柜"}) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("cpmc", name);
            products.add(product);
        }
        Map<String, Object> driver = new LinkedHashMap<>();
        driver.put("sjid", "1");
        driver.put("sjname", "赵师傅");
        driver.put("chexing", "商务车");
        driver.put("cheph", "沪A12345");
        driver.put("ftel", "13900000001");
        driver.put("lcdj", "2.5");
        drivers.add(driver);
        for (String[] door : new String[][]{{"1", "东门"}, {"2", "北门"}, {"3", "办公楼大厅"}}) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("xh", door[0]);
            d.put("doors", door[1]);
            doors.add(d);
        }
        surveys.add(page("2026年度员工满意度调查", "<ol><li>您对目前的工作环境是否满意？</li><li>您对公司的培训是否满意？</li></ol>"));
        surveys.add(page("食堂服务质量测评", "<ol><li>菜品口味如何？</li><li>就餐环境是否整洁？</li></ol>"));
        serviceMenus.put("1", new ArrayList<>(java.util.Arrays.asList(page("工资条查询", "<p>按月查询本人工资条。</p>"),
                page("社保公积金查询", "<p>查询本人社保与公积金缴纳记录。</p>"))));
        serviceMenus.put("0", new ArrayList<>(java.util.Collections.singletonList(page("集团经营日报", "<p>各公司当日销售与回款。</p>"))));
    }

    private String page(String title, String body) {
        String id = String.valueOf(ids.incrementAndGet());
        pages.put(id, new String[]{title, body});
        return id;
    }

    /** The list rows (pname, urlstr, pic) that open the pages: the server's own page address for each. */
    private Map<String, Object> pageList(List<String> ids) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pname", pages.get(id)[0]);
            row.put("urlstr", server.baseUrl() + "gy/surveys.ashx?requestflag=webpage&pid=" + id);
            row.put("pic", "");
            rows.add(row);
        }
        return page(rows);
    }

    /** A small picture of one colour (PNG), as a customer's photo. */
    private static byte[] picture(int argb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, argb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        if (!seeded) {
            seed();
        }
        switch (flag) {
            case "khfkl":
                return feedbackList(me, p.get("state"));
            case "khfkinfo":
                return feedback(p.get("fid"));
            case "khfkjs":
                return takeFeedback(p.get("fid"), p.get("zdnumber"));
            case "khfkpostinfo":
                return replyFeedback(p);
            case "fwxzl": // 服务协作: the feedback one's department took, open (state 0) or answered (1)
                List<Map<String, Object>> taken = new ArrayList<>();
                for (Map<String, Object> f : feedbacks) {
                    if (f.get("fdept").equals(dept(me)) && f.get("state").equals(p.get("state"))) {
                        taken.add(f);
                    }
                }
                return page(taken);
            case "fwxzinfo":
                return feedback(p.get("fid"));
            case "fwxzpostinfo":
                p.put("fname", users.containsKey(me) ? users.get(me).name : "");
                return replyFeedback(p);
            case "xsgetqx":
                return salesRole(me);
            case "xsaddkh":
                return addCustomer(me, p);
            case "xskhlist":
                return customerList(me, p);
            case "xskhinfo":
                return customerInfo(me, p.get("khid"));
            case "xseditkh":
                return editCustomer(me, p);
            case "xsdelkh":
                return deleteCustomer(me, p.get("khid"), p.get("zfyy"));
            case "xsfindkhlist":
                return searchCustomers(me, p);
            case "xsgetcp":
                return page(products);
            case "xsgetgjxx":
                return followUps(me, p);
            case "xssetgjxx":
                return followUp(me, p);
            case "xspfgjxx":
                return commentFollowUp(me, p.get("gid"), p.get("pfnr"));
            case "xsgetywy":
                return salesmen(me, p.get("ywyszm"));
            case "xsyjywy":
                return transfer(me, p);
            case "xskhyjlist":
                return handOverList(me, p);
            case "getfkqx":
                return visitorPermission(p.get("fnumber"));
            case "createqr":
                return doorCode(p);
            case "getdianjianbwlist":
                return inspectionList(p.get("sbbm"));
            case "getdianjianbz":
                return inspectionPoint(p.get("sbbm"), p.get("xh"));
            case "setdianjianzhi":
                return inspect(p);
            case "jtideaqywhl":
                return page(ideas);
            case "jtideaqywhi": // the entries of one idea, by its title
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map<String, Object> idea : ideas) {
                    if (plain((String) idea.get("lntitle")).equals(plain(p.get("lntitle")))) {
                        entries.add(idea);
                    }
                }
                return page(entries);
            case "findjtidea":
                return findIdeas(plain(p.get("text")));
            case "getdoors":
                return page(doors);
            case "surverylist":
                return pageList(surveys);
            case "myservice":
                return serviceMenus.containsKey(p.get("mflag")) ? pageList(serviceMenus.get(p.get("mflag"))) : page(new ArrayList<>());
            case "pushld": // a hidden danger found on an inspection goes to the managers
                String danger = plain(p.get("pushinfo"));
                if (danger == null || danger.trim().isEmpty()) {
                    return result("1002", "上报内容为空");
                }
                for (OaServer.User u : users.values()) {
                    if (u.manager) {
                        server.push(u.number, "隐患上报", users.get(me) == null ? danger : users.get(me).name + "上报：" + danger);
                    }
                }
                return result("1001", "已上报给相关领导");
            case "uprltoku":
                faces.put(me, p.get("rltubase"));
                return result("1001", "人脸已录入");
            case "istubd": // with a face on file the rider shows it (bdtype 1) before scanning the bus code
                Map<String, Object> bound = result("1001", faces.containsKey(me) ? "" : "未录入人脸，可直接扫码乘车");
                bound.put("bdtype", faces.containsKey(me) ? "1" : "0");
                return bound;
            case "upjsrlku":
                familyFaces.put(p.get("fanghao") + "/" + p.get("jsid"), p.get("rltubase"));
                return result("1001", "人脸已录入");
            case "rltubd":
                Map<String, Object> verified = compareFace(me, p.get("rltubase"));
                if ("1001".equals(verified.get("ret"))) {
                    verified.put("retyy", "请在5分钟内扫码乘车");
                    verified.put("yxtime", "5");
                }
                return verified;
            case "rlbdyz": // the face check of binding a phone (bdtype 1), finding a password (2), a new password (3)
                String who = p.get("fnumber") == null || p.get("fnumber").isEmpty() ? me : p.get("fnumber").toUpperCase(Locale.ROOT);
                Map<String, Object> checked = compareFace(who, p.get("rltubase"));
                if ("1001".equals(checked.get("ret")) && "3".equals(p.get("bdtype"))) {
                    faceVerified.add(who);
                }
                return checked;
            case "qiandaon": // a clock-in where the face is asked shows it (checked here); the attendance desk records it
                Map<String, Object> face = faceClockIn.contains(me) ? compareFace(me, p.get("rltubase")) : null;
                return face == null || "1001".equals(face.get("ret")) ? null : face;
            case "chengchesm":
                return ride(me, p.get("mettingId"));
            case "gwycgetsj":
                return page(drivers);
            case "gwycsq":
                return applyCar(me, p);
            case "gwyclist": // flag 1: my applications still open, 2: those done
                List<Map<String, Object>> orders = new ArrayList<>();
                for (Map<String, Object> order : carOrders) {
                    if (order.get("fnumber").equals(me) && "已完成".equals(order.get("flag")) == "2".equals(p.get("flag"))) {
                        orders.add(order);
                    }
                }
                return page(orders);
            case "gwycinfo":
                for (Map<String, Object> order : carOrders) {
                    if (order.get("fid").equals(p.get("fid"))) {
                        Map<String, Object> info = result("1001", "");
                        info.put("data", order);
                        return info;
                    }
                }
                return result("1002", "用车单不存在");
            case "getzmtype":
                List<Map<String, Object>> types = new ArrayList<>();
                for (int i = 0; i < CERTIFICATE_TYPES.length; i++) {
                    Map<String, Object> type = new LinkedHashMap<>();
                    type.put("zid", String.valueOf(i + 1));
                    type.put("zmtype", CERTIFICATE_TYPES[i]);
                    types.add(type);
                }
                return page(types);
            case "createzmpdf":
                return certify(me, p);
            case "myzmfile":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> c : certificates) {
                    if (c.get("fnumber").equals(me)) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("fid", c.get("fid"));
                        item.put("zmname", c.get("zmname"));
                        mine.add(item);
                    }
                }
                return page(mine);
            default:
                return null;
        }
    }

    /** An application for the car of driver sjid; the destination (qwdd) and reason (ccsy) come DES-encrypted. */
    private Map<String, Object> applyCar(String me, Map<String, String> p) {
        OaServer.User user = users.get(me);
        for (Map<String, Object> driver : drivers) {
            if (driver.get("sjid").equals(p.get("sjid")) && user != null) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("fid", String.valueOf(ids.incrementAndGet()));
                order.put("fnumber", me);
                order.put("sqrname", user.name);
                order.put("sqrdept", user.dept);
                order.put("sqrtel", user.cell);
                order.put("sjid", driver.get("sjid"));
                order.put("sjname", driver.get("sjname"));
                order.put("sjtel", driver.get("ftel"));
                order.put("cph", driver.get("cheph"));
                order.put("cxh", driver.get("chexing"));
                order.put("lcdj", driver.get("lcdj"));
                order.put("qwdd", p.get("qwdd")); // kept as sent: the client decrypts them
                order.put("ccsy", p.get("ccsy"));
                order.put("fcsj", p.get("fcsj"));
                order.put("ycsj", p.get("fcsj"));
                order.put("sqsj", now());
                order.put("flag", "待派车");
                carOrders.add(0, order);
                return result("1001", "用车申请已提交");
            }
        }
        return result("1002", "请选择司机");
    }

    private String plain(String text) {
        try {
            return server.decrypt(text, 1);
        } catch (Exception e) {
            return text;
        }
    }

    /** The PDF of a certificate made for the signed-in user (downzmfile), a feedback's picture, a web page. */
    byte[] download(String flag, Map<String, String> p) {
        if (!seeded) {
            seed();
        }
        switch (flag) {
            case "xsgetkctu": // the picture of an inspection follow-up
                Map<String, Object> f = find(followUps, "gid", p.get("gid"));
                return f == null || f.get("kctu") == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode((String) f.get("kctu"));
            case "khfkdownjpq":
            case "fwxzdownjpq":
                return pictures.getOrDefault(p.get("fid"), new byte[0]);
            case "webpage":
                String[] page = pages.get(p.get("pid"));
                return (page == null ? "<html><body>页面不存在</body></html>"
                        : "<html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h3>" + page[0] + "</h3>" + page[1] + "</body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            case "downzmfile":
                for (Map<String, Object> c : certificates) {
                    if (c.get("fid").equals(p.get("fid"))) {
                        return (byte[]) c.get("pdf");
                    }
                }
                return new byte[0];
            default:
                return null;
        }
    }

    /** zid 2 needs the work done (mywork), 3 the company asking (yzzhmc) and the contract date (htrq). */
    private Map<String, Object> certify(String me, Map<String, String> p) {
        int type = Integer.parseInt(p.get("zid"));
        if (type < 1 || type > CERTIFICATE_TYPES.length || users.get(me) == null) {
            return result("1002", "无法开具此证明");
        }
        if ((type == 2 && p.get("mywork") == null) || (type == 3 && (p.get("yzzhmc") == null || p.get("htrq") == null))) {
            return result("1002", "请填写完整");
        }
        String fid = String.valueOf(ids.incrementAndGet());
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("fid", fid);
        c.put("zmname", CERTIFICATE_TYPES[type - 1] + "_" + fid + ".pdf");
        c.put("fnumber", me);
        c.put("pdf", pdf("Certificate No. " + fid + " (type " + type + ")", "Staff number: " + me, "Issued: " + now()));
        certificates.add(0, c);
        return result("1001", "证明已开具");
    }

    /** A one-page PDF with the given lines of (ASCII) text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 740 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** A check-in on the bus whose code was scanned. */
    private Map<String, Object> ride(String me, String code) {
        String bus = buses.get(code);
        if (bus == null) {
            return result("1002", "无效的乘车码");
        }
        String time = now();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("fnumber", me);
        record.put("bus", bus);
        record.put("time", time);
        rides.add(record);
        Map<String, Object> r = result("1007", "乘车成功");
        r.put("xtitle", server.encrypt(bus, 1)); // the client reads both decrypted
        r.put("xcontent", server.encrypt(users.get(me).name + " " + time + " 乘车签到成功", 1));
        return r;
    }

    private Map<String, Object> inspectionList(String equipment) {
        List<Map<String, Object>> points = inspectionPoints.get(equipment);
        if (points == null) {
            return result("1002", "未找到此设备：" + equipment);
        }
        Map<String, Object> r = result("1001", "");
        r.put("maxpage", "1");
        r.put("sbmc", equipmentNames.get(equipment));
        r.put("data", points);
        return r;
    }

    private Map<String, Object> inspectionPoint(String equipment, String xh) {
        Map<String, Object> point = inspectionPoints.containsKey(equipment) ? find(inspectionPoints.get(equipment), "xh", xh) : null;
        if (point == null) {
            return result("1002", "未找到此点检部位");
        }
        Map<String, Object> r = result("1001", "");
        r.putAll(point);
        return r;
    }

    /** Records the inspected value (and any abnormality) of a point for today. */
    private Map<String, Object> inspect(Map<String, String> p) {
        Map<String, Object> point = inspectionPoints.containsKey(p.get("sbbm")) ? find(inspectionPoints.get(p.get("sbbm")), "xh", p.get("xh")) : null;
        if (point == null) {
            return result("1002", "未找到此点检部位");
        }
        try {
            Double.parseDouble(p.get("djzhi"));
        } catch (RuntimeException e) {
            return result("1002", "点检值须为数字");
        }
        point.put("lasttimedjz", p.get("djzhi"));
        point.put("ycjl", p.get("ycjl"));
        point.put("djname", p.get("djname"));
        point.put("isindj", "1");
        return result("1001", "提交成功");
    }

    /** Managers may issue visitors' codes. */
    private Map<String, Object> visitorPermission(String user) {
        OaServer.User u = users.get(String.valueOf(user).toUpperCase(Locale.ROOT));
        Map<String, Object> r = result("1001", "");
        r.put("fkqx", u != null && u.manager ? "1" : "0");
        return r;
    }

    /**
     * Issues a door code: qrtype 2 a staff member's own code for today, 1 a visitor's code for the date and hours
     * given (managers only). sm3 is the code's check string that the door reader compares.
     */
    private Map<String, Object> doorCode(Map<String, String> p) {
        OaServer.User u = users.get(String.valueOf(p.get("fnumber")).toUpperCase(Locale.ROOT));
        if (u == null || "1".equals(p.get("qrtype")) && !u.manager) {
            return result("1002", "您没有权限生成访客二维码");
        }
        String code = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase(Locale.ROOT);
        Map<String, String> issued = new LinkedHashMap<>(p);
        issued.put("ydate", "1".equals(p.get("qrtype")) ? String.valueOf(p.get("ydate")) : now().substring(0, 10));
        doorCodes.put(code, issued);
        Map<String, Object> r = result("1001", "");
        r.put("describe", code);
        r.put("sm3", Integer.toHexString((code + issued.get("ydate")).hashCode()).toUpperCase(Locale.ROOT));
        return r;
    }

    /** Managers see their salesmen's customers; everyone else keeps their own as a salesman. */
    private Map<String, Object> salesRole(String me) {
        Map<String, Object> r = result("1001", "");
        r.put("yflag", role(me));
        return r;
    }

    private String role(String me) {
        OaServer.User u = users.get(me);
        return u != null && u.manager ? "经理" : "业务员";
    }

    private Map<String, Object> addCustomer(String me, Map<String, String> p) {
        if (!"业务员".equals(role(me))) {
            return result("1002", "您没有权限进行此项操作");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("khid", String.valueOf(ids.incrementAndGet()));
        for (String key : new String[]{"khmc", "lxren", "lxdh", "clsj", "zczj", "gsdz", "hzcp"}) {
            c.put(key, String.valueOf(p.get(key)));
        }
        c.put("khzt", "洽谈中");
        c.put("khquyu", "");
        c.put("ywynumber", me);
        c.put("ywyname", users.get(me).name);
        c.put("tjtime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        customers.add(0, c);
        return result("1001", "保存成功");
    }

    /** A salesman's own customers, or (a manager) those of the salesman asked for, in the status asked for. */
    private Map<String, Object> customerList(String me, Map<String, String> p) {
        String role = role(me);
        String salesman = "业务员".equals(role) ? me : String.valueOf(p.get("ywynumber"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : customers) {
            if (c.get("khzt").equals(p.get("khzt")) && (salesman.isEmpty() || c.get("ywynumber").equals(salesman))) {
                data.add(c);
            }
        }
        Map<String, Object> r = page(data);
        r.put("yflag", role);
        r.put("quyudata", new ArrayList<>());
        return r;
    }

    /** The ideas whose title or description holds a text. */
    private Map<String, Object> findIdeas(String text) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> idea : ideas) {
            if (plain((String) idea.get("lntitle")).contains(text) || plain((String) idea.get("description")).contains(text)) {
                found.add(idea);
            }
        }
        return page(found);
    }

    /** The follow-up stages of a customer and their nodes; a stage that is a customer state is preselected. */
    private static final String[][] STAGES = {{"洽谈中", "初次拜访", "需求沟通"}, {"实地考察", "考察记录"}, {"合作中", "合同签订", "交付验收"},
            {"售后", "回访记录"}, {"未成交", "原因分析"}};

    /** The customer as a salesman or manager may see it: their own, or any one for a manager. */
    private Map<String, Object> customer(String me, String khid) {
        Map<String, Object> c = find(customers, "khid", khid);
        return c != null && ("经理".equals(role(me)) || me.equals(c.get("ywynumber"))) ? c : null;
    }

    private Map<String, Object> customerInfo(String me, String khid) {
        Map<String, Object> c = customer(me, khid);
        if (c == null) {
            return result("1002", "客户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>(c);
        info.put("quyu", c.get("khquyu"));
        List<Map<String, Object>> stages = new ArrayList<>();
        for (String[] stage : STAGES) {
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (int i = 1; i < stage.length; i++) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("jiedian", stage[i]);
                nodes.add(node);
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("jieduan", stage[0]);
            s.put("jddata", nodes);
            stages.add(s);
        }
        Map<String, Object> r = result("1001", "");
        r.put("khinfo", info);
        r.put("data", stages);
        return r;
    }

    /** The owner changes the fields (name, contact, address and products encrypted as sent) and the state. */
    private Map<String, Object> editCustomer(String me, Map<String, String> p) {
        Map<String, Object> c = customer(me, p.get("khid"));
        if (c == null || !me.equals(c.get("ywynumber"))) {
            return result("1002", "只能修改自己的客户");
        }
        if (text(p.get("khmc")).isEmpty()) {
            return result("1002", "请输入客户名称");
        }
        for (String key : new String[]{"khmc", "lxren", "lxdh", "clsj", "zczj", "gsdz", "hzcp", "khzt"}) {
            c.put(key, String.valueOf(p.get(key)));
        }
        return result("1001", "修改成功");
    }

    private Map<String, Object> deleteCustomer(String me, String khid, String reason) {
        Map<String, Object> c = customer(me, khid);
        if (c == null || !me.equals(c.get("ywynumber"))) {
            return result("1002", "只能删除自己的客户");
        }
        if (text(reason).isEmpty()) {
            return result("1002", "请输入删除原因");
        }
        customers.remove(c);
        return result("1001", "删除成功");
    }

    /** The customers one may see, by name, contact (both sent encrypted), phone, product, state, salesman and area. */
    private Map<String, Object> searchCustomers(String me, Map<String, String> p) {
        String name = text(p.get("khmc"));
        String contact = text(p.get("lxren"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : customers) {
            if (customer(me, (String) c.get("khid")) != null && text((String) c.get("khmc")).contains(name)
                    && text((String) c.get("lxren")).contains(contact) && matches(c, "lxdh", p.get("lxdh"))
                    && text((String) c.get("hzcp")).contains(String.valueOf(p.getOrDefault("hzcp", "")))
                    && matches(c, "khzt", p.get("khzt")) && matches(c, "ywynumber", p.get("ywynumber")) && matches(c, "khquyu", p.get("qid"))) {
                data.add(c);
            }
        }
        Map<String, Object> r = page(data);
        r.put("yflag", role(me));
        r.put("quyudata", new ArrayList<>());
        return r;
    }

    /** A text the client sent DES-encrypted (flag 1), or "" when there is none. */
    private String text(String sent) {
        try {
            return sent == null || sent.isEmpty() ? "" : server.decrypt(sent, 1);
        } catch (Exception e) {
            return sent;
        }
    }

    private static boolean matches(Map<String, Object> item, String key, String value) {
        return value == null || value.isEmpty() || String.valueOf(item.get(key)).contains(value);
    }

    private Map<String, Object> followUps(String me, Map<String, String> p) {
        if (customer(me, p.get("khid")) == null) {
            return result("1002", "客户不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : followUps) {
            if (f.get("khid").equals(p.get("khid")) && f.get("jieduan").equals(p.get("jieduan")) && f.get("jiedian").equals(p.get("jiedian"))) {
                Map<String, Object> item = new LinkedHashMap<>(f);
                item.remove("kctu");
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "暂无跟进记录") : page(data);
    }

    /** The owner records a follow-up (text, place and picture as sent); the customer's state follows the stage when it is one. */
    private Map<String, Object> followUp(String me, Map<String, String> p) {
        Map<String, Object> c = customer(me, p.get("khid"));
        if (c == null || !me.equals(c.get("ywynumber"))) {
            return result("1002", "只能跟进自己的客户");
        }
        if (text(p.get("gjnr")).isEmpty()) {
            return result("1002", "请输入跟进内容");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("gid", String.valueOf(ids.incrementAndGet()));
        f.put("khid", p.get("khid"));
        f.put("jieduan", p.get("jieduan"));
        f.put("jiedian", p.get("jiedian"));
        f.put("gjtime", now());
        f.put("gjnr", p.get("gjnr"));
        f.put("kcdd", p.get("kcdd"));
        f.put("pfinfo", "");
        f.put("kctu", p.get("kctu"));
        followUps.add(0, f);
        for (String state : new String[]{"洽谈中", "合作中", "售后", "未成交"}) {
            if (state.equals(p.get("jieduan"))) {
                c.put("khzt", state);
            }
        }
        return result("1001", "提交成功");
    }

    /** A manager comments on a follow-up (the comment kept encrypted as sent). */
    private Map<String, Object> commentFollowUp(String me, String gid, String comment) {
        Map<String, Object> f = find(followUps, "gid", gid);
        if (f == null || !"经理".equals(role(me))) {
            return result("1002", "您没有权限批示");
        }
        f.put("pfinfo", comment);
        return result("1001", "批示成功");
    }

    /** Salesmen whose number or name holds the text (sent encrypted). */
    private Map<String, Object> salesmen(String me, String key) {
        String text = text(key).toUpperCase(Locale.ROOT);
        List<Map<String, Object>> data = new ArrayList<>();
        for (OaServer.User u : users.values()) {
            if (!u.manager && !u.number.equals(me) && (u.number.contains(text) || u.name.contains(text))) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("ywyname", u.name);
                s.put("ywynumber", u.number);
                data.add(s);
            }
        }
        return data.isEmpty() ? result("1004", "没有找到业务员") : page(data);
    }

    /** The customers (ids "a!b", sent encrypted) go to another salesman. */
    private Map<String, Object> transfer(String me, Map<String, String> p) {
        OaServer.User to = users.get(String.valueOf(p.get("newnumber")));
        if (to == null || to.manager) {
            return result("1002", "请选择业务员");
        }
        int moved = 0;
        for (String khid : text(p.get("khids")).split("!")) {
            Map<String, Object> c = customer(me, khid);
            if (c != null) {
                c.put("ywynumber", to.number);
                c.put("ywyname", to.name);
                moved++;
            }
        }
        return moved == 0 ? result("1002", "请选择移交的客户") : result("1001", "已移交给" + to.name);
    }

    /** One's customers to hand over, by name (sent encrypted) and added within the last one (1) or two (2) months. */
    private Map<String, Object> handOverList(String me, Map<String, String> p) {
        String text = text(p.get("findtext"));
        String months = p.get("findtj");
        String since = "1".equals(months) || "2".equals(months)
                ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - Long.parseLong(months) * 30L * 24 * 3600 * 1000)) : "";
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> c : customers) {
            if (customer(me, (String) c.get("khid")) != null && text((String) c.get("khmc")).contains(text)
                    && String.valueOf(c.get("tjtime")).compareTo(since) >= 0) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String key : new String[]{"khid", "khmc", "khzt", "ywynumber", "khquyu"}) {
                    item.put(key, c.get(key));
                }
                data.add(item);
            }
        }
        return data.isEmpty() ? result("1004", "暂无客户") : page(data);
    }

    /** state 0: open ones, 1: answered ones, 5: those the user's department took. */
    private Map<String, Object> feedbackList(String me, String state) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : feedbacks) {
            if ("5".equals(state) ? f.get("fdept").equals(dept(me)) : f.get("state").equals(state)) {
                data.add(f);
            }
        }
        return page(data);
    }

    private Map<String, Object> feedback(String fid) {
        Map<String, Object> f = find(feedbacks, "fid", fid);
        if (f == null) {
            return result("1002", "反馈不存在");
        }
        Map<String, Object> r = result("1001", "");
        r.putAll(f);
        return r;
    }

    /** The user's department takes the feedback and may answer it. */
    private Map<String, Object> takeFeedback(String fid, String user) {
        Map<String, Object> f = find(feedbacks, "fid", fid);
        OaServer.User u = users.get(String.valueOf(user).toUpperCase(Locale.ROOT));
        if (f == null || u == null || !"3".equals(f.get("ftype"))) {
            return result("1002", "此信息已被领取");
        }
        f.put("fdept", u.dept);
        f.put("ftype", "2");
        f.put("ishf", "1");
        f.put("jstype", "（" + u.dept + "-" + u.name + "）正在办理");
        return result("1001", "领取成功");
    }

    private Map<String, Object> replyFeedback(Map<String, String> p) {
        Map<String, Object> f = find(feedbacks, "fid", p.get("fid"));
        String text;
        try {
            text = server.decrypt(p.get("repeatcontent"), 1);
        } catch (Exception e) {
            return result("1002", "回复内容无法解析");
        }
        if (f == null || text.trim().isEmpty()) {
            return result("1002", "提交失败");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("hid", String.valueOf(ids.incrementAndGet()));
        reply.put("fname", p.get("fname"));
        reply.put("repeattime", now());
        reply.put("repeatcontent", p.get("repeatcontent"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> replies = (List<Map<String, Object>>) f.get("hfinfo");
        replies.add(reply);
        f.put("state", "1");
        f.put("repeatcontent", p.get("repeatcontent"));
        f.put("repeattime", reply.get("repeattime"));
        return result("1001", "提交成功");
    }

    /** Customer feedback not answered yet (the workbench's badge on 服务直通车). */
    int openFeedbacks() {
        int open = 0;
        for (Map<String, Object> f : feedbacks) {
            if ("0".equals(f.get("state"))) {
                open++;
            }
        }
        return open;
    }

    // ---------------------------------------------------------------------------------------------

    private String dept(String me) {
        OaServer.User u = users.get(me);
        return u == null ? "" : u.dept;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get(key)).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> data) {
        Map<String, Object> r = result(data.isEmpty() ? "1004" : "1001", data.isEmpty() ? "暂无记录" : "");
        r.put("maxid", data.isEmpty() ? "0" : String.valueOf(data.get(0).values().iterator().next()));
        r.put("pages", "1");
        r.put("data", data);
        return r;
    }


    /** A picture sent by the face check against the user's photo on file. */
    private Map<String, Object> compareFace(String number, String picture) {
        if (!faces.containsKey(number)) {
            return result("1002", "您还未录入人脸信息，请先在移动签到中录入");
        }
        return faces.get(number).equals(picture) ? result("1001", "验证通过") : result("1002", "人脸与录入的不一致");
    }

    /** The sign-in list's face rule (isrl): 0 the face must be entered first, 1 it is checked, 2 location only. */
    String clockInFace(String number) {
        return !faceClockIn.contains(number) ? "2" : faces.containsKey(number) ? "1" : "0";
    }

    /** A wrong password at login; five lock the account (login answers 3000) until a new one is set. */
    void wrongPassword(String number) {
        wrongPasswords.merge(number, 1, Integer::sum);
    }

    boolean locked(String number) {
        return wrongPasswords.getOrDefault(number, 0) >= 5;
    }

    /** A locked account takes a new password once its user passed the face check (rlbdyz, bdtype 3). */
    boolean unlock(String number) {
        if (!faceVerified.remove(number)) {
            return false;
        }
        wrongPasswords.remove(number);
        return true;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }
}
