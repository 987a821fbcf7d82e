/*
 * Holds one page of messages: a list of MessageBean plus four strings, ret, maxid, pages and
 * retyy, all stored and returned unchanged. None of the strings are parsed here, so any numeric
 * use of maxid or pages needs a conversion by the caller.
 */
package com.rallaren.oa.chat.bean;

import java.util.List;

public class MessageListBean {


    private String ret;
    private String maxid;
    private String pages;
    private String retyy;
    private List<MessageBean> data;

    public MessageListBean() {
    }

    /**
     * Returns the stored list, which is null if the no-argument constructor was used and setData
     * never called.
     */
    public List<MessageBean> getData() {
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

    public void setData(List<MessageBean> data) {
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

    public MessageListBean(String ret, String maxid, String pages, String retyy, List<MessageBean> data) {
        this.ret = ret;
        this.maxid = maxid;
        this.pages = pages;
        this.retyy = retyy;
        this.data = data;
    }
}
