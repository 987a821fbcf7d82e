// Stand-in for the IM client library (io.rong.message.HandshakeMessage, not served): the handshake a customer-service conversation starts with.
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

@MessageTag(value = "RC:HsMsg", flag = MessageTag.STATUS)
public class HandshakeMessage extends MessageContent {
    private int type;

    public HandshakeMessage() {
    }

    public HandshakeMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        type = o.optInt("type");
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public HandshakeMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<HandshakeMessage> CREATOR = new Creator<HandshakeMessage>() {
        public HandshakeMessage createFromParcel(Parcel in) { return new HandshakeMessage(in); }
        public HandshakeMessage[] newArray(int size) { return new HandshakeMessage[size]; }
    };
}
