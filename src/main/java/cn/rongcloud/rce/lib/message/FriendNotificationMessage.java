/*
 * FriendNotificationMessage is a contact notification message tagged with flag NONE. It carries an
 * operator user, a target user, an action (add, accept, reject or delete) and a data string. It is
 * only decoded from JSON, because encode returns no bytes. The two users travel through a Parcel
 * as Serializable UserInfo objects, and the action travels as its enum ordinal.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:ContactNtfy", flag = MessageTag.NONE)
public class FriendNotificationMessage extends MessageContent {
    private UserInfo         operator;
    private UserInfo         target;
    private FriendActionType actionType;
    private String           data;

    /**
     * Every key is read with a get method that throws, so a missing key stops parsing there and
     * leaves later fields null. For example, a payload without "target" still sets actionType and
     * operator. An action number with no matching constant gives a null actionType.
     */
    public FriendNotificationMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.actionType = FriendActionType.getActionType(jsonObject.getInt("actionType"));
            JSONObject operatorObject = jsonObject.getJSONObject("operator");
            JSONObject targetObject = jsonObject.getJSONObject("target");
            operator = new UserInfo(operatorObject.getString("userId"), operatorObject.getString("name"));
            target = new UserInfo(targetObject.getString("userId"), targetObject.getString("name"));
            this.data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FriendActionType getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    @Override public int describeContents() {
        return 0;
    }

    public String getOperatorUerName() {
        return operator.name;
    }

    public String getOperatorUserId() {
        return operator.userId;
    }

    public String getTargetUserId() {
        return target.userId;
    }

    public String getTargetUserName() {
        return target.name;
    }

    /**
     * This returns an empty array, so this class decodes incoming payloads but produces no JSON of
     * its own.
     */
    @Override public byte[] encode() {
        return new byte[0];
    }

    public void setActionType(FriendActionType actionType) {
        this.actionType = actionType;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * This holder is Serializable so that writeToParcel can store it with writeSerializable and
     * the Parcel constructor can cast it back.
     */
    static class UserInfo implements Serializable {
        String userId;
        String name;

        UserInfo(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.operator);
        dest.writeSerializable(this.target);
        // The ordinal is not the wire value: ACTION_ADD has ordinal 0 but value 1. -1 stands for a
        // null action. Reordering the constants would change how Parcels written earlier are read.
        dest.writeInt(this.actionType == null ? -1 : this.actionType.ordinal());
        dest.writeString(this.data);
    }

    protected FriendNotificationMessage(Parcel in) {
        this.operator = (UserInfo)in.readSerializable();
        this.target = (UserInfo)in.readSerializable();
        int tmpActionType = in.readInt();
        // This indexes values() by the stored ordinal, which reverses writeToParcel. -1 becomes
        // null again.
        this.actionType = tmpActionType == -1 ? null : FriendActionType.values()[tmpActionType];
        this.data = in.readString();
    }

    public static final Creator<FriendNotificationMessage> CREATOR = new Creator<FriendNotificationMessage>() {
        @Override public FriendNotificationMessage createFromParcel(Parcel source) {
            return new FriendNotificationMessage(source);
        }

        @Override public FriendNotificationMessage[] newArray(int size) {
            return new FriendNotificationMessage[size];
        }
    };

    /**
     * value is the number used in the JSON "actionType" key, and getActionType matches on it.
     */
    public enum FriendActionType {
        ACTION_ADD(1, "Add"),
        ACTION_ACCEPT(2, "Accept"),
        ACTION_REJECT(3, "Reject"),
        ACTION_DELETE(4, "Delete");

        private int    value;
        private String msg;

        FriendActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * This is a linear search on value. For example, 3 returns ACTION_REJECT, while 0 or 5
         * returns null.
         */
        public static FriendActionType getActionType(int value) {
            for (FriendActionType at : FriendActionType.values()) {
                if (at.value == value) {
                    return at;
                }
            }
            return null;
        }

    }

}
