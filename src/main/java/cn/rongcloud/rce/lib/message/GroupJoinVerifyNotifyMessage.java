/*
 * GroupJoinVerifyNotifyMessage is a counted group join-approval notification. It adds an action, a
 * data string, a list of target users and an optional last-receiver approval record to the base
 * operator and group fields. The byte constructor lets the base class parse its keys, then parses
 * the same bytes again for its own keys. Each target user is kept as a single-entry map from ID to
 * name, and the ID and name helpers flatten that list. writeToParcel and the Parcel constructor
 * append the same four values after the base fields, in the same order.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.LastReceiverInfo;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:GrpRcvNtfy", flag = MessageTag.ISCOUNTED)
public class GroupJoinVerifyNotifyMessage extends BaseGroupNotifyMessage {

    private GroupReceiverActionType actionType;
    private String                  data;
    /**
     * Each element maps one user ID to that user's name, in the order the users appear in the JSON
     * array.
     */
    private List<Map<String, String>> targetUsers;
    /**
     * This stays null unless the payload has a "lastReceiver" object.
     */
    private LastReceiverInfo lastReceiverInfo = null;

    /**
     * If "action" is absent, optInt gives 0, which getActionType turns into ACTION_UNSUPPORT.
     * "data" becomes an empty string when absent.
     */
    public GroupJoinVerifyNotifyMessage(byte[] data) {

        super(data);

        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            this.data = jsonObj.optString("data");
            this.actionType = GroupReceiverActionType.getActionType(jsonObj.optInt("action"));

            // getJSONArray throws if "targetUsers" is missing. That skips the loop and the
            // lastReceiver block, so targetUsers stays null.
            JSONArray targetUserArray = jsonObj.getJSONArray("targetUsers");
            targetUsers = new ArrayList<>();
            for (int i = 0; i < targetUserArray.length(); i++) {
                JSONObject obj = targetUserArray.getJSONObject(i);
                String id = obj.optString("id");
                String name = obj.optString("name");
                // For example, {"id":"u1","name":"Ann"} becomes the map {u1=Ann}. Two entries with
                // the same ID stay as two separate maps.
                Map<String, String> user = new HashMap<>();
                user.put(id, name);
                targetUsers.add(user);
            }
            // 添加群审批信息
            if(jsonObj.has("lastReceiver")){
                // getJSONObject throws a JSONException if lastReceiver is not an object, which
                // leaves lastReceiverInfo null.
                JSONObject itemObj = jsonObj.getJSONObject("lastReceiver");
                lastReceiverInfo = new LastReceiverInfo();
                lastReceiverInfo.setGroupId(itemObj.optString("id"));
                lastReceiverInfo.setGroupName(itemObj.optString("name"));
                lastReceiverInfo.setReceiverId(itemObj.optString("receiver_id"));
                lastReceiverInfo.setReceiverName(itemObj.optString("receiver_name"));
                lastReceiverInfo.setRequesterId(itemObj.optString("requester_id"));
                lastReceiverInfo.setRequesterName(itemObj.optString("requester_name"));
                lastReceiverInfo.setReceiverStatus(itemObj.optInt("receiver_status"));
                lastReceiverInfo.setReceiverPortrait(itemObj.optString("receiver_portrait_url"));
                // The times are read as longs and become 0 when absent. receiver_status likewise
                // becomes 0.
                lastReceiverInfo.setCreateTime(itemObj.optLong("create_dt"));
                lastReceiverInfo.setUpdateTime(itemObj.optLong("update_dt"));
                lastReceiverInfo.setJoinInfo(itemObj.optString("join_info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GroupReceiverActionType getActionType() {

        return actionType;
    }

    public String getData() {

        return data;
    }

    public LastReceiverInfo  getLastReceiverInfo(){
        return lastReceiverInfo;
    }

    /**
     * This adds each map's single key in list order. For example, [{u1=Ann},{u2=Bo}] gives [u1,
     * u2].
     */
    public List<String> getTargetUserIds() {

        List<String> userIds = new ArrayList<>();
        for (Map<String, String> user : targetUsers) {
            userIds.addAll(user.keySet());
        }
        return userIds;
    }

    /**
     * Names come out in the same list order as getTargetUserIds, so index i in one list pairs with
     * index i in the other.
     */
    public List<String> getTargetUserNames() {

        List<String> userNames = new ArrayList<>();
        for (Map<String, String> user : targetUsers) {
            userNames.addAll(user.values());
        }
        return userNames;
    }

    public List<Map<String, String>> getTargetUsers() {

        return targetUsers;
    }

    @Override public int describeContents() {

        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null action is written as 0, the ACTION_UNSUPPORT value, so it reads back as
        // ACTION_UNSUPPORT rather than null.
        if (this.actionType == null) {
            dest.writeInt(GroupReceiverActionType.ACTION_UNSUPPORT.value);
        } else {
            dest.writeInt(this.actionType.value);
        }
        dest.writeString(this.data);
        // The list of HashMaps is written with writeList, and the Parcel constructor reads it back
        // with the Map class loader.
        dest.writeList(this.targetUsers);
        dest.writeParcelable(this.lastReceiverInfo, flags);
    }

    protected GroupJoinVerifyNotifyMessage(Parcel in) {
        super(in);
        // This reads the values in the order writeToParcel wrote them: action value, data, target
        // users, last receiver. An unknown number becomes ACTION_UNSUPPORT.
        this.actionType = GroupReceiverActionType.getActionType(in.readInt());
        this.data = in.readString();
        this.targetUsers = new ArrayList<Map<String, String>>();
        in.readList(this.targetUsers, Map.class.getClassLoader());
        this.lastReceiverInfo = in.readParcelable(LastReceiverInfo.class.getClassLoader());
    }

    public static final Creator<GroupJoinVerifyNotifyMessage> CREATOR = new Creator<GroupJoinVerifyNotifyMessage>() {
        @Override public GroupJoinVerifyNotifyMessage createFromParcel(Parcel source) {
            return new GroupJoinVerifyNotifyMessage(source);
        }

        @Override public GroupJoinVerifyNotifyMessage[] newArray(int size) {
            return new GroupJoinVerifyNotifyMessage[size];
        }
    };

    /**
     * Each constant's value is the number in the JSON "action" key and the number stored in the
     * Parcel.
     */
    public enum GroupReceiverActionType {
        ACTION_UNSUPPORT(0, "UnSupport"), INVITE(1, "invite"), CONFIRM_SUCCESS(2, "comfirmSuccess"), CONFIRM_DELETE(3, "comfirmDelete"), CLEAR_GROUP(4, "clearGroup"), CLEAR_ALL(5, "clearAll"),CLEAR_UNREAD(6, "ClearUnread");

        private int    value;
        private String msg;

        GroupReceiverActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * This is a linear search on value. For example, 4 returns CLEAR_GROUP, while 9 falls back
         * to ACTION_UNSUPPORT instead of null.
         */
        public static GroupReceiverActionType getActionType(int value) {
            for (GroupReceiverActionType at : GroupReceiverActionType.values()) {
                if (at.value == value) {
                    return at;
                }
            }
            return ACTION_UNSUPPORT;
        }
    }

}
