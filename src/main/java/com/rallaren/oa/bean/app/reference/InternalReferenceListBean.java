/*
 * Wraps a page of InternalReferenceBean entries together with the status strings ret and retyy and
 * the paging strings pages and maxid. All five are kept as given: pages and maxid stay strings
 * that nothing here parses or compares, and the list is held by reference.
 */
package com.rallaren.oa.bean.app.reference;

import java.util.List;

public class InternalReferenceListBean {
    private String ret;
    private String retyy;
    private String pages;
    private String maxid;
    private List<InternalReferenceBean> data;

    public InternalReferenceListBean() {
    }

    public List<InternalReferenceBean> getData() {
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

    public void setData(List<InternalReferenceBean> data) {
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
     * Parameter order is ret, retyy, pages, maxid, data; the first four are all Strings, so
     * swapped arguments still compile and silently land in the wrong fields.
     */
    public InternalReferenceListBean(String ret, String retyy, String pages, String maxid, List<InternalReferenceBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.maxid = maxid;
        this.data = data;
    }
}
