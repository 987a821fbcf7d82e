/*
 * GroupMemberChangedNotifyMessage is a persisted group notification that reports members being
 * invited, joining, kicked or quitting. It adds an action and a list of target users to the base
 * operator and group fields. The byte constructor lets the base class parse its keys and then
 * reads "action" and "targetUsers" from the same bytes. Each target user is kept as a single-entry
 * map from ID to name. In a Parcel, the list comes before the action.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:GrpMemChanged", flag = MessageTag.ISPERSISTED)
public class GroupMemberChangedNotifyMessage extends BaseGroupNotifyMessage {

    private GroupActionType           actionType;
    private List<Map<String, String>> targetUsers;

    /**
     * A missing "action" gives 0, which becomes ACTION_UNSUPPORT. A missing "targetUsers" makes
     * getJSONArray throw and leaves targetUsers null.
     */
    public GroupMemberChangedNotifyMessage(byte[] data) {

        super(data);

        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.actionType = GroupActionType.getActionType(jsonObj.optInt("action"));

            JSONArray targetUserArray = jsonObj.getJSONArray("targetUsers");
            targetUsers = new ArrayList<>();
            for (int i = 0; i < targetUserArray.length(); i++) {
                JSONObject obj = targetUserArray.getJSONObject(i);
                String id = obj.optString("id");
                String name = obj.optString("name");
                Map<String, String> user = new HashMap<>();
                // Each user becomes its own map. For example, {"id":"u7","name":"Kim"} becomes
                // {u7=Kim}.
                user.put(id, name);
                targetUsers.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GroupActionType getActionType() {

        return actionType;
    }

    /**
     * This flattens each map's key in list order. For example, [{u7=Kim},{u8=Lee}] gives [u7, u8].
     */
    public List<String> getTargetUserIds() {

        List<String> userIds = new ArrayList<>();
        for (Map<String, String> user : targetUsers) {
            userIds.addAll(user.keySet());
        }
        return userIds;
    }

    public List<Map<String, String>> getTargetUsers() {

        return targetUsers;
    }

    @Override public int describeContents() {

        return 0;
    }

    /**
     * The order here is base fields, then the list, then the action value, which is the reverse of
     * the tail order in GroupJoinVerifyNotifyMessage. The Parcel constructor must read in this
     * same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.targetUsers);
        // A null action is written as 0, and 0 reads back as ACTION_UNSUPPORT.
        dest.writeInt(this.actionType == null ? 0 : this.actionType.value);
    }

    protected GroupMemberChangedNotifyMessage(Parcel in) {
        super(in);
        this.targetUsers = new ArrayList<Map<String, String>>();
        in.readList(this.targetUsers, Map.class.getClassLoader());
        this.actionType = GroupActionType.getActionType(in.readInt());
    }

    public static final Creator<GroupMemberChangedNotifyMessage> CREATOR = new Creator<GroupMemberChangedNotifyMessage>() {
        @Override public GroupMemberChangedNotifyMessage createFromParcel(Parcel source) {
            return new GroupMemberChangedNotifyMessage(source);
        }

        @Override public GroupMemberChangedNotifyMessage[] newArray(int size) {
            return new GroupMemberChangedNotifyMessage[size];
        }
    };

    public enum GroupActionType {
        ACTION_UNSUPPORT(0, "Unsupport"), ACTION_INVITE(1, "Invite"), ACTION_JOIN(2, "Join"), ACTION_KICK(3, "Kick"), ACTION_QUIT(4, "Quit"),;

        private int    value;
        private String msg;

        GroupActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * This is a linear search on value. For example, 3 returns ACTION_KICK, while any value
         * without a matching constant returns ACTION_UNSUPPORT.
         */
        public static GroupActionType getActionType(int value) {
            for (GroupActionType at : GroupActionType.values()) {
                if (at.value == value) {
                    return at;
                }
            }
            return ACTION_UNSUPPORT;
        }
    }

}
