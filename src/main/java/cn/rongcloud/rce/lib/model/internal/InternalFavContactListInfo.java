/*
 * Carries one page of favourite contacts for an id, with count, limit, offset and total_count
 * paging values and a version number.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavContactInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFavContactListInfo {
    @SerializedName("data")
    private List<FavContactInfo> data;
    @SerializedName("id")
    private String id;
    /**
     * Boxed Integer like the other paging values; each is null when its key is absent, and
     * unboxing a null one throws NullPointerException.
     */
    @SerializedName("count")
    private Integer currentCnt;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("offset")
    private Integer offset;
    @SerializedName("total_count")
    private Integer totalCnt;

    /**
     * Primitive, unlike the paging values, so an absent version reads as 0 rather than null. Being
     * unannotated, it binds to the key version.
     */
    private int version;

    public Integer getCurrentCnt() {
        return currentCnt;
    }

    public List<FavContactInfo> getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getTotalCnt() {
        return totalCnt;
    }

    public int getVersion() {
        return version;
    }

    public void setCurrentCnt(Integer currentCnt) {
        this.currentCnt = currentCnt;
    }

    public void setData(List<FavContactInfo> data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTotalCnt(Integer totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
