// Stand-in for the OA server's workbench services (part of OaServer, which hands it each request first, before the process desk): work
// groups and their members (gy/works.ashx), all kept in the server's own state. Answers null for a flag that is
// not its own. Names the client sends DES-encrypted (flag 1) are kept in plain text.
package com.rallaren.oa.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class OaServerWorkbench {

    private final OaServer server;
    private final AtomicInteger ids;
    /** work groups: gid, groupname, createuser, gtype, isedit, members (user numbers) */
    private final List<Map<String, Object>> groups = new ArrayList<>();

    OaServerWorkbench(OaServer server, AtomicInteger ids) {
        this.server = server;
        this.ids = ids;
    }

    Map<String, Object> answer(String flag, Map<String, String> p, String me) {
        switch (flag) {
            case "grouptype":
                return list(Arrays.asList(row("gtype", "6", "ftype", "工作汇报群组"), row("gtype", "7", "ftype", "工作交接群组")));
            case "creategroup": // gy/works.ashx; the process desk's approval groups share the flag (without groupcreatetype)
                return p.containsKey("groupcreatetype") ? createGroup(p) : null;
            case "getgroupname":
                return groupsOf(p.get("fnumber"), p.get("gtype"));
            default:
                return null;
        }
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

    private static Map<String, Object> result(String ret, String retyy) {
        return row("ret", ret, "retyy", retyy);
    }

    private static Map<String, Object> list(List<Map<String, Object>> data) {
        Map<String, Object> r = result("1001", "");
        r.put("data", data);
        return r;
    }
}
