/*
 * Serializable record of one feedback entry, with fifteen String fields and nothing but plain
 * getters and setters. Fields whose names end in date or time (fdate, hdate, hftime, cltime) are
 * strings like the rest, so no format or ordering is enforced here. Every field starts null and
 * stays null unless set.
 */
package com.rallaren.oa.bean.personcenter;

import java.io.Serializable;

public class FeedBackBean implements Serializable {
    private String fname;
    private String fnumber;
    private String fdate;
    private String neirong;
    /**
     * The h-prefixed fields (hdate, hname, hneirong) and the hf-prefixed ones (hfren, hfrenname,
     * hfnr, hftime) are stored independently, so setting one group leaves the other untouched.
     */
    private String hdate;
    private String hname;
    private String hneirong;
    /**
     * clrnumber and clrname, like clinfo and cltime below, are separate strings. Nothing here
     * keeps a number and its name in step.
     */
    private String clrnumber;
    private String clrname;
    private String hfren;
    private String hfrenname;
    private String hfnr;
    private String hftime;
    private String clinfo;
    private String cltime;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFnumber() {
        return fnumber;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public String getFdate() {
        return fdate;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public String getNeirong() {
        return neirong;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public String getHdate() {
        return hdate;
    }

    public void setHdate(String hdate) {
        this.hdate = hdate;
    }

    public String getHname() {
        return hname;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public String getHneirong() {
        return hneirong;
    }

    public void setHneirong(String hneirong) {
        this.hneirong = hneirong;
    }

    public String getClrnumber() {
        return clrnumber;
    }

    public void setClrnumber(String clrnumber) {
        this.clrnumber = clrnumber;
    }

    public String getClrname() {
        return clrname;
    }

    public void setClrname(String clrname) {
        this.clrname = clrname;
    }

    public String getHfren() {
        return hfren;
    }

    public void setHfren(String hfren) {
        this.hfren = hfren;
    }

    public String getHfrenname() {
        return hfrenname;
    }

    public void setHfrenname(String hfrenname) {
        this.hfrenname = hfrenname;
    }

    public String getHfnr() {
        return hfnr;
    }

    public void setHfnr(String hfnr) {
        this.hfnr = hfnr;
    }

    public String getHftime() {
        return hftime;
    }

    public void setHftime(String hftime) {
        this.hftime = hftime;
    }

    public String getClinfo() {
        return clinfo;
    }

    public void setClinfo(String clinfo) {
        this.clinfo = clinfo;
    }

    public String getCltime() {
        return cltime;
    }

    public void setCltime(String cltime) {
        this.cltime = cltime;
    }
}
