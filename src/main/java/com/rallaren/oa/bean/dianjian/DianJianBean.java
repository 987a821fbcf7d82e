/*
 * Carries one record of a list response in seventeen String fields, filled either by the
 * no-argument constructor plus setters or by the all-field constructor. Five fields (bwmc, djwz,
 * djnr, djbz, ycjl) are stored as received and decrypted with DesUtils.decrypt(value, 1) each time
 * their getter is called, while the others are returned as stored. A decryption exception is
 * logged through LogUtils.debug and turned into an empty string, so a caller cannot tell a failed
 * decryption from an empty value.
 */
package com.rallaren.oa.bean.dianjian;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class DianJianBean {

    private String ret;
    private String retyy;
    private String sbbm;
    private String xh;
    private String bwmc;
    private String djwz;
    private String djnr;
    private String djzq;
    private String djbz;
    private String zdz;
    private String zxz;
    private String dw;
    private String cbmc;
    private String d7;
    private String lasttimedjz;
    private String ycjl;
    private String isindj;

    /**
     * The no-argument constructor leaves every field null, and the setters then fill them one by
     * one.
     */
    public DianJianBean() {
    }

    /**
     * Decryption runs on every call and nothing is cached, so repeated reads repeat the work. Any
     * Exception from decrypt, checked or unchecked, is caught here and yields "" instead of
     * propagating.
     */
    public String getBwmc() {
        try {
            return DesUtils.decrypt(bwmc, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getCbmc() {
        return cbmc;
    }

    public String getD7() {
        return d7;
    }

    public String getDjbz() {
        try {
            return DesUtils.decrypt(djbz, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getDjnr() {
        try {
            return DesUtils.decrypt(djnr, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getDjwz() {
        try {
            return DesUtils.decrypt(djwz, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getDjzq() {
        return djzq;
    }

    public String getDw() {
        return dw;
    }

    public String getIsindj() {
        return isindj;
    }

    public String getLasttimedjz() {
        return lasttimedjz;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSbbm() {
        return sbbm;
    }

    public String getXh() {
        return xh;
    }

    public String getYcjl() {
        try {
            return DesUtils.decrypt(ycjl, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getZdz() {
        return zdz;
    }

    public String getZxz() {
        return zxz;
    }

    /**
     * Setters store the argument unchanged, so for the five decrypted fields the stored value is
     * exactly what the getter later hands to decrypt.
     */
    public void setBwmc(String bwmc) {
        this.bwmc = bwmc;
    }

    public void setCbmc(String cbmc) {
        this.cbmc = cbmc;
    }

    public void setD7(String d7) {
        this.d7 = d7;
    }

    public void setDjbz(String djbz) {
        this.djbz = djbz;
    }

    public void setDjnr(String djnr) {
        this.djnr = djnr;
    }

    public void setDjwz(String djwz) {
        this.djwz = djwz;
    }

    public void setDjzq(String djzq) {
        this.djzq = djzq;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public void setIsindj(String isindj) {
        this.isindj = isindj;
    }

    public void setLasttimedjz(String lasttimedjz) {
        this.lasttimedjz = lasttimedjz;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSbbm(String sbbm) {
        this.sbbm = sbbm;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setYcjl(String ycjl) {
        this.ycjl = ycjl;
    }

    public void setZdz(String zdz) {
        this.zdz = zdz;
    }

    public void setZxz(String zxz) {
        this.zxz = zxz;
    }

    /**
     * Arguments follow the field declaration order, and because all seventeen parameters are
     * Strings, swapped arguments still compile. Encrypted fields are stored as passed, just as the
     * setters store them.
     */
    public DianJianBean(String ret, String retyy, String sbbm, String xh, String bwmc, String djwz, String djnr, String djzq, String djbz, String zdz, String zxz, String dw, String cbmc, String d7, String lasttimedjz, String ycjl, String isindj) {
        this.ret = ret;
        this.retyy = retyy;
        this.sbbm = sbbm;
        this.xh = xh;
        this.bwmc = bwmc;
        this.djwz = djwz;
        this.djnr = djnr;
        this.djzq = djzq;
        this.djbz = djbz;
        this.zdz = zdz;
        this.zxz = zxz;
        this.dw = dw;
        this.cbmc = cbmc;
        this.d7 = d7;
        this.lasttimedjz = lasttimedjz;
        this.ycjl = ycjl;
        this.isindj = isindj;
    }
}
