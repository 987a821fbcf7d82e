/*
 * Holds one paged response of ImportantConceptBean items with result code, result text, page count
 * and maxid, all as strings. Its fields match CollaborativeListBean, but its full constructor
 * takes pages before maxid, so the two constructors do not share an argument order.
 */
package com.rallaren.oa.bean.app.concept;

import java.util.List;

/**
 * 概念
 */
public class ImportantConceptListBean {
    /**
     * 返回结果
     */
    private String ret;
    /**
     * 返回说明
     */
    private String retyy;
    private String pages;
    private String maxid;
    /**
     * 内容
     */
    private List<ImportantConceptBean> data;

    public ImportantConceptListBean() {
    }

    public List<ImportantConceptBean> getData() {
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

    public void setData(List<ImportantConceptBean> data) {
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
     * Arguments are assigned in the order ret, retyy, pages, maxid; swapping pages and maxid still
     * compiles since both are String, so a mix-up shows only in the data.
     */
    public ImportantConceptListBean(String ret, String retyy, String pages, String maxid, List<ImportantConceptBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.maxid = maxid;
        this.data = data;
    }
}
