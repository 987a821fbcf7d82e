/*
 * Carries a meeting ping as a custom IM message whose only own field is a meeting id. encode
 * writes UTF-8 JSON with user and mention info when present plus a non-empty meetingId, and the
 * byte-array constructor reads the same keys back. Parcelling carries only the meeting id, so user
 * and mention info do not survive a parcel round trip.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "Meeting:Ping", flag = MessageTag.NONE)
public class MeetingPingMessage extends MessageContent {
    private static final String TAG = MeetingPingMessage.class.getSimpleName();
    private String meetingId;


    /**
     * A null or empty meeting id leaves its key out, so a ping with no user or mention info and no
     * meeting id encodes as {}.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            if (!TextUtils.isEmpty(meetingId)) {
                SLog.e(TAG, "meetingId " + meetingId);
                jsonObj.put("meetingId", meetingId);
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException encode " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
        }
        // Null only if UTF-8 encoding fails.
        return null;
    }

    /**
     * Starting point for an outgoing ping; the meeting id should be set before encode is called.
     */
    public MeetingPingMessage() {

    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string parcelled here is the only thing the Parcel constructor reads back.
        dest.writeString(getMeetingId());
    }

    public MeetingPingMessage(Parcel in) {
        setMeetingId(in.readString());
    }

    /**
     * A null array or a JSONException leaves meetingId null, and failures are logged rather than
     * thrown. Keys are read in order, so a malformed "user" object stops parsing before meetingId
     * is reached.
     */
    public MeetingPingMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Members control custom messages data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "Members control custom messages jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("meetingId")) {
                setMeetingId(jsonObj.getString("meetingId"));
                SLog.e(TAG, jsonObj.getString("meetingId"));
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException byte[] data " + e.getMessage());
        }
    }

    public static final Creator<MeetingPingMessage> CREATOR = new Creator<MeetingPingMessage>() {
        @Override
        public MeetingPingMessage createFromParcel(Parcel source) {
            return new MeetingPingMessage(source);
        }

        @Override
        public MeetingPingMessage[] newArray(int size) {
            return new MeetingPingMessage[size];
        }
    };
}
