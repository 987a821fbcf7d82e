/*
 * Serializable typename/typeid pair. Both are strings, null until set, with plain accessors and no
 * validation.
 */
package com.rallaren.oa.bean.app.search;

import java.io.Serializable;

public class SearchTypeBean implements Serializable {
    private String typename;
    private String typeid;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
