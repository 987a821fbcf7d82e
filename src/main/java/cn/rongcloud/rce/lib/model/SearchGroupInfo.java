/*
 * Holds one group found by a search: its id, name, member count, type, portrait and matching
 * members. It also records where the keyword matched in the group name, and in the first matching
 * member's real name and alias. All six match positions start at -1, meaning no match, until the
 * search sets them. Equality and hashing use only the id, so the same group found both by its name
 * and through a member counts as one entry in a set or map.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 搜索RCE中的讨论组
 *
 */
public class SearchGroupInfo {

    /**
     * Marks a match position that has not been set; distinct from 0, which is a valid start index.
     */
    private static final int NONE_MATCH = -1;
    //群名匹配搜索关键字起始位置
    private int groupNameMatchStart;
    //群名匹配搜索关键字结束位置
    private int groupNameMatchEnd;
    //第一个匹配的群成员的真实名字
    private String firstMatchMemberName;
   //第一个匹配的群成员的真实名字匹配搜索关键字起始位置
    private int firstMatchMemberNameMatchStart;
    //第一个匹配的群成员的真实名字匹配搜索关键字结束位置
    private int firstMatchMemberNameMatchEnd;
    //匹配的群成员的备注名
    private String firstMatchMemberAlias;
    //匹配的群成员的备注名匹配搜索关键字起始位置
    private int firstMatchMemberAliasMatchStart;
    //匹配的群成员的备注名匹配搜索关键字结束位置
    private int firstMatchMemberAliasMatchEnd;

    //讨论组ID
    private String id;
    //群名
    private String groupName;
    //群成员数量
    private int memberCnt;
    //讨论组类型
    private int type;
    //群头像
    private String groupPortraitUrl;
    //匹配的群成员列表
    private List<SearchStaffInfo> matchMemberList;

    /**
     * Initialises each start and end pair together, so an unset pair reads -1 for both values.
     */
    public SearchGroupInfo() {
        groupNameMatchStart = groupNameMatchEnd = NONE_MATCH;
        firstMatchMemberNameMatchStart = firstMatchMemberNameMatchEnd = NONE_MATCH;
        firstMatchMemberAliasMatchStart = firstMatchMemberAliasMatchEnd = NONE_MATCH;
    }

    /**
     * The getClass comparison means a subclass instance never equals a SearchGroupInfo with the
     * same id. If id is null, this and hashCode throw NullPointerException, so id must be set
     * before instances are compared or hashed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchGroupInfo that = (SearchGroupInfo) o;
        return id.equals(that.id);
    }

    public String getFirstMatchMemberAlias() {
        return firstMatchMemberAlias;
    }

    public int getFirstMatchMemberAliasMatchEnd() {
        return firstMatchMemberAliasMatchEnd;
    }

    public int getFirstMatchMemberAliasMatchStart() {
        return firstMatchMemberAliasMatchStart;
    }

    public String getFirstMatchMemberName() {
        return firstMatchMemberName;
    }

    public int getFirstMatchMemberNameMatchEnd() {
        return firstMatchMemberNameMatchEnd;
    }

    public int getFirstMatchMemberNameMatchStart() {
        return firstMatchMemberNameMatchStart;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupNameMatchEnd() {
        return groupNameMatchEnd;
    }

    public int getGroupNameMatchStart() {
        return groupNameMatchStart;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the list held here, not a copy; it is null until setMatchMemberList is called.
     */
    public List<SearchStaffInfo> getMatchMemberList() {
        return matchMemberList;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public int getType() {
        return type;
    }

    /**
     * Agrees with equals by hashing the same single field, so two results with equal ids land in
     * the same bucket.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * The alias and its two positions are set by separate calls; nothing here ties them together
     * or resets the positions when the alias changes.
     */
    public void setFirstMatchMemberAlias(String firstMatchMemberAlias) {
        this.firstMatchMemberAlias = firstMatchMemberAlias;
    }

    public void setFirstMatchMemberAliasMatchEnd(int firstMatchMemberAliasMatchEnd) {
        this.firstMatchMemberAliasMatchEnd = firstMatchMemberAliasMatchEnd;
    }

    public void setFirstMatchMemberAliasMatchStart(int firstMatchMemberAliasMatchStart) {
        this.firstMatchMemberAliasMatchStart = firstMatchMemberAliasMatchStart;
    }

    public void setFirstMatchMemberName(String firstMatchMemberName) {
        this.firstMatchMemberName = firstMatchMemberName;
    }

    public void setFirstMatchMemberNameMatchEnd(int firstMatchMemberNameMatchEnd) {
        this.firstMatchMemberNameMatchEnd = firstMatchMemberNameMatchEnd;
    }

    public void setFirstMatchMemberNameMatchStart(int firstMatchMemberNameMatchStart) {
        this.firstMatchMemberNameMatchStart = firstMatchMemberNameMatchStart;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNameMatchEnd(int groupNameMatchEnd) {
        this.groupNameMatchEnd = groupNameMatchEnd;
    }

    public void setGroupNameMatchStart(int groupNameMatchStart) {
        this.groupNameMatchStart = groupNameMatchStart;
    }

    public void setGroupPortraitUrl(String groupPortraitUrl) {
        this.groupPortraitUrl = groupPortraitUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMatchMemberList(List<SearchStaffInfo> matchMemberList) {
        this.matchMemberList = matchMemberList;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public void setType(int type) {
        this.type = type;
    }

}
