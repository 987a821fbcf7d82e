/*
 * Holds a signature-list response of ret, retyy and a list of SignatureBean entries, each passed
 * through unchanged by plain getters and setters.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

/**
 * 签名列表
 */

public class SignatureListBean {

    private String ret;
    private String retyy;
    private List<SignatureBean> data;

    public SignatureListBean(){
        super();
    }

    public List<SignatureBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SignatureBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Keeps the list by reference, so the caller and this bean share the same list.
     */
    public SignatureListBean(String ret, String retyy, List<SignatureBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
