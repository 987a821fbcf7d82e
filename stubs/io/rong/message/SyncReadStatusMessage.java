// Stand-in for the IM client library (io.rong.message.SyncReadStatusMessage, not served): the read position synced between a user's devices.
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
@MessageTag(value = "RC:SRSMsg", flag = MessageTag.STATUS)
public class SyncReadStatusMessage extends MessageContent {
    private long lastMessageSendTime;

    public SyncReadStatusMessage() {
    }

    public SyncReadStatusMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        lastMessageSendTime = o.optLong("lastMessageSendTime");
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("lastMessageSendTime", lastMessageSendTime);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public long getLastMessageSendTime() { return lastMessageSendTime; }
    public void setLastMessageSendTime(long lastMessageSendTime) { this.lastMessageSendTime = lastMessageSendTime; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public SyncReadStatusMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<SyncReadStatusMessage> CREATOR = new Creator<SyncReadStatusMessage>() {
        public SyncReadStatusMessage createFromParcel(Parcel in) { return new SyncReadStatusMessage(in); }
        public SyncReadStatusMessage[] newArray(int size) { return new SyncReadStatusMessage[size]; }
    };
}
