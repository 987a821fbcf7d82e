/*
 * Holds one record naming a group, a requester and a receiver, with the receiver's status,
 * portrait, creation and update times and a join-info string, and moves it across Android Parcels.
 * writeToParcel emits the eleven fields through ParcelUtils, and CREATOR rebuilds an instance with
 * the Parcel constructor, which reads them back in the identical sequence. The receiver status is
 * kept as a raw int and becomes a GroupJoinApprovalInfo.GroupJoinApprovalStatus only when read
 * through its getter.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class LastReceiverInfo implements Parcelable {

    private String groupId;
    private String groupName;
    private String requesterId;
    private String requesterName;
    private String receiverId;
    private String receiverName;
    /**
     * Raw status code. Both setReceiverStatus overloads write here and getReceiverStatus converts
     * it, so the enum form and the int form share one stored value.
     */
    private int receiverStatus;
    private String receiverPortrait;
    private long createTime;
    private long updateTime;
    private String joinInfo;

    public LastReceiverInfo() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getJoinInfo() {
        return joinInfo;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPortrait() {
        return receiverPortrait;
    }

    /**
     * Converts on every call via GroupJoinApprovalStatus.valueOf, so the result depends on how
     * that lookup treats the stored int.
     */
    public GroupJoinApprovalInfo.GroupJoinApprovalStatus getReceiverStatus() {
        return GroupJoinApprovalInfo.GroupJoinApprovalStatus.valueOf(receiverStatus);
    }

    public String getRequesterId() {
        return requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setJoinInfo(String joinInfo) {
        this.joinInfo = joinInfo;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPortrait(String receiverPortrait) {
        this.receiverPortrait = receiverPortrait;
    }

    /**
     * Stores the enum's getValue() code. Passing null throws a NullPointerException when getValue
     * is called.
     */
    public void setReceiverStatus(GroupJoinApprovalInfo.GroupJoinApprovalStatus receiverStatus) {
        this.receiverStatus = receiverStatus.getValue();
    }

    public void setReceiverStatus(int receiverStatus) {
        this.receiverStatus = receiverStatus;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupName);
        ParcelUtils.writeToParcel(dest, requesterId);
        ParcelUtils.writeToParcel(dest, requesterName);
        ParcelUtils.writeToParcel(dest, receiverId);
        ParcelUtils.writeToParcel(dest, receiverName);
        ParcelUtils.writeToParcel(dest, receiverStatus);
        ParcelUtils.writeToParcel(dest, receiverPortrait);
        ParcelUtils.writeToParcel(dest, createTime);
        ParcelUtils.writeToParcel(dest, updateTime);
        ParcelUtils.writeToParcel(dest, joinInfo);
    }

    public static final Parcelable.Creator<LastReceiverInfo> CREATOR = new Parcelable.Creator<LastReceiverInfo>() {
        @Override
        public LastReceiverInfo createFromParcel(Parcel source) {
            return new LastReceiverInfo(source);
        }

        @Override
        public LastReceiverInfo[] newArray(int size) {
            return new LastReceiverInfo[size];
        }
    };

    /**
     * Used by CREATOR. Each read mirrors one write in writeToParcel, so a new field must be added
     * at the same position in both.
     */
    public LastReceiverInfo(Parcel in) {
        groupId = ParcelUtils.readFromParcel(in);
        groupName = ParcelUtils.readFromParcel(in);
        requesterId = ParcelUtils.readFromParcel(in);
        requesterName = ParcelUtils.readFromParcel(in);
        receiverId = ParcelUtils.readFromParcel(in);
        receiverName = ParcelUtils.readFromParcel(in);
        receiverStatus = ParcelUtils.readIntFromParcel(in);
        receiverPortrait = ParcelUtils.readFromParcel(in);
        createTime = ParcelUtils.readLongFromParcel(in);
        updateTime = ParcelUtils.readLongFromParcel(in);
        joinInfo = ParcelUtils.readFromParcel(in);
    }

}
