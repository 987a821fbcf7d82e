/*
 * Holds one page of a report list reply: status text, a page count, a head id and the ReportBean
 * entries. Every member is a plain field accessor, so the bean does no parsing. It is marked
 * Serializable, but serializing it also depends on the element type held in data.
 */
package com.rallaren.oa.bean.app.workworld;

import java.io.Serializable;
import java.util.List;

/**
 * 报告列表解析javaBean
 */

public class ReportListBean implements Serializable {
    /**
     * "ret":"T",
     * "pages":"3",
     * "maxid":"头部的id",
     * "retyy":"返回本次请求的文字描述信息",
     * "data":[
     */
    private String ret;
    /**
     * The page count stays a String, so paging code must parse it and deal with a missing or
     * non-numeric value itself.
     */
    private String pages;
    private String maxid;
    private String retyy;
    private List<ReportBean> data;

    public ReportListBean() {
    }

    public List<ReportBean> getData() {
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

    public void setData(List<ReportBean> data) {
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

    public ReportListBean(String ret, String pages, String maxid, String retyy, List<ReportBean> data) {
        this.ret = ret;
        this.pages = pages;
        this.maxid = maxid;
        this.retyy = retyy;
        this.data = data;
    }
}
