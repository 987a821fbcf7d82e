/*
 * Carries a meeting device-control notification as a custom IM message, holding an action code,
 * the operator's id, a device type, a status and a list of target user ids. The byte-array
 * constructor decodes the UTF-8 JSON payload that encode produces. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. Fields absent from incoming JSON keep
 * their defaults: 0 for action and null for the rest.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：会议设备控制消息
 */
@MessageTag(value = "RCMT:DeviceControlNtfy", flag = MessageTag.NONE)
public class DeviceControlMessage extends MessageContent {
    private static final String TAG = DeviceControlMessage.class.getSimpleName();
    private int action;
    private String operatorId;
    private String deviceType;
    private String status;
    /**
     * Null until set or decoded; after decoding a payload that has a targetIds array it is a list,
     * which is empty if the array was empty.
     */
    private List<String> targetIds;


    /**
     * Builds a message from received bytes; a null array or a failed decode leaves fields at their
     * defaults, and problems are logged rather than thrown.
     */
    public DeviceControlMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG, "会议设备控制自定义消息 data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr",jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "会议设备控制自定义消息 UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG, "会议设备控制自定义消息 jsonStr is null ");
            return;
        }
        // Each key is read only if present, so a payload may carry any subset of them. A
        // JSONException, for example when "user" is not an object, stops parsing at that key and
        // keeps whatever was already set.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("action")) {
                setAction(jsonObj.getInt("action"));
                SLog.e(TAG,jsonObj.getString("action"));
            }
            if (jsonObj.has("operatorId")) {
                setOperatorId(jsonObj.getString("operatorId"));
                SLog.e(TAG,jsonObj.getString("operatorId"));
            }
            if (jsonObj.has("deviceType")) {
                setDeviceType(jsonObj.getString("deviceType"));
                SLog.e(TAG,jsonObj.getString("deviceType"));
            }
            if (jsonObj.has("status")) {
                setStatus(jsonObj.getString("status"));
                SLog.e(TAG,jsonObj.getString("status"));
            }
            if (jsonObj.has("targetIds")) {
                // The list is allocated before the length check, so a present but empty array
                // still yields an empty list rather than null.
                if (targetIds == null) {
                    targetIds = new ArrayList<>();
                }
                targetIds.clear();
                JSONArray targetIdsJArr = jsonObj.getJSONArray("targetIds");
                if (targetIdsJArr.length() > 0) {
                    for (int i = 0; i < targetIdsJArr.length(); i++) {
                        // optString turns each element into text, so ["u1",2] gives the ids "u1"
                        // and "2".
                        String id = targetIdsJArr.optString(i);
                        targetIds.add(id);
                    }
                    setTargetIds(targetIds);
                }
            }
        } catch (JSONException e) {
            SLog.e(TAG, "会议设备控制自定义消息 JSONException byte[] data " + e.getMessage());
        }
    }

    /**
     * Serialises to UTF-8 JSON; for example action 2 with operatorId "u1" and every other field
     * unset gives an object with only the action and operatorId keys.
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

            SLog.e(TAG,"action "+action);
            // Action is always written, so 0 is sent even when it was never set.
            jsonObj.put("action", action);

            if (!TextUtils.isEmpty(operatorId)) {
                jsonObj.put("operatorId", operatorId);
                SLog.e(TAG,"operatorId "+operatorId);
            }
            if (!TextUtils.isEmpty(deviceType)) {
                jsonObj.put("deviceType", deviceType);
                SLog.e(TAG,"deviceType "+deviceType);
            }
            if (!TextUtils.isEmpty(status)) {
                jsonObj.put("status", status);
                SLog.e(TAG,"status "+status);
            }
            // org.json drops a key whose value is null, so a null list omits targetIds, while an
            // empty list is sent as [].
            jsonObj.put("targetIds", targetIds == null ? null : new JSONArray(targetIds));
            SLog.e(TAG,"targetIds "+targetIds);
        } catch (JSONException e) {
            // A failed put leaves a partly filled object, which is still encoded below.
            SLog.e(TAG, "会议设备控制自定义消息 JSONException encode " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG, "会议设备控制自定义消息 UnsupportedEncodingException ", e);
        }
        // Reached only if UTF-8 is unsupported, in which case callers get null.
        return null;
    }

    public int getAction() {
        return action;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }


    public static final Creator<DeviceControlMessage> CREATOR = new Creator<DeviceControlMessage>() {
        @Override
        public DeviceControlMessage createFromParcel(Parcel source) {
            return new DeviceControlMessage(source);
        }

        @Override
        public DeviceControlMessage[] newArray(int size) {
            return new DeviceControlMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below: action, the three strings, user
        // info, then the target ids.
        dest.writeInt(getAction());
        dest.writeString(getOperatorId());
        dest.writeString(getDeviceType());
        dest.writeString(getStatus());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeListToParcel(dest, getTargetIds());
    }

    public DeviceControlMessage(Parcel in) {
        setAction(in.readInt());
        setOperatorId(in.readString());
        setDeviceType(in.readString());
        setStatus(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setTargetIds(ParcelUtils.readListFromParcel(in, String.class));
    }


}
