/*
 * Paged response of FeedBackBean items, with ret, retyy, maxid and pages as raw strings. It is not
 * Serializable, although its items are, and data is returned by reference.
 */
package com.rallaren.oa.bean.personcenter;

import java.util.List;

public class FeedBackListBean {
    private String ret;
    private String retyy;
    private String maxid;
    private String pages;
    private List<FeedBackBean> data;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public String getMaxid() {
        return maxid;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<FeedBackBean> getData() {
        return data;
    }

    public void setData(List<FeedBackBean> data) {
        this.data = data;
    }
}
