/*
 * Carries a reply of ret, retyy and a list of SplistrenBean. Every value is stored and returned
 * exactly as given, and getData returns the list itself, not a copy.
 */
package com.rallaren.oa.bean.app.attendance;

import java.util.List;

public class SplistrenListBean {
    private String ret;
    private List<SplistrenBean> data;
    private String retyy;

    public SplistrenListBean() {
    }

    public List<SplistrenBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SplistrenBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Takes its arguments in the order ret, data, retyy, which differs from the order ret, retyy,
     * data used by the sibling list beans. Since two of them are Strings, swapping ret and retyy
     * still compiles.
     */
    public SplistrenListBean(String ret, List<SplistrenBean> data, String retyy) {
        super();
        this.ret = ret;
        this.data = data;
        this.retyy = retyy;
    }
}
