/*
 * Carries a reply made of two strings, ret and retyy, plus a list of ExceptionDetailBean entries.
 * Nothing is checked or converted. Each getter returns exactly what the constructor or setter
 * stored, and every field stays null until it is set.
 */
package com.rallaren.oa.bean.app.attendance;

import java.util.List;

public class ExceptionListBean {
    private String ret;
    private String retyy;
    private List<ExceptionDetailBean> data;

    public ExceptionListBean() {
    }

    /**
     * Returns the stored list itself, not a copy, so any change the caller makes to it is seen
     * through this bean as well.
     */
    public List<ExceptionDetailBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<ExceptionDetailBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ExceptionListBean(String ret, String retyy, List<ExceptionDetailBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }
}
