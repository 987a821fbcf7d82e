/*
 * Holds a flat view of one member within one department, mapped by Gson: the department's id,
 * name, path and manager id and name, and the member's id, name, alias and portrait URL. Every
 * field is a String with no default, so any key missing from the JSON leaves its getter returning
 * null.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class DepartmentMemberDetailInfo {

    /**
     * Gson fills departId only from the key "deaprt_id" as spelled here; a payload that uses any
     * other key for it leaves departId null.
     */
    @SerializedName("deaprt_id")
    private String departId;
    /**
     * departManagerId and departManagerName come from separate keys and are not checked against
     * each other.
     */
    @SerializedName("depart_manager_id")
    private String departManagerId;
    @SerializedName("depart_manager_name")
    private String departManagerName;
    @SerializedName("depart_name")
    private String departName;
    @SerializedName("depart_path")
    private String departPath;
    /**
     * memberAlias and memberName are separate fields, and neither is derived from the other.
     */
    @SerializedName("member_alias")
    private String memberAlias;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("member_portrait_url")
    private String memberPortraitUrl;

    public String getDepartId() {
        return departId;
    }

    public String getDepartManagerId() {
        return departManagerId;
    }

    public String getDepartManagerName() {
        return departManagerName;
    }

    public String getDepartName() {
        return departName;
    }

    public String getDepartPath() {
        return departPath;
    }

    public String getMemberAlias() {
        return memberAlias;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPortraitUrl() {
        return memberPortraitUrl;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public void setDepartManagerId(String departManagerId) {
        this.departManagerId = departManagerId;
    }

    public void setDepartManagerName(String departManagerName) {
        this.departManagerName = departManagerName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public void setMemberAlias(String memberAlias) {
        this.memberAlias = memberAlias;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberPortraitUrl(String memberPortraitUrl) {
        this.memberPortraitUrl = memberPortraitUrl;
    }
}
