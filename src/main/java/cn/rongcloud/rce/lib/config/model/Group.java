/*
 * Holds the settings for approving guest members invited into group chats: the approval robot's ID
 * and the lifetime of the approval message, both filled by Gson.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * RCE-隐私通讯服务-客态群聊审批
 */
public class Group {
    /**
     * 邀请客态成员加入群聊的审批机器人 ID
     */
    @SerializedName("group_invite_robot_id")
    private String robotId;
    /**
     * 客态群聊审批消息生命周期
     */
    @SerializedName("group_invite_expire_time")
    private long expireTime;

    /**
     * Reads the robotId field; the accessor names differ from the field name.
     */
    public String getApprovalRobotId() {
        return robotId;
    }

    /**
     * Returns 0 when group_invite_expire_time is absent.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setApprovalRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
