// Stand-in for the IM client library (io.rong.imlib.publicservice.message.PublicServiceRichContentMessage, not served): one article from a public-service account.
package io.rong.imlib.publicservice.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.JsonCodec;
import io.rong.message.RichContentItem;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private RichContentItem message;

    public RichContentItem getMessage() { return message; }

    public PublicServiceRichContentMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        JSONArray a = o.optJSONArray("articles");
        if (a != null && a.optJSONObject(0) != null) message = new RichContentItem(a.optJSONObject(0));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JSONArray a = new JSONArray();
            if (message != null) a.put(message.toJson());
            o.put("articles", a);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    @Override
    public List<String> getSearchableWord() {
        ArrayList<String> words = new ArrayList<>();
        if (message != null && message.getTitle() != null) words.add(message.getTitle());
        return words;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public PublicServiceRichContentMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<PublicServiceRichContentMessage> CREATOR = new Creator<PublicServiceRichContentMessage>() {
        public PublicServiceRichContentMessage createFromParcel(Parcel in) { return new PublicServiceRichContentMessage(in); }
        public PublicServiceRichContentMessage[] newArray(int size) { return new PublicServiceRichContentMessage[size]; }
    };
}
