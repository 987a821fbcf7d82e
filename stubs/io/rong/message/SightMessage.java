// Stand-in for the IM client library (io.rong.message.SightMessage, not served): a short video message.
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

/**
 * This stub sends a Parcel through the JSON form: writeToParcel stores the encode() bytes and the
 * Parcel constructor decodes them. The library instead writes each field to the parcel one by one.
 */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private Uri thumbUri;
    private int duration;
    private long size;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        thumbUri = JsonCodec.uri(o, "thumbUri");
        duration = o.optInt("duration");
        size = o.optLong("size");
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JsonCodec.putUri(o, "thumbUri", thumbUri);
            o.put("duration", duration);
            o.put("size", size);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public Uri getThumbUri() { return thumbUri; }
    public void setThumbUri(Uri thumbUri) { this.thumbUri = thumbUri; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public static SightMessage obtain(Uri localUrl, int duration) {
        SightMessage m = new SightMessage();
        m.setLocalPath(localUrl);
        m.duration = duration;
        if (localUrl != null && localUrl.getPath() != null) {
            java.io.File f = new java.io.File(localUrl.getPath());
            m.setName(f.getName());
            m.size = f.length();
        }
        return m;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public SightMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        public SightMessage createFromParcel(Parcel in) { return new SightMessage(in); }
        public SightMessage[] newArray(int size) { return new SightMessage[size]; }
    };
}
