/*
 * Holds one process-list response: four String fields (ret, maxid, pages, retyy) and a list of
 * ProcessBean records. Nothing is parsed or converted. Callers fill it either through the no-arg
 * constructor and the setters or through the all-field constructor. Each getter returns the stored
 * value unchanged.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

/**
 * 流程列表
 */
public class ProcessListBean {

    private String ret;
    private String maxid;
    private String pages;
    private List<ProcessBean> data;
    private String retyy;

    public ProcessListBean(){
        super();
    }

    public List<ProcessBean> getData() {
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

    public void setData(List<ProcessBean> data) {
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
     * Assigns all five fields directly and keeps the caller's list reference, so later changes
     * made through that list show up in getData().
     */
    public ProcessListBean(String ret, String maxid, String pages, List<ProcessBean> data, String retyy) {
        this.ret = ret;
        this.maxid = maxid;
        this.pages = pages;
        this.data = data;
        this.retyy = retyy;
    }
}
