/*
 * Wraps one page of feedback results: the ret and retyy strings, pages and maxid kept as text
 * rather than numbers, and a list of CustomerFeedbackBean items whose encrypted fields are
 * decrypted only when their own getters are read.
 */
package com.rallaren.oa.bean.app.feedback;

import java.util.List;

public class CustomerFeedbackListBean {
    private String ret;
    private String retyy;
    private String pages;
    private String maxid;
    /**
     * Holds the caller's list itself; neither the setter nor the constructor makes a copy.
     */
    private List<CustomerFeedbackBean> data;

    public List<CustomerFeedbackBean> getData() {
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

    public void setData(List<CustomerFeedbackBean> data) {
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

    public CustomerFeedbackListBean(String ret, String retyy, String pages, String maxid, List<CustomerFeedbackBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.maxid = maxid;
        this.data = data;
    }

    public CustomerFeedbackListBean() {
    }
}
