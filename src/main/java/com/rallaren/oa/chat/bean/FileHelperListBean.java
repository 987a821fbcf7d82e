/*
 * Groups a list of FileHelperBean entries with two strings, ret and retyy, which are stored and
 * returned unchanged.
 */
package com.rallaren.oa.chat.bean;

import java.util.List;

public class FileHelperListBean {

    private String ret;
    private List<FileHelperBean> data;
    private String retyy;

    public FileHelperListBean() {
    }

    /**
     * Returns the stored list. Each entry's name is decoded only when its getPassedinfo is called,
     * not when the list is set.
     */
    public List<FileHelperBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<FileHelperBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public FileHelperListBean(String ret, List<FileHelperBean> data, String retyy) {
        this.ret = ret;
        this.data = data;
        this.retyy = retyy;
    }
}
