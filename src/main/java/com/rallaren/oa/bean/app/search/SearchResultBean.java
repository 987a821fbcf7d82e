/*
 * Serializable row for one search hit, with seven String fields and plain accessors. No field is
 * parsed or checked, so values such as friqi keep whatever form they arrived in, and null stays
 * null.
 */
package com.rallaren.oa.bean.app.search;

import java.io.Serializable;

public class SearchResultBean implements Serializable {
    /**
     * lx and findtype are stored independently, and nothing here keeps them consistent with each
     * other.
     */
    private String lx;
    private String ftitle;
    private String findtype;
    private String fname;
    private String friqi;
    private String status;
    private String fid;

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getFtitle() {
        return ftitle;
    }

    public void setFtitle(String ftitle) {
        this.ftitle = ftitle;
    }

    public String getFindtype() {
        return findtype;
    }

    public void setFindtype(String findtype) {
        this.findtype = findtype;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFriqi() {
        return friqi;
    }

    public void setFriqi(String friqi) {
        this.friqi = friqi;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
