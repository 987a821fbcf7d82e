/*
 * Holds the status of one group join request from the requester's side, as Gson reads it from
 * JSON. It reuses GroupJoinApprovalInfo.GroupJoinApprovalStatus for the reviewer's decision but,
 * unlike that class, stores and sets the status as a bare int.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class GroupJoinStatusInfo {

    private String id; // 群组ID
    private String name; // 群组名称
    @SerializedName("receiver_id")
    private String receiverId; // 审核人ID (群主或管理员)
    @SerializedName("receiver_status")
    private int receiverStatus; // 审核人处理的状态 0, 1, 2, 3
    @SerializedName("requester_id")
    private String requesterId; // 申请人ID
    /**
     * Primitive longs: an absent create_dt or update_dt key leaves 0.
     */
    @SerializedName("create_dt")
    private long createTime; // 申请时间
    @SerializedName("update_dt")
    private long updateTime; //处理时间

    public GroupJoinStatusInfo() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReceiverId() {
        return receiverId;
    }

    /**
     * Goes through GroupJoinApprovalStatus.valueOf, so any code outside 0 to 3 comes back as
     * PENDING_APPROVAL.
     */
    public GroupJoinApprovalInfo.GroupJoinApprovalStatus getReceiverStatus() {
        return GroupJoinApprovalInfo.GroupJoinApprovalStatus.valueOf(receiverStatus);
    }

    public String getRequesterId() {
        return requesterId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Takes the raw int without checking it; setting 9 makes getReceiverStatus report
     * PENDING_APPROVAL.
     */
    public void setReceiverStatus(int receiverStatus) {
        this.receiverStatus = receiverStatus;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
