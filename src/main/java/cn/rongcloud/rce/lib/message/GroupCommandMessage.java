/*
 * Parses the server's JSON payload into an action code and an operator id, and carries both across
 * Parcel boundaries. The raw int is kept as received and mapped to ActionType only when read, so
 * unlisted codes survive parceling unchanged. Encoding yields an empty byte array.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command the server sends to a group when something members keep locally changed: the group portrait, or
 * whether joining needs approval. Only received, never sent by the client.
 */
@MessageTag(value = "RCE:GrpCmd", flag = MessageTag.STATUS)
public class GroupCommandMessage extends MessageContent {

    /**
     * The codes match the int sent in the payload's "action_type" key.
     */
    public enum ActionType {
        ACTION_UNKNOWN(0), ACTION_UPDATE_PORTRAIT(1), ACTION_OPEN_JOIN_PERMIT(2), ACTION_CLOSE_JOIN_PERMIT(3);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order, so an unlisted code such as 7 gives ACTION_UNKNOWN instead
         * of throwing; this overloads, and does not replace, the enum's own valueOf(String).
         */
        public static ActionType valueOf(int value) {
            for (ActionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ACTION_UNKNOWN;
        }
    }

    private int actionType;
    private String operatorId;

    public GroupCommandMessage(byte[] data) {
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 when the key is missing, which reads back as ACTION_UNKNOWN, and
            // optString gives an empty string; malformed JSON is only printed and leaves the
            // fields at 0 and null.
            actionType = jsonObject.optInt("action_type");
            operatorId = jsonObject.optString("operator");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    public ActionType getActionType() {
        return ActionType.valueOf(actionType);
    }

    public String getOperatorId() {
        return operatorId;
    }

    public static final Parcelable.Creator<GroupCommandMessage> CREATOR = new Parcelable.Creator<GroupCommandMessage>() {

        @Override
        public GroupCommandMessage createFromParcel(Parcel source) {
            return new GroupCommandMessage(source);
        }

        @Override
        public GroupCommandMessage[] newArray(int size) {
            return new GroupCommandMessage[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes, the int and then the string; changing one
     * order without the other mixes up the fields.
     */
    protected GroupCommandMessage(Parcel in) {
        actionType = in.readInt();
        operatorId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionType);
        dest.writeString(operatorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
