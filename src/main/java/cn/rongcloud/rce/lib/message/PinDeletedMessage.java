/*
 * Holds the operator id, pin id and timestamp carried by a pin-deletion payload. The values are
 * decoded from UTF-8 JSON or restored from a Parcel, always through the setters. The Parcel order
 * is operator, pin, then timestamp on both the write and the read side.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:PinDeleted", flag = MessageTag.STATUS)
public class PinDeletedMessage extends MessageContent {
    private static final String TAG = "PinDeletedMessage";
    private String operatorUid;
    private String pinUid;
    private long timestamp;

    /**
     * A key missing from the JSON leaves its field at null or 0, because the has checks skip it.
     * For example {"operatorUid":"o1","timestamp":5} leaves pinUid null.
     */
    public PinDeletedMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("operatorUid"))
                setOperatorUid(jsonObject.optString("operatorUid"));

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            // The JSON constructor is the only call here that throws, so a malformed payload
            // leaves all three fields at their defaults.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String getOperatorUid() {
        return operatorUid;
    }

    public String getPinUid() {
        return pinUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setOperatorUid(String operatorUid) {
        this.operatorUid = operatorUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static final Parcelable.Creator<PinDeletedMessage> CREATOR = new Parcelable.Creator<PinDeletedMessage>() {

        @Override
        public PinDeletedMessage createFromParcel(Parcel source) {
            return new PinDeletedMessage(source);
        }

        @Override
        public PinDeletedMessage[] newArray(int size) {
            return new PinDeletedMessage[size];
        }
    };

    /**
     * Mirrors writeToParcel: two strings and then one long, in the same order, or the values would
     * shift.
     */
    public PinDeletedMessage(Parcel in) {
        setOperatorUid(in.readString());
        setPinUid(in.readString());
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
        dest.writeString(this.getOperatorUid());
        dest.writeString(this.getPinUid());
        dest.writeLong(this.getTimestamp());
    }
}
