/*
 * Serializable shift record with classid, classname, banci, begintime and endtime, all strings
 * with plain accessors.
 */
package com.rallaren.oa.bean.personcenter;

import java.io.Serializable;

public class BanCiBean implements Serializable {
    private String classid;
    private String classname;
    private String banci;
    /**
     * begintime and endtime are neither parsed nor compared here, so nothing ensures the start
     * comes before the end or that either has a fixed format.
     */
    private String begintime;
    private String endtime;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getBanci() {
        return banci;
    }

    public void setBanci(String banci) {
        this.banci = banci;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
