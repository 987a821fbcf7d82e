/*
 * Decodes a status-type notice that some user data changed: a uid, a version, a CommandType naming
 * what changed, an optional OperationType and a list of ids. The byte[] constructor reads these
 * from UTF-8 JSON. The Parcel path carries them, using -1 for a null enum and ParcelUtils for the
 * list. encode returns an empty array, so the message is only decoded here.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:UpdateStatus", flag = MessageTag.STATUS)
public class UpdateStatusMessage extends MessageContent {
    private String id;
    private long version;
    /**
     * Null when "updateType" is absent or its code is not 1 through 15.
     */
    private CommandType commandType;
    /**
     * Null when "operationType" is absent or its code is not 0 or 1.
     */
    private OperationType operationType;
    /**
     * Null after the no-arg constructor or when the payload is not valid JSON. Otherwise it is a
     * list, empty when "idList" is missing or not an array.
     */
    private List<String> idList;

    public UpdateStatusMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The JSON key "uid" fills the id field. A missing key gives an empty string, and a
            // missing version gives 0.
            id = jsonObj.optString("uid");
            version = jsonObj.optLong("version");
            if (jsonObj.has("updateType")) {
                commandType = CommandType.valueOf(jsonObj.optInt("updateType"));
            }

            // Checks has() first because optInt returns 0 for a missing key, and 0 is
            // FAVORITES_ADD; the check keeps an absent operation null.
            if (jsonObj.has("operationType")) {
                operationType = OperationType.valueOf(jsonObj.optInt("operationType"));
            }

            // optJSONArray returns null for a missing or non-array value, which leaves the new
            // list empty instead of throwing.
            JSONArray jsonArray = jsonObj.optJSONArray("idList");
            idList = new ArrayList<>();
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        // If getString throws for an element, the exception is logged and idList
                        // keeps the ids added so far.
                        idList.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            RceLog.e("UpdateStatusMessage", "JSONException " + e.getMessage());
        }
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public String getId() {
        return id;
    }

    public List<String> getIdList() {
        return idList;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.version);
        // Uses -1 rather than 0 to stand for null, because 0 is a real OperationType code
        // (FAVORITES_ADD); the command type uses the same sentinel.
        dest.writeInt(this.commandType == null ? -1 : this.commandType.getValue());
        dest.writeInt(this.operationType != null ? this.operationType.getValue() : -1);
        ParcelUtils.writeListToParcel(dest, idList);
    }

    public UpdateStatusMessage() {
    }

    protected UpdateStatusMessage(Parcel in) {
        this.id = in.readString();
        this.version = in.readLong();
        // Both ints are read before either is converted, keeping the read order id, version,
        // command, operation, list, which matches the write order.
        int tempCommandType = in.readInt();
        int tempOperationType = in.readInt();
        this.commandType = tempCommandType == -1 ? null : CommandType.valueOf(tempCommandType);
        this.operationType = tempOperationType != -1 ? OperationType.valueOf(tempOperationType)
                : null;
        idList = ParcelUtils.readListFromParcel(in, String.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateStatusMessage> CREATOR = new Parcelable.Creator<UpdateStatusMessage>() {
        @Override
        public UpdateStatusMessage createFromParcel(Parcel source) {
            return new UpdateStatusMessage(source);
        }

        @Override
        public UpdateStatusMessage[] newArray(int size) {
            return new UpdateStatusMessage[size];
        }
    };

    /**
     * Each constant pairs a readable name with the int code sent as "updateType"; the codes run
     * from 1 to 15 with no gaps.
     */
    public enum CommandType {
        Fav_Group_Updated("Fav group updated", 1),
        Fav_Contact_Updated("Fav contact updated", 2),
        Conversation_Setting_Updated("Conversation setting updated", 3),
        Company_Updated("Company updated", 4),
        Depart_Updated("Department updated", 5),
        Duty_Updated("Duty updated", 6),
        User_Setting_Updated("User setting updated", 7),
        Staff_Updated("staff updated", 8),
        Password_Updated("Password updated", 9),
        Depart_Member_Updated("Depart member updated", 10),
        User_Update("User Update", 11),
        Configuration_Update("Configuration Update", 12),
        Username_Updated("Username updated", 13),
        Fav_Content("fav content updated", 14),
        Visible_Scope_Update("visible scope updated", 15);

        private String name;
        private int value;

        CommandType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * 获取动作状态
         *
         * @return
         */
        public String getName() {
            return name;
        }

        /**
         * 获取动作值
         *
         * @return
         */
        public int getValue() {
            return value;
        }

        /**
         * 设置动作状态
         *
         * @param name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 设置动作值
         *
         * @param value
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * int转enum
         *
         * @param value
         * @return
         */
        public static CommandType valueOf(int value) {
            // Linear scan by code, in an int overload beside the built-in valueOf(String). For
            // example, 5 returns Depart_Updated, while 0 or 16 returns null.
            CommandType[] arrayOfAccessState = values();
            int length = arrayOfAccessState.length;
            for (int i = 0; i < length; i++) {
                CommandType state = arrayOfAccessState[i];
                if (value == state.getValue()) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Code 0 means add and 1 means delete, read from "operationType".
     */
    public enum OperationType {
        FAVORITES_ADD("Favorites add", 0),
        FAVORITES_DELETE("Favorites delete", 1);

        private String name;
        private int value;

        OperationType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * 获取动作状态
         *
         * @return
         */
        public String getName() {
            return name;
        }

        /**
         * 获取动作值
         *
         * @return
         */
        public int getValue() {
            return value;
        }

        /**
         * 设置动作状态
         *
         * @param name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 设置动作值
         *
         * @param value
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * int转enum
         *
         * @param value
         * @return
         */
        public static OperationType valueOf(int value) {
            // Same scan as CommandType.valueOf(int): 1 gives FAVORITES_DELETE, while -1 or 2 gives
            // null.
            OperationType[] arrayOfAccessState = values();
            int length = arrayOfAccessState.length;
            for (int i = 0; i < length; i++) {
                OperationType state = arrayOfAccessState[i];
                if (value == state.getValue()) {
                    return state;
                }
            }
            return null;
        }
    }
}
