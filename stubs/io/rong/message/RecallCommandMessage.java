// Stand-in for the IM client library (io.rong.message.RecallCommandMessage, not served): the command that recalls a message everywhere.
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
@MessageTag(value = "RC:RcCmd", flag = MessageTag.STATUS)
public class RecallCommandMessage extends MessageContent {
    private String messageUId;
    private String targetId;
    private boolean admin;
    private boolean delete;
    private int conversationType;
    private long sentTime;

    public RecallCommandMessage() {
    }

    public RecallCommandMessage(String messageUId) {
        this.messageUId = messageUId;
    }

    public RecallCommandMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        messageUId = o.optString("messageUId", null);
        targetId = o.optString("targetId", null);
        admin = o.optBoolean("admin");
        delete = o.optBoolean("delete");
        conversationType = o.optInt("conversationType");
        sentTime = o.optLong("sentTime");
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("messageUId", messageUId);
            o.putOpt("targetId", targetId);
            o.put("admin", admin);
            o.put("delete", delete);
            o.put("conversationType", conversationType);
            o.put("sentTime", sentTime);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getMessageUId() { return messageUId; }
    public void setMessageUId(String messageUId) { this.messageUId = messageUId; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
    public int getConversationType() { return conversationType; }
    public void setConversationType(int conversationType) { this.conversationType = conversationType; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public RecallCommandMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<RecallCommandMessage> CREATOR = new Creator<RecallCommandMessage>() {
        public RecallCommandMessage createFromParcel(Parcel in) { return new RecallCommandMessage(in); }
        public RecallCommandMessage[] newArray(int size) { return new RecallCommandMessage[size]; }
    };
}
