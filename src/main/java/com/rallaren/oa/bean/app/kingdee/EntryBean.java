/*
 * Wraps a single list of FieldBean items, kept and returned by reference with no copying or
 * checks.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.util.List;

public class EntryBean {
    private List<FieldBean> data;

    public List<FieldBean> getData() {
        return data;
    }

    public void setData(List<FieldBean> data) {
        this.data = data;
    }

    public EntryBean(List<FieldBean> data) {
        this.data = data;
    }

    public EntryBean() {
    }
}
