/*
 * Holds a pin id and a timestamp, decoded from a UTF-8 JSON payload or restored from a Parcel. It
 * is written back to a Parcel as pin id, then timestamp.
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

@MessageTag(value = "RCE:PinCommentRead", flag = MessageTag.STATUS)
public class PinCommentReadMessage extends MessageContent {

    private static final String TAG = "PinCommentReadMessage";
    private String pinUid;
    private long timestamp;

    /**
     * Reads keys only when they are present. A payload without "pinUid" leaves it null, and one
     * without "timestamp" leaves it 0. Invalid JSON is logged and leaves both at those defaults.
     */
    public PinCommentReadMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            // A non-numeric "timestamp" value still passes the has check, and optLong then gives
            // 0.
            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String getPinUid() {
        return pinUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static final Parcelable.Creator<PinCommentReadMessage> CREATOR = new Parcelable.Creator<PinCommentReadMessage>() {

        @Override
        public PinCommentReadMessage createFromParcel(Parcel source) {
            return new PinCommentReadMessage(source);
        }

        @Override
        public PinCommentReadMessage[] newArray(int size) {
            return new PinCommentReadMessage[size];
        }
    };

    /**
     * Reads the string before the long, mirroring writeToParcel; the reverse order would misread
     * the bytes.
     */
    public PinCommentReadMessage(Parcel in) {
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
        dest.writeString(this.getPinUid());
        dest.writeLong(this.getTimestamp());
    }
}
