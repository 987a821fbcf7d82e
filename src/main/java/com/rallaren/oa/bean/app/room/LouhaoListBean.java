/*
 * Pairs ret and retyy with a list of LouhaoBean entries; because that entry type is top-level,
 * entries can be built without an enclosing list instance.
 */
package com.rallaren.oa.bean.app.room;

import java.util.List;

public class LouhaoListBean {
    private String ret;
    private String retyy;
    private List<LouhaoBean> data;

    public LouhaoListBean() {
    }

    public List<LouhaoBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setData(List<LouhaoBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public LouhaoListBean(String ret, String retyy, List<LouhaoBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }
}
