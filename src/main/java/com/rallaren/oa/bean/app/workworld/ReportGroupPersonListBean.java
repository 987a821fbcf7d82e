/*
 * Holds one reply of a participant-list call: three status strings and a list of
 * ReportGroupPersonBean entries. It can be filled through the no-argument constructor and the
 * setters, or all at once through the four-argument constructor. Its getters and setters only read
 * and write fields, with no checks or conversion.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

/**
 * 报告添加/修改新增部分参加人接口返回JavaBean
 */
public class ReportGroupPersonListBean {
    /**
     * ret : T
     * isedit : F
     * retyy : 已修改成功
     * data : [{"cothername":"管理员","coperid":"10000"},{"cothername":"张三","coperid":"10005"}]
     */

    private String ret;
    /**
     * Kept as a plain String; nothing here maps it to a boolean, so callers compare the text
     * themselves.
     */
    private String isedit;
    private String retyy;
    private List<ReportGroupPersonBean> data;

    public ReportGroupPersonListBean() {
    }

    public List<ReportGroupPersonBean> getData() {
        return data;
    }

    public String getIsedit() {
        return isedit;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<ReportGroupPersonBean> data) {
        this.data = data;
    }

    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ReportGroupPersonListBean(String ret, String isedit, String retyy, List<ReportGroupPersonBean> data) {
        this.ret = ret;
        this.isedit = isedit;
        this.retyy = retyy;
        this.data = data;
    }
}
