/*
 * A status-flagged message that carries only a call id, read from the "callId" key of a UTF-8 JSON
 * payload and parceled as that one string.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议通话 Ping 消息
 */
@MessageTag(value = "RCE:CnfPing", flag = MessageTag.STATUS)
public class ConferenceCallPingMessage extends MessageContent {

    private String callId;

    public ConferenceCallPingMessage() {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * A malformed payload makes the JSONObject constructor throw, and the exception is logged with
     * callId left null. A payload without the key instead gives the empty string from optString.
     */
    public ConferenceCallPingMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            callId = jsonObject.optString("callId");
        } catch (JSONException e) {
            RceLog.e("ConferenceCallParticipantUpdateMessage", "JSONException "
                    + e.getMessage());
        }
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The single string written here is the only value the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callId);
    }

    protected ConferenceCallPingMessage(Parcel in) {
        this.callId = in.readString();
    }

    public static final Parcelable.Creator<ConferenceCallPingMessage> CREATOR = new Parcelable.Creator<ConferenceCallPingMessage>() {
        @Override
        public ConferenceCallPingMessage createFromParcel(Parcel source) {
            return new ConferenceCallPingMessage(source);
        }

        @Override
        public ConferenceCallPingMessage[] newArray(int size) {
            return new ConferenceCallPingMessage[size];
        }
    };
}
