// Stand-in for the IM client library (io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage, not served): several articles from a public-service account.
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

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private ArrayList<RichContentItem> messages = new ArrayList<>();

    public ArrayList<RichContentItem> getMessages() { return messages; }

    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        JSONArray a = o.optJSONArray("articles");
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) messages.add(new RichContentItem(a.optJSONObject(i)));
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            JSONArray a = new JSONArray();
            for (RichContentItem item : messages) a.put(item.toJson());
            o.put("articles", a);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    @Override
    public List<String> getSearchableWord() {
        ArrayList<String> words = new ArrayList<>();
        for (RichContentItem item : messages) if (item.getTitle() != null) words.add(item.getTitle());
        return words;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public PublicServiceMultiRichContentMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel in) { return new PublicServiceMultiRichContentMessage(in); }
        public PublicServiceMultiRichContentMessage[] newArray(int size) { return new PublicServiceMultiRichContentMessage[size]; }
    };
}
