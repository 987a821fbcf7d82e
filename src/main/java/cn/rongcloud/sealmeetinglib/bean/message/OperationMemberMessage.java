/*
 * Carries a member-control notification (an action code, the operator's id and the target's id) as
 * IM message content. It converts to and from UTF-8 JSON bytes for the network, and to and from a
 * Parcel for passing inside the app. The byte[] constructor and encode() mirror each other over
 * the keys "action", "targetId" and "operatorId", plus the inherited "user" and "mentionedInfo"
 * objects. The Parcel constructor and writeToParcel must read and write the same four values in
 * the same order. OperationType lists codes 1 to 4, but action is a plain int and is never checked
 * against them.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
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
 * The tag value is the object name under which this content type is registered and matched when a
 * message is received.
 */
@MessageTag(value = "RCMT:MemberControlNtfy", flag = MessageTag.NONE)
public class OperationMemberMessage extends MessageContent {

    private static final String TAG = OperationMemberMessage.class.getSimpleName();

    /**
     * Defaults to 0 when the JSON or parcel does not set it, and 0 matches no OperationType code.
     */
    private int action;
    private String operatorId;
    private String targetId;

    /**
     * code is the value carried in the message's action field and desc is display text; callers
     * compare getAction() with getCode() themselves.
     */
    public enum OperationType {
        KICKED(1, "被踢出会议"),
        TRANSFER_HOST(2, "转让为主持人"),
        TRANSFER_SET_SPEAKER(3, "指定主讲人"),
        TRANSFER_UNSET_SPEAKER(4, "取消主讲人");

        private String desc;
        private int code;

        OperationType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Decoding constructor for received bytes. An early return or a caught exception leaves the
     * object partly filled: fields already set stay set and the rest keep 0 or null. Callers
     * therefore cannot tell a failed parse from a message that simply lacked those keys.
     */
    public OperationMemberMessage(byte[] data) {

        if (data == null) {
            SLog.e(TAG, "Members control custom messages data is null ");
            return;
        }

        String jsonStr = null;
        try {
            // The Java platform guarantees UTF-8 support, so the catch below is not expected to
            // run.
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

            JSONObject jsonObject = new JSONObject(jsonStr);

            // Every key is optional and each setter runs only when its key is present. getInt and
            // getString throw on a wrong type, which abandons the remaining keys: a non-numeric
            // "action" means targetId and operatorId are never read.
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }

            // Example: {"action":2,"targetId":"u2"} gives action 2 (TRANSFER_HOST), targetId "u2"
            // and operatorId null.
            if (jsonObject.has("action")) {
                setAction(jsonObject.getInt("action"));
                SLog.e(TAG, jsonObject.getInt("action") + "");
            }
            if (jsonObject.has("targetId")) {
                setTargetId(jsonObject.getString("targetId"));
                SLog.e(TAG, jsonObject.getString("targetId"));
            }
            if (jsonObject.has("operatorId")) {
                setOperatorId(jsonObject.getString("operatorId"));
                SLog.e(TAG, jsonObject.getString("operatorId"));
            }

        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: int action, targetId, operatorId, then
     * UserInfo. mentionedInfo is not carried, so it is lost across a parcel round trip.
     */
    public OperationMemberMessage(Parcel in) {

        setAction(in.readInt());
        setTargetId(in.readString());
        setOperatorId(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            // user and mentionedInfo are added only when present.
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            SLog.e(TAG, "type " + action);
            // action is written unconditionally, so content whose setAction was never called goes
            // out with action 0.
            jsonObject.put("action", action);

            // Empty and null ids are both omitted, so an id of "" decodes back as null on the
            // receiving side.
            if (!TextUtils.isEmpty(targetId)) {
                jsonObject.put("targetId", this.targetId);
                SLog.e(TAG, "targetId " + targetId);
            }
            if (!TextUtils.isEmpty(operatorId)) {
                jsonObject.put("operatorId", this.operatorId);
                SLog.e(TAG, "operatorId " + operatorId);
            }
        } catch (JSONException e) {
            SLog.e(TAG, "Members control custom messages JSONException encode " + e.getMessage());
        }

        // If a JSONException stopped the block above, the keys put before it are still encoded
        // here.
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "Members control custom messages UnsupportedEncodingException ", e);
        }

        // Reached only when UTF-8 encoding fails.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeInt(getAction());
        dest.writeString(getTargetId());
        dest.writeString(getOperatorId());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Rebuilds instances through the Parcel constructor; Parcelable requires this static field.
     */
    public static final Parcelable.Creator<OperationMemberMessage> CREATOR = new Parcelable.Creator<OperationMemberMessage>() {
        @Override
        public OperationMemberMessage createFromParcel(Parcel source) {
            return new OperationMemberMessage(source);
        }

        @Override
        public OperationMemberMessage[] newArray(int size) {
            return new OperationMemberMessage[size];
        }
    };

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
