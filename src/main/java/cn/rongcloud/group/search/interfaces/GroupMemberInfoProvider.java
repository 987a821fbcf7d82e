/*
 * Looks up one group member's full details from a member id string.
 */
package cn.rongcloud.group.search.interfaces;

import cn.rongcloud.rce.lib.model.GroupMemberInfo;

/**
 * Gives a group member's details by id.
 */
public interface GroupMemberInfoProvider {
    GroupMemberInfo getGroupMemberInfo(String memberId);
}
