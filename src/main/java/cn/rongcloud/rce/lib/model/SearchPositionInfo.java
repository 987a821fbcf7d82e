/*
 * Holds one job position found by a search: the position name, where the keyword matched in it,
 * and the staff collected under it. Staff are added one at a time through addSearchStaffInfos,
 * which keeps a staff list and an id list in step. getCount is computed from those added staff,
 * while getStaffCount returns a separately set number.
 */
package cn.rongcloud.rce.lib.model;

import java.util.ArrayList;

/**
 * 搜索RCE中的职位
 *
 */

public class SearchPositionInfo {
    //匹配名字从第positionMatchStart开始 到positionMatchEnd
    private int positionMatchStart;
    private int positionMatchEnd;
    //职位名
    private String position;
    //职位有多少个员工
    private int count;

    private int staffCount;
    ArrayList<SearchStaffInfo> searchStaffInfos;
    ArrayList<String> searchStaffIds;

    /**
     * Starts both lists empty so they can be appended to at once, and marks the match positions -1
     * for no match.
     */
    public SearchPositionInfo(){
        searchStaffInfos = new ArrayList<SearchStaffInfo>();
        searchStaffIds = new ArrayList<String>();
        positionMatchEnd = positionMatchStart = -1;
    }
    /**
     * Appends to both lists in the same call, so index i in searchStaffIds is always the id of the
     * staff at index i in searchStaffInfos. Duplicates are not filtered, so adding the same staff
     * twice counts it twice.
     */
    public void addSearchStaffInfos(SearchStaffInfo searchStaffInfo){
        searchStaffInfos.add(searchStaffInfo);
        searchStaffIds.add(searchStaffInfo.getId());
    }

    /**
     * Example: after three calls to addSearchStaffInfos this returns 3, whatever setStaffCount
     * stored.
     */
    public int getCount() {
        return searchStaffInfos.size();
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


    /**
     * Returns the live list; adding to it directly would break its pairing with searchStaffInfos.
     */
    public ArrayList<String> getSearchStaffIds() {
        return searchStaffIds;
    }


    public ArrayList<SearchStaffInfo> getSearchStaffInfos() {
        return searchStaffInfos;
    }

    public int getStaffCount() {
        return staffCount;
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

    /**
     * Stored as given, with no link to the number of staff added.
     */
    public void setStaffCount(int staffCount) {
        this.staffCount = staffCount;
    }
}
