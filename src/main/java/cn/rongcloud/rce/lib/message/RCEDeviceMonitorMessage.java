/*
 * Decodes a device-monitor command from a UTF-8 JSON payload into an ActionType and a device id.
 * Both pass through a Parcel, with the action stored as its int code. An instance can also be
 * built empty and filled through the setters. encode returns an empty array, so the JSON form is
 * only read here.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:DeviMonitor", flag = MessageTag.NONE)
public class RCEDeviceMonitorMessage extends MessageContent {

    private ActionType actionType;
    private String deviceId;

    public ActionType getActionType() {
        return actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // actionType is null when an unknown action code was received; code 0 is written then,
        // which valueOf maps back to null.
        dest.writeInt(actionType == null ? 0 : actionType.getValue());
        dest.writeString(deviceId);
    }

    /**
     * Reads the action code first and then the device id, matching the order writeToParcel writes
     * them.
     */
    public RCEDeviceMonitorMessage(Parcel source) {
        actionType = ActionType.valueOf(source.readInt());
        deviceId = source.readString();
    }

    public RCEDeviceMonitorMessage() {
    }

    public RCEDeviceMonitorMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing "action" key reads as 0, which ActionType.valueOf maps to null, and so
            // does any code other than 1 or 2. A missing "device_id" gives an empty string.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
            deviceId = jsonObj.optString("device_id");

        } catch (JSONException e) {
            RceLog.e("RCEDeviceMonitorMessage", "JSONException " + e.getMessage());
        }
    }

    public static final Parcelable.Creator<RCEDeviceMonitorMessage> CREATOR = new Parcelable.Creator<RCEDeviceMonitorMessage>() {

        public RCEDeviceMonitorMessage createFromParcel(Parcel source) {
            return new RCEDeviceMonitorMessage(source);
        }

        public RCEDeviceMonitorMessage[] newArray(int size) {
            return new RCEDeviceMonitorMessage[size];
        }
    };

    /**
     * LOCK is code 1 and CLEAR is code 2; no constant uses 0, so a 0 written for a null action
     * cannot be mistaken for a real action.
     */
    public enum ActionType {
        LOCK(1), CLEAR(2);

        private int value = 0;

        ActionType(int value) {
            this.value = value;
        }

        /**
         * This int overload sits beside the enum's built-in valueOf(String). It scans the
         * constants and returns null when no code matches, e.g. 3 gives null.
         */
        public static ActionType valueOf(int value) {    //    手写的从int到enum的转换函数
            for (ActionType type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
