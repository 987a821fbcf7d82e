/*
 * Carries the sign-for state of one item, keyed by iid, with its time, flag and place, plus a list
 * of ConfirmBean entries and ret and retyy. Every field is returned exactly as stored. Unlike the
 * sign-in beans, signaddress is not decrypted here.
 */
package com.rallaren.oa.bean.app.signin;

import java.util.List;

public class ConfirmListBean {
    private String ret;
    private String retyy;
    private String iid;//关联的信息编号
    private String singtime;//签收时间
    /**
     * A String holding "0" or "1" per the note, so it is compared as text with equals, not as a
     * number.
     */
    private String sflag;//是否已签收（0未签收，1已签收）
    private String signaddress;//签收地点
    /**
     * Null until set; getData hands out this same list, not a copy.
     */
    private List<ConfirmBean> data;

    public List<ConfirmBean> getData() {
        return data;
    }

    public String getIid() {
        return iid;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSflag() {
        return sflag;
    }

    public String getSignaddress() {
        return signaddress;
    }

    public String getSingtime() {
        return singtime;
    }

    public void setData(List<ConfirmBean> data) {
        this.data = data;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSflag(String sflag) {
        this.sflag = sflag;
    }

    public void setSignaddress(String signaddress) {
        this.signaddress = signaddress;
    }

    public void setSingtime(String singtime) {
        this.singtime = singtime;
    }

    /**
     * Arguments are assigned in parameter order, which is not the order of the getters: singtime
     * comes before sflag, and both come before signaddress.
     */
    public ConfirmListBean(String ret, String retyy, String iid, String singtime, String sflag, String signaddress, List<ConfirmBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.iid = iid;
        this.singtime = singtime;
        this.sflag = sflag;
        this.signaddress = signaddress;
        this.data = data;
    }

    public ConfirmListBean() {
    }
}
