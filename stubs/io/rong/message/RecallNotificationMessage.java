// Stand-in for the IM client library (io.rong.message.RecallNotificationMessage, not served): the notice that replaces a recalled message.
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
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;
    private String recallContent;
    private long recallActionTime;
    private boolean admin;
    private boolean delete;

    public RecallNotificationMessage() {
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        operatorId = o.optString("operatorId", null);
        recallTime = o.optLong("recallTime");
        originalObjectName = o.optString("originalObjectName", null);
        recallContent = o.optString("recallContent", null);
        recallActionTime = o.optLong("recallActionTime");
        admin = o.optBoolean("admin");
        delete = o.optBoolean("delete");
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operatorId", operatorId);
            o.put("recallTime", recallTime);
            o.putOpt("originalObjectName", originalObjectName);
            o.putOpt("recallContent", recallContent);
            o.put("recallActionTime", recallActionTime);
            o.put("admin", admin);
            o.put("delete", delete);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public long getRecallTime() { return recallTime; }
    public void setRecallTime(long recallTime) { this.recallTime = recallTime; }
    public String getOriginalObjectName() { return originalObjectName; }
    public void setOriginalObjectName(String originalObjectName) { this.originalObjectName = originalObjectName; }
    public String getRecallContent() { return recallContent; }
    public void setRecallContent(String recallContent) { this.recallContent = recallContent; }
    public long getRecallActionTime() { return recallActionTime; }
    public void setRecallActionTime(long recallActionTime) { this.recallActionTime = recallActionTime; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName, boolean admin, boolean delete) {
        this(operatorId, recallTime, originalObjectName);
        this.admin = admin;
        this.delete = delete;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public RecallNotificationMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        public RecallNotificationMessage createFromParcel(Parcel in) { return new RecallNotificationMessage(in); }
        public RecallNotificationMessage[] newArray(int size) { return new RecallNotificationMessage[size]; }
    };
}
