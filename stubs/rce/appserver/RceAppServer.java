// Stand-in for the IM kit's app server (the REST server under the kit's app-server address, not available here):
// a small HTTP server on a localhost port that answers the kit's paths from its own state, seeded from a data
// file of users and departments (seed.json beside this file). Replies are {"code":10000,"result":...}; the
// session is a cookie; the IM token it hands out is what the IM client stand-in (io.rong.imlib) accepts.
package rce.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RceAppServer {
    public static final int SUCCESS = 10000;
    public static final int NOT_PERMITTED = 10001;
    public static final int INVALID_PARAMETER = 10006;
    public static final int USER_NOT_FOUND = 10100;
    public static final int USERNAME_PASSWORD_NOT_MATCH = 10101;
    public static final int NO_LOGIN = 10108;
    public static final int NOT_FOUND = 10003;

    /** One request: path parameters, query, JSON body and the session's user. */
    public static class Call {
        public final String method;
        public final String[] args;
        public final Map<String, String> query;
        public final JsonElement body;
        public final String userId;

        Call(String method, String[] args, Map<String, String> query, JsonElement body, String userId) {
            this.method = method;
            this.args = args;
            this.query = query;
            this.body = body;
            this.userId = userId;
        }

        public JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        public String str(String key) {
            JsonElement e = obj().get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long queryLong(String key) {
            try {
                return Long.parseLong(query.get(key));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /** What a handler answers: a code and a result. */
    public static class Reply {
        final int code;
        final JsonElement result;
        final String setCookie;

        Reply(int code, JsonElement result, String setCookie) {
            this.code = code;
            this.result = result;
            this.setCookie = setCookie;
        }
    }

    interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsLogin;
        final Handler handler;

        Route(String method, String path, boolean needsLogin, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile("^" + path.replace("%s", "([^/]+)") + "$");
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    /** The app servers running on this machine (the meeting server stand-in finds staff by phone in them). */
    private static final List<RceAppServer> RUNNING = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private int fixedRoutes;
    private final Map<String, String> sessions = new HashMap<>();
    final AppServerState state;
    private HttpServer server;

    public RceAppServer(AppServerState state) {
        this.state = state;
        AppServerRoutes.register(this);
    }

    /** Seeded from the data file at the given path. */
    public static RceAppServer fromSeed(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new RceAppServer(new AppServerState(JsonParser.parseReader(r).getAsJsonObject()));
        }
    }

    /** The seed file in the source tree, for tests and the start command run from the project root. */
    public static Path defaultSeed() {
        return Paths.get("stubs", "rce", "appserver", "seed.json");
    }

    /** Fixed paths go before the ones with parameters, so "/groups/receivers" is not taken for "/groups/%s". */
    void route(String method, String path, boolean needsLogin, Handler handler) {
        routes.add(path.contains("%s") ? routes.size() : fixedRoutes++, new Route(method, path, needsLogin, handler));
    }

    static Reply ok(JsonElement result) {
        return new Reply(SUCCESS, result == null ? JsonNull.INSTANCE : result, null);
    }

    static Reply fail(int code) {
        return new Reply(code, JsonNull.INSTANCE, null);
    }

    /** The IM token of a user: what the IM client stand-in reads the user id back from. */
    public static String imToken(String userId) {
        String plain = userId + ":" + UUID.randomUUID();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    synchronized Reply startSession(String userId, JsonElement result) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, userId);
        return new Reply(SUCCESS, result, "rce_session=" + session + "; Path=/");
    }

    synchronized void endSession(String userId) {
        sessions.values().removeIf(u -> u.equals(userId));
    }

    /** Starts on a free port of this machine; returns the base address ("http://127.0.0.1:port"). */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        RUNNING.add(this);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        RUNNING.remove(this);
        if (server != null) {
            server.stop(0);
        }
    }

    /** The staff member with this mobile number on a running app server, or null. */
    public static String staffIdByMobile(String mobile) {
        for (RceAppServer running : RUNNING) {
            synchronized (running.state) {
                for (JsonObject staff : running.state.staffs.values()) {
                    if (mobile.equals(AppServerState.str(staff, "mobile"))) {
                        return AppServerState.str(staff, "id");
                    }
                }
            }
        }
        return null;
    }

    public AppServerState state() {
        return state;
    }

    private synchronized String userOf(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("rce_session") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            JsonElement body = null;
            if (raw.length > 0) {
                try {
                    body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    body = null;
                }
            }
            reply = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!r.method.equals(method) || !m.matches()) {
                    continue;
                }
                String user = userOf(ex);
                if (r.needsLogin && user == null) {
                    reply = fail(NO_LOGIN);
                    break;
                }
                String[] args = new String[m.groupCount()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                }
                synchronized (state) {
                    reply = r.handler.handle(new Call(method, args, query(ex.getRequestURI().getRawQuery()), body, user));
                }
                break;
            }
            if (reply == null) {
                System.err.println("RceAppServer: no path " + method + " " + path);
                reply = fail(NOT_FOUND);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(INVALID_PARAMETER);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", reply.code);
        out.add("result", reply.result);
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (reply.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", reply.setCookie);
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the server on the given port (0: a free one) until the process ends. */
    public static void main(String[] args) throws Exception {
        RceAppServer server = fromSeed(args.length > 1 ? Paths.get(args[1]) : defaultSeed());
        String base = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("RCE app server stand-in at " + base);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
