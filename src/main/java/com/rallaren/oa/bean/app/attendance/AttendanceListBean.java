/*
 * Holds a page of AttendanceBean records with ret, retyy, maxid and pages strings. All accessors
 * pass values through unchanged, and maxid and pages stay strings, so any numeric use needs
 * parsing by the caller.
 */
package com.rallaren.oa.bean.app.attendance;

import java.util.List;

public class AttendanceListBean {
    private String ret; //error 型回应
    private String maxid;//id
    private String pages;
    private List<AttendanceBean> data;//json补充数据
    private String retyy;//error回应原因

    public List<AttendanceBean> getData() {
        return this.data;
    }

    public String getMaxid() {
        return this.maxid;
    }

    public String getPages() {
        return this.pages;
    }

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public void setData(List<AttendanceBean> data) {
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

    /**
     * Arguments follow the field declaration order, with retyy last after the list. The list
     * reference is stored as passed.
     */
    public AttendanceListBean(String ret, String maxid, String pages,
                               List<AttendanceBean> data, String retyy) {
        super();
        this.ret = ret;
        this.maxid = maxid;
        this.pages = pages;
        this.data = data;
        this.retyy = retyy;
    }

    public AttendanceListBean() {
        super();
    }
}
