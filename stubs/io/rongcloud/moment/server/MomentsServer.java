package io.rongcloud.moment.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the moments server (the REST API that io.rongcloud.moment.lib.net.MomentApi calls):
 * a small HTTP server on a localhost port that keeps users' sign-ins, feeds, likes, comments,
 * notification messages, covers and settings in memory and answers from them, as
 * {"code":20000,"data":...}. The program reaches it through the moments server address of its
 * feature configuration (CacheManager.getMomentBaseUrl). Paths are served under any prefix, e.g.
 * http://127.0.0.1:PORT/moments/api/timeline. Started by the tests, by the start script
 * ("server moments io.rongcloud.moment.server.MomentsServer") or alone: java ... MomentsServer [port].
 */
public class MomentsServer {
    private static final int SUCCESS = 20000;
    private static final int AUTH_EXPIRED = 20003;
    private static final int FEED_NOT_EXISTED = 20101;
    private static final int MISSING_PARAM = 1002;
    private static final int COMMENT = 1;
    private static final int LIKE = 2;

    private final Gson gson = new Gson();
    private HttpServer server;
    private long sequence = System.currentTimeMillis();

    /** auth key -> user id */
    private final Map<String, String> sessions = new HashMap<>();
    /** newest first */
    private final List<JsonObject> feeds = new ArrayList<>();
    private final Map<String, String> covers = new HashMap<>();
    /** user id -> notification messages, newest first */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("moments server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts a server on the given port, 0 for a free one, and returns its base URL. */
    public static String start(int port) throws IOException {
        return new MomentsServer().listen(port).baseUrl();
    }

    /** Listens on the given port, 0 for a free one. */
    public MomentsServer listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/moments/api";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        if (api >= 0) {
            path = path.substring(api + 4);
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        JsonObject body = readBody(ex);
        String[] p = path.substring(1).split("/");
        try {
            if (path.equals("/user/auth")) {
                String userId = str(body, "user_id");
                if (userId == null) {
                    reply(ex, 400, MISSING_PARAM, null);
                    return;
                }
                String key = UUID.randomUUID().toString();
                sessions.put(key, userId);
                JsonObject meta = new JsonObject();
                meta.addProperty("feedId", key);
                meta.addProperty("createDt", now());
                reply(ex, 200, SUCCESS, meta);
                return;
            }
            String me = sessions.get(ex.getRequestHeaders().getFirst("authorization"));
            if (me == null) {
                reply(ex, 401, AUTH_EXPIRED, null);
                return;
            }
            Object data = route(method, p, query, body, me);
            if (data instanceof Integer) {
                reply(ex, 400, (Integer) data, null);
            } else {
                reply(ex, 200, SUCCESS, data == NONE ? null : gson.toJsonTree(data));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, MISSING_PARAM, null);
        }
    }

    private static final Object NONE = new Object();

