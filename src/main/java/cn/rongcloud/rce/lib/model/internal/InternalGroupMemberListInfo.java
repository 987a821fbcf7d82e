/*
 * Wraps a list of GroupMemberInfo in a read-only field named data.
 */
package cn.rongcloud.rce.lib.model.internal;

import java.util.List;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

public class InternalGroupMemberListInfo {
    private List<GroupMemberInfo> data;

    public List<GroupMemberInfo> getData() {
        return data;
    }
}
