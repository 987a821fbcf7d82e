/*
 * One page of push messages: ret and retyy status, the message list, and maxid and pages, all kept
 * as strings.
 */
package com.rallaren.oa.bean;

import java.util.List;

public class PushMessageListBean {
    private String ret;
    private List<PushMessageBean> data;
    /**
     * maxid and pages are strings returned untouched, so callers parse them before comparing or
     * counting.
     */
    private String maxid;
    private String pages;
    private String retyy;

    public String getRet() {
        return ret;
    }

    /**
     * Returns the stored list itself, so callers that change it change this object; null until
     * set.
     */
    public List<PushMessageBean> getData() {
        return data;
    }

    public String getMaxid() {
        return maxid;
    }

    public String getPages() {
        return pages;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setData(List<PushMessageBean> data) {
        this.data = data;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Argument order is ret, data, maxid, pages, retyy, which differs from the order in which the
     * getters are listed.
     */
    public PushMessageListBean(String ret, List<PushMessageBean> data, String maxid, String pages, String retyy) {

        this.ret = ret;
        this.data = data;
        this.maxid = maxid;
        this.pages = pages;
        this.retyy = retyy;
    }

    public PushMessageListBean() {
    }
}
