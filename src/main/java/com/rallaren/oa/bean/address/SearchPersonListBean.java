/*
 * Pairs a list of SearchPersonBean rows with ret and retyy strings, in the same shape as
 * PersonOrDeptListBean.
 */
package com.rallaren.oa.bean.address;

import java.util.List;

public class SearchPersonListBean {
    private String ret;
    private String retyy;
    private List<SearchPersonBean> data;

    public SearchPersonListBean() {
    }

    public List<SearchPersonBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SearchPersonBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so the caller and this bean share it.
     */
    public SearchPersonListBean(String ret, String retyy, List<SearchPersonBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }
}
