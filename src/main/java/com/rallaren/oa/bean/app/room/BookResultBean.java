/*
 * Holds the three strings of a booking reply, ret, rid and retyy, with no nested data and no
 * checks.
 */
package com.rallaren.oa.bean.app.room;

public class BookResultBean {
    private String ret;
    private String rid;
    private String retyy;

    public BookResultBean() {
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getRid() {
        return rid;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * rid sits in the middle, between ret and retyy, so positional calls must follow that order.
     */
    public BookResultBean(String ret, String rid, String retyy) {
        this.ret = ret;
        this.rid = rid;
        this.retyy = retyy;
    }
}
