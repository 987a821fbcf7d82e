/*
 * Carries one page of organization members for an id, with the count, limit, offset and
 * total_count values that place the page in the full list.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InternalDepartmentMemberListInfo {
    @SerializedName("data")
    private List<OrganizationMemberInfo> data = new ArrayList<>();
    @SerializedName("id")
    private String id;
    /**
     * The paging values are boxed Integers and stay null when their keys are absent. Unboxing a
     * null one to int throws NullPointerException, so check for null first.
     */
    @SerializedName("count")
    private Integer currentCnt;
    @SerializedName("limit")
    private Integer limit;
    @SerializedName("offset")
    private Integer offset;
    @SerializedName("total_count")
    private Integer totalCnt;

    public Integer getCurrentCnt() {
        return currentCnt;
    }

    public List<OrganizationMemberInfo> getData() {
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

    public void setCurrentCnt(Integer currentCnt) {
        this.currentCnt = currentCnt;
    }

    public void setData(List<OrganizationMemberInfo> data) {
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
}
