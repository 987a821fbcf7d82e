/*
 * Describes one sign-in point or record: a description, time, flag, place, reason, area and count
 * values, a linked info id, content text and qdtype. Three fields, address, freason and wqspeak,
 * are stored encrypted and decrypted by their getters on every call. All other getters return the
 * raw strings. The setters do no encryption, so values passed in for those three must already be
 * encrypted.
 */
package com.rallaren.oa.bean.app.signin;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class SignInBean {
    private String works;//签收点描述
    private String signtime;//签收时间
    private String address;//签收地点
    private String sflag;//是否已签收（0未签收，1已签收）
    private String freason;//签收酒店的原因
    private String nwq;//是否微区域
    /**
     * A count kept as text; callers parse it before using it as a number.
     */
    private String frenumber;//签收需要的点个数（走访点的上半年值数字）
    private String iid;//关联的信息编号
    private String wqspeak;//签收内容
    /**
     * No note or logic is attached to this field; it is passed through unchanged.
     */
    private String qdtype;


    /**
     * Decrypts with DesUtils.decrypt(…, 1). Any exception is logged at debug level and turned into
     * an empty string, so a bad value reads the same as a missing one.
     */
    public String getAddress() {
        try{
            return DesUtils.decrypt(address,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
            return "";
        }
    }

    /**
     * Uses the same decrypt-or-empty pattern as getAddress, applied to freason.
     */
    public String getFreason() {
        try{
            return DesUtils.decrypt(freason,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getFrenumber() {
        return frenumber;
    }

    public String getIid() {
        return iid;
    }

    public String getNwq() {
        return nwq;
    }

    public String getQdtype() {
        return qdtype;
    }

    public String getSflag() {
        return sflag;
    }

    public String getSigntime() {
        return signtime;
    }

    public String getWorks() {
        return works;
    }

    /**
     * Uses the same decrypt-or-empty pattern, applied to the sign-in content.
     */
    public String getWqspeak() {
        try{
            return DesUtils.decrypt(wqspeak,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
            return "";
        }
    }

    /**
     * Stores the value raw, so pass ciphertext: getAddress will try to decrypt whatever is set
     * here.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setFreason(String freason) {
        this.freason = freason;
    }

    public void setFrenumber(String frenumber) {
        this.frenumber = frenumber;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setNwq(String nwq) {
        this.nwq = nwq;
    }

    public void setQdtype(String qdtype) {
        this.qdtype = qdtype;
    }

    public void setSflag(String sflag) {
        this.sflag = sflag;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public void setWorks(String works) {
        this.works = works;
    }

    public void setWqspeak(String wqspeak) {
        this.wqspeak = wqspeak;
    }

    public SignInBean(String works, String signtime, String address, String sflag, String freason, String nwq, String frenumber, String iid, String wqspeak, String qdtype) {
        this.works = works;
        this.signtime = signtime;
        this.address = address;
        this.sflag = sflag;
        this.freason = freason;
        this.nwq = nwq;
        this.frenumber = frenumber;
        this.iid = iid;
        this.wqspeak = wqspeak;
        this.qdtype = qdtype;
    }

    public SignInBean() {
    }
}
