/*
 * Holds a system-department list response: ret, retyy and a list of SystemDepartmentBean entries.
 * Values are stored and returned as given, and ret is not parsed or checked here.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

/**
 * 系统部门列表
 */
public class SystemDepartmentListBean {

    private String ret;
    private String retyy;
    private List<SystemDepartmentBean> data;

    public SystemDepartmentListBean(){
        super();
    }

    public List<SystemDepartmentBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SystemDepartmentBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Assigns all three fields and keeps the list reference rather than a copy, so passing a null
     * list makes getData() return null.
     */
    public SystemDepartmentListBean(String ret, String retyy, List<SystemDepartmentBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
