/*
 * Wraps a list of TopMessageBean entries with the ret, retyy and pages strings, reusing that
 * message bean type rather than declaring its own entry class.
 */
package com.rallaren.oa.bean.app.regulations;

import com.rallaren.oa.bean.message.TopMessageBean;

import java.util.List;

public class RulesRegulationsListBean {

    private String ret;
    private String pages;
    private String retyy;
    private List<TopMessageBean> data;

    public RulesRegulationsListBean() {
    }

    public List<TopMessageBean> getData() {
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

    public void setData(List<TopMessageBean> data) {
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
     * Unlike the sibling list beans, pages comes second and retyy third; both are Strings, so
     * passing them the other way round compiles and silently swaps them.
     */
    public RulesRegulationsListBean(String ret, String pages, String retyy, List<TopMessageBean> data) {
        this.ret = ret;
        this.pages = pages;
        this.retyy = retyy;
        this.data = data;
    }
}
