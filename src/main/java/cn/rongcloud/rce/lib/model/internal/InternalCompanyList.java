/*
 * Pairs a list of company records, read from the JSON key data, with a timestamp.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.CompanyInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalCompanyList {
    @SerializedName("data")
    private List<CompanyInfo> data;
    private long timestamp;

    public List<CompanyInfo> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(List<CompanyInfo> data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
