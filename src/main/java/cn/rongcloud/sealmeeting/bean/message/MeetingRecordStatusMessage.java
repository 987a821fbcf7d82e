/*
 * Carries a meeting-recording status notice through the IM library as UTF-8 JSON whose only own
 * key is action, next to the base class's user and mentioned info. The byte[] constructor decodes
 * a received payload and encode builds the outgoing one, while the Parcel pair copies only the
 * action value. RecordActionEnum lists the single action code defined here.
 */
package cn.rongcloud.sealmeeting.bean.message;

import android.os.Parcel;

import cn.rongcloud.common.util.log.SLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flag NONE registers this content type without asking the IM library to store it or count it as
 * unread.
 */
@MessageTag(value = "SealMT:MeetingRecordNtfy", flag = MessageTag.NONE)
public class MeetingRecordStatusMessage extends MessageContent {
    private static final String TAG = MeetingRecordStatusMessage.class.getSimpleName();

    public static final Creator<MeetingRecordStatusMessage> CREATOR = new Creator<MeetingRecordStatusMessage>() {
        @Override
        public MeetingRecordStatusMessage createFromParcel(Parcel source) {
            return new MeetingRecordStatusMessage(source);
        }

        @Override
        public MeetingRecordStatusMessage[] newArray(int size) {
            return new MeetingRecordStatusMessage[size];
        }

    };

    private int action;

    /**
     * Lets a sender build an empty message and call setAction before encode.
     */
    public MeetingRecordStatusMessage() {
    }

    /**
     * A null data array returns at once, leaving action 0 and no user info.
     */
    public MeetingRecordStatusMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Meeting recording status custom messages data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);

        } catch (final UnsupportedEncodingException e) {
            SLog.e(TAG, "Meeting recording status custom messages UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "Meeting recording status custom messages jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            // Unlike the other keys, action is required: if it is missing, getString throws, the
            // catch logs it and action stays 0 while user info already parsed is kept. Both calls
            // coerce, so {"action":1} and {"action":"1"} each give action 1; the string read is
            // used only for logging.
            String id = jsonObj.getString("action");
            setAction(jsonObj.getInt("action"));
            SLog.e(TAG, id);
        } catch (final JSONException je) {
            SLog.e(TAG, "Meeting recording status custom messages JSONException byte[] data " + je.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            if (this.getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
            // action is always written, so a payload from encode always carries the key the
            // decoder requires.
            jsonObj.put("action", action);

        } catch (final JSONException e) {
            SLog.e(TAG, "Meeting recording status custom messages JSONException encode " + e.getMessage());
        }

        try {
            String json = jsonObj.toString();
            return json.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            SLog.e(TAG, "Meeting recording status custom messages UnsupportedEncodingException ", e);
            return null;
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only action crosses the parcel; user and mentioned info are not written, and the Parcel
     * constructor reads back this single int.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getAction());
    }

    public MeetingRecordStatusMessage(Parcel in) {
        this.setAction(in.readInt());

    }

    /**
     * Defines only code 1 with its Chinese label for recording ended; action is a plain int and is
     * not checked against this enum in this class.
     */
    public enum RecordActionEnum {
        RECORD_ACTION_END(1,"录像结束");

        private int code;
        private String message;

        RecordActionEnum(int code, String message){
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
