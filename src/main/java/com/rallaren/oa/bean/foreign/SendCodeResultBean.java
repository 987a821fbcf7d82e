/*
 * Holds three result strings, ret, retyy and msgid, with no decryption or defaulting, so each
 * getter returns exactly what the constructor or setter stored, including null.
 */
package com.rallaren.oa.bean.foreign;

public class SendCodeResultBean {

    private String ret;
    private String retyy;
    private String msgid;

    public SendCodeResultBean() {
    }

    public String getMsgid() {
        return msgid;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public SendCodeResultBean(String ret, String retyy, String msgid) {

        this.ret = ret;
        this.retyy = retyy;
        this.msgid = msgid;
    }
}
