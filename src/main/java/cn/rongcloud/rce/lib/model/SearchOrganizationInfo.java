/*
 * Holds one department or team found by a search: its id, name, full pinyin name, type, portrait,
 * path, and member and executive counts. It also records where the keyword matched in the name.
 * There is no constructor, unlike SearchAppInfo, SearchGroupInfo and SearchPositionInfo. As a
 * result, both match positions start at 0 rather than -1 until the search sets them.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 搜索RCE中的部门与团队
 *
 */
public class SearchOrganizationInfo {

    //部门/团队ID
    private String id;
    //部门/团队名称
    private String name;
    //部门/团队名称匹配搜索关键字起始位置
    private int nameMatchStart;
    //部门/团队名称匹配搜索关键字结束位置
    private int nameMatchEnd;
    //部门/团队名称拼音（全拼）
    private String namePinYinFull;
    //部门/团队类型
    private OrganizationType organizationType;
    //部门/团队头像
    private String portraitUrl;
    //部门/团队路径
    private List<OrganizationPathInfo> path;
    //部门/团队成员数量
    private int count;
    //部门/团队执行人数量
    private int excutiveCount;

    /**
     * Returns the stored member count, which is not derived from path or any other field.
     */
    public int getCount() {
        return count;
    }

    /**
     * Set separately from count; nothing here checks that it is not larger.
     */
    public int getExcutiveCount() {
        return excutiveCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 until set, the same value a match at the first character would produce.
     */
    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public String getNamePinYinFull() {
        return namePinYinFull;
    }

    public OrganizationType getOrganizationType() {
        return organizationType;
    }

    /**
     * Returns the list held here, not a copy; it is null until setPath is called.
     */
    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExcutiveCount(int excutiveCount) {
        this.excutiveCount = excutiveCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public void setNamePinYinFull(String namePinYinFull) {
        this.namePinYinFull = namePinYinFull;
    }

    public void setOrganizationType(OrganizationType organizationType) {
        this.organizationType = organizationType;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

}
