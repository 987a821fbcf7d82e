/*
 * Carries three strings, ret, retyy and yflag, which are stored and returned exactly as given.
 * Nothing here interprets yflag; any meaning is assigned by the code that reads it.
 */
package com.rallaren.oa.bean.app.business;

public class UserPermissionsBean {
    private String ret;
    private String retyy;
    private String yflag;

    public UserPermissionsBean() {
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getYflag() {
        return yflag;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setYflag(String yflag) {
        this.yflag = yflag;
    }

    public UserPermissionsBean(String ret, String retyy, String yflag) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.yflag = yflag;
    }
}
