// Part of the IM kit's app-server stand-in (rce.appserver): the paths the kit calls and what each does to the
// server's state (AppServerState).
package rce.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static rce.appserver.AppServerState.str;
import static rce.appserver.AppServerState.version;
import static rce.appserver.RceAppServer.fail;
import static rce.appserver.RceAppServer.ok;

final class AppServerRoutes {
    private AppServerRoutes() {
    }

    private static JsonObject list(String key, List<JsonObject> items, long version) {
        JsonObject o = new JsonObject();
        o.add(key, RceAppServer.array(items));
        o.addProperty("total_count", items.size());
        o.addProperty("timestamp", version);
        o.addProperty("version", version);
        return o;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        } else {
            out.add(e.getAsString());
        }
        return out;
    }

    static void register(final RceAppServer s) {
        final AppServerState st = s.state;

        // ---- feature configuration ----
        s.route("GET", "/configuration/all", false, c -> ok(st.configuration));

        // ---- log in, cached log in, log out, token ----
        RceAppServer.Handler login = c -> {
            JsonObject staff = st.staffByLogin(c.str("username"));
            if (staff == null) {
                return fail(RceAppServer.USER_NOT_FOUND);
            }
            if (!String.valueOf(str(staff, "password")).equals(c.str("password"))) {
                return fail(RceAppServer.USERNAME_PASSWORD_NOT_MATCH);
            }
            return s.startSession(str(staff, "id"), loginResult(st, staff));
        };
        s.route("POST", "/user/login", false, login);
        s.route("POST", "/user/security_login", false, login);
        s.route("POST", "/user/login_refresh", true, c -> ok(loginResult(st, st.staffs.get(c.userId))));
        s.route("POST", "/user/logout", true, c -> {
            s.endSession(c.userId);
            return ok(null);
        });
        s.route("POST", "/user/refresh_token", true, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", RceAppServer.imToken(c.userId));
            return ok(o);
        });
        s.route("POST", "/user/verify_password", true, c ->
                String.valueOf(str(st.staffs.get(c.userId), "password")).equals(c.str("password"))
                        ? ok(null) : fail(RceAppServer.USERNAME_PASSWORD_NOT_MATCH));
        s.route("POST", "/user/change_password", true, c -> {
            JsonObject me = st.staffs.get(c.userId);
            if (!String.valueOf(str(me, "password")).equals(c.str("old_password"))) {
                return fail(RceAppServer.USERNAME_PASSWORD_NOT_MATCH);
            }
            me.addProperty("password", c.str("new_password"));
            return ok(null);
        });

        // ---- directory and its diffs ----
        s.route("GET", "/companies/diff/%s", true, c ->
                ok(list("data", AppServerState.after(java.util.Collections.singletonList(st.company), Long.parseLong(c.args[0])), st.now())));
        s.route("GET", "/companies/%s", true, c ->
                c.args[0].equals(str(st.company, "id")) ? ok(st.company) : fail(RceAppServer.NOT_FOUND));
        s.route("GET", "/departments/diff/%s", true, c ->
                ok(list("data", AppServerState.after(st.departments.values(), Long.parseLong(c.args[0])), st.now())));
        s.route("GET", "/organization/diff/%s", true, c ->
                ok(list("data", st.organizationNodes(Long.parseLong(c.args[0])), st.now())));
        s.route("GET", "/staffs/diff/%s", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject staff : AppServerState.after(st.staffs.values(), Long.parseLong(c.args[0]))) {
                out.add(st.publicStaff(staff));
            }
            return ok(list("data", out, st.now()));
        });
        s.route("GET", "/departments/%s", true, c -> {
            JsonObject d = st.departments.get(c.args[0]);
            return d == null ? fail(RceAppServer.NOT_FOUND) : ok(d);
        });
        s.route("GET", "/staffs/%s", true, c -> {
            JsonObject staff = st.staffs.get(c.args[0]);
            return staff == null ? fail(RceAppServer.USER_NOT_FOUND) : ok(st.publicStaff(staff));
        });
        s.route("POST", "/staffs/batch", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : strings(c.obj().get("ids"))) {
                JsonObject staff = st.staffs.get(id);
                if (staff != null) {
                    out.add(st.publicStaff(staff));
                }
            }
            return ok(list("data", out, st.now()));
        });

        // ---- staff search: by name or staff number (of one user type), by email, by mobile ----
        s.route("POST", "/staffs/search", true, c -> staffSearch(st, c, "name"));
        s.route("POST", "/staffs/search/email", true, c -> staffSearch(st, c, "email"));
        s.route("POST", "/staffs/search/mobile", true, c -> staffSearch(st, c, "mobile"));
        // Positions (duties): those whose name holds a keyword, with how many hold them; the staff of one.
        s.route("POST", "/misc/duty/search", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String keyword : strings(c.obj().get("keywords"))) {
                Map<String, Integer> counts = new java.util.LinkedHashMap<>();
                for (JsonObject staff : st.staffs.values()) {
                    String duty = str(staff, "duty_name");
                    if (duty != null && duty.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                        counts.merge(duty, 1, Integer::sum);
                    }
                }
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", e.getKey());
                    o.addProperty("count", e.getValue());
                    o.addProperty("keyword", keyword);
                    out.add(o);
                }
            }
            return ok(RceAppServer.array(out));
        });
        s.route("GET", "/staffs", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject staff : st.staffs.values()) {
                if (c.query.get("duty_name") != null && c.query.get("duty_name").equals(str(staff, "duty_name"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(staff, "id"));
                    o.addProperty("name", str(staff, "name"));
                    o.addProperty("portrait_url", str(staff, "portrait_url"));
                    o.addProperty("is_executive", 0);
                    o.add("org_path", orgPath(st, staff));
                    out.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(out));
            return ok(o);
        });
        s.route("GET", "/user/%s", true, c -> {
            JsonObject staff = st.staffs.get(c.args[0]);
            if (staff == null) {
                return fail(RceAppServer.USER_NOT_FOUND);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", c.args[0]);
            o.addProperty("name", str(staff, "name"));
            o.addProperty("portrait_url", str(staff, "portrait_url"));
            o.add("user_type", staff.get("user_type"));
            return ok(o);
        });
        // A user's own portrait; a visitor's own name.
        s.route("PUT", "/staffs/%s/portrait", true, c -> {
            if (!c.userId.equals(c.args[0])) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            JsonObject staff = st.staffs.get(c.userId);
            staff.addProperty("portrait_url", c.str("portrait_url"));
            staff.addProperty("portrait_big_url", c.str("portrait_big_url"));
            staff.addProperty("version", st.tick());
            JsonObject o = new JsonObject();
            o.addProperty("id", c.userId);
            o.add("version", staff.get("version"));
            return ok(o);
        });
        s.route("PUT", "/visitors/%s/name", true, c -> {
            JsonObject staff = st.staffs.get(c.userId);
            if (!c.userId.equals(c.args[0]) || staff.get("user_type").getAsInt() != 1) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            staff.addProperty("name", c.str("name"));
            staff.addProperty("version", st.tick());
            return ok(null);
        });

        // Finding people to befriend: by mobile number or by account name.
        s.route("POST", "/user/search/mobile", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> keywords = strings(c.obj().get("keywords"));
            for (JsonObject staff : st.staffs.values()) {
                if (keywords.contains(str(staff, "mobile")) && !str(staff, "id").equals(c.userId)) {
                    JsonObject f = friend(st, str(staff, "id"));
                    f.addProperty("is_both_friend", st.of(st.friends, c.userId).containsKey(str(staff, "id")));
                    out.add(f);
                }
            }
            return ok(RceAppServer.array(out));
        });
        s.route("POST", "/user/search/username", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            JsonObject staff = st.staffByLogin(c.str("username"));
            if (staff != null && !str(staff, "id").equals(c.userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(staff, "id"));
                o.addProperty("name", str(staff, "name"));
                o.addProperty("portrait_url", str(staff, "portrait_url"));
                o.addProperty("mobile", str(staff, "mobile"));
                o.add("update_dt", staff.get("version"));
                o.add("user_type", staff.get("user_type"));
                out.add(o);
            }
            return ok(RceAppServer.array(out));
        });

        // ---- alias ----
        s.route("GET", "/userrelation/alias", true, c -> {
            Map<String, JsonObject> mine = st.of(st.aliases, c.userId);
            return ok(list("data", AppServerState.after(mine.values(), c.queryLong("version")), st.now()));
        });
        s.route("PUT", "/userrelation/alias/%s", true, c -> {
            if (!st.staffs.containsKey(c.args[0])) {
                return fail(RceAppServer.USER_NOT_FOUND);
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", c.args[0]);
            a.addProperty("alias", c.str("alias") == null ? "" : c.str("alias"));
            a.addProperty("version", st.tick());
            st.of(st.aliases, c.userId).put(c.args[0], a);
            return ok(null);
        });

        // ---- star contacts ----
        s.route("GET", "/userrelation/starcontacts", true, c -> {
            Map<String, JsonObject> mine = st.of(st.starContacts, c.userId);
            return ok(list("data", AppServerState.after(mine.values(), c.queryLong("version")), st.now()));
        });
        s.route("POST", "/userrelation/starcontacts", true, c -> {
            for (String id : strings(c.obj().get("ids"))) {
                JsonObject staff = st.staffs.get(id);
                if (staff == null) {
                    return fail(RceAppServer.USER_NOT_FOUND);
                }
                JsonObject star = new JsonObject();
                star.addProperty("id", id);
                star.addProperty("name", str(staff, "name"));
                star.addProperty("depart_id", str(staff, "depart_id"));
                long v = st.tick();
                star.addProperty("create_dt", v);
                star.addProperty("update_dt", v);
                star.addProperty("version", v);
                st.of(st.starContacts, c.userId).put(id, star);
            }
            return ok(null);
        });
        s.route("DELETE", "/userrelation/starcontacts/%s", true, c -> {
            JsonObject star = st.of(st.starContacts, c.userId).get(c.args[0]);
            if (star == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            star.addProperty("state", 1);
            star.addProperty("version", st.tick());
            return ok(null);
        });

        // ---- conversation settings ----
        s.route("GET", "/conversation", true, c -> {
            Map<String, JsonObject> mine = st.of(st.conversations, c.userId);
            return ok(list("data", AppServerState.after(mine.values(), c.queryLong("version")), st.now()));
        });
        RceAppServer.Handler setting = c -> {
            JsonObject body = c.obj();
            String key = str(body, "conversation_type") + "|" + str(body, "target_id");
            JsonObject conv = st.of(st.conversations, c.userId).computeIfAbsent(key, k -> {
                JsonObject o = new JsonObject();
                o.add("conversation_type", body.get("conversation_type"));
                o.add("target_id", body.get("target_id"));
                return o;
            });
            if (body.has("top")) {
                conv.addProperty("top", body.get("top").getAsInt() == 1);
            }
            if (body.has("not_disturb")) {
                conv.addProperty("not_disturb", body.get("not_disturb").getAsInt() == 1);
            }
            if (body.has("background_url")) {
                conv.add("background_url", body.get("background_url"));
            }
            conv.addProperty("version", st.tick());
            return ok(null);
        };
        s.route("PUT", "/conversation/top", true, setting);
        s.route("PUT", "/conversation/notdisturb", true, setting);
        s.route("PUT", "/conversation/background", true, setting);

        // ---- friends ----
        s.route("GET", "/friends", true, c -> {
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(AppServerState.after(st.of(st.friends, c.userId).values(), c.queryLong("version"))));
            o.addProperty("version", st.now());
            return ok(o);
        });
        s.route("GET", "/friends/request_list", true, c -> {
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(AppServerState.after(st.of(st.friendRequests, c.userId).values(), c.queryLong("version"))));
            o.addProperty("version", st.now());
            return ok(o);
        });
        s.route("DELETE", "/friends/request_list/%s", true, c -> {
            boolean removed = st.of(st.friendRequests, c.userId).values().removeIf(r -> c.args[0].equals(str(r, "requestId")));
            return removed ? ok(null) : fail(RceAppServer.NOT_FOUND);
        });
        s.route("GET", "/friends/%s", true, c -> {
            JsonObject f = st.of(st.friends, c.userId).get(c.args[0]);
            return f == null ? fail(RceAppServer.NOT_FOUND) : ok(f);
        });
        s.route("POST", "/friends/invite", true, c -> {
            String target = c.str("id");
            if (!st.staffs.containsKey(target) || target.equals(c.userId)) {
                return fail(RceAppServer.USER_NOT_FOUND);
            }
            String requestId = UUID.randomUUID().toString();
            st.of(st.friendRequests, target).put(c.userId, request(st, requestId, c.userId, c.str("content"), 1));
            st.of(st.friendRequests, c.userId).put(target, request(st, requestId, target, c.str("content"), 0));
            friendNotice(st, 1, c.userId, target, c.str("content"));
            return ok(null);
        });
        s.route("POST", "/friends/accept/%s", true, c -> {
            for (Map.Entry<String, JsonObject> e : st.of(st.friendRequests, c.userId).entrySet()) {
                if (c.args[0].equals(str(e.getValue(), "requestId"))) {
                    String other = e.getKey();
                    e.getValue().addProperty("state", 2);
                    e.getValue().addProperty("version", st.tick());
                    JsonObject theirs = st.of(st.friendRequests, other).get(c.userId);
                    if (theirs != null) {
                        theirs.addProperty("state", 3);
                        theirs.addProperty("version", st.tick());
                    }
                    st.of(st.friends, c.userId).put(other, friend(st, other));
                    st.of(st.friends, other).put(c.userId, friend(st, c.userId));
                    friendNotice(st, 2, c.userId, other, "");
                    return ok(null);
                }
            }
            return fail(RceAppServer.NOT_FOUND);
        });
        s.route("DELETE", "/friends/%s", true, c -> {
            JsonObject mine = st.of(st.friends, c.userId).get(c.args[0]);
            if (mine == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            mine.addProperty("state", 1);
            mine.addProperty("version", st.tick());
            return ok(null);
        });
        s.route("PUT", "/friends/clear_unread", true, c -> {
            for (JsonObject r : st.of(st.friendRequests, c.userId).values()) {
                r.addProperty("read_state", 1);
            }
            return ok(null);
        });

        // ---- groups ----
        s.route("POST", "/groups", true, c -> {
            JsonObject g = new JsonObject();
            String id = "g" + st.tick();
            g.addProperty("id", id);
            g.addProperty("name", c.str("name"));
            g.addProperty("portrait_url", c.str("portrait_url"));
            g.addProperty("type", c.obj().has("type") ? c.obj().get("type").getAsInt() : 0);
            g.addProperty("creator_id", c.userId);
            g.addProperty("manager_id", c.userId);
            g.addProperty("max_count", 500);
            g.addProperty("is_all_mute", 0);
            JsonArray members = new JsonArray();
            members.add(c.userId);
            for (String m : strings(c.obj().get("member_ids"))) {
                if (!m.equals(c.userId) && st.staffs.containsKey(m)) {
                    members.add(m);
                }
            }
            g.add("member_ids", members);
            g.addProperty("member_count", members.size());
            g.addProperty("version", st.now());
            st.groups.put(id, g);
            imGroupMembers(st, g);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            return ok(o);
        });
        s.route("GET", "/groups/%s", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            return g == null ? fail(RceAppServer.NOT_FOUND) : ok(groupView(st, g));
        });
        s.route("GET", "/groups/%s/members", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            List<JsonObject> members = new ArrayList<>();
            int order = 0;
            for (String id : strings(g.get("member_ids"))) {
                members.add(memberView(st, g, id, order++));
            }
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(members));
            return ok(o);
        });
        s.route("GET", "/groups/%s/members/%s", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            List<String> ids = g == null ? new ArrayList<>() : strings(g.get("member_ids"));
            if (!ids.contains(c.args[1])) {
                return fail(RceAppServer.NOT_FOUND);
            }
            JsonObject m = memberView(st, g, c.args[1], ids.indexOf(c.args[1]));
            m.addProperty("mid", c.args[1]);
            m.addProperty("gid", c.args[0]);
            m.addProperty("status", "1");
            return ok(m);
        });
        // The user's own name in the group.
        RceAppServer.Handler groupAlias = c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null || !strings(g.get("member_ids")).contains(c.userId) || !c.userId.equals(c.args[1])) {
                return fail(g == null ? RceAppServer.NOT_FOUND : RceAppServer.NOT_PERMITTED);
            }
            if (!g.has("aliases")) {
                g.add("aliases", new JsonObject());
            }
            if ("PUT".equals(c.method)) {
                g.getAsJsonObject("aliases").addProperty(c.userId, c.str("alias"));
            } else {
                g.getAsJsonObject("aliases").remove(c.userId);
            }
            g.addProperty("version", st.tick());
            return ok(null);
        };
        s.route("PUT", "/groups/%s/members/%s/alias", true, groupAlias);
        s.route("DELETE", "/groups/%s/members/%s/alias", true, groupAlias);
        s.route("PUT", "/groups/%s/name", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null || !strings(g.get("member_ids")).contains(c.userId)) {
                return fail(g == null ? RceAppServer.NOT_FOUND : RceAppServer.NOT_PERMITTED);
            }
            g.addProperty("name", c.str("name"));
            g.addProperty("version", st.tick());
            groupNotice(st, g, c.userId, 4, c.str("name"), new ArrayList<>());
            return ok(null);
        });
        s.route("PUT", "/groups/%s/portrait", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null || !strings(g.get("member_ids")).contains(c.userId)) {
                return fail(g == null ? RceAppServer.NOT_FOUND : RceAppServer.NOT_PERMITTED);
            }
            g.addProperty("portrait_url", c.str("portrait_url"));
            g.addProperty("version", st.tick());
            JsonObject o = new JsonObject();
            o.addProperty("id", c.args[0]);
            o.add("version", g.get("version"));
            return ok(o);
        });
        s.route("GET", "/groups/%s/notice", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            return g == null ? fail(RceAppServer.NOT_FOUND) : ok(g.get("group_notice"));
        });
        // A group whose notices only the manager may publish has publish_group_notice 1.
        s.route("POST", "/groups/%s/notice/publish", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            boolean managerOnly = g.has("publish_group_notice") && g.get("publish_group_notice").getAsInt() == 1;
            if (!strings(g.get("member_ids")).contains(c.userId) || (managerOnly && !c.userId.equals(str(g, "manager_id")))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("title", c.str("title"));
            notice.addProperty("content", c.str("content"));
            notice.addProperty("publisher_id", c.userId);
            notice.addProperty("update_dt", st.tick());
            g.add("group_notice", notice);
            return ok(null);
        });
        s.route("POST", "/groups/%s/notice/delete", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            g.remove("group_notice");
            return ok(null);
        });
        s.route("POST", "/groups/%s/remove", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            List<String> removed = strings(c.obj().get("ids"));
            JsonArray left = new JsonArray();
            for (String m : strings(g.get("member_ids"))) {
                if (!removed.contains(m) || m.equals(c.userId)) {
                    left.add(m);
                }
            }
            g.add("member_ids", left);
            g.addProperty("member_count", left.size());
            g.addProperty("version", st.tick());
            imGroupMembers(st, g);
            return ok(null);
        });
        s.route("DELETE", "/groups/%s", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            st.groups.remove(c.args[0]);
            io.rong.imlib.LocalImStore.get().setGroupMembers(c.args[0], new ArrayList<>());
            return ok(null);
        });
        // The user's groups whose name holds one of the keywords.
        s.route("POST", "/groups/search", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String keyword : strings(c.obj().get("keywords"))) {
                for (JsonObject g : st.groups.values()) {
                    if (strings(g.get("member_ids")).contains(c.userId)
                            && String.valueOf(str(g, "name")).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", str(g, "id"));
                        o.addProperty("name", str(g, "name"));
                        o.addProperty("portrait_url", str(g, "portrait_url"));
                        o.addProperty("keyword", keyword);
                        out.add(o);
                    }
                }
            }
            return ok(RceAppServer.array(out));
        });
        s.route("POST", "/groups/%s/invite", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            // In a group that needs approval, people invited by others than the manager wait for it.
            boolean permit = needsPermit(g, c.userId);
            for (String m : strings(c.obj().get("ids"))) {
                if (permit) {
                    JsonObject info = new JsonObject();
                    info.addProperty("operatorId", c.userId);
                    info.addProperty("type", "1");
                    joinRequest(st, g, m, info.toString());
                } else {
                    addMember(st, g, m);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("need_join_permit", permit ? 1 : 0);
            return ok(o);
        });
        s.route("POST", "/groups/%s/join", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (needsPermit(g, c.userId) && !strings(g.get("member_ids")).contains(c.userId)) {
                joinRequest(st, g, c.userId, c.str("join_info"));
            } else {
                addMember(st, g, c.userId);
            }
            return ok(null);
        });
        s.route("PUT", "/groups/%s/permission", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            for (String key : new String[]{"need_join_permit", "invite_member", "publish_group_notice"}) {
                if (c.obj().has(key)) {
                    g.addProperty(key, c.obj().get(key).getAsInt());
                }
            }
            g.addProperty("version", st.tick());
            return ok(null);
        });
        // The user's own requests to join the group, newest first.
        s.route("GET", "/groups/%s/receiver", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : st.groupJoinRequests) {
                if (c.args[0].equals(str(r, "id")) && c.userId.equals(str(r, "requester_id"))) {
                    out.add(0, r);
                }
            }
            return ok(RceAppServer.array(out));
        });
        // The requests that wait for this user (a group manager), newest first.
        s.route("GET", "/groups/receivers", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : st.groupJoinRequests) {
                if (c.userId.equals(str(r, "receiver_id"))) {
                    out.add(0, r);
                }
            }
            return ok(RceAppServer.array(out));
        });
        s.route("POST", "/groups/%s/approve_receiver/%s", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            for (JsonObject r : st.groupJoinRequests) {
                if (c.args[0].equals(str(r, "id")) && c.args[1].equals(str(r, "requester_id"))
                        && r.get("receiver_status").getAsInt() == 0) {
                    // 1 lets the person in; 5 turns the request down and removes it.
                    if ("1".equals(c.str("approve_status"))) {
                        r.addProperty("receiver_status", 1);
                        r.addProperty("update_dt", st.tick());
                        addMember(st, g, c.args[1]);
                    } else {
                        st.groupJoinRequests.remove(r);
                    }
                    return ok(null);
                }
            }
            return fail(RceAppServer.NOT_FOUND);
        });
        s.route("POST", "/groups/clear_receiver_unread", true, c -> {
            for (JsonObject r : st.groupJoinRequests) {
                if (c.userId.equals(str(r, "receiver_id"))) {
                    r.addProperty("read", true);
                }
            }
            return ok(null);
        });
        s.route("POST", "/groups/clear_receiver", true, c -> {
            st.groupJoinRequests.removeIf(r -> c.userId.equals(str(r, "receiver_id")));
            return ok(null);
        });
        s.route("POST", "/groups/%s/gag/set_member_mute", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            List<String> muted = strings(g.get("muted"));
            List<String> added = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            if (c.obj().has("data")) {
                for (JsonElement e : c.obj().getAsJsonArray("data")) {
                    String member = e.getAsJsonObject().get("member_id").getAsString();
                    muted.remove(member);
                    if (e.getAsJsonObject().get("mute_status").getAsInt() == 1) {
                        muted.add(member);
                        added.add(member);
                    } else {
                        removed.add(member);
                    }
                }
            }
            JsonArray list = new JsonArray();
            muted.forEach(list::add);
            g.add("muted", list);
            g.addProperty("version", st.tick());
            imGroupMuted(g);
            if (!added.isEmpty()) {
                groupNotice(st, g, c.userId, 23, "", added);
            }
            if (!removed.isEmpty()) {
                groupNotice(st, g, c.userId, 24, "", removed);
            }
            return ok(null);
        });
        s.route("POST", "/groups/%s/quit", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null || !strings(g.get("member_ids")).contains(c.userId)) {
                return fail(RceAppServer.NOT_FOUND);
            }
            JsonArray left = new JsonArray();
            for (String m : strings(g.get("member_ids"))) {
                if (!m.equals(c.userId)) {
                    left.add(m);
                }
            }
            g.add("member_ids", left);
            g.addProperty("member_count", left.size());
            g.addProperty("version", st.tick());
            imGroupMembers(st, g);
            return ok(null);
        });
        s.route("PUT", "/groups/%s/transfer_manager", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id")) || !strings(g.get("member_ids")).contains(c.str("id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            g.addProperty("manager_id", c.str("id"));
            g.addProperty("version", st.tick());
            imGroupMuted(g);
            groupNotice(st, g, c.userId, 10, "", java.util.Collections.singletonList(c.str("id")));
            return ok(null);
        });
        s.route("POST", "/groups/%s/gag/set_all_mute", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(g, "manager_id"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            g.addProperty("is_all_mute", c.obj().get("mute_status").getAsInt());
            g.addProperty("version", st.tick());
            imGroupMuted(g);
            groupNotice(st, g, c.userId, g.get("is_all_mute").getAsInt() == 1 ? 21 : 22, "", new ArrayList<>());
            return ok(null);
        });
        s.route("GET", "/groups/receiver_unread", true, c -> {
            int unread = 0;
            for (JsonObject r : st.groupJoinRequests) {
                if (c.userId.equals(str(r, "receiver_id")) && !r.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("unread_count", unread);
            return ok(o);
        });
        s.route("GET", "/favgroups", true, c -> {
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(AppServerState.after(st.of(st.favGroups, c.userId).values(), c.queryLong("version"))));
            o.addProperty("version", st.now());
            return ok(o);
        });
        s.route("POST", "/favgroups", true, c -> {
            for (String id : strings(c.obj().get("ids"))) {
                JsonObject g = st.groups.get(id);
                if (g == null) {
                    return fail(RceAppServer.NOT_FOUND);
                }
                JsonObject fav = new JsonObject();
                long v = st.tick();
                fav.addProperty("id", id);
                fav.addProperty("name", str(g, "name"));
                fav.add("member_count", g.get("member_count"));
                fav.addProperty("create_dt", v);
                fav.addProperty("update_dt", v);
                fav.addProperty("version", v);
                st.of(st.favGroups, c.userId).put(id, fav);
            }
            return ok(null);
        });

        s.route("DELETE", "/favgroups/%s", true, c ->
                st.of(st.favGroups, c.userId).remove(c.args[0]) == null ? fail(RceAppServer.NOT_FOUND) : ok(null));

        // ---- favourites ----
        s.route("POST", "/fav/all", true, c -> {
            long since = c.obj().has("version") ? c.obj().get("version").getAsLong() : 0;
            JsonObject o = new JsonObject();
            o.add("fav_contents", RceAppServer.array(AppServerState.after(st.of(st.favourites, c.userId).values(), since)));
            o.addProperty("version", st.now());
            return ok(o);
        });
        RceAppServer.Handler addFav = c -> {
            JsonArray items = c.obj().has("fav_contents") ? c.obj().getAsJsonArray("fav_contents") : new JsonArray();
            if (!c.obj().has("fav_contents")) {
                items.add(c.obj());
            }
            List<JsonObject> created = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject fav = e.getAsJsonObject().deepCopy();
                long v = st.tick();
                fav.addProperty("uid", UUID.randomUUID().toString());
                if (fav.has("fav_content") && fav.get("fav_content").isJsonObject()) {
                    // the record names the content it keeps, as the client matches its copies by it
                    fav.addProperty("content_id", str(fav.getAsJsonObject("fav_content"), "content_id"));
                }
                fav.addProperty("create_dt", v);
                fav.addProperty("update_dt", v);
                fav.addProperty("version", v);
                st.of(st.favourites, c.userId).put(str(fav, "uid"), fav);
                created.add(fav);
            }
            JsonObject o = new JsonObject();
            o.add("fav_contents", RceAppServer.array(created));
            o.addProperty("version", st.now());
            return ok(o);
        };
        s.route("POST", "/fav", true, addFav);
        s.route("POST", "/fav/batch", true, addFav);
        s.route("POST", "/fav/ids", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : strings(c.obj().get("ids"))) {
                JsonObject fav = st.of(st.favourites, c.userId).get(id);
                if (fav != null) {
                    out.add(fav);
                }
            }
            JsonObject o = new JsonObject();
            o.add("fav_contents", RceAppServer.array(out));
            o.addProperty("version", st.now());
            return ok(o);
        });
        s.route("POST", "/fav/search", true, c -> {
            String keyword = String.valueOf(c.str("keyword")).toLowerCase(Locale.ROOT);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject fav : st.of(st.favourites, c.userId).values()) {
                String text = String.valueOf(str(fav, "search_content")).toLowerCase(Locale.ROOT);
                if (text.contains(keyword)) {
                    out.add(fav);
                }
            }
            JsonObject o = new JsonObject();
            o.add("fav_contents", RceAppServer.array(out));
            o.addProperty("version", st.now());
            return ok(o);
        });
        s.route("DELETE", "/fav", true, c -> {
            for (String id : strings(c.obj().get("ids"))) {
                st.of(st.favourites, c.userId).remove(id);
            }
            return ok(null);
        });
        s.route("DELETE", "/fav/%s", true, c ->
                st.of(st.favourites, c.userId).remove(c.args[0]) == null ? fail(RceAppServer.NOT_FOUND) : ok(null));

        // ---- pins ("DING" messages) ----
        s.route("POST", "/pins", true, c -> {
            JsonObject pin = new JsonObject();
            long now = System.currentTimeMillis();
            String uid = UUID.randomUUID().toString();
            pin.addProperty("uid", uid);
            pin.addProperty("creator_uid", c.userId);
            pin.addProperty("title", c.str("title"));
            pin.addProperty("content", c.str("content"));
            pin.addProperty("create_dt", now);
            pin.addProperty("send_dt", now);
            pin.addProperty("send_sms", Boolean.parseBoolean(c.str("send_sms")));
            JsonArray receivers = new JsonArray();
            for (String id : strings(c.obj().get("receiver_ids"))) {
                receivers.add(newReceiver(st, uid, id));
            }
            pin.add("receivers", receivers);
            pin.add("comments", new JsonArray());
            JsonArray attachments = new JsonArray();
            if (c.obj().has("attachments")) {
                for (JsonElement e : c.obj().getAsJsonArray("attachments")) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.addProperty("uid", UUID.randomUUID().toString());
                    a.addProperty("pin_uid", uid);
                    a.addProperty("create_dt", now);
                    attachments.add(a);
                }
            }
            pin.add("attachments", attachments);
            pin.addProperty("un_confirm_count", receivers.size());
            pin.addProperty("comment_count", 0);
            pin.addProperty("attachment_count", attachments.size());
            st.pins.put(uid, pin);
            pinNotice(c.userId, pin, strings(c.obj().get("receiver_ids")));
            return ok(pinView(pin, c.userId));
        });
        // The pin lists: sent by the user (outbox), received (inbox) or both, newest first, a page at a time.
        s.route("GET", "/pins", true, c -> pinPage(st, c, true, true));
        s.route("GET", "/pins/inbox", true, c -> pinPage(st, c, true, false));
        s.route("GET", "/pins/outbox", true, c -> pinPage(st, c, false, true));
        s.route("GET", "/pins/inbox/unconfirm", true, c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pin : st.pins.values()) {
                JsonObject r = receiver(pin, c.userId);
                if (r != null && !r.get("is_confirmed").getAsBoolean()) {
                    out.add(pinView(pin, c.userId));
                }
            }
            return ok(RceAppServer.array(out));
        });
        s.route("GET", "/pins/unconfirmedcount", true, c -> {
            int count = 0;
            for (JsonObject pin : st.pins.values()) {
                JsonObject r = receiver(pin, c.userId);
                if (r != null && !r.get("is_confirmed").getAsBoolean()) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", count);
            return ok(o);
        });
        s.route("POST", "/pins/confirm", true, c -> {
            for (String id : strings(c.obj().get("ids"))) {
                JsonObject pin = st.pins.get(id);
                if (pin == null || !confirm(st, pin, c.userId)) {
                    return fail(pin == null ? RceAppServer.NOT_FOUND : RceAppServer.NOT_PERMITTED);
                }
            }
            return ok(null);
        });
        s.route("DELETE", "/pins/%s", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            if (pin == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(pin, "creator_uid"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            st.pins.remove(c.args[0]);
            JsonObject notice = new JsonObject();
            notice.addProperty("operatorUid", c.userId);
            notice.addProperty("pinUid", c.args[0]);
            notice.addProperty("timestamp", System.currentTimeMillis());
            List<String> receivers = new ArrayList<>();
            for (JsonElement e : pin.getAsJsonArray("receivers")) {
                receivers.add(str(e.getAsJsonObject(), "receiver_uid"));
            }
            pinEvent("RCE:PinDeleted", c.userId, notice, receivers);
            return ok(null);
        });
        s.route("POST", "/pins/%s/receivers", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            if (pin == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            if (!c.userId.equals(str(pin, "creator_uid"))) {
                return fail(RceAppServer.NOT_PERMITTED);
            }
            List<String> added = new ArrayList<>();
            for (String id : strings(c.obj().get("ids"))) {
                if (st.staffs.containsKey(id) && receiver(pin, id) == null) {
                    pin.getAsJsonArray("receivers").add(newReceiver(st, c.args[0], id));
                    pin.addProperty("un_confirm_count", pin.get("un_confirm_count").getAsInt() + 1);
                    added.add(id);
                }
            }
            pinNotice(c.userId, pin, added);
            return ok(null);
        });
        s.route("GET", "/pins/%s/attachments", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            return pin == null ? fail(RceAppServer.NOT_FOUND) : ok(pin.get("attachments"));
        });
        s.route("GET", "/pins/%s", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            return pin == null ? fail(RceAppServer.NOT_FOUND) : ok(pinView(pin, c.userId));
        });
        s.route("GET", "/pins/%s/receivers", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            return pin == null ? fail(RceAppServer.NOT_FOUND) : ok(pin.get("receivers"));
        });
        s.route("POST", "/pins/%s/confirm", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            if (pin == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            return confirm(st, pin, c.userId) ? ok(null) : fail(RceAppServer.NOT_PERMITTED);
        });
        s.route("POST", "/pins/%s/comments", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            if (pin == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("uid", UUID.randomUUID().toString());
            comment.addProperty("pin_uid", c.args[0]);
            comment.addProperty("publisher_uid", c.userId);
            comment.addProperty("content", c.str("comment"));
            comment.addProperty("create_dt", System.currentTimeMillis());
            pin.getAsJsonArray("comments").add(comment);
            pin.addProperty("comment_count", pin.getAsJsonArray("comments").size());
            JsonObject notice = new JsonObject();
            notice.addProperty("publisherUid", c.userId);
            notice.addProperty("pinUid", c.args[0]);
            notice.addProperty("content", c.str("comment"));
            notice.add("timestamp", comment.get("create_dt"));
            List<String> others = new ArrayList<>();
            others.add(str(pin, "creator_uid"));
            for (JsonElement e : pin.getAsJsonArray("receivers")) {
                others.add(str(e.getAsJsonObject(), "receiver_uid"));
            }
            // the commenter gets the notice too: their pin screen reloads its comments on it
            pinEvent("RCE:PinComment", c.userId, notice, others);
            return ok(comment);
        });
        s.route("GET", "/pins/%s/comments", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            if (pin == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            // Reading the comments marks them read for this user.
            if (!pin.has("read_at")) {
                pin.add("read_at", new JsonObject());
            }
            pin.getAsJsonObject("read_at").addProperty(c.userId, System.currentTimeMillis());
            return ok(pin.get("comments"));
        });
        // Comments of others that the user hasn't read, on the pins they sent (outbox), received (inbox) or both.
        s.route("GET", "/pins/unreadcommentcount", true, c -> unreadCount(st, c, true, true));
        s.route("GET", "/pins/inbox/unreadcommentcount", true, c -> unreadCount(st, c, true, false));
        s.route("GET", "/pins/outbox/unreadcommentcount", true, c -> unreadCount(st, c, false, true));
        s.route("GET", "/pins/unread", true, c -> ok(RceAppServer.array(unreadPins(st, c, true, true))));
        s.route("GET", "/pins/inbox/unread", true, c -> ok(RceAppServer.array(unreadPins(st, c, true, false))));
        s.route("GET", "/pins/outbox/unread", true, c -> ok(RceAppServer.array(unreadPins(st, c, false, true))));

        // ---- public-service accounts: everyone follows the company's accounts ----
        s.route("GET", "/apps/subscriptions/apps", true, c -> {
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(AppServerState.after(st.publicServices.values(), c.queryLong("update_dt"))));
            o.addProperty("update_dt", st.now());
            return ok(o);
        });
        s.route("GET", "/apps/%s", true, c -> {
            JsonObject p = st.publicServices.get(c.args[0]);
            return p == null ? fail(RceAppServer.NOT_FOUND) : ok(p);
        });
        s.route("GET", "/apps/%s/menu", true, c -> {
            JsonObject p = st.publicServices.get(c.args[0]);
            return p == null ? fail(RceAppServer.NOT_FOUND) : ok(p.get("menu"));
        });

        // ---- presence: accepted, nothing to push on this machine; devices: the settings they share ----
        s.route("POST", "/presence/subscribe", true, c -> ok(null));
        s.route("POST", "/presence/unsubscribe", true, c -> ok(null));
        s.route("POST", "/presence/publish", true, c -> ok(null));
        s.route("GET", "/usetting/multiclient/", true, c -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonElement> e : st.multiclient.computeIfAbsent(c.userId, k -> new JsonObject()).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", e.getKey());
                item.addProperty("value", e.getValue().getAsString());
                data.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("scope", "multiclient");
            o.add("data", data);
            return ok(o);
        });
        s.route("PUT", "/usetting/multiclient/mobile_notify", true, c -> {
            st.multiclient.computeIfAbsent(c.userId, k -> new JsonObject()).addProperty("mobile_notify",
                    String.valueOf(Boolean.parseBoolean(c.str("value"))));
            return ok(null);
        });
        s.route("POST", "/user/multi_client/lock_screen", true, c -> {
            st.multiclient.computeIfAbsent(c.userId, k -> new JsonObject()).addProperty("pc_lock_screen", "true");
            return ok(null);
        });
        s.route("POST", "/user/multi_client/unlock_screen", true, c -> {
            st.multiclient.computeIfAbsent(c.userId, k -> new JsonObject()).addProperty("pc_lock_screen", "false");
            return ok(null);
        });

        // ---- the server's own build ----
        s.route("GET", "/misc/version", false, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", "stand-in");
            o.addProperty("branch", "local");
            o.addProperty("build_time", "");
            o.addProperty("commit_id", "");
            return ok(o);
        });

        // ---- conference (phone) calls: the call and each participant's status; status 0 dialing, 6 quit ----
        s.route("POST", "/call/conference/start", true, c -> {
            JsonObject call = new JsonObject();
            String callId = c.str("call_id");
            call.addProperty("call_id", callId);
            call.addProperty("initiator", c.userId);
            call.addProperty("status", "INITIATING");
            call.addProperty("time", st.tick());
            call.add("participant_ids", new JsonArray());
            call.add("participant_numbers", new JsonArray());
            conferenceJoin(call, c.userId, null);
            for (String id : strings(c.obj().get("participant_ids"))) {
                conferenceJoin(call, id, null);
            }
            for (String number : strings(c.obj().get("participant_numbers"))) {
                conferenceJoin(call, null, number);
            }
            st.conferences.put(callId, call);
            JsonObject o = new JsonObject();
            o.addProperty("call_id", callId);
            return ok(o);
        });
        s.route("POST", "/call/conference/add", true, c -> {
            JsonObject call = st.conferences.get(c.str("call_id"));
            if (call == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            for (String id : strings(c.obj().get("participant_ids"))) {
                conferenceJoin(call, id, null);
            }
            for (String number : strings(c.obj().get("participant_numbers"))) {
                conferenceJoin(call, null, number);
            }
            return ok(null);
        });
        s.route("POST", "/call/conference/status", true, c -> {
            JsonObject call = st.conferences.get(c.str("call_id"));
            return call == null ? fail(RceAppServer.NOT_FOUND) : ok(call);
        });
        s.route("POST", "/call/conference/remove", true, c -> conferenceLeave(st, c.str("call_id"),
                c.str("participant_id"), c.str("participant_number")));
        s.route("POST", "/call/conference/quit", true, c -> conferenceLeave(st, c.str("call_id"), c.userId, null));
        s.route("POST", "/call/conference/stop", true, c -> {
            JsonObject call = st.conferences.remove(c.str("call_id"));
            return call == null ? fail(RceAppServer.NOT_FOUND) : ok(null);
        });

        // ---- app versions: this build is the latest ----
        s.route("GET", "/appversion", false, c -> ok(null));
        s.route("GET", "/appversion/all", false, c -> {
            JsonObject o = new JsonObject();
            o.add("android", new JsonArray());
            return ok(o);
        });
    }

    /** Puts a staff member or a phone number into the conference as dialing, once. */
    private static void conferenceJoin(JsonObject call, String userId, String number) {
        JsonArray list = call.getAsJsonArray(userId != null ? "participant_ids" : "participant_numbers");
        if (conferenceParticipant(call, userId, number) != null) {
            return;
        }
        JsonObject p = new JsonObject();
        if (userId != null) {
            p.addProperty("user_id", userId);
        } else {
            p.addProperty("number", number);
        }
        p.addProperty("status", 0);
        list.add(p);
    }

    private static JsonObject conferenceParticipant(JsonObject call, String userId, String number) {
        JsonArray list = call.getAsJsonArray(userId != null ? "participant_ids" : "participant_numbers");
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            if (userId != null ? userId.equals(str(p, "user_id")) : number != null && number.equals(str(p, "number"))) {
                return p;
            }
        }
        return null;
    }

    /** Marks a participant as quit; the call closes when nobody is left in it. */
    private static RceAppServer.Reply conferenceLeave(AppServerState st, String callId, String userId, String number) {
        JsonObject call = st.conferences.get(callId);
        JsonObject p = call == null ? null : conferenceParticipant(call, userId, number);
        if (p == null) {
            return fail(RceAppServer.NOT_FOUND);
        }
        p.addProperty("status", 6);
        for (String key : new String[]{"participant_ids", "participant_numbers"}) {
            for (JsonElement e : call.getAsJsonArray(key)) {
                if (e.getAsJsonObject().get("status").getAsInt() != 6) {
                    return ok(null);
                }
            }
        }
        call.addProperty("status", "CLOSED");
        return ok(null);
    }

    /**
     * A request as one side sees it (FriendStatus): uid is the other person; state 0 sent, 1 received, 2 accepted
     * by this side, 3 accepted by the other side.
     */
    private static JsonObject request(AppServerState st, String requestId, String other, String content, int state) {
        JsonObject staff = st.staffs.get(other);
        JsonObject r = new JsonObject();
        long v = st.tick();
        r.addProperty("requestId", requestId);
        r.addProperty("uid", other);
        r.addProperty("name", str(staff, "name"));
        r.addProperty("portrait_url", str(staff, "portrait_url"));
        r.addProperty("user_type", staff.get("user_type").getAsInt());
        r.addProperty("content", content);
        r.addProperty("state", state);
        r.addProperty("read_state", 0);
        r.addProperty("create_dt", v);
        r.addProperty("update_dt", v);
        r.addProperty("version", v);
        return r;
    }

    /** Tells both people over IM (RCE:ContactNtfy) that a request was made (1) or accepted (2). */
    private static void friendNotice(AppServerState st, int action, String operator, String target, String data) {
        JsonObject notice = new JsonObject();
        notice.addProperty("actionType", action);
        JsonObject op = new JsonObject();
        op.addProperty("userId", operator);
        op.addProperty("name", str(st.staffs.get(operator), "name"));
        JsonObject tg = new JsonObject();
        tg.addProperty("userId", target);
        tg.addProperty("name", str(st.staffs.get(target), "name"));
        notice.add("operator", op);
        notice.add("target", tg);
        notice.addProperty("data", data == null ? "" : data);
        io.rong.imlib.LocalImStore.get().sendFromServer("__system__", io.rong.imlib.model.Conversation.ConversationType.SYSTEM,
                "RCE:ContactNtfy", notice.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                java.util.Arrays.asList(operator, target));
    }

    /**
     * Staff whose field holds a keyword: names in part (or the whole staff number), email and mobile whole
     * unless partial_match; "type" limits the user type.
     */
    private static RceAppServer.Reply staffSearch(AppServerState st, RceAppServer.Call c, String field) {
        boolean partial = field.equals("name") || (c.obj().has("partial_match") && c.obj().get("partial_match").getAsBoolean());
        List<JsonObject> out = new ArrayList<>();
        for (String keyword : strings(c.obj().get("keywords"))) {
            String key = keyword.toLowerCase(Locale.ROOT);
            for (JsonObject staff : st.staffs.values()) {
                if (c.obj().has("type") && c.obj().get("type").getAsInt() != staff.get("user_type").getAsInt()) {
                    continue;
                }
                String value = String.valueOf(str(staff, field)).toLowerCase(Locale.ROOT);
                boolean match = partial ? value.contains(key) : value.equals(key);
                if (!match && !(field.equals("name") && keyword.equals(str(staff, "staff_no")))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(staff, "id"));
                o.addProperty("name", str(staff, "name"));
                o.addProperty("portrait_url", str(staff, "portrait_url"));
                o.addProperty("keyword", keyword);
                o.addProperty("is_executive", 0);
                o.add("org_path", orgPath(st, staff));
                out.add(o);
            }
        }
        return ok(RceAppServer.array(out));
    }

    /** The company and the staff's department, from the top. */
    private static JsonArray orgPath(AppServerState st, JsonObject staff) {
        JsonArray path = new JsonArray();
        JsonObject company = new JsonObject();
        company.add("id", st.company.get("id"));
        company.add("name", st.company.get("name"));
        path.add(company);
        JsonObject depart = st.departments.get(str(staff, "depart_id"));
        if (depart != null) {
            JsonObject d = new JsonObject();
            d.add("id", depart.get("id"));
            d.add("name", depart.get("name"));
            path.add(d);
        }
        return path;
    }

    private static JsonObject friend(AppServerState st, String id) {
        JsonObject staff = st.staffs.get(id);
        JsonObject f = new JsonObject();
        long v = st.tick();
        f.addProperty("id", id);
        f.addProperty("name", str(staff, "name"));
        f.addProperty("portrait_url", str(staff, "portrait_url"));
        f.addProperty("tel", str(staff, "mobile"));
        f.addProperty("user_type", staff.get("user_type").getAsInt());
        f.addProperty("is_both_friend", true);
        f.addProperty("create_dt", v);
        f.addProperty("update_dt", v);
        f.addProperty("version", v);
        return f;
    }

    /** A pin as the given user sees it: sent or received, and whether they have confirmed it (a creator has nothing to confirm). */
    private static JsonObject pinView(JsonObject pin, String viewer) {
        JsonObject view = pin.deepCopy();
        view.remove("receivers");
        view.remove("comments");
        view.remove("attachments");
        view.remove("read_at");
        JsonObject r = receiver(pin, viewer);
        view.addProperty("confirmed", r == null || r.get("is_confirmed").getAsBoolean());
        // the pin's direction for this user: 0 sent by them, 1 received (PinTask.PinMessageType)
        view.addProperty("type", viewer.equals(str(pin, "creator_uid")) ? 0 : 1);
        return view;
    }

    private static JsonObject newReceiver(AppServerState st, String pinUid, String id) {
        JsonObject r = new JsonObject();
        r.addProperty("pin_uid", pinUid);
        r.addProperty("receiver_uid", id);
        r.addProperty("name", str(st.staffs.get(id), "name"));
        r.addProperty("is_confirmed", false);
        r.addProperty("confirm_dt", 0);
        return r;
    }

    private static JsonObject receiver(JsonObject pin, String userId) {
        for (JsonElement e : pin.getAsJsonArray("receivers")) {
            if (e.getAsJsonObject().get("receiver_uid").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A receiver confirms the pin once; anyone else can't. */
    private static boolean confirm(AppServerState st, JsonObject pin, String userId) {
        JsonObject r = receiver(pin, userId);
        if (r == null) {
            return false;
        }
        if (!r.get("is_confirmed").getAsBoolean()) {
            r.addProperty("is_confirmed", true);
            r.addProperty("confirm_dt", System.currentTimeMillis());
            pin.addProperty("un_confirm_count", pin.get("un_confirm_count").getAsInt() - 1);
            JsonObject notice = new JsonObject();
            notice.addProperty("operatorUid", userId);
            notice.addProperty("pinUid", str(pin, "uid"));
            notice.add("timestamp", r.get("confirm_dt"));
            pinEvent("RCE:PinConfirm", userId, notice, java.util.Collections.singletonList(str(pin, "creator_uid")));
        }
        return true;
    }

    private static RceAppServer.Reply pinPage(AppServerState st, RceAppServer.Call c, boolean received, boolean sent) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject pin : st.pins.values()) {
            if ((received && receiver(pin, c.userId) != null) || (sent && c.userId.equals(str(pin, "creator_uid")))) {
                all.add(0, pinView(pin, c.userId));
            }
        }
        int offset = (int) c.queryLong("offset");
        int limit = c.query.containsKey("limit") ? (int) c.queryLong("limit") : all.size();
        List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        JsonObject o = new JsonObject();
        o.add("data", RceAppServer.array(page));
        o.addProperty("count", page.size());
        o.addProperty("offset", offset);
        o.addProperty("total_count", all.size());
        return ok(o);
    }

    private static int unreadComments(JsonObject pin, String userId) {
        JsonObject readAt = pin.has("read_at") ? pin.getAsJsonObject("read_at") : new JsonObject();
        long since = readAt.has(userId) ? readAt.get(userId).getAsLong() : 0;
        int unread = 0;
        for (JsonElement e : pin.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (!userId.equals(str(comment, "publisher_uid")) && comment.get("create_dt").getAsLong() > since) {
                unread++;
            }
        }
        return unread;
    }

    private static List<JsonObject> unreadPins(AppServerState st, RceAppServer.Call c, boolean received, boolean sent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pin : st.pins.values()) {
            if ((received && receiver(pin, c.userId) != null) || (sent && c.userId.equals(str(pin, "creator_uid")))) {
                int unread = unreadComments(pin, c.userId);
                if (unread > 0) {
                    JsonObject view = pinView(pin, c.userId);
                    view.addProperty("un_read_comment_count", unread);
                    out.add(0, view);
                }
            }
        }
        return out;
    }

    private static RceAppServer.Reply unreadCount(AppServerState st, RceAppServer.Call c, boolean received, boolean sent) {
        int count = 0;
        for (JsonObject pin : unreadPins(st, c, received, sent)) {
            count += pin.get("un_read_comment_count").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return ok(o);
    }

    /** Tells the receivers over IM (RCE:Pin) that the pin was sent to them. */
    private static void pinNotice(String creator, JsonObject pin, List<String> receivers) {
        JsonObject notice = new JsonObject();
        notice.addProperty("creatorUid", creator);
        notice.addProperty("pinUid", str(pin, "uid"));
        notice.addProperty("content", str(pin, "content"));
        notice.addProperty("timestamp", pin.get("send_dt").getAsLong());
        pinEvent("RCE:Pin", creator, notice, receivers);
    }

    /** A pin event (sent, commented, confirmed) handed over IM from the user who caused it. */
    private static void pinEvent(String objectName, String from, JsonObject notice, List<String> receivers) {
        io.rong.imlib.LocalImStore.get().sendFromServer(from, io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                objectName, notice.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), receivers);
    }

    private static JsonObject memberView(AppServerState st, JsonObject g, String id, int order) {
        JsonObject staff = st.staffs.get(id);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", str(staff, "name"));
        m.addProperty("portrait_url", str(staff, "portrait_url"));
        m.addProperty("mobile", str(staff, "mobile"));
        m.addProperty("user_type", staff.get("user_type").getAsInt());
        m.addProperty("gorder", order);
        m.addProperty("mute_status", g.has("muted") && strings(g.get("muted")).contains(id) ? 1 : 0);
        if (g.has("aliases") && g.getAsJsonObject("aliases").has(id)) {
            m.add("alias", g.getAsJsonObject("aliases").get(id));
        }
        return m;
    }

    private static JsonObject groupView(AppServerState st, JsonObject g) {
        JsonObject view = g.deepCopy();
        view.remove("member_ids");
        view.remove("muted");
        view.remove("aliases");
        JsonObject notice = (JsonObject) view.remove("group_notice");
        if (notice != null) {
            view.add("notice", notice.get("content"));
            view.add("notice_update_dt", notice.get("update_dt"));
        }
        return view;
    }

    /** Whether a group's members come in only with its manager's approval when this user brings them. */
    private static boolean needsPermit(JsonObject g, String userId) {
        return g.has("need_join_permit") && g.get("need_join_permit").getAsInt() == 1 && !userId.equals(str(g, "manager_id"));
    }

    /** A pending request for the group's manager; a newer one of the same person replaces the old. */
    private static void joinRequest(AppServerState st, JsonObject g, String requester, String joinInfo) {
        if (!st.staffs.containsKey(requester) || strings(g.get("member_ids")).contains(requester)) {
            return;
        }
        st.groupJoinRequests.removeIf(r -> str(g, "id").equals(str(r, "id")) && requester.equals(str(r, "requester_id")));
        JsonObject manager = st.staffs.get(str(g, "manager_id"));
        JsonObject r = new JsonObject();
        long v = st.tick();
        r.addProperty("id", str(g, "id"));
        r.addProperty("name", str(g, "name"));
        r.addProperty("receiver_id", str(g, "manager_id"));
        r.addProperty("receiver_name", str(manager, "name"));
        r.addProperty("receiver_portrait_url", str(manager, "portrait_url"));
        r.addProperty("requester_id", requester);
        r.addProperty("requester_name", str(st.staffs.get(requester), "name"));
        r.addProperty("receiver_status", 0);
        r.addProperty("join_info", joinInfo);
        r.addProperty("read", false);
        r.addProperty("create_dt", v);
        r.addProperty("update_dt", v);
        st.groupJoinRequests.add(r);
    }

    private static void addMember(AppServerState st, JsonObject g, String member) {
        List<String> ids = strings(g.get("member_ids"));
        if (st.staffs.containsKey(member) && !ids.contains(member)) {
            g.getAsJsonArray("member_ids").add(member);
            g.addProperty("member_count", ids.size() + 1);
            g.addProperty("version", st.tick());
            imGroupMembers(st, g);
        }
    }

    /** The IM service refuses the sends of muted members (all but the manager when the whole group is muted). */
    private static void imGroupMuted(JsonObject g) {
        List<String> muted = strings(g.get("muted"));
        if (g.has("is_all_mute") && g.get("is_all_mute").getAsInt() == 1) {
            muted = strings(g.get("member_ids"));
            muted.remove(str(g, "manager_id"));
        }
        io.rong.imlib.LocalImStore.get().setGroupMuted(str(g, "id"), muted);
    }

    /** The group notice (RCE:GrpNtfy) the IM service hands the group's members for a change the operator made. */
    private static void groupNotice(AppServerState st, JsonObject g, String operator, int action, String data,
                                    List<String> targets) {
        JsonObject notice = new JsonObject();
        JsonObject op = new JsonObject();
        op.addProperty("id", operator);
        op.addProperty("name", str(st.staffs.get(operator), "name"));
        JsonObject group = new JsonObject();
        group.addProperty("id", str(g, "id"));
        group.addProperty("name", str(g, "name"));
        group.addProperty("type", g.has("type") ? g.get("type").getAsInt() : 0);
        JsonArray users = new JsonArray();
        for (String id : targets) {
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("name", str(st.staffs.get(id), "name"));
            users.add(u);
        }
        notice.add("operatorUser", op);
        notice.add("targetGroup", group);
        notice.addProperty("action", action);
        notice.addProperty("data", data);
        notice.add("targetUsers", users);
        io.rong.imlib.LocalImStore.get().sendToGroup(operator, str(g, "id"), "RCE:GrpNtfy",
                notice.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The IM service delivers group messages to the group's members: hand it the member list. */
    private static void imGroupMembers(AppServerState st, JsonObject g) {
        io.rong.imlib.LocalImStore.get().setGroupMembers(str(g, "id"), strings(g.get("member_ids")));
    }

    private static JsonObject loginResult(AppServerState st, JsonObject staff) {
        JsonObject o = new JsonObject();
        o.addProperty("token", RceAppServer.imToken(str(staff, "id")));
        o.add("staff", st.publicStaff(staff));
        o.add("user_type", new JsonPrimitive(staff.get("user_type").getAsInt()));
        o.addProperty("password_security", 1);
        o.add("login_status", new JsonArray());
        return o;
    }
}
