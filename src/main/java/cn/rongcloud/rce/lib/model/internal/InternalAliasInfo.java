/*
 * Wraps a batch of staff alias records with a total count and a version number, read from the JSON
 * keys data, total_count and version.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffAliasInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalAliasInfo {
    @SerializedName("data")
    private List<StaffAliasInfo> staffAliasInfoList;
    @SerializedName("total_count")
    private int totalCount;
    /**
     * There is a getter but no setter, so this stays 0 unless deserialization fills it.
     */
    @SerializedName("version")
    private int version;

    public List<StaffAliasInfo> getStaffAliasInfoList() {
        return staffAliasInfoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getVersion() {
        return version;
    }

    public void setStaffAliasInfoList(List<StaffAliasInfo> staffAliasInfoList) {
        this.staffAliasInfoList = staffAliasInfoList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
