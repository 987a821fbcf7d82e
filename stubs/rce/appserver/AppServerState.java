// Part of the IM kit's app-server stand-in (rce.appserver): the server's data. The directory (company, departments,
// staff with their login names and passwords) and the feature configuration come from the seed file; each change stamps the item with a new
// version from one clock, so the diff paths return what changed after the version a client sends.
package rce.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServerState {
    private long clock = 1000;

    final JsonObject configuration;
    final JsonObject company;
    final Map<String, JsonObject> departments = new LinkedHashMap<>();
    final Map<String, JsonObject> staffs = new LinkedHashMap<>();
    /** Per user: staff id -> alias, with the version of the last change. */
    final Map<String, Map<String, JsonObject>> aliases = new HashMap<>();
    /** Per user: star contact id -> entry (removed ones kept with state 1). */
    final Map<String, Map<String, JsonObject>> starContacts = new HashMap<>();
    /** Per user: "type|targetId" -> conversation settings. */
    final Map<String, Map<String, JsonObject>> conversations = new HashMap<>();
    /** Per user: friend id -> friend (removed ones kept with state 1). */
    final Map<String, Map<String, JsonObject>> friends = new HashMap<>();
    /** Per user: requester or invitee id -> the friend request between them. */
    final Map<String, Map<String, JsonObject>> friendRequests = new HashMap<>();
    /** Public-service account id -> account (with its menu). */
    final Map<String, JsonObject> publicServices = new LinkedHashMap<>();
    /** Pin ("DING") uid -> pin, with its receivers and comments. */
    final Map<String, JsonObject> pins = new LinkedHashMap<>();
    /** Group id -> group, with its member ids under "member_ids". */
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Per user: favourite (saved) group id -> entry. */
    final Map<String, Map<String, JsonObject>> favGroups = new HashMap<>();
    /** Per user: favourite uid -> favourite. */
    final Map<String, Map<String, JsonObject>> favourites = new HashMap<>();
    /** Per user: the settings shared by their devices ("multiclient": mobile_notify, pc_lock_screen). */
    final Map<String, JsonObject> multiclient = new HashMap<>();
    /** Requests to join groups that need the manager's approval, newest last. */
    final List<JsonObject> groupJoinRequests = new ArrayList<>();
    /** Conference (phone) call id -> call, with its staff under "participant_ids" and phones under "participant_numbers". */
    final Map<String, JsonObject> conferences = new LinkedHashMap<>();

    AppServerState(JsonObject seed) {
        long v = tick();
        configuration = seed.getAsJsonObject("configuration");
        company = seed.getAsJsonObject("company");
        company.addProperty("version", v);
        for (JsonElement e : seed.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("version", v);
            if (!d.has("company_id")) {
                d.addProperty("company_id", company.get("id").getAsString());
            }
            departments.put(d.get("id").getAsString(), d);
        }
        if (seed.has("public_services")) {
            for (JsonElement e : seed.getAsJsonArray("public_services")) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("version", v);
                p.addProperty("create_dt", v);
                p.addProperty("update_dt", v);
                publicServices.put(p.get("id").getAsString(), p);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("staffs")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("version", v);
            if (!s.has("company_id")) {
                s.addProperty("company_id", company.get("id").getAsString());
            }
            if (!s.has("user_type")) {
                s.addProperty("user_type", 0);
            }
            staffs.put(s.get("id").getAsString(), s);
        }
    }

    long tick() {
        return ++clock;
    }

    long now() {
        return clock;
    }

    /**
     * An administrator's change of a staff member's field: the staff gets a new version and every user is told
     * over IM (RCE:UpdateStatus, department members updated) to fetch the staff diff.
     */
    public synchronized void updateStaff(String id, String field, String value) {
        JsonObject s = staffs.get(id);
        s.addProperty(field, value);
        long v = tick();
        s.addProperty("version", v);
        JsonObject notice = new JsonObject();
        notice.addProperty("uid", id);
        notice.addProperty("version", v);
        notice.addProperty("updateType", 10);
        io.rong.imlib.LocalImStore.get().sendFromServer("__system__", io.rong.imlib.model.Conversation.ConversationType.SYSTEM,
                "RCE:UpdateStatus", notice.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), staffs.keySet());
    }

    /** The request that the given user received from another, as the server keeps it. */
    public synchronized String friendRequestId(String receiver, String requester) {
        JsonObject request = of(friendRequests, receiver).get(requester);
        return request == null ? null : str(request, "requestId");
    }

    public synchronized int groupMemberCount(String groupId) {
        return groups.get(groupId).getAsJsonArray("member_ids").size();
    }

    JsonObject staffByLogin(String username) {
        for (JsonObject s : staffs.values()) {
            if (username != null && (username.equals(str(s, "username")) || username.equals(str(s, "mobile")))) {
                return s;
            }
        }
        return null;
    }

    /** The staff as clients see it: without the login secrets. */
    JsonObject publicStaff(JsonObject s) {
        JsonObject copy = s.deepCopy();
        copy.remove("password");
        copy.remove("username");
        JsonObject depart = departments.get(str(s, "depart_id"));
        if (depart != null) {
            copy.addProperty("depart_name", str(depart, "name"));
        }
        return copy;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long version(JsonObject o) {
        JsonElement e = o.get("version");
        return e == null ? 0 : e.getAsLong();
    }

    static List<JsonObject> after(Iterable<JsonObject> items, long version) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (version(o) > version) {
                out.add(o);
            }
        }
        return out;
    }

    /** The organization tree as member nodes: departments under their parent, staff under their department. */
    List<JsonObject> organizationNodes(long after) {
        List<JsonObject> nodes = new ArrayList<>();
        String companyId = str(company, "id");
        int order = 0;
        // The company is the root node of its tree.
        if (version(company) > after) {
            nodes.add(node(company, null, 2, 2, order++));
        }
        for (JsonObject d : departments.values()) {
            if (version(d) <= after) {
                continue;
            }
            String parent = str(d, "parent_id");
            boolean underCompany = parent == null || parent.equals(companyId);
            nodes.add(node(d, underCompany ? companyId : parent, underCompany ? 2 : 1, 1, order++));
        }
        for (JsonObject s : staffs.values()) {
            if (version(s) <= after || str(s, "depart_id") == null) {
                continue;
            }
            nodes.add(node(s, str(s, "depart_id"), 1, 0, order++));
        }
        return nodes;
    }

    private JsonObject node(JsonObject member, String parent, int parentType, int memberType, int order) {
        JsonObject n = new JsonObject();
        n.addProperty("member_uid", str(member, "id"));
        n.addProperty("member_type", memberType);
        n.addProperty("member_state", member.has("deleted") ? 1 : 0);
        n.addProperty("parent_uid", parent);
        n.addProperty("parent_type", parentType);
        n.addProperty("relation_type", 0);
        n.addProperty("order", order);
        n.addProperty("create_dt", version(member));
        n.addProperty("update_dt", version(member));
        // The path runs from the company down to the member's parent (a staff's ends at its department).
        JsonArray path = new JsonArray();
        for (String id = parent; id != null && departments.containsKey(id); id = str(departments.get(id), "parent_id")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("name", str(departments.get(id), "name"));
            d.addProperty("type", 1);
            path.add(d);
        }
        if (parent != null) {
            JsonObject root = new JsonObject();
            root.addProperty("id", str(company, "id"));
            root.addProperty("name", str(company, "name"));
            root.addProperty("type", 2);
            path.add(root);
        }
        JsonArray fromTop = new JsonArray();
        for (int i = path.size() - 1; i >= 0; i--) {
            fromTop.add(path.get(i));
        }
        n.add("path", fromTop);
        return n;
    }

    Map<String, JsonObject> of(Map<String, Map<String, JsonObject>> perUser, String userId) {
        return perUser.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }
}
