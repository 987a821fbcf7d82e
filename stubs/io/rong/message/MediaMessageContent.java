// Stand-in for the IM client library (io.rong.message.MediaMessageContent, not served): a message that carries a
// file, by its local path on this machine and its media url.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;

    protected MediaMessageContent() {
    }

    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri localPath) { this.localPath = localPath; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    protected void writeMedia(Parcel dest) {
        dest.writeString(localPath == null ? null : localPath.toString());
        dest.writeString(mediaUrl == null ? null : mediaUrl.toString());
        dest.writeString(name);
        dest.writeString(getExtra());
    }

    protected void readMedia(Parcel in) {
        String l = in.readString();
        String m = in.readString();
        localPath = l == null ? null : Uri.parse(l);
        mediaUrl = m == null ? null : Uri.parse(m);
        name = in.readString();
        setExtra(in.readString());
    }
}
