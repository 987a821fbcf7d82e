/*
 * Asked by member list rows for the check state to draw per member id.
 */
package cn.rongcloud.group.search.interfaces;

import cn.rongcloud.picker.organization.CheckStatus;

/**
 * Gives the check state of a group member row.
 */
public interface GroupMemberCheckStatusProvider {
    CheckStatus getGroupMemberCheckStatus(String memberId);
}
