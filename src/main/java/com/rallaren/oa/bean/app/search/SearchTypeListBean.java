/*
 * Holds ret, retyy and a list of SearchTypeBean entries, with plain getters and setters and no
 * conversion. The list is null until setData or the three-argument constructor supplies it, and
 * getData returns that same reference.
 */
package com.rallaren.oa.bean.app.search;

import java.util.List;

public class SearchTypeListBean {
    private String ret;
    private String retyy;
    private List<SearchTypeBean> data;

    public List<SearchTypeBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SearchTypeBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public SearchTypeListBean(String ret, String retyy, List<SearchTypeBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    public SearchTypeListBean() {
    }
}
