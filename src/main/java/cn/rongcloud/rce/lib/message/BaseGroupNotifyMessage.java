/*
 * BaseGroupNotifyMessage is the shared base for group notification messages. It decodes the
 * operator (ID and name), the target group (ID, name and numeric type) and an extra string from
 * JSON. Subclasses call its byte-array constructor first and then parse their own keys from the
 * same bytes. For Parcels, subclasses call super.writeToParcel or super(in) first and then append
 * their own fields after these six.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGroupNotifyMessage extends MessageContent {

    protected String    operatorId;
    protected String    operatorName;
    protected String    groupId;
    protected String    groupName;
    protected int       groupType;
    protected String    extra;

    /**
     * getJSONObject throws when "operatorUser" or "targetGroup" is missing or is not an object.
     * For example, a payload without targetGroup keeps the operator fields but leaves the group
     * fields and extra unset. A missing "type" gives groupType 0.
     */
    public BaseGroupNotifyMessage(byte[] data) {

        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            JSONObject operatorUser = jsonObj.getJSONObject("operatorUser");
            this.operatorId = operatorUser.optString("id");
            this.operatorName = operatorUser.optString("name");

            JSONObject targetGroup = jsonObj.getJSONObject("targetGroup");
            this.groupId = targetGroup.optString("id");
            this.groupName = targetGroup.optString("name");
            this.groupType = targetGroup.optInt("type", 0);

            this.extra = jsonObj.optString("extra");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns an empty array, so this base class and any subclass that does not override
     * encode produce no payload.
     */
    @Override public byte[] encode() {

        return new byte[0];
    }

    @Override public String getExtra() {

        return extra;
    }

    public String getGroupId() {

        return groupId;
    }

    public String getGroupName() {

        return groupName;
    }

    /**
     * The raw int is converted to the enum on every call, not when the message is decoded.
     */
    public GroupInfo.GroupType getGroupType() {

        return GroupInfo.GroupType.valueOf(groupType);
    }

    public String getOperatorId() {

        return operatorId;
    }

    public String getOperatorName() {

        return operatorName;
    }

    @Override public void setExtra(String extra) {

        this.extra = extra;
    }

    /**
     * Subclasses append their own values after these six, and the protected Parcel constructor
     * reads them back in this same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.operatorId);
        dest.writeString(this.operatorName);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupType);
        dest.writeString(this.extra);
    }

    protected BaseGroupNotifyMessage(Parcel in) {

        this.operatorId = in.readString();
        this.operatorName = in.readString();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupType = in.readInt();
        this.extra = in.readString();
    }

}
