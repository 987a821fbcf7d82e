/*
 * Describes one entry of the "my apps" screen: icon, id, name, sort key, message count, grade, a
 * selection flag and a nested list of child entries, so entries can form a tree. It implements
 * Serializable, but the whole graph can be written out only if every object it reaches is
 * serializable at run time, including the list held in childs and each child in it.
 */
package com.rallaren.oa.bean.app;

import java.io.Serializable;
import java.util.List;

//我的应用提示固定的数据
public class AppBean implements Serializable {
    //应用图标
    private String appIcon;
    //应用id
    private String yyid;
    //应用名字
    private String appName;
    //应用排序
    private String appSort;
    //应用消息数量
    private String messageNum;
    //应用等级
    private int appGrade;
    //是否选中
    private boolean select = false;
    // 二级标题的列表
    private List<AppBean> childs;

    /**
     * Leaves select false and appGrade 0, with every reference field null.
     */
    public AppBean() {
    }

    /**
     * Sets only the id; childs stays null, so getChilds can return null on such an entry.
     */
    public AppBean(String yyid) {
        this.yyid = yyid;
    }

    public AppBean(String appIcon, String yyid, String appName) {
        this.appIcon = appIcon;
        this.yyid = yyid;
        this.appName = appName;
    }

    /**
     * Takes every field, so it can overwrite the false default of select, and it keeps the child
     * list by reference.
     */
    public AppBean(String appIcon, String yyid, String appName, String appSort, String messageNum, int appGrade, boolean select, List<AppBean> childs) {
        this.appIcon = appIcon;
        this.yyid = yyid;
        this.appName = appName;
        this.appSort = appSort;
        this.messageNum = messageNum;
        this.appGrade = appGrade;
        this.select = select;
        this.childs = childs;
    }

    public int getAppGrade() {
        return appGrade;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSort() {
        return appSort;
    }

    public List<AppBean> getChilds() {
        return childs;
    }

    public String getMessageNum() {
        return messageNum;
    }

    public String getYyid() {
        return yyid;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAppGrade(int appGrade) {
        this.appGrade = appGrade;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSort(String appSort) {
        this.appSort = appSort;
    }

    public void setChilds(List<AppBean> childs) {
        this.childs = childs;
    }

    public void setMessageNum(String messageNum) {
        this.messageNum = messageNum;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setYyid(String yyid) {
        this.yyid = yyid;
    }
}
