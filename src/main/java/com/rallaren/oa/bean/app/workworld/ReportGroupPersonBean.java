/*
 * Serializable group member record with four strings and two constructors.
 */
package com.rallaren.oa.bean.app.workworld;

import java.io.Serializable;

public class ReportGroupPersonBean implements Serializable {
    private String member;
    private String ftype;
    private String gtype;
    private String fname;

    public ReportGroupPersonBean() {
    }

    /**
     * Fills only member and fname. ftype and gtype stay null until set, so code reading them must
     * allow for null.
     */
    public ReportGroupPersonBean(String member, String fname) {
        this.member = member;
        this.fname = fname;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }
}
