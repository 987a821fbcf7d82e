// Stand-in for the IM contact-card module (io.rong.contactcard, not served): a person's card sent as a message
// ("RC:CardMsg").
package io.rong.contactcard.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ContactMessage extends MessageContent {
    private String id;
    private String name;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;

    public ContactMessage() {
    }

    public ContactMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            id = o.optString("userId", null);
            name = o.optString("name", null);
            imgUrl = o.optString("portraitUri", null);
            sendUserId = o.optString("sendUserId", null);
            sendUserName = o.optString("sendUserName", null);
            setExtra(o.optString("extra", null));
        } catch (JSONException ignored) {
        }
    }

    public static ContactMessage obtain(String userId, String name, String portraitUri, String sendUserId,
                                        String sendUserName, String extra) {
        ContactMessage m = new ContactMessage();
        m.id = userId;
        m.name = name;
        m.imgUrl = portraitUri;
        m.sendUserId = sendUserId;
        m.sendUserName = sendUserName;
        m.setExtra(extra);
        return m;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getImgUrl() { return imgUrl; }
    public String getSendUserId() { return sendUserId; }
    public void setSendUserId(String sendUserId) { this.sendUserId = sendUserId; }
    public String getSendUserName() { return sendUserName; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", id);
            o.put("name", name);
            o.put("portraitUri", imgUrl);
            o.put("sendUserId", sendUserId);
            o.put("sendUserName", sendUserName);
            o.put("extra", getExtra());
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<ContactMessage> CREATOR = new Creator<ContactMessage>() {
        public ContactMessage createFromParcel(Parcel in) { return new ContactMessage(in.createByteArray()); }
        public ContactMessage[] newArray(int size) { return new ContactMessage[size]; }
    };
}
