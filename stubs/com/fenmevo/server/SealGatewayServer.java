package com.fenmevo.server;

import com.signverify.CryptoUtils;
import com.signverify.aztSignVerify;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the signing platform's gateway ("gateway.do?app_id=...&biz_content=...&method=...
 * &sign=..."), on a localhost port. It keeps users (id, signing password), the certificates they
 * hold and their e-seals, checks the request's signature with the app's public key, reads the
 * AES-encrypted biz_content and answers {"response": AES of {"code", "sub_msg", and the seals}}:
 * get.eseal.bycert gives "seal_list" for {"sign_cert"}, get.eseal.byuseridandsignpwd gives "list"
 * for {"user_id", password}. A bad signature or password gets a code other than "0".
 */
public class SealGatewayServer {

    private final HttpServer server;
    private final String aesKey;
    private final String appPublicKey;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> certOwners = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> seals = new HashMap<String, List<JSONObject>>();

    public SealGatewayServer(String aesKey, String appPublicKey) throws IOException {
        this.aesKey = aesKey;
        this.appPublicKey = appPublicKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The gateway address to put into PlatformInfoData.gatewayUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uess/v1/gateway.do?";
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String userId, String signPassword, String certificate) {
        passwords.put(userId, signPassword);
        certOwners.put(certificate.replaceAll("\\s", ""), userId);
    }

    /** An e-seal of the user: name, PNG image (Base64) and the PKCS#12 it signs with. */
    public void addSeal(String userId, String code, String name, String imageBase64, String pfxBase64,
                        String pfxPassword) {
        try {
            List<JSONObject> list = seals.get(userId);
            if (list == null) seals.put(userId, list = new ArrayList<JSONObject>());
            list.add(new JSONObject().put("seal_code", code).put("seal_name", name).put("seal_data", imageBase64)
                    .put("seal_width", 80).put("seal_height", 80).put("seal_format", 1).put("pfx_data", pfxBase64)
                    .put("pfx_pswd", pfxPassword));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer;
        try {
            answer = new JSONObject().put("response", CryptoUtils.encrypt(answer(query).toString(), aesKey)).toString();
        } catch (JSONException e) {
            answer = "";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String query) throws JSONException {
        if (query == null || !query.contains("&sign=")) return refuse("missing sign");
        String signed = query.substring(0, query.lastIndexOf("&sign="));
        String sign = query.substring(query.lastIndexOf("&sign=") + 6);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : signed.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        byte[] data = android.util.Base64.encode(signed.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        if (!aztSignVerify.c(data, appPublicKey.getBytes(), sign.getBytes(), "RSA".equals(params.get("sign_type")) ? 0 : 3)) {
            return refuse("invalid sign");
        }
        String content = CryptoUtils.decrypt(String.valueOf(params.get("biz_content")), aesKey);
        if (content == null) return refuse("invalid biz_content");
        JSONObject biz = new JSONObject(content);
        String method = params.get("method");
        if ("get.eseal.bycert".equals(method)) {
            String owner = certOwners.get(biz.optString("sign_cert").replaceAll("\\s", ""));
            return ok().put("seal_list", list(owner).toString());
        } else if ("get.eseal.byuseridandsignpwd".equals(method)) {
            String user = biz.optString("user_id");
            if (!passwords.containsKey(user) || !passwords.get(user).equals(biz.optString(""))) {
                return refuse("用户名或签章密码错误");
            }
            return ok().put("list", list(user).toString());
        }
        return refuse("unknown method");
    }

    private JSONArray list(String user) {
        JSONArray array = new JSONArray();
        if (user != null && seals.containsKey(user)) {
            for (JSONObject seal : seals.get(user)) array.put(seal);
        }
        return array;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", "0").put("sub_msg", "");
    }

    private static JSONObject refuse(String why) throws JSONException {
        return new JSONObject().put("code", "40001").put("sub_msg", why);
    }
}
