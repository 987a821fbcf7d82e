// Stand-in for the IM client library (io.rong.message.GIFMessage, not served): an animated image message.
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

@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {
    private Uri localUri;
    private Uri remoteUri;
    private long gifDataSize;
    private int width;
    private int height;

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        localUri = JsonCodec.uri(o, "localUri");
        remoteUri = JsonCodec.uri(o, "remoteUri");
        gifDataSize = o.optLong("gifDataSize");
        width = o.optInt("width");
        height = o.optInt("height");
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JsonCodec.putUri(o, "localUri", localUri);
            JsonCodec.putUri(o, "remoteUri", remoteUri);
            o.put("gifDataSize", gifDataSize);
            o.put("width", width);
            o.put("height", height);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public Uri getLocalUri() { return localUri; }
    public void setLocalUri(Uri localUri) { this.localUri = localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }
    public long getGifDataSize() { return gifDataSize; }
    public void setGifDataSize(long gifDataSize) { this.gifDataSize = gifDataSize; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage m = new GIFMessage();
        m.localUri = localUri;
        m.setLocalPath(localUri);
        if (localUri != null && localUri.getPath() != null) {
            java.io.File f = new java.io.File(localUri.getPath());
            m.gifDataSize = f.length();
            android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(f.getPath(), opts);
            m.width = opts.outWidth;
            m.height = opts.outHeight;
        }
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

    public GIFMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        public GIFMessage createFromParcel(Parcel in) { return new GIFMessage(in); }
        public GIFMessage[] newArray(int size) { return new GIFMessage[size]; }
    };
}
