/*
 * Wraps a person-selection reply: a status string, a message string and a list of ReportPersonBean
 * entries. It only stores and returns these values, whether they are set one by one after the
 * no-argument constructor or all at once.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

/**
 * 报告新增选人列表接口javaBean
 */

public class ReportPersonListBean {
    /**
     * ret : T
     * retyy : 加载成功
     * data : [{"planren":"10002","planrenname":"王五"},{"planren":"10003","planrenname":"赵六"}]
     */

    private String ret;
    private String retyy;
    /**
     * Null until set; the bean neither creates an empty list nor copies the one it is given.
     */
    private List<ReportPersonBean> data;

    public ReportPersonListBean() {
    }

    public List<ReportPersonBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<ReportPersonBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ReportPersonListBean(String ret, String retyy, List<ReportPersonBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }
}
