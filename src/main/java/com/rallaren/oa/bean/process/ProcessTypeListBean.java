/*
 * Holds a process-type list response: ret, retyy and a list of ProcessTypeBean entries, all stored
 * and returned unchanged through plain getters and setters.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

/**
 * 流程类型列表
 */
public class ProcessTypeListBean {

    private String ret;
    private String retyy;
    private List<ProcessTypeBean> data;

    public ProcessTypeListBean(){
        super();
    }

    public List<ProcessTypeBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<ProcessTypeBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * are seen through getData.
     */
    public ProcessTypeListBean(String ret, String retyy, List<ProcessTypeBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
