/*
 * Describes a group as Gson reads it from JSON, including its members, notice, mute and join
 * settings, and who may publish notices or invite. Fields keep the wire form, mostly plain
 * integers, and the getters convert the status-like ones into GroupTask enums or the nested
 * GroupType; the setters go the other way through getValue or ordinal. All string fields except id
 * start as empty strings, so a key absent from the JSON leaves "" rather than null. toString
 * prints the raw integers, not the enum names.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class GroupInfo {
    /**
     * 群创建者ID，群的归属；
     */
    public static final int GROUP_PERMISSION_LEVEL_OWNER = 1;
    /**
     * 群管理员ID；
     */
    public static final int GROUP_PERMISSION_LEVEL_MANAGER = 3;
    /**
     * 群组成员ID；
     */
    public static final int GROUP_PERMISSION_LEVEL_ALL = 7;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    /**
     * Stored as the GroupType ordinal, not as a separate code: setType writes the ordinal and
     * getType looks it up by ordinal, so reordering the GroupType constants changes what every
     * stored number means.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("depart_id")
    private String departId = "";
    /**
     * Boxed Integer, so a group whose JSON lacks member_count reads as null rather than 0; the
     * same holds for maxCnt.
     */
    @SerializedName("member_count")
    private Integer memberCnt;
    @SerializedName("max_count")
    private Integer maxCnt;
    @SerializedName("manager_id")
    private String managerId = "";
    @SerializedName("creator_id")
    private String creatorId = "";
    @SerializedName("organization_id")
    private String organizationId = "";
    @SerializedName("notice")
    private String notice = "";
    /**
     * Primitive long, so a missing key leaves 0.
     */
    @SerializedName("notice_update_dt")
    private long noticeUpdateDt;
    private List<GroupMemberInfo> members;
    // 0 、 正常, 1 、解散
    @SerializedName("group_status")
    private int groupStatus;
    /**
     * Primitive version number, taken as sent; nothing in this class compares or increments it.
     */
    @SerializedName("version")
    private int version;
    // 0 ： 关闭， 1 ： 开启
    @SerializedName("is_all_mute")
    private int mute;
    // 进群需要验证， 0: 不需要， 1: 需要
    @SerializedName("need_join_permit")
    private int joinVerify;
    //发布群公告
    @SerializedName("publish_group_notice")
    private int permissionLevelForPublishNotice;
    //邀请成员
    @SerializedName("invite_member")
    private int permissionLevelForInviteMember;

    public String getCreatorId() {
        return creatorId;
    }

    public String getDepartId() {
        return departId;
    }

    public GroupTask.GroupMuteStatus getGroupMuteStatus() {
        return GroupTask.GroupMuteStatus.valueOf(mute);
    }

    public GroupTask.GroupStatus getGroupStatus() {
        return GroupTask.GroupStatus.valueOf(groupStatus);
    }

    public String getId() {
        return id;
    }

    public GroupTask.GroupJoinVerify getJoinVerify() {
        return GroupTask.GroupJoinVerify.valueOf(joinVerify);
    }

    public String getManagerId() {
        return managerId;
    }

    public Integer getMaxCnt() {
        return maxCnt;
    }

    public Integer getMemberCnt() {
        return memberCnt;
    }

    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public long getNoticeUpdateDt() {
        return noticeUpdateDt;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * Returns the raw level int; the GROUP_PERMISSION_LEVEL_* constants above are the named
     * values, but neither this getter nor its setter checks the number against them.
     */
    public int getPermissionLevelForInviteMember() {
        return permissionLevelForInviteMember;
    }

    public int getPermissionLevelForPublishNotice() {
        return permissionLevelForPublishNotice;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Uses GroupType.valueOf(int), so any number without a matching ordinal comes back as CUSTOM
     * rather than failing.
     */
    public GroupType getType() {
        return GroupType.valueOf(type);
    }

    public int getVersion() {
        return version;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    /**
     * Stores the enum's getValue code; passing null throws NullPointerException before the field
     * changes.
     */
    public void setGroupMuteStatus(GroupTask.GroupMuteStatus groupMuteStatus) {
        this.mute = groupMuteStatus.getValue();
    }

    public void setGroupStatus(GroupTask.GroupStatus groupStatus) {
        this.groupStatus = groupStatus.getValue();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinVerify(GroupTask.GroupJoinVerify joinVerify) {
        this.joinVerify = joinVerify.getValue();
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMaxCnt(Integer maxCnt) {
        this.maxCnt = maxCnt;
    }

    public void setMemberCnt(Integer memberCnt) {
        this.memberCnt = memberCnt;
    }

    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNoticeUpdateDt(long noticeUpdateDt) {
        this.noticeUpdateDt = noticeUpdateDt;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPermissionLevelForInviteMember(int permissionLevelForInviteMember) {
        this.permissionLevelForInviteMember = permissionLevelForInviteMember;
    }

    public void setPermissionLevelForPublishNotice(int permissionLevelForPublishNotice) {
        this.permissionLevelForPublishNotice = permissionLevelForPublishNotice;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Writes the ordinal, which is the number getType reads back: COMPANY is stored as 2.
     */
    public void setType(GroupType type) {
        this.type = type.ordinal();
    }

    @Override
    public String toString() {
        // Prints the stored ints, not enum names, for type, mute, joinVerify and groupStatus, so a
        // COMPANY group shows type=2; members prints through the list's own toString.
        final StringBuffer sb = new StringBuffer("GroupInfo{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", portraitUrl='").append(portraitUrl).append('\'');
        sb.append(", type=").append(type);
        sb.append(", departId='").append(departId).append('\'');
        sb.append(", memberCnt=").append(memberCnt);
        sb.append(", maxCnt=").append(maxCnt);
        sb.append(", managerId='").append(managerId).append('\'');
        sb.append(", creatorId='").append(creatorId).append('\'');
        sb.append(", organizationId='").append(organizationId).append('\'');
        sb.append(", notice='").append(notice).append('\'');
        sb.append(", noticeUpdateDt=").append(noticeUpdateDt);
        sb.append(", members=").append(members);
        sb.append(", version=").append(version);
        sb.append(", mute=").append(mute);
        sb.append(", joinVerify=").append(joinVerify);
        sb.append(", groupStatus=").append(groupStatus);
        sb.append(", permissionLevelForInviteMember=").append(permissionLevelForInviteMember);
        sb.append(", permissionLevelForPublishNotice=").append(permissionLevelForPublishNotice);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 客户端显示的群组类别枚举
     */
    public enum GroupType {
        /**
         * 用户自定义群
         */
        CUSTOM,
        /**
         * 部门创建的群
         */
        DEPARTMENT,
        /**
         * 公司群
         */
        COMPANY,
        /**
         * 活动群
         */
        CONFERENCE,
        /**
         * 包括以上所有类别的群，不包括一般群聊
         */
        ALL;

        /**
         * Overloads the built-in valueOf(String) with an int lookup by ordinal: 0 to 4 map to
         * CUSTOM through ALL in declared order, and any other value, such as -1 or 5, falls back
         * to CUSTOM.
         */
        public static GroupType valueOf(int value) {
            for (GroupType groupType : values()) {
                if (value == groupType.ordinal()) {
                    return groupType;
                }
            }

            return CUSTOM;
        }
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it never appears at
     * runtime; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupPermissionLevel {
    }
}
