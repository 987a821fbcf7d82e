/*
 * Holds a batch of organization node records from the JSON key data, with a total_count value and
 * a timestamp.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalDiffOrganizationList {
    @SerializedName("data")
    private List<InternalOrganizationNodeInfo> deptMemberList;
    @SerializedName("total_count")
    private int count;

    /**
     * Unannotated; Gson binds it to the key timestamp, and it is 0 when absent.
     */
    private long timestamp;

    public int getCount() {
        return count;
    }

    public List<InternalOrganizationNodeInfo> getDeptMemberList() {
        return deptMemberList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeptMemberList(List<InternalOrganizationNodeInfo> deptMemberList) {
        this.deptMemberList = deptMemberList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
