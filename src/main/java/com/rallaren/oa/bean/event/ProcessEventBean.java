/*
 * Holds five strings describing an event. They are set together by the five-argument constructor
 * or one at a time through the setters, and read back through the getters.
 */
package com.rallaren.oa.bean.event;

import android.text.TextUtils;

public class ProcessEventBean {
    private String flag;
    private String userxm;
    private String fnumber;
    private String btnFlag;
    private String message;

    public ProcessEventBean() {
    }

    public String getBtnFlag() {
        return btnFlag;
    }

    public String getFlag() {
        return flag;
    }

    public String getFnumber() {
        return fnumber;
    }

    public String getMessage() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so a null message comes
        // back as "" and any other value is returned as stored. The other four getters can still
        // return null.
        if(TextUtils.isEmpty(message)){
            return "";
        }
        return message;
    }

    public String getUserxm() {
        return userxm;
    }

    public void setBtnFlag(String btnFlag) {
        this.btnFlag = btnFlag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserxm(String userxm) {
        this.userxm = userxm;
    }

    public ProcessEventBean(String flag, String userxm, String fnumber, String btnFlag, String message) {
        this.flag = flag;
        this.userxm = userxm;
        this.fnumber = fnumber;
        this.btnFlag = btnFlag;
        this.message = message;
    }
}
