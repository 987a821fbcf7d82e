/*
 * Decodes a status-type presence notice from a UTF-8 JSON payload into type, targetId, title,
 * value and updateDt. The same five fields pass through a Parcel. The byte[] constructor is the
 * only place the JSON is read; encode returns an empty array, so nothing is written back as JSON.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:PresNtf", flag = MessageTag.STATUS)
public class PresenceNotificationMessage extends MessageContent {

    private int type;
    private String targetId;
    private String title;
    private String value;
    private long updateDt;

    public PresenceNotificationMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            // Only the JSONObject constructor can throw here; the opt getters return defaults for
            // missing keys, 0 for numbers and an empty string for strings. A payload that is not
            // valid JSON leaves every field at its Java default: 0, 0L and null strings.
            JSONObject jsonObj = new JSONObject(jsonStr);
            type = jsonObj.optInt("type");
            targetId = jsonObj.optString("targetId");
            title = jsonObj.optString("title");
            value = jsonObj.optString("value");
            updateDt = jsonObj.optLong("updateDt");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (int, three strings, long) must match the order the Parcel constructor
        // reads.
        dest.writeInt(this.type);
        dest.writeString(this.targetId);
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeLong(this.updateDt);
    }

    protected PresenceNotificationMessage(Parcel in) {
        this.type = in.readInt();
        this.targetId = in.readString();
        this.title = in.readString();
        this.value = in.readString();
        this.updateDt = in.readLong();
    }

    public static final Parcelable.Creator<PresenceNotificationMessage> CREATOR = new Parcelable.Creator<PresenceNotificationMessage>() {
        @Override
        public PresenceNotificationMessage createFromParcel(Parcel source) {
            return new PresenceNotificationMessage(source);
        }

        @Override
        public PresenceNotificationMessage[] newArray(int size) {
            return new PresenceNotificationMessage[size];
        }
    };
}
