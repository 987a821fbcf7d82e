/*
 * Decodes a group notification from JSON bytes into an action code, a data string and a list of
 * target users, on top of the fields the base class handles, and carries that state across a
 * Parcel. The byte constructor and the Parcel constructor are the two ways to build it. The
 * getters expose the parsed state, and the id and name getters flatten the per-user maps. The
 * Parcel constructor must read in exactly the order writeToParcel writes: base fields, action
 * code, data, then the user list.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:GrpNtfy", flag = MessageTag.ISPERSISTED)
public class GroupNotifyMessage extends BaseGroupNotifyMessage {
    private String data;
    private GroupActionType actionType;
    /**
     * Each element is a one-entry map from a user's id to that user's name, so the id and name
     * getters line up by index.
     */
    private List<Map<String, String>> targetUsers;

    /**
     * Hands the raw bytes to the base class first, then parses them again here. Missing keys fall
     * back to optString's empty string and optInt's 0, and 0 maps to ACTION_UNSUPPORT.
     */
    public GroupNotifyMessage(byte[] data) {
        super(data);
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.data = jsonObject.optString("data");
            int action = jsonObject.optInt("action");
            // Unknown codes such as 7 or 30 become ACTION_UNSUPPORT, while 21 gives
            // ACTION_MUTE_OPEN.
            actionType = GroupActionType.getActionType(action);
            // getJSONArray throws when "targetUsers" is absent, so targetUsers stays an empty list.
            targetUsers = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("targetUsers");
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws when an element is not an object, which ends the loop but
                // keeps the users already added.
                JSONObject targetUserObj = jsonArray.getJSONObject(i);
                String userId = targetUserObj.optString("id");
                String userName = targetUserObj.optString("name");
                // A fresh map per user keeps entries with the same id apart. For example
                // {"id":"u1","name":"n1"} becomes {u1=n1}, and a missing id becomes the key "".
                Map<String, String> targetUser = new HashMap<>();
                targetUser.put(userId, userName);

                targetUsers.add(targetUser);
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and fields not yet reached keep their earlier values.
            // If the JSON itself is unreadable, actionType and targetUsers remain null.
            e.printStackTrace();
        }
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    /**
     * Collects each one-entry map's key in list order, so [{u1=n1},{u2=n2}] gives [u1, u2].
     */
    public List<String> getTargetUserIds() {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> targetUser : targetUsers) {
            ids.addAll(targetUser.keySet());
        }
        return ids;
    }

    /**
     * Walks the list the same way as getTargetUserIds but over values, so names[i] belongs to
     * ids[i].
     */
    public List<String> getTargetUserNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> targetUser : targetUsers) {
            names.addAll(targetUser.values());
        }
        return names;
    }

    public List<Map<String, String>> getTargetUsers() {
        // Returns the field itself, so any change the caller makes shows up in this message and in
        // its parcel.
        return targetUsers;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GroupNotifyMessage{");
        sb.append("data='").append(data).append('\'');
        sb.append(", actionType=").append(actionType);
        sb.append(", targetUsers=").append(targetUsers);
        sb.append(", operatorId='").append(operatorId).append('\'');
        sb.append(", operatorName='").append(operatorName).append('\'');
        sb.append(", groupId='").append(groupId).append('\'');
        sb.append(", groupName='").append(groupName).append('\'');
        sb.append(", groupType=").append(groupType);
        sb.append(", extra='").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<GroupNotifyMessage> CREATOR = new Parcelable.Creator<GroupNotifyMessage>() {

        @Override
        public GroupNotifyMessage createFromParcel(Parcel source) {
            return new GroupNotifyMessage(source);
        }

        @Override
        public GroupNotifyMessage[] newArray(int size) {
            return new GroupNotifyMessage[size];
        }
    };

    protected GroupNotifyMessage(Parcel in) {
        super(in);
        int action = in.readInt();
        // The action travels as its integer code and is mapped back to a constant through
        // getActionType.
        actionType = GroupActionType.getActionType(action);
        data = in.readString();
        targetUsers = new ArrayList<>();
        // readList fills the new list, reading each map element with the Map class loader.
        in.readList(targetUsers, Map.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null actionType, left by a failed parse, is written as code 0 so the reading side gets
        // ACTION_UNSUPPORT.
        if (actionType == null) {
            dest.writeInt(GroupActionType.ACTION_UNSUPPORT.value);
        } else {
            dest.writeInt(actionType.value);
        }
        dest.writeString(data);
        dest.writeList(targetUsers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The codes are not contiguous: 0 to 5, then 10, then 21 to 24.
     */
    public enum GroupActionType {
        ACTION_UNSUPPORT(0, "UnSupport"),
        ACTION_CREATE(1, "Create"),
        ACTION_DISMISS(2, "Dismiss"),
        ACTION_NOTICE(3, "Notice"),
        ACTION_RENAME(4, "Rename"),
        ACTION_NOTICE_DELETE(5, "NoticeDelete"),
        ACTION_UPDATE_GROUP_MANAGER(10, "UpdGroupManager"),
        ACTION_MUTE_OPEN(21, "OpenMute"),
        ACTION_MUTE_CLOSE(22, "CloseMute"),
        ACTION_MUTE_ADD(23, "Add"),
        ACTION_MUTE_REMOVE(24, "Remove");

        private String msg;
        private int value;

        GroupActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * Scans every constant in turn; a code with no match yields ACTION_UNSUPPORT, never null.
         */
        public static GroupActionType getActionType(int value) {
            for (GroupActionType actionType : GroupActionType.values()) {
                if (actionType.value == value) {
                    return actionType;
                }
            }

            return ACTION_UNSUPPORT;
        }
    }
}
