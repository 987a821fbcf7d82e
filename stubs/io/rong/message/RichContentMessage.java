// Stand-in for the IM client library (io.rong.message.RichContentMessage, not served): a link card with title, text and picture.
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
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        title = o.optString("title", null);
        content = o.optString("content", null);
        imgUrl = o.optString("imgUrl", null);
        url = o.optString("url", null);
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("title", title);
            o.putOpt("content", content);
            o.putOpt("imgUrl", imgUrl);
            o.putOpt("url", url);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imgUrl;
        m.url = url;
        return m;
    }

    @Override
    public List<String> getSearchableWord() {
        java.util.ArrayList<String> words = new java.util.ArrayList<>();
        if (title != null) words.add(title);
        if (content != null) words.add(content);
        return words;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public RichContentMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        public RichContentMessage createFromParcel(Parcel in) { return new RichContentMessage(in); }
        public RichContentMessage[] newArray(int size) { return new RichContentMessage[size]; }
    };
}
