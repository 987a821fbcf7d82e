// Stand-in for the OA server's sign-in reminders (part of OaServer, which hands it each request): the company's
// shifts (also offered by getclasses), each user's reminders (shift, check-in or check-out, minutes ahead or after, every so many days from a
// start date, Sundays or not) with the next time each one falls due, the user's reminder switch and language
// setting, all kept in its own state. Answers null for a flag that is not its own.
package com.rallaren.oa.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.rallaren.oa.server.OaServer.result;

/**
 * Keeps reminders per user in memory and gives each new one a mid from the shared counter it is
 * handed. Lookups, edits and deletes by mid search every user's list, not only the caller's. The
 * next reminder time is worked out again on every read and never stored, moving forward by jgday
 * days up to 1000 steps, and it is left empty when a field will not parse.
 */
class OaServerReminders {

    private final List<Map<String, Object>> shifts = new ArrayList<>();
    /** user -> reminders: mid, txname, banci, bantime, signs, minutes, jgday, begindate, d7 */
    private final Map<String, List<Map<String, Object>>> reminders = new LinkedHashMap<>();
    /** user -> "1" reminders on, "0" off */
    private final Map<String, String> switches = new LinkedHashMap<>();
    /** user -> {ulanguage, gsxt} */
    private final Map<String, String[]> languages = new LinkedHashMap<>();
    private final AtomicInteger ids;

    OaServerReminders(AtomicInteger ids) {
        this.ids = ids;
        shift("1", "常白班", "白班", "08:30", "17:30");
        shift("2", "倒班", "夜班", "20:00", "08:00");
    }

    private void shift(String id, String kind, String name, String begin, String end) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("classid", id);
        s.put("classname", kind);
        s.put("banci", name);
        s.put("begintime", begin);
        s.put("endtime", end);
        shifts.add(s);
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        String user = p.get("fnumber") == null || p.get("fnumber").isEmpty() ? me : p.get("fnumber").toUpperCase(Locale.ROOT);
        switch (flag) {
            case "getisopens": {
                Map<String, Object> r = result("1001", "");
                String[] language = languages.getOrDefault(me, new String[]{"CHS", "1"});
                r.put("isopens", switches.getOrDefault(me, "0"));
                r.put("ulanguage", language[0]);
                r.put("gsxt", language[1]);
                return r;
            }
            case "setisopens":
                switches.put(user, p.get("isopens"));
                return result("1001", "1".equals(p.get("isopens")) ? "签到提醒已开启" : "签到提醒已关闭");
            case "setlanguage":
                languages.put(me, new String[]{p.get("ulanguage"), p.get("gsxt")});
                return result("1001", "设置成功");
            case "getmybanci": {
                Map<String, Object> r = result("1001", "");
                // 倒班人员周日也上班，可设周日提醒
                r.put("d7", "1");
                r.put("data", shifts);
                return r;
            }
            case "getclasses": // 替班、出差申请可选的班次
                return list(shifts);
            case "getqdtxlist": {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Map<String, Object> m : reminders.getOrDefault(user, new ArrayList<>())) {
                    data.add(withNextTime(m));
                }
                return list(data);
            }
            case "getqdtxinfo": {
                Map<String, Object> m = find(p.get("mid"));
                if (m == null) {
                    return result("1002", "提醒不存在");
                }
                List<Map<String, Object>> data = new ArrayList<>();
                data.add(withNextTime(m));
                return list(data);
            }
            case "addsigntx": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mid", String.valueOf(ids.incrementAndGet()));
                fill(m, p);
                reminders.computeIfAbsent(user, k -> new ArrayList<>()).add(m);
                return result("1001", "保存成功");
            }
            case "setqdtxinfo": {
                Map<String, Object> m = find(p.get("mid"));
                if (m == null) {
                    return result("1002", "提醒不存在");
                }
                fill(m, p);
                return result("1001", "保存成功");
            }
            case "delqdtx":
                for (List<Map<String, Object>> list : reminders.values()) {
                    if (list.removeIf(m -> m.get("mid").equals(p.get("mid")))) {
                        return result("1001", "删除成功");
                    }
                }
                return result("1002", "提醒不存在");
            default:
                return null;
        }
    }

    private static void fill(Map<String, Object> m, Map<String, String> p) {
        for (String key : new String[]{"txname", "banci", "bantime", "signs", "minutes", "jgday", "begindate", "d7"}) {
            m.put(key, p.get(key));
        }
    }

    private Map<String, Object> find(String mid) {
        for (List<Map<String, Object>> list : reminders.values()) {
            for (Map<String, Object> m : list) {
                if (m.get("mid").equals(mid)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The reminder with the next time it falls due: the shift time less the minutes for a check-in (签到), plus them
     * for a check-out, on the start date and every jgday days after it, skipping Sundays unless d7 is "1".
     */
    private static Map<String, Object> withNextTime(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>(m);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        try {
            Calendar at = Calendar.getInstance();
            at.setTime(format.parse(m.get("begindate") + " " + m.get("bantime")));
            int minutes = Integer.parseInt(String.valueOf(m.get("minutes")));
            at.add(Calendar.MINUTE, "签到".equals(m.get("signs")) ? -minutes : minutes);
            int step = Math.max(1, Integer.parseInt(String.valueOf(m.get("jgday"))));
            long now = System.currentTimeMillis();
            for (int i = 0; i < 1000 && (at.getTimeInMillis() < now
                    || (at.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !"1".equals(m.get("d7")))); i++) {
                at.add(Calendar.DAY_OF_MONTH, step);
            }
            r.put("nexttxtime", format.format(at.getTime()));
        } catch (Exception e) {
            r.put("nexttxtime", "");
        }
        return r;
    }

    private static Map<String, Object> list(List<Map<String, Object>> data) {
        Map<String, Object> r = result("1001", "");
        r.put("data", data);
        return r;
    }
}
