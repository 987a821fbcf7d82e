// Part of the IM client stand-in (io.rong.message, not served): the JSON form that its message types encode to.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

public class JsonCodec {
    /** Writes the fields every message shares: user, mention, destruct, extra. */
    public static void putCommon(MessageContent c, JSONObject o) throws JSONException {
        o.putOpt("user", c.getJSONUserInfo());
        o.putOpt("mentionedInfo", c.getJsonMentionInfo());
        if (c.isDestruct()) {
            o.put("isBurnAfterRead", true);
            o.put("burnDuration", c.getDestructTime());
        }
        o.putOpt("extra", c.getExtra());
    }

    public static void readCommon(MessageContent c, JSONObject o) {
        c.setUserInfo(c.parseJsonToUserInfo(o.optJSONObject("user")));
        c.setMentionedInfo(c.parseJsonToMentionInfo(o.optJSONObject("mentionedInfo")));
        c.setDestruct(o.optBoolean("isBurnAfterRead"));
        c.setDestructTime(o.optLong("burnDuration"));
        if (o.has("extra")) c.setExtra(o.optString("extra"));
    }

    public static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static byte[] bytes(JSONObject o) {
        try {
            return o.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public static Uri uri(JSONObject o, String key) {
        String s = o.optString(key, null);
        return s == null || s.isEmpty() ? null : Uri.parse(s);
    }

    public static void putUri(JSONObject o, String key, Uri uri) throws JSONException {
        if (uri != null) o.put(key, uri.toString());
    }

}
