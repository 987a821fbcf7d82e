// Stand-in for the IM client library (io.rong.message.DestructionCmdMessage, not served): the command that destroys burn-after-reading messages.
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

@MessageTag(value = "RC:BurnMsg", flag = MessageTag.STATUS)
public class DestructionCmdMessage extends MessageContent {
    private String burnMessageUIds;

    public DestructionCmdMessage() {
    }

    public DestructionCmdMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        burnMessageUIds = o.optString("burnMessageUIds", null);
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("burnMessageUIds", burnMessageUIds);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getBurnMessageUIds() { return burnMessageUIds; }
    public void setBurnMessageUIds(String burnMessageUIds) { this.burnMessageUIds = burnMessageUIds; }

    public void addBurnMessageUId(String uid) {
        burnMessageUIds = burnMessageUIds == null || burnMessageUIds.isEmpty() ? uid : burnMessageUIds + "," + uid;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public DestructionCmdMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<DestructionCmdMessage> CREATOR = new Creator<DestructionCmdMessage>() {
        public DestructionCmdMessage createFromParcel(Parcel in) { return new DestructionCmdMessage(in); }
        public DestructionCmdMessage[] newArray(int size) { return new DestructionCmdMessage[size]; }
    };
}
