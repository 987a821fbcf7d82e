/*
 * Wraps one page of a work-handover list reply: status strings, the page count, a head id and a
 * list of WorkHandoverBean records. Its getters and setters simply read and write the fields.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

/**
 * 工作交接接口解析bean
 */

public class WorkHandoverListBean {
    /**
     * ret : T
     * pages : 2
     * retyy : 加载成功
     * data : [1、“data”是我发起的内容２、“data1”是我签收的内容]
     * ret: T
     * pages: 2－－总页数
     * maxid: 头部的id用于下拉刷新
     * retyy: 加载成功→本次加载的提示
     */
    private String ret;
    private String retyy;
    private String maxid;
    private String pages;
    /**
     * Stored by reference, so later changes to the list passed to setData are seen through
     * getData.
     */
    private List<WorkHandoverBean> data;

    public WorkHandoverListBean() {
    }

    public List<WorkHandoverBean> getData() {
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

    public void setData(List<WorkHandoverBean> data) {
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
     * Takes retyy, maxid, pages and data but no ret, so an instance built this way returns null
     * from getRet until setRet is called.
     */
    public WorkHandoverListBean(String retyy, String maxid, String pages, List<WorkHandoverBean> data) {
        this.retyy = retyy;
        this.maxid = maxid;
        this.pages = pages;
        this.data = data;
    }
}
