/*
 * Carries a pin-chat notice that names receivers. The byte[] constructor parses a UTF-8 JSON
 * payload into pinUid, timestamp and a receivers list. The Parcel path copies those same three
 * fields in a fixed order. Readers get the values through the getters after either constructor has
 * run. encode produces no payload, so this type is only decoded here and never written back as
 * JSON.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶聊天添加人员消息体
 */
@MessageTag(value = "RCE:PinNewReciver", flag = MessageTag.NONE)
public class PinNewReceiverMessage extends MessageContent {
    /**
     * Log tag used when the byte[] constructor fails to parse JSON.
     */
    private static final String TAG = "PinNewReceiverMessage";
    public static final Parcelable.Creator<PinNewReceiverMessage> CREATOR = new Parcelable.Creator<PinNewReceiverMessage>() {
        @Override
        public PinNewReceiverMessage createFromParcel(Parcel source) {
            return new PinNewReceiverMessage(source);
        }

        @Override
        public PinNewReceiverMessage[] newArray(int size) {
            return new PinNewReceiverMessage[size];
        }
    };
    private String pinUid;
    private long timestamp;
    /**
     * Starts as an empty list so both constructors can fill it in place; with no "receivers" key
     * it stays empty rather than null.
     */
    private List<String> receivers = new ArrayList<>();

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

    /**
     * Writes pinUid, timestamp and receivers in that order, which is the order the Parcel
     * constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
        dest.writeStringList(receivers);
    }

    public PinNewReceiverMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each key is applied only when present, so an absent key leaves pinUid null and timestamp
        // 0. If parsing fails part way, for example when "receivers" is not an array and
        // getJSONArray throws, fields set before the failure keep their values and the error is
        // only logged.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("pinUid")) {
                setPinUid(jsonObj.optString("pinUid"));
            }
            if (jsonObj.has("timestamp")) {
                setTimestamp(jsonObj.optLong("timestamp"));
            }
            if (jsonObj.has("receivers")) {
                // Clearing first means the list holds only this payload's entries, in array order;
                // e.g. ["a","b"] gives [a, b].
                receivers.clear();
                JSONArray jsArray = jsonObj.getJSONArray("receivers");
                if (jsArray != null) {
                    int length = jsArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            receivers.add(jsArray.optString(i));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    private PinNewReceiverMessage(Parcel in) {
        setPinUid(in.readString());
        setTimestamp(in.readLong());
        // Fills the existing empty list from the parcel rather than replacing it.
        in.readStringList(receivers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return null;
    }
}
