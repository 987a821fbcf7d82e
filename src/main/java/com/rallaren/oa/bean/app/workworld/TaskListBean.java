/*
 * Wraps one page of a schedule list reply: status strings, the page count, a head id and a list of
 * TaskBean entries. All members are plain accessors, so entry text is decoded only inside
 * TaskBean's own getters.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

/**
 * 日程列表接口解析bean
 */
public class TaskListBean {

    /**
     * ret : T
     * pages : 40
     * data : [存放日程列表的数组]
     * retyy : 提醒详情
     * maxid：头部的id用于下拉刷新
     */

    private String ret;
    private String pages;
    private List<TaskBean> data;
    private String retyy;
    /**
     * Kept as a String and never compared or updated here; any logic built on it lives in the
     * caller.
     */
    private String maxid;

    public TaskListBean() {
    }

    public List<TaskBean> getData() {
        return data;
    }

    public String getMaxid() {
        return maxid;
    }

    public String getPages() {
        return pages;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<TaskBean> data) {
        this.data = data;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public TaskListBean(String ret, String pages, List<TaskBean> data, String retyy, String maxid) {
        this.ret = ret;
        this.pages = pages;
        this.data = data;
        this.retyy = retyy;
        this.maxid = maxid;
    }
}
