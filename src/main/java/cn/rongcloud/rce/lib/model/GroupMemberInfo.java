/*
 * Describes one member of a group as Gson reads it, with display fields, department, mute status
 * and an ordering value. Most fields use their own names as JSON keys; only portrait_url,
 * mute_status and alias are renamed. Mute status and user type are stored as ints and are
 * converted to GroupTask.GroupMemberMuteStatus and UserType in the getters.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

public class GroupMemberInfo {
    private String id;
    private String name = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    private String departName;
    private String departPath;
    private String contactAlias = "";
    /**
     * Gson fills it from an isExecutive key; when that key is absent it stays false.
     */
    private boolean isExecutive;
    private String mobile;
    private long create_dt;
    // 0 : 不禁言, 1 : 禁言
    @SerializedName("mute_status")
    private int muteStatus;
    private long update_dt;
    @SerializedName("alias")
    private String nickName = "";
    /**
     * Exposed as getOrder and setOrder, but kept under the JSON key gorder.
     */
    private int gorder;
    private int user_type;

    public String getAlias() {
        return contactAlias;
    }

    public long getCreateDt() {
        return create_dt;
    }

    public String getDepartName() {
        return departName;
    }

    public String getDepartPath() {
        return departPath;
    }

    /**
     * Returns the id field; GroupSingleMemberInfo overrides this to return its own mid instead.
     */
    public String getMemberId() {
        return id;
    }

    public GroupTask.GroupMemberMuteStatus getMemberMuteStatus() {
        return GroupTask.GroupMemberMuteStatus.valueOf(muteStatus);
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOrder() {
        return gorder;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    public void setAlias(String alias) {
        this.contactAlias = alias;
    }

    public void setCreateDt(long create_dt) {
        this.create_dt = create_dt;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public void setExecutive(boolean executive) {
        isExecutive = executive;
    }

    /**
     * Stores the enum's getValue code, which is the code getMemberMuteStatus reads back.
     */
    public void setGroupMemberStatus(GroupTask.GroupMemberMuteStatus groupMemberStatus) {
        muteStatus = groupMemberStatus.getValue();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrder(int gorder) {
        this.gorder = gorder;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUpdateDt(long update_dt) {
        this.update_dt = update_dt;
    }
}
