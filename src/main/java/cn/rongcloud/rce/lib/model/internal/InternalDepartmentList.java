/*
 * Pairs a list of department records, read from the JSON key data, with a timestamp.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.DepartmentInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalDepartmentList {
    @SerializedName("data")
    private List<DepartmentInfo> data;
    /**
     * Unannotated, so Gson binds it to the key timestamp; it reads 0 when absent.
     */
    private long timestamp;

    public List<DepartmentInfo> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(List<DepartmentInfo> data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
