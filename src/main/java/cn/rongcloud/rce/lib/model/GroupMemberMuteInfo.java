/*
 * Pairs a member id with a GroupTask.GroupMemberMuteStatus enum, unlike GroupMemberInfo, which
 * keeps the status as an int.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

public class GroupMemberMuteInfo {
    String memberId;
    GroupTask.GroupMemberMuteStatus memberMuteStatus; // 0 : 不禁言，1 : 禁言

    public GroupMemberMuteInfo() {
    }

    public String getMemberId() {
        return memberId;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return memberMuteStatus;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberMuteStatus(GroupTask.GroupMemberMuteStatus memberMuteStatus) {
        this.memberMuteStatus = memberMuteStatus;
    }

    /**
     * Sets both fields at once; the no-argument constructor leaves both null until the setters
     * run.
     */
    public GroupMemberMuteInfo(String memberId, GroupTask.GroupMemberMuteStatus memberMuteStatus) {
        this.memberId = memberId;
        this.memberMuteStatus = memberMuteStatus;
    }
}
