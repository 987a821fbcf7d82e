/*
 * Holds one step of a process record as eight string fields. Only getFopinion does any work: it
 * runs fopinion through DesUtils.decrypt with argument 1 and returns an empty string after a debug
 * log if that throws. setFopinion and the constructor store the value untouched, so the stored and
 * returned values differ.
 */
package com.rallaren.oa.bean.app.kingdee;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class KingdeeSpBean{
    /**
     * Spelled FCOMLETETIME, and the getter and setter use the same spelling, so references must
     * match it exactly.
     */
    private String FCOMLETETIME;
    private String factdefname;
    private String fcreatetime;
    private String fispass;
    private String fopinion;
    private String fpersonempname;
    private String fstate;
    private String fdecison;

    public String getFCOMLETETIME() {
        return FCOMLETETIME;
    }

    public String getFactdefname() {
        return factdefname;
    }

    public String getFcreatetime() {
        return fcreatetime;
    }

    public String getFdecison() {
        return fdecison;
    }

    public String getFispass() {
        return fispass;
    }

    public String getFopinion() {
        // An exception of any kind from the decrypt call is caught here, so a failed decrypt and
        // an opinion that decrypts to an empty string both come back as empty.
        try {
            return DesUtils.decrypt(fopinion,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getFpersonempname() {
        return fpersonempname;
    }

    public String getFstate() {
        return fstate;
    }

    public void setFCOMLETETIME(String FCOMLETETIME) {
        this.FCOMLETETIME = FCOMLETETIME;
    }

    public void setFactdefname(String factdefname) {
        this.factdefname = factdefname;
    }

    public void setFcreatetime(String fcreatetime) {
        this.fcreatetime = fcreatetime;
    }

    public void setFdecison(String fdecison) {
        this.fdecison = fdecison;
    }

    public void setFispass(String fispass) {
        this.fispass = fispass;
    }

    /**
     * Expects a form that getFopinion can decrypt; a value the decrypt call rejects reads back as
     * an empty string.
     */
    public void setFopinion(String fopinion) {
        this.fopinion = fopinion;
    }

    public void setFpersonempname(String fpersonempname) {
        this.fpersonempname = fpersonempname;
    }

    public void setFstate(String fstate) {
        this.fstate = fstate;
    }

    public KingdeeSpBean(String FCOMLETETIME, String factdefname, String fcreatetime, String fispass, String fopinion, String fpersonempname, String fstate, String fdecison) {
        this.FCOMLETETIME = FCOMLETETIME;
        this.factdefname = factdefname;
        this.fcreatetime = fcreatetime;
        this.fispass = fispass;
        this.fopinion = fopinion;
        this.fpersonempname = fpersonempname;
        this.fstate = fstate;
        this.fdecison = fdecison;
    }

    public KingdeeSpBean() {
    }
}
