/*
 * Wraps a list of ExpressionBean items in the field data; the setter stores the list reference and
 * the getter returns it unchanged.
 */
package com.rallaren.oa.chat.bean;

import java.util.List;

public class ExpressionListBean {

    private List<ExpressionBean> data;

    public ExpressionListBean() {
    }

    public List<ExpressionBean> getData() {
        return data;
    }

    public void setData(List<ExpressionBean> data) {
        this.data = data;
    }

    public ExpressionListBean(List<ExpressionBean> data) {
        this.data = data;
    }
}
