/*
 * Represents one request to join a group as it reaches an approver, read by Gson from JSON and
 * marked Serializable. Plain fields keep the wire form. The approval status is an int that is
 * turned into the nested GroupJoinApprovalStatus on read, and join_info is kept as JSON text that
 * getJoinInfo parses into a JoinInfo on demand. The group's id and name fields have no
 * @SerializedName and so use the keys id and name.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupJoinApprovalInfo implements Serializable {

    private String id;
    private String name;
    @SerializedName("receiver_id")
    private String receiverId;
    @SerializedName("receiver_name")
    private String receiverName;
    @SerializedName("receiver_portrait_url")
    private String receiverPortrait;
    @SerializedName("requester_id")
    private String requesterId;
    @SerializedName("requester_name")
    private String requesterName;
    /**
     * Read from the receiver_status key; getJoinApprovalStatus converts it, and
     * setJoinApprovalStatus writes getValue back.
     */
    @SerializedName("receiver_status")
    private int approvalStatus;
    /**
     * Primitive longs, so a missing create_dt or update_dt reads as 0.
     */
    @SerializedName("create_dt")
    private long createTime;
    @SerializedName("update_dt")
    private long updateTime;
    // JSON text of a JoinInfo
    @SerializedName("join_info")
    private String joinInfo;

    public GroupJoinApprovalInfo() {
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * The group id lives in the plain id field; this getter and setGroupId only rename it.
     */
    public String getGroupId() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public GroupJoinApprovalStatus getJoinApprovalStatus() {
        return GroupJoinApprovalStatus.valueOf(approvalStatus);
    }

    public JoinInfo getJoinInfo() {
        // Parses the stored text anew on each call, so every call returns a separate JoinInfo and
        // edits made to it are not kept here; Gson returns null when joinInfo is null.
        Gson gson = new Gson();
        return gson.fromJson(this.joinInfo, JoinInfo.class);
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

    public void setGroupId(String id) {
        this.id = id;
    }

    public void setGroupName(String name) {
        this.name = name;
    }

    public void setJoinApprovalStatus(GroupJoinApprovalStatus approvalStatus) {
        this.approvalStatus = approvalStatus.getValue();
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

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public enum GroupJoinApprovalStatus {
        /**
         * 等待审批
         */
        PENDING_APPROVAL(0),

        /**
         * 审批通过
         */
        APPROVED(1),

        /**
         * 审批过时
         */
        EXPIRED_APPROVAL(2),

        /**
         * 审批失效
         */
        INVALID_APPROVAL(3);

        private int value;

        GroupJoinApprovalStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches by the explicit code, not by ordinal; an unknown code such as 7 becomes
         * PENDING_APPROVAL, so a bad value reads as still waiting.
         */
        public static GroupJoinApprovalStatus valueOf(int value) {
            for (GroupJoinApprovalStatus groupJoinApprovalStatus : values()) {
                if (value == groupJoinApprovalStatus.getValue()) {
                    return groupJoinApprovalStatus;
                }
            }

            return PENDING_APPROVAL;
        }
    }
}
