/*
 * Holds a comment on a pin: publisher id, pin id, text content and a timestamp. The fields are
 * filled from a UTF-8 JSON payload, from a content string alone, or from a Parcel. All three
 * constructors write through the setters. Both Parcel sides keep one fixed order: publisher, pin,
 * content, then timestamp.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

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

@MessageTag(value = "RCE:PinComment", flag = MessageTag.NONE)
public class PinCommentMessage extends MessageContent {
    private static final String TAG = "PinCommentMessage";
    private String publisherUid;
    private String pinUid;
    private String content;
    private long timestamp;

    /**
     * Each field is set only when its key is present, so absent keys leave the strings null and
     * the timestamp 0 rather than the empty string optString would give.
     */
    public PinCommentMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("publisherUid"))
                setPublisherUid(jsonObject.optString("publisherUid"));

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            if (jsonObject.has("content"))
                setContent(jsonObject.optString("content"));

            // optLong yields 0 for a value it cannot read as a number, such as "abc", while "123"
            // gives 123.
            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            // Only the JSONObject constructor throws in this block, so on bad JSON every field
            // keeps its default.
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

    public String getPinUid() {
        return pinUid;
    }

    public String getPublisherUid() {
        return publisherUid;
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

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets only the content; the ids stay null and the timestamp stays 0 until the setters are
     * called.
     */
    public PinCommentMessage(String content) {
        setContent(content);
    }

    public static final Parcelable.Creator<PinCommentMessage> CREATOR = new Parcelable.Creator<PinCommentMessage>() {

        @Override
        public PinCommentMessage createFromParcel(Parcel source) {
            return new PinCommentMessage(source);
        }

        @Override
        public PinCommentMessage[] newArray(int size) {
            return new PinCommentMessage[size];
        }
    };

    public PinCommentMessage(Parcel in) {
        setPublisherUid(in.readString());
        setPinUid(in.readString());
        setContent(in.readString());
        setTimestamp(in.readLong());
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getPublisherUid());
        dest.writeString(this.getPinUid());
        dest.writeString(this.getContent());
        dest.writeLong(this.getTimestamp());
    }
}
