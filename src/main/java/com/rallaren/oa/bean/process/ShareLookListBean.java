/*
 * Holds a paged review-list response: ret, retyy, pages and a list of ShareLookBean entries. All
 * values pass through unchanged. pages is kept as a String, so any paging arithmetic must parse it
 * first.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

/**
 * 审阅列表
 */
public class ShareLookListBean {

    private String ret;
    private String retyy;
    private String pages;
    private List<ShareLookBean> data;

    public ShareLookListBean(){
        super();
    }

    public List<ShareLookBean> getData() {
        return data;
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

    public void setData(List<ShareLookBean> data) {
        this.data = data;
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
     * Stores the list reference itself, so an empty or null list is kept as is and returned as is
     * by getData.
     */
    public ShareLookListBean(String ret, String retyy, String pages, List<ShareLookBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.data = data;
    }

}
