// Stand-in for the IM client library (io.rong.message.ImageMessage, not served): an image message.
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

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String base64;
    private boolean full;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        thumUri = JsonCodec.uri(o, "thumUri");
        localUri = JsonCodec.uri(o, "localUri");
        remoteUri = JsonCodec.uri(o, "remoteUri");
        base64 = o.optString("base64", null);
        full = o.optBoolean("full");
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JsonCodec.putUri(o, "thumUri", thumUri);
            JsonCodec.putUri(o, "localUri", localUri);
            JsonCodec.putUri(o, "remoteUri", remoteUri);
            o.putOpt("base64", base64);
            o.put("full", full);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }
    public Uri getLocalUri() { return localUri; }
    public void setLocalUri(Uri localUri) { this.localUri = localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }
    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }
    public boolean isFull() { return full; }
    public void setFull(boolean full) { this.full = full; }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return obtain(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        m.full = isFull;
        m.setLocalPath(localUri);
        return m;
    }

    @Override
    public Uri getMediaUrl() {
        return remoteUri != null ? remoteUri : super.getMediaUrl();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public ImageMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in); }
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
