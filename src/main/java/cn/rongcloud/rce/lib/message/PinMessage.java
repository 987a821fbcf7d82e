/*
 * Holds a pin: creator id, pin id, text content and timestamp. It is built from a UTF-8 JSON
 * payload, from content alone, or from a Parcel. It also encodes itself back to UTF-8 JSON, using
 * the same keys the byte constructor reads. Both Parcel sides go through ParcelUtils helpers in
 * the fixed order creator, pin, content, then timestamp.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:Pin", flag = MessageTag.NONE)
public class PinMessage extends MessageContent {
    private static final String TAG = "PinMessage";
    private String creatorUid;
    private String pinUid;
    private String content;
    private long timestamp;

    /**
     * Applies keys only when present, so a payload lacking "content" leaves content null. The has
     * checks keep missing fields at null and 0 instead of optString's empty string.
     */
    public PinMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("creatorUid"))
                setCreatorUid(jsonObject.optString("creatorUid"));

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            if (jsonObject.has("content"))
                setContent(jsonObject.optString("content"));

            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed JSON leaves every field
            // at its default.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    private String getEmotion(String emojiName) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(emojiName);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(stringBuffer);
        RLog.d(TAG, "getEmotion--" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    public String getContent() {
        return content;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public String getPinUid() {
        return pinUid;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<String>();
        list.add(content);
        return list;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets only the content. A later encode then writes just the content and a timestamp of 0.
     */
    public PinMessage(String content) {
        setContent(content);
    }

    public static final Parcelable.Creator<PinMessage> CREATOR = new Parcelable.Creator<PinMessage>() {

        @Override
        public PinMessage createFromParcel(Parcel source) {
            return new PinMessage(source);
        }

        @Override
        public PinMessage[] newArray(int size) {
            return new PinMessage[size];
        }
    };

    /**
     * Reads with the ParcelUtils readers paired to the ParcelUtils writers in writeToParcel, in
     * the same order.
     */
    public PinMessage(Parcel in) {
        setCreatorUid(ParcelUtils.readFromParcel(in));
        setPinUid(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setTimestamp(ParcelUtils.readLongFromParcel(in));
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Null or empty strings are left out of the JSON, so decoding these bytes back leaves
            // those fields null.
            if (!TextUtils.isEmpty(creatorUid))
                jsonObj.put("creatorUid", creatorUid);

            if (!TextUtils.isEmpty(pinUid))
                jsonObj.put("pinUid", pinUid);

            if (!TextUtils.isEmpty(content))
                jsonObj.put("content", content);

            // The timestamp is always written, even when it is 0. For example, content "hi" with
            // nothing else set encodes as {"content":"hi","timestamp":0}.
            jsonObj.put("timestamp", timestamp);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getCreatorUid());
        ParcelUtils.writeToParcel(dest, this.getPinUid());
        ParcelUtils.writeToParcel(dest, this.getContent());
        // The timestamp is boxed to Long for the write, and the read side takes it back with
        // readLongFromParcel.
        ParcelUtils.writeToParcel(dest, Long.valueOf(this.getTimestamp()));
    }
}
