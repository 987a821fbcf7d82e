/*
 * Wraps a list of PersonOrDeptBean rows together with two string fields, ret and retyy, that sit
 * beside the list.
 */
package com.rallaren.oa.bean.address;

import java.util.List;

public class PersonOrDeptListBean {
    private String ret;
    private String retyy;
    private List<PersonOrDeptBean> data;

    public PersonOrDeptListBean() {
    }

    public List<PersonOrDeptBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<PersonOrDeptBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Stores the list reference as passed, so later changes to that list show through getData; a
     * null list stays null.
     */
    public PersonOrDeptListBean(String ret, String retyy, List<PersonOrDeptBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }
}
