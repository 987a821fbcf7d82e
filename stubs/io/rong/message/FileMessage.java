// Stand-in for the IM client library (io.rong.message.FileMessage, not served): a file message.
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

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private Uri fileUrl;
    private long size;
    private String type;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        fileUrl = JsonCodec.uri(o, "fileUrl");
        size = o.optLong("size");
        type = o.optString("type", null);
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JsonCodec.putUri(o, "fileUrl", fileUrl);
            o.put("size", size);
            o.putOpt("type", type);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public Uri getFileUrl() { return fileUrl; }
    public void setFileUrl(Uri fileUrl) { this.fileUrl = fileUrl; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    @Override
    public List<String> getSearchableWord() {
        return getName() == null ? null : Collections.singletonList(getName());
    }

    public int progress;

    public static FileMessage obtain(android.content.Context context, Uri localUrl) {
        FileMessage m = new FileMessage();
        m.setLocalPath(localUrl);
        if (localUrl != null && localUrl.getPath() != null) {
            java.io.File f = new java.io.File(localUrl.getPath());
            m.setName(f.getName());
            m.size = f.length();
            int dot = f.getName().lastIndexOf('.');
            m.type = dot >= 0 ? f.getName().substring(dot + 1) : "";
        }
        return m;
    }

    public static FileMessage obtain(Uri localUrl) {
        return obtain(null, localUrl);
    }

    @Override
    public Uri getMediaUrl() {
        return fileUrl != null ? fileUrl : super.getMediaUrl();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public FileMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        public FileMessage createFromParcel(Parcel in) { return new FileMessage(in); }
        public FileMessage[] newArray(int size) { return new FileMessage[size]; }
    };
}
