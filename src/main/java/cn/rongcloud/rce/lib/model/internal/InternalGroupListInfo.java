/*
 * Carries one page of group member entries for a group id, with count, limit, offset and
 * total_count paging values. Each entry is a nested record whose public fields are read directly,
 * since it has no accessors.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InternalGroupListInfo {

    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null until
     * setData or deserialization replaces it.
     */
    @SerializedName("data")
    private List<GroupMemberItem> data = new ArrayList<>();

    /**
     * The JSON key id is stored under the name gid.
     */
    @SerializedName("id")
    private String gid;


    /**
     * Boxed Integer paging value; like limit, offset and totalCnt it is null when its key is
     * absent, and unboxing it then throws NullPointerException.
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

    public List<GroupMemberItem> getData() {
        return data;
    }

    public String getGid() {
        return gid;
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

    public void setData(List<GroupMemberItem> data) {
        this.data = data;
    }

    public void setGid(String gid) {
        this.gid = gid;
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

    /**
     * Plain holder with public fields and no accessors. The long timestamps read as 0 when their
     * keys are absent, while gorder is a boxed Integer that reads as null.
     */
    public static class GroupMemberItem {
        @SerializedName("create_dt")
        public long createDt;
        /**
         * The member's id key lands in mid, separate from the outer gid.
         */
        @SerializedName("id")
        public String mid;
        @SerializedName("name")
        public String name;
        @SerializedName("portrait_url")
        public String portraitUrl;
        @SerializedName("alias")
        public String alias;
        @SerializedName("gorder")
        public Integer gorder;
        @SerializedName("udpate_dt")
        public long updateDt;
    }
}
