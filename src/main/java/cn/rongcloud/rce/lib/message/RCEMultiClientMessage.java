/*
 * Decodes a multi-client notice from a UTF-8 JSON payload into an action and a platform, mapping
 * each from an int code to its enum. Both codes pass through a Parcel. Fields are set only by the
 * byte[] and Parcel constructors, as there are no setters, so the no-arg constructor leaves both
 * null. encode returns an empty array, so this message is only decoded.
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

@MessageTag(value = "RCE:MultiClient", flag = MessageTag.NONE)
public class RCEMultiClientMessage extends MessageContent {

    private ActionType actionType;
    private PlatformType platformType;

    public ActionType getActionType() {
        return actionType;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null enum is written as 0, which reads back as null. An unknown or missing action or
        // platform code in the JSON leaves them null.
        dest.writeInt(actionType != null ? actionType.getValue() : 0);
        dest.writeInt(platformType != null ? platformType.getValue() : 0);
    }

    public RCEMultiClientMessage() {
    }

    /**
     * Reads action and then platform, the order in which writeToParcel writes them.
     */
    public RCEMultiClientMessage(Parcel source) {
        actionType = ActionType.valueOf(source.readInt());
        platformType = PlatformType.valueOf(source.readInt());
    }

    public RCEMultiClientMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing "action" or "platform" key reads as 0, which matches no constant, so that
            // field becomes null. For example, {"action":1,"platform":3} gives LOCK and MOBILE.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
            platformType = PlatformType.valueOf(jsonObj.optInt("platform"));

        } catch (JSONException e) {
            RceLog.e("RCEMultiClientMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    public static final Parcelable.Creator<RCEMultiClientMessage> CREATOR = new Parcelable.Creator<RCEMultiClientMessage>() {
        @Override
        public RCEMultiClientMessage createFromParcel(Parcel source) {
            return new RCEMultiClientMessage(source);
        }

        @Override
        public RCEMultiClientMessage[] newArray(int size) {
            return new RCEMultiClientMessage[size];
        }
    };

    /**
     * Codes are LOCK 1, UNLOCK 2 and REQUEST 3. valueOf(int) overloads the built-in
     * valueOf(String) and returns null for any other int.
     */
    public enum ActionType {
        LOCK(1), UNLOCK(2), REQUEST(3);

        private int value = 0;

        ActionType(int value) {
            this.value = value;
        }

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

    /**
     * Codes are WEB 1, PC 2 and MOBILE 3. No constant uses 0, so a platform written as 0 reads
     * back as null through valueOf(int).
     */
    public enum PlatformType {
        WEB(1), PC(2), MOBILE(3);

        private int value = 0;

        PlatformType(int value) {
            this.value = value;
        }

        public static PlatformType valueOf(int value) {    //    手写的从int到enum的转换函数
            for (PlatformType type : values()) {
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
