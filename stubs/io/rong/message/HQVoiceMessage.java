// Stand-in for the IM client library (io.rong.message.HQVoiceMessage, not served): a high-quality voice message.
package io.rong.message;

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

@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MediaMessageContent {
    private int duration;

    public HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        duration = o.optInt("duration");
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("duration", duration);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    public static HQVoiceMessage obtain(Uri localUri, int duration) {
        HQVoiceMessage m = new HQVoiceMessage();
        m.setLocalPath(localUri);
        m.duration = duration;
        return m;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public HQVoiceMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        public HQVoiceMessage createFromParcel(Parcel in) { return new HQVoiceMessage(in); }
        public HQVoiceMessage[] newArray(int size) { return new HQVoiceMessage[size]; }
    };
}
