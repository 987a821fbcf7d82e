// Stand-in for the meeting server (the REST service behind the meeting screens and the meeting
// library, not available here): a small HTTP server on a localhost port that keeps its own state
// (users and their sign-in codes, meetings, members, host and speaker, lock, shared resources,
// whiteboards, each user's history) and answers every call from it as {"code":10000,"msg",
// "data"}; the host's member and device actions are told to the members in the meeting's chat
// room through the IM service. Sign-in codes are made up per request and are read back with
// codeFor, as a phone would receive them; a wrong code gets no token (10112). A staff member of the IM kit's app
// server signing in with their own phone is that staff member's IM user. Run alone with: java server.meeting.MeetingServer [port].
package server.meeting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MeetingServer {
    public static final int OK = 10000;
    static final int PARAM_ERROR = 10006;
    static final int INVALID_AUTH = 10108;
    static final int GET_TOKEN_ERROR = 10112;
    static final int ACCESS_DENIED = 10001;
    static final int MEETING_NOT_EXIST = 16001;
    static final int MEETING_LOCKED = 16002;
    static final int USER_NOT_IN_MEETING = 16003;
    static final int PASSWORD_WRONG = 16005;
    static final int PASSWORD_NEEDED = 16006;
    static final int MEETING_ENDED = 16013;
    static final int OTHER_SHARING = 17004;

    static final int STATUS_NOT_STARTED = 0;
    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_ENDED = 2;

    /** A user of the meeting service. */
    public static class User {
        public String id;
        public String mobile;
        public String name = "";
        public String portrait = "";
        public String personalMeetingNumber;
        public String joinMeetingPassword = "";
        public String imToken;
        public String authorization;
        public String rcmtToken;
        final List<String> history = new ArrayList<>();
    }

    /** A scheduled or running meeting. */
    public static class Meeting {
        public String id;
        public String number;
        public String subject;
        public String password = "";
        public String creatorId;
        public String hostId;
        public String speakerId = "";
        public long startDt;
        public long endDt;
        public int status = STATUS_NOT_STARTED;
        public int lockStatus;
        public boolean enableLive;
        public boolean joinForceCloseMic;
        public boolean joinForceCloseCamera;
        public String resourceShareExtra = "";
        public String resourceOwner = "";
        public String hwUuid;
        public String hwRoomToken;
        public final Set<String> members = new LinkedHashSet<>();
        public final Map<String, String> memberNames = new LinkedHashMap<>();
        /** What the host last asked of a member's device, by "userId/deviceType": "open" or "close". */
        public final Map<String, String> deviceRequests = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private HttpServer http;

    public synchronized MeetingServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized User user(String id) {
        return usersById.get(id);
    }

    public synchronized Meeting meeting(String id) {
        return meetings.get(id);
    }

    public synchronized Meeting meetingByNumber(String number) {
        for (Meeting m : meetings.values()) {
            if (m.number.equals(number) && m.status != STATUS_ENDED) {
                return m;
            }
        }
        return null;
    }

    public synchronized Meeting meetingBySubject(String subject) {
        for (Meeting m : meetings.values()) {
            if (m.subject.equals(subject)) {
                return m;
            }
        }
        return null;
    }

    /** Signs a user in as the login call does and returns the user (the code step skipped). */
    public synchronized User signIn(String mobile) {
        return userByMobile(mobile, true);
    }

    private User userByMobile(String mobile, boolean create) {
        for (User u : usersById.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        if (!create) {
            return null;
        }
        User u = new User();
        // a staff member's own phone: their user of the IM service (the kit's app server knows them by phone)
        String staffId = rce.appserver.RceAppServer.staffIdByMobile(mobile);
        u.id = staffId != null ? staffId : "mu" + (usersById.size() + 1);
        u.mobile = mobile;
        u.personalMeetingNumber = digits(9);
        u.authorization = UUID.randomUUID().toString();
        u.imToken = imToken(u.id);
        usersById.put(u.id, u);
        return u;
    }

    private String imToken(String userId) {
        String plain = userId + ":" + UUID.randomUUID();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                answer = route(ex, new String(body, StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            answer = result(PARAM_ERROR, String.valueOf(e.getMessage()), null);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private String result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return gson.toJson(map);
    }

    private String ok(Object data) {
        return result(OK, "ok", data);
    }

    private String fail(int code) {
        return result(code, "error " + code, null);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private User caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String rcmt = ex.getRequestHeaders().getFirst("RcmtToken");
        for (User u : usersById.values()) {
            if ((auth != null && auth.equals(u.authorization)) || (rcmt != null && rcmt.equals(u.rcmtToken))) {
                return u;
            }
        }
        return null;
    }

    private String route(HttpExchange ex, String text) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = ex.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        JsonObject body = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String[] seg = path.split("/");

        if (path.equals("user/sendCode")) {
            String mobile = str(body, "mobile");
            if (mobile.isEmpty()) {
                return fail(PARAM_ERROR);
            }
            codes.put(mobile, digits(6));
            return ok(null);
        }
        if (path.equals("user/login") && body.has("mobile")) {
            String mobile = str(body, "mobile");
            String code = codes.get(mobile);
            if (code == null || !code.equals(str(body, "verifyCode"))) {
                return fail(GET_TOKEN_ERROR);
            }
            codes.remove(mobile);
            return ok(userByMobile(mobile, true));
        }
        if (path.equals("appversion/latest")) {
            return ok(null);
        }
        User me = caller(ex);
        if (me == null) {
            return fail(INVALID_AUTH);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        switch (path) {
            case "user/login": {
                me.rcmtToken = UUID.randomUUID().toString();
                Map<String, String> data = new LinkedHashMap<>();
                data.put("rcmtToken", me.rcmtToken);
                return ok(data);
            }
            case "user/refreshToken": {
                me.imToken = imToken(me.id);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("imToken", me.imToken);
                return ok(data);
            }
            case "user/modify":
                if (str(body, "name").trim().isEmpty()) {
                    return fail(PARAM_ERROR);
                }
                me.name = str(body, "name");
                if (!str(body, "portrait").isEmpty()) {
                    me.portrait = str(body, "portrait");
                }
                return ok(null);
            case "user/getImageToken": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("type", 2);
                data.put("uploadToken", UUID.randomUUID().toString());
                data.put("domain", base);
                data.put("uploadUrl", base + "upload");
                return ok(data);
            }
            case "configuration/all": {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("whiteBoardServerApi", base + "whiteboard");
                data.put("mediaUploadServerApi", base + "upload");
                data.put("mediaDownloadServerApi", base + "files");
                data.put("recordDownloadServerApi", base + "records");
                return ok(data);
            }
            case "meeting/schedule":
                return schedule(me, body);
            case "meeting/join":
                return join(me, body);
            case "meeting/history":
                return history(me, query);
            case "meeting/leave": {
                Meeting m = meetings.get(str(body, "meetingId"));
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                m.members.remove(me.id);
                return ok(null);
            }
            case "meeting/end":
                return end(me, meetings.get(str(body, "meetingId")));
            case "meeting/setting": {
                Meeting m = meetings.get(str(body, "meetingId"));
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                if (!me.id.equals(m.hostId)) {
                    return fail(ACCESS_DENIED);
                }
                m.joinForceCloseMic = body.has("joinForceCloseMic") && body.get("joinForceCloseMic").getAsBoolean();
                m.joinForceCloseCamera = body.has("joinForceCloseCamera") && body.get("joinForceCloseCamera").getAsBoolean();
                return ok(null);
            }
            case "meeting/member/name": {
                Meeting m = meetings.get(str(body, "meetingId"));
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                m.memberNames.put(me.id, str(body, "name"));
                return ok(null);
            }
            case "meeting/member/batch": {
                List<Map<String, String>> list = new ArrayList<>();
                Meeting m = meetings.get(str(body, "meetingId"));
                if (body.has("userIds")) {
                    body.getAsJsonArray("userIds").forEach(e -> {
                        User u = usersById.get(e.getAsString());
                        if (u != null) {
                            Map<String, String> info = new LinkedHashMap<>();
                            info.put("userId", u.id);
                            String name = m != null && m.memberNames.containsKey(u.id) ? m.memberNames.get(u.id) : u.name;
                            info.put("userName", name);
                            info.put("portrait", u.portrait);
                            list.add(info);
                        }
                    });
                }
                return ok(list);
            }
            case "meeting/record/start":
            case "meeting/record/end":
                return meetings.containsKey(str(body, "meetingId")) ? ok(null) : fail(MEETING_NOT_EXIST);
            case "meeting/whiteboard/create": {
                Meeting m = meetings.get(str(body, "meetingId"));
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                if (!m.members.contains(me.id)) {
                    return fail(USER_NOT_IN_MEETING);
                }
                if (m.hwUuid == null) {
                    m.hwUuid = UUID.randomUUID().toString().replace("-", "");
                    m.hwRoomToken = UUID.randomUUID().toString();
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hwUuid", m.hwUuid);
                data.put("hwRoomToken", m.hwRoomToken);
                data.put("rcUrl", "");
                // the kind of board made: 1, a board room of the whiteboard SDK (uuid and room token)
                data.put("type", 1);
                return ok(data);
            }
            case "meeting/whiteboard/delete": {
                Meeting m = meetings.get(str(body, "meetingId"));
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                m.hwUuid = null;
                m.hwRoomToken = null;
                return ok(null);
            }
            case "meetingControl/speaker":
                return control(me, meetings.get(str(body, "meetingId")), "setSpeaker", str(body, "userId"), body);
            case "meetingControl/speaker/cancel":
                return control(me, meetings.get(str(body, "meetingId")), "unSetSpeaker", str(body, "userId"), body);
            case "meetingControl/transferHost":
                return control(me, meetings.get(str(body, "meetingId")), "transferHost", str(body, "userId"), body);
            case "meetingControl/kick":
                return control(me, meetings.get(str(body, "meetingId")), "kick", str(body, "userId"), body);
            case "meetingControl/device/control":
                return control(me, meetings.get(str(body, "meetingId")), "deviceControl", str(body, "userId"), body);
            default:
                break;
        }
        if (seg.length == 2 && seg[0].equals("meeting")) {
            Meeting m = meetings.get(seg[1]);
            if (m == null) {
                return fail(MEETING_NOT_EXIST);
            }
            if (method.equals("DELETE")) {
                if (!me.id.equals(m.creatorId)) {
                    return fail(ACCESS_DENIED);
                }
                meetings.remove(m.id);
                for (User u : usersById.values()) {
                    u.history.remove(m.id);
                }
                return ok(null);
            }
            return ok(info(m));
        }
        if (seg.length >= 2 && seg[0].equals("meetingControl")) {
            Meeting m = meetings.get(seg[1]);
            if (seg.length == 2) {
                if (m == null) {
                    return fail(MEETING_NOT_EXIST);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("meetingId", m.id);
                data.put("hostId", m.hostId);
                data.put("lockStatus", m.lockStatus);
                data.put("speakerId", m.speakerId);
                data.put("resourceShareExtra", m.resourceShareExtra);
                return ok(data);
            }
            String action = path.substring(seg[0].length() + seg[1].length() + 2);
            if (action.equals("end")) {
                return end(me, m);
            }
            return control(me, m, action, str(body, "userId"), body);
        }
        return fail(PARAM_ERROR);
    }

    private String schedule(User me, JsonObject body) {
        String subject = str(body, "subject");
        long start = body.has("startDt") ? body.get("startDt").getAsLong() : 0;
        long end = body.has("endDt") ? body.get("endDt").getAsLong() : 0;
        if (subject.trim().isEmpty() || start <= 0) {
            return fail(PARAM_ERROR);
        }
        if (end <= start) {
            return fail(16011);
        }
        Meeting m = newMeeting(me, subject, str(body, "meetingNumber"));
        m.startDt = start;
        m.endDt = end;
        m.password = str(body, "password");
        m.enableLive = body.has("enableLive") && body.get("enableLive").getAsBoolean();
        return ok(info(m));
    }

    private Meeting newMeeting(User me, String subject, String number) {
        Meeting m = new Meeting();
        m.id = UUID.randomUUID().toString().replace("-", "");
        m.number = number == null || number.isEmpty() ? digits(9) : number;
        m.subject = subject;
        m.creatorId = me.id;
        m.hostId = me.id;
        m.startDt = System.currentTimeMillis();
        m.endDt = m.startDt + 60 * 60 * 1000L;
        meetings.put(m.id, m);
        me.history.add(0, m.id);
        return m;
    }

    private String join(User me, JsonObject body) {
        String number = str(body, "meetingNumber");
        Meeting m = meetings.get(str(body, "meetingId"));
        if (m == null && !number.isEmpty()) {
            m = meetingByNumber(number);
        }
        if (m == null) {
            if (number.isEmpty()) {
                return fail(MEETING_NOT_EXIST);
            }
            String subject = str(body, "subject");
            m = newMeeting(me, subject.isEmpty() ? number : subject, number);
        }
        if (m.status == STATUS_ENDED) {
            return fail(MEETING_ENDED);
        }
        boolean member = m.members.contains(me.id) || me.id.equals(m.hostId);
        if (!member && m.lockStatus == 1) {
            return fail(MEETING_LOCKED);
        }
        if (!member && !m.password.isEmpty()) {
            String given = str(body, "password");
            if (given.isEmpty()) {
                return fail(PASSWORD_NEEDED);
            }
            if (!given.equals(m.password)) {
                return fail(PASSWORD_WRONG);
            }
        }
        m.members.add(me.id);
        if (!str(body, "userName").isEmpty()) {
            m.memberNames.put(me.id, str(body, "userName"));
        }
        m.status = STATUS_IN_PROGRESS;
        if (!me.history.contains(m.id)) {
            me.history.add(0, m.id);
        }
        return ok(info(m));
    }

    private String end(User me, Meeting m) {
        if (m == null) {
            return fail(MEETING_NOT_EXIST);
        }
        if (!me.id.equals(m.hostId)) {
            return fail(ACCESS_DENIED);
        }
        m.status = STATUS_ENDED;
        m.members.clear();
        m.resourceShareExtra = "";
        return ok(null);
    }

    private String control(User me, Meeting m, String action, String userId, JsonObject body) {
        if (m == null) {
            return fail(MEETING_NOT_EXIST);
        }
        switch (action) {
            case "deviceControl/accept":
            case "deviceControl/reject":
                return m.members.contains(me.id) ? ok(null) : fail(USER_NOT_IN_MEETING);
            case "shareResource/start":
                if (!m.resourceShareExtra.isEmpty() && !m.resourceOwner.equals(me.id)) {
                    return fail(OTHER_SHARING);
                }
                m.resourceShareExtra = str(body, "shareType");
                m.resourceOwner = me.id;
                return ok(null);
            case "shareResource/end":
                m.resourceShareExtra = "";
                m.resourceOwner = "";
                return ok(null);
            default:
                break;
        }
        if (!me.id.equals(m.hostId)) {
            return fail(ACCESS_DENIED);
        }
        switch (action) {
            case "lockStatus":
                m.lockStatus = body.has("lockStatus") ? body.get("lockStatus").getAsInt() : 0;
                return ok(null);
            case "deviceControl": {
                // no member named: every member but the host
                Set<String> targets = new LinkedHashSet<>();
                if (body.has("userIds")) {
                    body.getAsJsonArray("userIds").forEach(e -> targets.add(e.getAsString()));
                }
                if (targets.isEmpty()) {
                    targets.addAll(m.members);
                    targets.remove(m.hostId);
                }
                if (!m.members.containsAll(targets)) {
                    return fail(USER_NOT_IN_MEETING);
                }
                for (String target : targets) {
                    m.deviceRequests.put(target + "/" + str(body, "deviceType"), str(body, "status"));
                }
                Map<String, Object> request = new LinkedHashMap<>();
                request.put("action", 1);
                request.put("operatorId", me.id);
                request.put("deviceType", str(body, "deviceType"));
                request.put("status", str(body, "status"));
                request.put("targetIds", new ArrayList<>(targets));
                notifyMembers(m, "RCMT:DeviceControlNtfy", request);
                return ok(null);
            }
            default:
                break;
        }
        if (!m.members.contains(userId)) {
            return fail(USER_NOT_IN_MEETING);
        }
        // the members (the removed one too) learn of it by the action's number
        int code = Arrays.asList("kick", "transferHost", "setSpeaker", "unSetSpeaker").indexOf(action) + 1;
        if (code > 0) {
            Map<String, Object> operation = new LinkedHashMap<>();
            operation.put("action", code);
            operation.put("targetId", userId);
            operation.put("operatorId", me.id);
            notifyMembers(m, "RCMT:MemberControlNtfy", operation);
        }
        switch (action) {
            case "kick":
                m.members.remove(userId);
                if (userId.equals(m.speakerId)) {
                    m.speakerId = "";
                }
                return ok(null);
            case "transferHost":
                m.hostId = userId;
                return ok(null);
            case "setSpeaker":
                m.speakerId = userId;
                return ok(null);
            case "unSetSpeaker":
                if (userId.equals(m.speakerId)) {
                    m.speakerId = "";
                }
                return ok(null);
            default:
                return fail(PARAM_ERROR);
        }
    }

    /** Tells the meeting's members of a host's action, as a message of the IM service in the meeting's chat room. */
    private void notifyMembers(Meeting m, String objectName, Map<String, Object> content) {
        LocalImStore.get().sendFromServer(m.id, Conversation.ConversationType.CHATROOM, objectName,
                gson.toJson(content).getBytes(StandardCharsets.UTF_8), new ArrayList<>(m.members));
    }

    private String history(User me, Map<String, String> query) {
        int from = query.containsKey("from") ? Integer.parseInt(query.get("from")) : 0;
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : 20;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < me.history.size() && list.size() < size; i++) {
            Meeting m = meetings.get(me.history.get(i));
            if (m != null) {
                list.add(info(m));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        data.put("totalCount", me.history.size());
        return ok(data);
    }

    private Map<String, Object> info(Meeting m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", m.id);
        data.put("number", m.number);
        data.put("subject", m.subject);
        data.put("password", m.password);
        data.put("creatorId", m.creatorId);
        data.put("hostId", m.hostId);
        data.put("speakerId", m.speakerId);
        data.put("startDt", m.startDt);
        data.put("endDt", m.endDt);
        data.put("status", m.status);
        data.put("locked", m.lockStatus == 1);
        data.put("enableLive", m.enableLive);
        data.put("joinForceCloseMic", m.joinForceCloseMic);
        data.put("joinForceCloseCamera", m.joinForceCloseCamera);
        data.put("recordFileUrls", new ArrayList<String>());
        return data;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        MeetingServer server = new MeetingServer().start(port);
        System.out.println("meeting server on " + server.getBaseUrl());
    }
}
