/*
 * Pairs a list of staff records, read from the JSON key data, with a timestamp.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.StaffInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalStaffList {
    @SerializedName("data")
    private List<StaffInfo> staffInfoList;
    /**
     * Unannotated, so Gson binds it to the key timestamp; it is 0 when absent.
     */
    private long timestamp;

    public List<StaffInfo> getStaffInfoList() {
        return staffInfoList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStaffInfoList(List<StaffInfo> staffInfoList) {
        this.staffInfoList = staffInfoList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
