/*
 * Pairs two strings, sqrid and sqrname, which are stored and returned unchanged. Both are null
 * when the no-argument constructor is used.
 */
package com.rallaren.oa.bean.app.attendance;

public class SplistrenBean {
    private String sqrid;
    private String sqrname;

    public SplistrenBean() {
    }

    public String getSqrid() {
        return sqrid;
    }

    public String getSqrname() {
        return sqrname;
    }

    public void setSqrid(String sqrid) {
        this.sqrid = sqrid;
    }

    public void setSqrname(String sqrname) {
        this.sqrname = sqrname;
    }

    public SplistrenBean(String sqrid, String sqrname) {
        super();
        this.sqrid = sqrid;
        this.sqrname = sqrname;
    }
}
