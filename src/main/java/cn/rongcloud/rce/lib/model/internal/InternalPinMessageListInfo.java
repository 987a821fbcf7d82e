/*
 * Carries one page of pinned message records from the JSON key data, with count, offset and
 * total_count paging values.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalPinMessageListInfo {
    @SerializedName("data")
    private List<PinMessageInfo> data;
    /**
     * The paging values are primitive ints, so absent keys read as 0 rather than null, unlike the
     * Integer paging fields of InternalGroupListInfo.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("offset")
    private int offset;
    /**
     * The field keeps the snake_case key name, while its accessors are getTotalCount and
     * setTotalCount.
     */
    @SerializedName("total_count")
    private int total_count;

    public int getCount() {
        return count;
    }

    public List<PinMessageInfo> getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalCount() {
        return total_count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<PinMessageInfo> data) {
        this.data = data;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotalCount(int total_count) {
        this.total_count = total_count;
    }
}
