/*
 * Describes a change to a conference call as a whole: its status, who started it, why it ended,
 * and which internal users and external numbers take part. The byte-array constructor parses a
 * UTF-8 JSON payload and maps its integer codes to ConferenceCallStatus and
 * ConferenceCallEndReason. It copies the two string arrays into lists, which stay null when their
 * keys are absent. The same fields travel through a Parcel in a fixed order that writeToParcel and
 * the Parcel constructor share.
 */
package cn.rongcloud.rce.lib.conference.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话状态更新
 */
@MessageTag(value = "RCE:CnfStatus", flag = MessageTag.NONE)
public class ConferenceCallUpdateMessage extends MessageContent {

    private String callId;
    private String initiator;
    private ConferenceCallStatus status;
    /**
     * Defaults to INITIATOR_STOP, so a payload without "endReason" still yields a non-null reason.
     * An unknown code maps to the same constant.
     */
    private ConferenceCallEndReason endReason = ConferenceCallEndReason.INITIATOR_STOP;
    private List<String> participantIds;
    private List<String> participantNumbers;

    public ConferenceCallUpdateMessage() {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    public ConferenceCallUpdateMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.callId = jsonObject.optString("callId");
            // The status is read from the "type" key. optInt gives 0 when that key is missing, and
            // 0 maps to CLOSED, as does any code other than 0, 1 or 2.
            this.status = ConferenceCallStatus.valueOf(jsonObject.optInt("type"));
            if (jsonObject.has("initiator")) {
                this.initiator = jsonObject.optString("initiator");
            }
            if (jsonObject.has("endReason")) {
                this.endReason = ConferenceCallEndReason.valueOf(jsonObject.optInt("endReason"));
            }
            // Parsing runs top to bottom and a JSONException ends it. If "participantIds" holds
            // something other than an array, the fields set above keep their values,
            // participantIds is left as an empty list, and participantNumbers stays null.
            if (jsonObject.has("participantIds")) {
                participantIds = new ArrayList<>();
                JSONArray jArray = jsonObject.getJSONArray("participantIds");
                if (jArray != null) {
                    // Each element is cast to String, so the list keeps the array's order and
                    // length.
                    for (int i = 0; i < jArray.length(); i++) {
                        participantIds.add((String) jArray.get(i));
                    }
                }
            }
            if (jsonObject.has("participantNumbers")) {
                participantNumbers = new ArrayList<>();
                JSONArray jArray = jsonObject.getJSONArray("participantNumbers");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        participantNumbers.add((String) jArray.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            RceLog.e("ConferenceCallUpdateMessage", "JSONException " + e.getMessage());
        }
    }

    public String getCallId() {
        return callId;
    }

    public ConferenceCallEndReason getEndReason() {
        return endReason;
    }

    public String getInitiator() {
        return initiator;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public List<String> getParticipantNumbers() {
        return participantNumbers;
    }

    public ConferenceCallStatus getStatus() {
        return status;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setEndReason(ConferenceCallEndReason endReason) {
        this.endReason = endReason;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    public void setParticipantNumbers(List<String> participantNumbers) {
        this.participantNumbers = participantNumbers;
    }

    public void setStatus(ConferenceCallStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * status and endReason are written as their numeric values and must be non-null. The lists go
     * through writeList, which records a null list so that readArrayList returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callId);
        dest.writeString(this.initiator);
        dest.writeInt(this.status.getValue());
        dest.writeInt(this.endReason.getValue());
        dest.writeList(this.participantIds);
        dest.writeList(this.participantNumbers);
    }

    protected ConferenceCallUpdateMessage(Parcel in) {
        this.callId = in.readString();
        this.initiator = in.readString();
        // Reads in exactly the order writeToParcel writes. Unknown codes fall back to CLOSED and
        // INITIATOR_STOP through the enums' valueOf.
        this.status = ConferenceCallStatus.valueOf(in.readInt());
        this.endReason = ConferenceCallEndReason.valueOf(in.readInt());
        this.participantIds = in.readArrayList(String.class.getClassLoader());
        this.participantNumbers = in.readArrayList(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConferenceCallUpdateMessage> CREATOR = new Parcelable.Creator<ConferenceCallUpdateMessage>() {
        @Override
        public ConferenceCallUpdateMessage createFromParcel(Parcel source) {
            return new ConferenceCallUpdateMessage(source);
        }

        @Override
        public ConferenceCallUpdateMessage[] newArray(int size) {
            return new ConferenceCallUpdateMessage[size];
        }
    };
}
