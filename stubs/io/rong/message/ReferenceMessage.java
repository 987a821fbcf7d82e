// Stand-in for the IM client library (io.rong.message.ReferenceMessage, not served): a reply that quotes another message.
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
 * Parcel constructor decodes them, and that decoding also decodes the quoted message again. The
 * library instead writes each field to the parcel one by one.
 */
@MessageTag(value = "RC:ReferenceMsg", flag = MessageTag.ISCOUNTED)
public class ReferenceMessage extends MediaMessageContent {
    private String userId;
    private String editSendText;
    private String objName;

    public ReferenceMessage() {
    }

    public ReferenceMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        userId = o.optString("userId", null);
        editSendText = o.optString("editSendText", null);
        objName = o.optString("objName", null);
        setLocalPath(JsonCodec.uri(o, "localPath"));
        setMediaUrl(JsonCodec.uri(o, "remoteUrl"));
        setName(o.optString("name", null));
        JsonCodec.readCommon(this, o);
        JSONObject refer = o.optJSONObject("referMsg");
        if (refer != null) referenceContent = io.rong.imlib.LocalImStore.get().decode(objName, JsonCodec.bytes(refer));
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("userId", userId);
            o.putOpt("editSendText", editSendText);
            o.putOpt("objName", objName);
            JsonCodec.putUri(o, "localPath", getLocalPath());
            JsonCodec.putUri(o, "remoteUrl", getMediaUrl());
            o.putOpt("name", getName());
            JsonCodec.putCommon(this, o);
            if (referenceContent != null) {
                o.put("referMsg", JsonCodec.parse(referenceContent.encode()));
                if (objName == null) objName = io.rong.imlib.LocalImStore.objectNameOf(referenceContent.getClass());
                o.put("objName", objName);
            }
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getEditSendText() { return editSendText; }
    public void setEditSendText(String editSendText) { this.editSendText = editSendText; }
    public String getObjName() { return objName; }
    public void setObjName(String objName) { this.objName = objName; }

    @Override
    public List<String> getSearchableWord() {
        return editSendText == null ? null : Collections.singletonList(editSendText);
    }

    private MessageContent referenceContent;

    public MessageContent getReferenceContent() { return referenceContent; }
    public void setReferenceContent(MessageContent referenceContent) { this.referenceContent = referenceContent; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public ReferenceMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ReferenceMessage> CREATOR = new Creator<ReferenceMessage>() {
        public ReferenceMessage createFromParcel(Parcel in) { return new ReferenceMessage(in); }
        public ReferenceMessage[] newArray(int size) { return new ReferenceMessage[size]; }
    };
}
