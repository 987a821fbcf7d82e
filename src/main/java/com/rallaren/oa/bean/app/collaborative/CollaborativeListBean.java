/*
 * Holds one paged response of CollaborativeBean items with a result code, its text, a maxid value
 * and a page count, all kept as strings. It is filled either through the no-arg constructor and
 * setters or at once through the full constructor, and getters return fields unchanged.
 */
package com.rallaren.oa.bean.app.collaborative;

import java.util.List;

public class CollaborativeListBean {
    /**
     * 返回结果
     */
    private String ret;
    /**
     * 返回说明
     */
    private String retyy;
    private String maxid;
    /**
     * 总页数
     */
    private String pages;
    /**
     * 内容
     */
    private List<CollaborativeBean> data;

    public CollaborativeListBean() {
    }

    public List<CollaborativeBean> getData() {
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

    public void setData(List<CollaborativeBean> data) {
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
     * Parameters run ret, retyy, maxid, pages, data; the list reference is stored as passed, so
     * later changes to that list show through getData.
     */
    public CollaborativeListBean(String ret, String retyy, String maxid, String pages, List<CollaborativeBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.maxid = maxid;
        this.pages = pages;
        this.data = data;
    }
}
