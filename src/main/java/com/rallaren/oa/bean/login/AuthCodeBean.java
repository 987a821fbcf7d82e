/*
 * Holds four strings, ret, retyy, fzrname and fcell, filled either by the no-argument constructor
 * followed by setters or by the four-argument constructor. Nothing is decrypted or checked, so the
 * getters return stored values unchanged, including null.
 */
package com.rallaren.oa.bean.login;

public class AuthCodeBean {

    private String ret;
    private String retyy;
    private String fzrname;
    private String fcell;

    public AuthCodeBean() {
    }

    public String getFcell() {
        return fcell;
    }

    public String getFzrname() {
        return fzrname;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setFcell(String fcell) {
        this.fcell = fcell;
    }

    public void setFzrname(String fzrname) {
        this.fzrname = fzrname;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public AuthCodeBean(String ret, String retyy, String fzrname, String fcell) {

        this.ret = ret;
        this.retyy = retyy;
        this.fzrname = fzrname;
        this.fcell = fcell;
    }
}
