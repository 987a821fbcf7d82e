/*
 * Paged response wrapper. maxid and pages are kept as strings, so any numeric use needs parsing by
 * the reader, which throws NumberFormatException on null or non-numeric text. It is not
 * Serializable, though its SearchResultBean items are.
 */
package com.rallaren.oa.bean.app.search;

import java.util.List;

public class SearchResultListBean {
    private String ret;
    private String retyy;
    private String maxid;
    private String pages;
    private List<SearchResultBean> data;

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

    public List<SearchResultBean> getData() {
        return data;
    }

    public void setData(List<SearchResultBean> data) {
        this.data = data;
    }
}