    private Object route(String method, String[] p, Map<String, String> q, JsonObject body, String me) {
        String head = p[0];
        if (head.equals("timeline") && method.equals("GET")) {
            return timeline(p.length > 1 ? p[1] : null, q.get("from_feed_id"), intOf(q.get("size"), 20));
        }
        if (head.equals("feed")) {
            if (p.length == 1 && method.equals("POST")) {
                return publish(body, me);
            }
            if (p[1].equals("batch") && method.equals("POST")) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject feed = feed(id.getAsString());
                    if (feed != null) {
                        found.add(feed);
                    }
                }
                return found;
            }
            if (p[1].equals("new") && method.equals("GET")) {
                JsonObject hasNew = new JsonObject();
                String latest = q.get("latest_feed_id");
                List<String> ids = timelineIds(null);
                hasNew.addProperty("has_new", !ids.isEmpty() && !ids.get(0).equals(latest));
                return hasNew;
            }
            JsonObject feed = feed(p[1]);
            if (feed == null || feed.get("status").getAsInt() != 0) {
                return FEED_NOT_EXISTED;
            }
            if (method.equals("GET")) {
                return feed;
            }
            if (method.equals("DELETE")) {
                if (!me.equals(str(feed, "user_id"))) {
                    return MISSING_PARAM;
                }
                feed.addProperty("status", 1);
                return NONE;
            }
        }
        if (head.equals("like")) {
            if (method.equals("POST")) {
                JsonObject feed = feed(str(body, "feed_id"));
                if (feed == null) {
                    return FEED_NOT_EXISTED;
                }
                JsonObject like = findBy(feed.getAsJsonArray("praises"), "user_id", me);
                if (like == null) {
                    like = new JsonObject();
                    like.addProperty("like_id", nextId("l"));
                    like.addProperty("feed_id", str(feed, "feed_id"));
                    like.addProperty("user_id", me);
                    like.addProperty("create_dt", now());
                    feed.getAsJsonArray("praises").add(like);
                    notify(str(feed, "user_id"), me, feed, LIKE, null, null);
                }
                return like;
            }
            if (method.equals("DELETE")) {
                JsonObject feed = feed(p[1]);
                if (feed == null) {
                    return FEED_NOT_EXISTED;
                }
                remove(feed.getAsJsonArray("praises"), "user_id", me);
                return NONE;
            }
        }
        if (head.equals("comment")) {
            if (method.equals("POST")) {
                JsonObject feed = feed(str(body, "feed_id"));
                String content = str(body, "content");
                if (feed == null) {
                    return FEED_NOT_EXISTED;
                }
                if (content == null || content.isEmpty()) {
                    return 10202;
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_id", nextId("c"));
                comment.addProperty("feed_id", str(feed, "feed_id"));
                comment.addProperty("user_id", me);
                comment.addProperty("reply_to", str(body, "reply_to"));
                comment.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
                comment.addProperty("content", content);
                comment.addProperty("create_dt", now());
                feed.getAsJsonArray("comments").add(comment);
                notify(str(feed, "user_id"), me, feed, COMMENT, content, str(body, "reply_to"));
                String replyTo = str(body, "reply_to");
                if (replyTo != null && !replyTo.equals(str(feed, "user_id"))) {
                    notify(replyTo, me, feed, COMMENT, content, replyTo);
                }
                JsonObject idTime = new JsonObject();
                idTime.addProperty("comment_id", str(comment, "comment_id"));
                idTime.addProperty("create_dt", comment.get("create_dt").getAsLong());
                return idTime;
            }
            if (method.equals("DELETE")) {
                // DELETE /comment/{feedId}/{commentId}
                JsonObject feed = feed(p[1]);
                if (feed == null) {
                    return FEED_NOT_EXISTED;
                }
                JsonObject comment = findBy(feed.getAsJsonArray("comments"), "comment_id", p[2]);
                if (comment == null || !(me.equals(str(comment, "user_id")) || me.equals(str(feed, "user_id")))) {
                    return MISSING_PARAM;
                }
                remove(feed.getAsJsonArray("comments"), "comment_id", p[2]);
                return NONE;
            }
        }
        if (head.equals("comments") && method.equals("GET")) {
            long since = Long.parseLong(p[1]);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject feed : feeds) {
                for (JsonElement c : feed.getAsJsonArray("comments")) {
                    if (c.getAsJsonObject().get("create_dt").getAsLong() > since) {
                        found.add(c.getAsJsonObject());
                    }
                }
            }
            return found;
        }
        if (head.equals("message")) {
            List<JsonObject> mine = messages.computeIfAbsent(me, k -> new ArrayList<>());
            String what = p[1];
            if (what.equals("unread_count")) {
                JsonObject summary = new JsonObject();
                int count = 0;
                JsonObject latest = null;
                for (JsonObject m : mine) {
                    if (!m.get("read").getAsBoolean()) {
                        count++;
                        if (latest == null) {
                            latest = m;
                        }
                    }
                }
                summary.addProperty("count", count);
                summary.add("latest_message", latest);
                return summary;
            }
            if (what.equals("unread")) {
                List<JsonObject> unread = new ArrayList<>();
                for (JsonObject m : mine) {
                    if (!m.get("read").getAsBoolean()) {
                        unread.add(m);
                        m.addProperty("read", true);
                    }
                }
                return unread;
            }
            if (what.equals("history")) {
                String from = q.get("from_message_id");
                int size = intOf(q.get("size"), 20);
                List<JsonObject> page = new ArrayList<>();
                boolean started = from == null;
                for (JsonObject m : mine) {
                    if (started && page.size() < size) {
                        page.add(m);
                        m.addProperty("read", true);
                    }
                    if (!started && str(m, "message_id").equals(from)) {
                        started = true;
                    }
                }
                return page;
            }
            if (what.equals("all") && method.equals("DELETE")) {
                mine.clear();
                return NONE;
            }
            if (what.equals("batch") && method.equals("DELETE")) {
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    remove(mine, "message_id", id.getAsString());
                }
                return NONE;
            }
        }
        if (head.equals("setting")) {
            if (p.length == 1) {
                JsonObject settings = new JsonObject();
                settings.addProperty("ownerId", me);
                settings.add("ignore_users", new JsonArray());
                settings.add("invisiable_to", new JsonArray());
                settings.addProperty("enabled", true);
                settings.addProperty("timestamp", now());
                return settings;
            }
            JsonObject value = new JsonObject();
            if (p[1].equals("cover") && method.equals("PUT")) {
                covers.put(me, str(body, "cover"));
                value.addProperty("value", str(body, "cover"));
                return value;
            }
            if (p.length == 3 && p[2].equals("cover") && method.equals("GET")) {
                value.addProperty("value", covers.get(p[1]));
                return value;
            }
        }
        return MISSING_PARAM;
    }

    private JsonObject publish(JsonObject body, String me) {
        String content = str(body, "content");
        if (content == null || content.isEmpty()) {
            throw new IllegalArgumentException("content");
        }
        long now = now();
        JsonObject feed = new JsonObject();
        feed.addProperty("feed_id", nextId("f"));
        feed.addProperty("user_id", me);
        feed.add("org_ids", body.has("org_ids") && body.get("org_ids").isJsonArray() ? body.get("org_ids") : new JsonArray());
        feed.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
        feed.addProperty("content", content);
        feed.addProperty("status", 0);
        feed.addProperty("create_dt", now);
        feed.addProperty("update_dt", now);
        feed.add("comments", new JsonArray());
        feed.add("praises", new JsonArray());
        feeds.add(0, feed);
        JsonObject info = new JsonObject();
        info.addProperty("feed_id", str(feed, "feed_id"));
        info.addProperty("timestamp", now);
        info.addProperty("create_dt", now);
        info.addProperty("update_dt", now);
        return info;
    }

    private JsonObject timeline(String userId, String from, int size) {
        List<String> ids = timelineIds(userId);
        int start = 0;
        if (from != null && !from.isEmpty() && !from.equals("null")) {
            start = ids.indexOf(from) + 1;
        }
        JsonObject page = new JsonObject();
        JsonArray out = new JsonArray();
        for (int i = start; i < ids.size() && out.size() < size; i++) {
            out.add(ids.get(i));
        }
        page.add("feed_ids", out);
        return page;
    }

    private List<String> timelineIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject feed : feeds) {
            if (feed.get("status").getAsInt() == 0 && (userId == null || userId.equals(str(feed, "user_id")))) {
                ids.add(str(feed, "feed_id"));
            }
        }
        return ids;
    }

    private void notify(String to, String from, JsonObject feed, int type, String content, String replyTo) {
        if (to == null || to.equals(from)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("message_id", nextId("m"));
        m.addProperty("feed_id", str(feed, "feed_id"));
        m.addProperty("user_id", from);
        m.addProperty("reply_to", replyTo);
        m.addProperty("commentType", type);
        m.addProperty("comment_content", content);
        m.addProperty("flag", 0);
        m.addProperty("create_dt", now());
        m.addProperty("read", false);
        messages.computeIfAbsent(to, k -> new ArrayList<>()).add(0, m);
    }

    private JsonObject feed(String id) {
        return findBy(feeds, "feed_id", id);
    }

    private JsonObject findBy(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void remove(Iterable<? extends JsonElement> list, String key, String value) {
        Iterator<? extends JsonElement> it = list.iterator();
        while (it.hasNext()) {
            if (value.equals(str(it.next().getAsJsonObject(), key))) {
                it.remove();
            }
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private String nextId(String prefix) {
        return prefix + (++sequence);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                return JsonParser.parseString(text).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private void reply(HttpExchange ex, int status, int code, JsonElement data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        if (data != null) {
            out.add("data", data);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
