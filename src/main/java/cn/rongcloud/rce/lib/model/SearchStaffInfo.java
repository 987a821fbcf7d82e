/*
 * Holds one staff search result: the person's id, portrait URL, name, phone number, alias,
 * department name, position, executive flag and organization path list, together with the first
 * matched span in the name, alias and position text. The class only stores values, and its getters
 * and setters do no checks or conversion. Each match bound starts at -1 and changes only through
 * its own setter. Because the class is Serializable, serializing it also requires the stored list
 * and its OrganizationPathInfo elements to be serializable.
 */
package cn.rongcloud.rce.lib.model;

import java.io.Serializable;
import java.util.List;

public class SearchStaffInfo implements Serializable {

    /***************************************************************************************************************
     * 首个匹配到的部分在UserInfo中的位置
     * 只要是个非负数都是有效的
     ***************************************************************************************************************
     */
    private int nameMatchStart = -1;
    /**
     * Each end is stored separately from its start, and nothing here checks that both are set or
     * that end is not before start. Read each pair together, and treat either side at -1 as no
     * match.
     */
    private int nameMatchEnd = -1;
    private int aliasMatchStart = -1;
    private int aliasMatchEnd = -1;
    private int positionMatchStart = -1;
    private int positionMatchEnd = -1;

    private String id;
    private String portraitUrl;
    private String name;
    /**
     * Unlike the other strings, phoneNumber starts as an empty string, so getPhoneNumber returns
     * "" rather than null until a setter stores something else.
     */
    private String phoneNumber = "";
    /**
     * count starts at 0 and is never derived here; it holds only what setCount stores.
     */
    private int count;

    public String getAlias() {
        return alias;
    }

    public int getAliasMatchEnd() {
        return aliasMatchEnd;
    }

    public int getAliasMatchStart() {
        return aliasMatchStart;
    }

    public int getCount() {
        return count;
    }

    public String getDepartName() {
        return departName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<OrganizationPathInfo> getOrganizationPathInfoList() {
        return organizationPathInfoList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getPosition() {
        return position;
    }

    public int getPositionMatchEnd() {
        return positionMatchEnd;
    }

    public int getPositionMatchStart() {
        return positionMatchStart;
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    private String alias;
    private String departName;
    private boolean isExecutive;
    private List<OrganizationPathInfo> organizationPathInfoList;
    private String position;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAliasMatchEnd(int aliasMatchEnd) {
        this.aliasMatchEnd = aliasMatchEnd;
    }

    public void setAliasMatchStart(int aliasMatchStart) {
        this.aliasMatchStart = aliasMatchStart;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setExecutive(boolean executive) {
        isExecutive = executive;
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

    public void setOrganizationPathInfoList(List<OrganizationPathInfo> organizationPathInfoList) {
        this.organizationPathInfoList = organizationPathInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionMatchEnd(int positionMatchEnd) {
        this.positionMatchEnd = positionMatchEnd;
    }

    public void setPositionMatchStart(int positionMatchStart) {
        this.positionMatchStart = positionMatchStart;
    }

}
