/*
 * Serializable typeid/tname pair of strings with plain accessors and no checks.
 */
package com.rallaren.oa.bean.process;

import java.io.Serializable;

public class ProcessTypeBean implements Serializable {
    private String typeid;
    private String tname;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
