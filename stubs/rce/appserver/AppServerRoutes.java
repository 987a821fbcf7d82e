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
                JsonObject staff = st.staffs.get(id);
                JsonObject m = new JsonObject();
                m.addProperty("id", id);
                m.addProperty("name", str(staff, "name"));
                m.addProperty("portrait_url", str(staff, "portrait_url"));
                m.addProperty("mobile", str(staff, "mobile"));
                m.addProperty("user_type", staff.get("user_type").getAsInt());
                m.addProperty("gorder", order++);
                m.addProperty("mute_status", g.has("muted") && strings(g.get("muted")).contains(id) ? 1 : 0);
                members.add(m);
            }
            JsonObject o = new JsonObject();
            o.add("data", RceAppServer.array(members));
            return ok(o);
        });
        s.route("POST", "/groups/%s/invite", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            for (String m : strings(c.obj().get("ids"))) {
                addMember(st, g, m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("need_joni_permit", 0);
            return ok(o);
        });
        s.route("POST", "/groups/%s/join", true, c -> {
            JsonObject g = st.groups.get(c.args[0]);
            if (g == null) {
                return fail(RceAppServer.NOT_FOUND);
            }
            addMember(st, g, c.userId);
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
            return ok(null);
        });
        s.route("GET", "/groups/receiver_unread", true, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("unread_count", 0);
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
            long v = st.tick();
            String uid = UUID.randomUUID().toString();
            pin.addProperty("uid", uid);
            pin.addProperty("creator_uid", c.userId);
            pin.addProperty("title", c.str("title"));
            pin.addProperty("content", c.str("content"));
            pin.addProperty("create_dt", v);
            pin.addProperty("send_dt", v);
            pin.addProperty("send_sms", Boolean.parseBoolean(c.str("send_sms")));
            JsonArray receivers = new JsonArray();
            for (String id : strings(c.obj().get("receiver_ids"))) {
                JsonObject r = new JsonObject();
                r.addProperty("pin_uid", uid);
                r.addProperty("receiver_uid", id);
                r.addProperty("name", str(st.staffs.get(id), "name"));
                r.addProperty("is_confirmed", false);
                r.addProperty("confirm_dt", 0);
                receivers.add(r);
            }
            pin.add("receivers", receivers);
            pin.add("comments", new JsonArray());
            pin.addProperty("un_confirm_count", receivers.size());
            pin.addProperty("comment_count", 0);
            pin.addProperty("attachment_count", 0);
            st.pins.put(uid, pin);
            JsonObject notice = new JsonObject();
            notice.addProperty("creatorUid", c.userId);
            notice.addProperty("pinUid", uid);
            notice.addProperty("content", c.str("content"));
            notice.addProperty("timestamp", v);
            io.rong.imlib.LocalImStore.get().sendFromServer(c.userId, io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                    "RCE:Pin", notice.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    strings(c.obj().get("receiver_ids")));
            return ok(pinView(pin));
        });
        s.route("GET", "/pins/%s", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            return pin == null ? fail(RceAppServer.NOT_FOUND) : ok(pinView(pin));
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
            for (JsonElement e : pin.getAsJsonArray("receivers")) {
                JsonObject r = e.getAsJsonObject();
                if (c.userId.equals(str(r, "receiver_uid"))) {
                    if (!r.get("is_confirmed").getAsBoolean()) {
                        r.addProperty("is_confirmed", true);
                        r.addProperty("confirm_dt", st.tick());
                        pin.addProperty("un_confirm_count", pin.get("un_confirm_count").getAsInt() - 1);
                    }
                    return ok(null);
                }
            }
            return fail(RceAppServer.NOT_PERMITTED);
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
            comment.addProperty("create_dt", st.tick());
            pin.getAsJsonArray("comments").add(comment);
            pin.addProperty("comment_count", pin.getAsJsonArray("comments").size());
            return ok(comment);
        });
        s.route("GET", "/pins/%s/comments", true, c -> {
            JsonObject pin = st.pins.get(c.args[0]);
            return pin == null ? fail(RceAppServer.NOT_FOUND) : ok(pin.get("comments"));
        });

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

        // ---- presence and devices: accepted, nothing to push on this machine ----
        s.route("POST", "/presence/subscribe", true, c -> ok(null));
        s.route("POST", "/presence/unsubscribe", true, c -> ok(null));
        s.route("POST", "/presence/publish", true, c -> ok(null));
        s.route("GET", "/usetting/multiclient/", true, c -> {
            JsonObject o = new JsonObject();
            o.addProperty("scope", "multiclient");
            o.add("data", new JsonArray());
            return ok(o);
        });

        // ---- app versions: this build is the latest ----
        s.route("GET", "/appversion", false, c -> ok(null));
        s.route("GET", "/appversion/all", false, c -> {
            JsonObject o = new JsonObject();
            o.add("android", new JsonArray());
            return ok(o);
        });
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

    private static JsonObject pinView(JsonObject pin) {
        JsonObject view = pin.deepCopy();
        view.remove("receivers");
        view.remove("comments");
        return view;
    }

    private static JsonObject groupView(AppServerState st, JsonObject g) {
        JsonObject view = g.deepCopy();
        view.remove("member_ids");
        return view;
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
