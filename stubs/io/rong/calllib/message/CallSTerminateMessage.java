// Stand-in for the IM client library (io.rong.calllib.message.CallSTerminateMessage, not served): the summary a finished call leaves in the chat.
package io.rong.calllib.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.JsonCodec;
import io.rong.message.MediaMessageContent;

@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISCOUNTED)
public class CallSTerminateMessage extends MessageContent {
    private String direction;
    private String extra2;
    private long duration;
    private String caller;
    private int mediaTypeValue;
    private int reasonValue;

    public CallSTerminateMessage() {
    }

    public CallSTerminateMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        direction = o.optString("direction", null);
        extra2 = o.optString("extra2", null);
        duration = o.optLong("duration");
        caller = o.optString("caller", null);
        mediaTypeValue = o.optInt("mediaTypeValue");
        reasonValue = o.optInt("reasonValue");
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("direction", direction);
            o.putOpt("extra2", extra2);
            o.put("duration", duration);
            o.putOpt("caller", caller);
            o.put("mediaTypeValue", mediaTypeValue);
            o.put("reasonValue", reasonValue);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getExtra2() { return extra2; }
    public void setExtra2(String extra2) { this.extra2 = extra2; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getCaller() { return caller; }
    public void setCaller(String caller) { this.caller = caller; }
    public int getMediaTypeValue() { return mediaTypeValue; }
    public void setMediaTypeValue(int mediaTypeValue) { this.mediaTypeValue = mediaTypeValue; }
    public int getReasonValue() { return reasonValue; }
    public void setReasonValue(int reasonValue) { this.reasonValue = reasonValue; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public CallSTerminateMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<CallSTerminateMessage> CREATOR = new Creator<CallSTerminateMessage>() {
        public CallSTerminateMessage createFromParcel(Parcel in) { return new CallSTerminateMessage(in); }
        public CallSTerminateMessage[] newArray(int size) { return new CallSTerminateMessage[size]; }
    };
}
