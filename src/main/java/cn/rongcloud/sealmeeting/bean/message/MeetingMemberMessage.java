/*
 * Carries a meeting-member notice through the IM library: the byte[] constructor decodes a
 * received UTF-8 JSON payload into type, targetId and targetName plus the base class's user and
 * mentioned info, and encode writes the same keys back. The Parcel constructor and writeToParcel
 * copy the object across Android processes and must read and write fields in the same order.
 * Decoding failures are caught and logged, leaving the affected fields at their defaults instead
 * of throwing.
 */
package cn.rongcloud.sealmeeting.bean.message;

import android.os.Parcel;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 会议成员状态及控制
 *
 */
@MessageTag(value = "SealMT:MeetingMemberNtfy", flag = MessageTag.NONE)
public class MeetingMemberMessage extends MessageContent {
    private static final String TAG = "MeetingMemberMessage";

    /**
     * Android's Parcelable contract looks this field up by name; createFromParcel hands the parcel
     * to the Parcel constructor below.
     */
    public static final Creator<MeetingMemberMessage> CREATOR = new Creator<MeetingMemberMessage>() {
        @Override
        public MeetingMemberMessage createFromParcel(Parcel source) {
            return new MeetingMemberMessage(source);
        }

        @Override
        public MeetingMemberMessage[] newArray(int size) {
            return new MeetingMemberMessage[size];
        }
    };

    private String targetId;
    private String targetName;
    private int type;

    /**
     * Each JSON key is optional, and a missing key leaves its field untouched, so type stays 0 and
     * the targets stay null; a null data array returns at once with every field at its default.
     */
    public MeetingMemberMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr",jsonStr);

        } catch (final UnsupportedEncodingException e) {
           SLog.e(TAG, "Create a MeetingMemberMessage custom message UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message jsonStr is null ");
            return;
        }

        // Keys are read in a fixed order and a JSONException stops at the failing key: for
        // {"type":"x","targetId":"a"} getInt fails on "x", so targetId is never set while user
        // info read before it is kept.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            if (jsonObj.has("type")) {
                setType(jsonObj.getInt("type"));
                SLog.e(TAG, String.valueOf(jsonObj.getInt("type")));
            }

            if (jsonObj.has("targetId")) {
                setTargetId(jsonObj.getString("targetId"));
                SLog.e(TAG, jsonObj.getString("targetId"));
            }

            if (jsonObj.has("targetName")) {
                setTargetName(jsonObj.getString("targetName"));
                SLog.e(TAG, jsonObj.getString("targetName"));
            }

        } catch (final JSONException je) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message JSONException byte[] data " + je.getMessage());
        }
    }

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
                // type is always written, even when it is 0, so a decoded copy always finds a type
                // key.
                jsonObj.put("type", type);

                // Null or empty targets are left out of the JSON and the decoding constructor then
                // leaves the field null, so an empty targetName comes back as null after a round
                // trip.
                if(!TextUtils.isEmpty(targetId)){
                    jsonObj.put("targetId", targetId);
                    SLog.e(TAG, "targetId "+targetId);
                }


                if(!TextUtils.isEmpty(targetName)){
                    jsonObj.put("targetName", targetName);
                    SLog.e(TAG, "targetName "+targetName);
                }

        } catch (JSONException e) {
            // Keys added before the failure are still serialized below.
            SLog.e(TAG, "Create a MeetingMemberMessage custom message JSONException encode " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            SLog.e(TAG, "Create a MeetingMemberMessage custom message UnsupportedEncodingException ", e);
            return null;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getType() {
        return type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0, marking that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type, targetId, targetName, then the user info, the order the Parcel constructor
     * reads them back; mentioned info is not written, so a parcelled copy has none.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getType());
        dest.writeString(this.getTargetId());
        dest.writeString(this.getTargetName());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public MeetingMemberMessage(Parcel in) {
        this.setType(in.readInt());
        this.setTargetId(in.readString());
        this.setTargetName(in.readString());
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
