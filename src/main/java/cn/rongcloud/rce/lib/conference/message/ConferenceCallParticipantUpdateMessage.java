/*
 * Carries one conference participant's status change. The IM library hands a UTF-8 JSON payload to
 * the byte-array constructor, which parses it, and callers read the result through the getters.
 * Status arrives as an integer and is mapped to ConferenceCallParticipantStatus, while
 * participantId and participantNumber stay null when their keys are absent. The message also
 * crosses process boundaries as a Parcelable, so writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议参会方更新
 */
@MessageTag(value = "RCE:CnfPartStatus", flag = MessageTag.NONE)
public class ConferenceCallParticipantUpdateMessage extends MessageContent {

    private String callId;
    private ConferenceCallParticipantStatus status;
    private String participantId;
    private String participantNumber;

    public ConferenceCallParticipantUpdateMessage() {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * The JSONObject constructor is the only call here that throws JSONException, so a malformed
     * payload is logged and every field is left null.
     */
    public ConferenceCallParticipantUpdateMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.callId = jsonObject.optString("callId");
            // optInt yields 0 when "status" is missing or not a number, and 0 maps to DIALING. A
            // number with no matching constant, such as 12, maps to NONE.
            this.status = ConferenceCallParticipantStatus.valueOf(jsonObject.optInt("status"));
            // The has() checks keep these fields null rather than the empty string that optString
            // returns for a missing key.
            if (jsonObject.has("participantId")) {
                this.participantId = jsonObject.optString("participantId");
            }
            if (jsonObject.has("participantNumber")) {
                this.participantNumber = jsonObject.optString("participantNumber");
            }
        } catch (JSONException e) {
            RceLog.e("ConferenceCallParticipantUpdateMessage", "JSONException "
                    + e.getMessage());
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getParticipantNumber() {
        return participantNumber;
    }

    public ConferenceCallParticipantStatus getStatus() {
        return status;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setParticipantNumber(String participantNumber) {
        this.participantNumber = participantNumber;
    }

    public void setStatus(ConferenceCallParticipantStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * status must be non-null here because its numeric value is written. The order callId, status,
     * participantId, participantNumber is the order the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callId);
        dest.writeInt(this.status.getValue());
        dest.writeString(this.participantId);
        dest.writeString(this.participantNumber);
    }

    protected ConferenceCallParticipantUpdateMessage(Parcel in) {
        this.callId = in.readString();
        this.status = ConferenceCallParticipantStatus.valueOf(in.readInt());
        this.participantId = in.readString();
        this.participantNumber = in.readString();
    }

    public static final Parcelable.Creator<ConferenceCallParticipantUpdateMessage> CREATOR = new Parcelable.Creator<ConferenceCallParticipantUpdateMessage>() {
        @Override
        public ConferenceCallParticipantUpdateMessage createFromParcel(Parcel source) {
            return new ConferenceCallParticipantUpdateMessage(source);
        }

        @Override
        public ConferenceCallParticipantUpdateMessage[] newArray(int size) {
            return new ConferenceCallParticipantUpdateMessage[size];
        }
    };
}
