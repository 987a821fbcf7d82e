// Stand-in for the IM client library (io.rong.imlib.location.message.RealTimeLocationStartMessage, not served): the notice that a shared live location starts.
package io.rong.imlib.location.message;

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

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISCOUNTED)
public class RealTimeLocationStartMessage extends MessageContent {
    private String content;

    public RealTimeLocationStartMessage() {
    }

    public RealTimeLocationStartMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        content = o.optString("content", null);
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("content", content);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public RealTimeLocationStartMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<RealTimeLocationStartMessage> CREATOR = new Creator<RealTimeLocationStartMessage>() {
        public RealTimeLocationStartMessage createFromParcel(Parcel in) { return new RealTimeLocationStartMessage(in); }
        public RealTimeLocationStartMessage[] newArray(int size) { return new RealTimeLocationStartMessage[size]; }
    };
}
