/*
 * Holds a user result of thirty-two String fields, filled field by field through the setters after
 * the empty constructor or all at once through the long constructor. Four getters (fnickname,
 * fprimail, ggurl, txinfo) decrypt their stored value with DesUtils.decrypt(value, 1) on each call
 * and return "" after logging any exception. getYsxy maps null or empty to "", and every other
 * getter returns its field as stored, including null. Fields share no state, and the only ordering
 * needed is that a field is set before it is read.
 */
package com.rallaren.oa.bean.login;

import android.text.TextUtils;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class UserBean {

    private String ret;
    private String fhs;
    private String userxm;
    private String fnumber;
    private String userbm;
    private String userzw;
    /**
     * femail is returned as stored, while fprimail below is decrypted on read, so the two follow
     * different rules despite their similar names.
     */
    private String fcell;
    private String femail;
    private String sex;
    private String fprimail;
    private String fnickname;
    private String finterphone;
    private String amd;
    private String amt;
    private String pmd;
    private String pmt;
    private String retyy;
    private String edittype;
    private String pretyy;
    private String aztid;
    private String fbatch;
    private String isneweq;
    private String hbdl;
    private String txtype;
    private String txinfo;
    private String downlogintu;
    private String ggurl;
    private String xstime;
    private String ysxy;
    /**
     * Both tokens are kept and returned as plain strings, with no decryption.
     */
    private String rcetoken;
    private String usertoken;
    private String fgaoguan;

    /**
     * Every field starts out null here. getYsxy still returns "", and the four decrypting getters
     * return whatever decrypt yields for null, or "" if it throws.
     */
    public UserBean() {
    }

    public String getAmd() {
        return amd;
    }

    public String getAmt() {
        return amt;
    }

    public String getAztid() {
        return aztid;
    }

    public String getDownlogintu() {
        return downlogintu;
    }

    public String getEdittype() {
        return edittype;
    }

    public String getFbatch() {
        return fbatch;
    }

    public String getFcell() {
        return fcell;
    }

    public String getFemail() {
        return femail;
    }

    public String getFgaoguan() {
        return fgaoguan;
    }

    public String getFhs() {
        return fhs;
    }

    public String getFinterphone() {
        return finterphone;
    }

    /**
     * Decryption is repeated on every call. On failure the log message carries a prefix naming the
     * nickname field, and the caller receives "" rather than an error.
     */
    public String getFnickname() {
        try {
            return DesUtils.decrypt(fnickname, 1);
        } catch (Exception e) {
            LogUtils.debug("解密昵称报错："+e.toString());
            return "";
        }
    }

    public String getFnumber() {
        return fnumber;
    }

    /**
     * Follows the same pattern as getFnickname, with its own log prefix so the two failures can be
     * told apart in the debug log.
     */
    public String getFprimail() {
        try {
            return DesUtils.decrypt(fprimail, 1);
        } catch (Exception e) {
            LogUtils.debug("解密邮箱报错："+e.toString());
            return "";
        }
    }

    /**
     * Unlike the two getters above, this one logs only the exception text with no field prefix, so
     * its failure cannot be told from a getTxinfo failure by the message alone.
     */
    public String getGgurl() {
        try {
            return DesUtils.decrypt(ggurl, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getHbdl() {
        return hbdl;
    }

    public String getIsneweq() {
        return isneweq;
    }

    public String getPmd() {
        return pmd;
    }

    public String getPmt() {
        return pmt;
    }

    public String getPretyy() {
        return pretyy;
    }

    public String getRcetoken() {
        return rcetoken;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSex() {
        return sex;
    }

    public String getTxinfo() {
        try {
            return DesUtils.decrypt(txinfo, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getTxtype() {
        return txtype;
    }

    public String getUserbm() {
        return userbm;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public String getUserxm() {
        return userxm;
    }

    public String getUserzw() {
        return userzw;
    }

    public String getXstime() {
        return xstime;
    }

    public String getYsxy() {
        // A null or zero-length ysxy becomes "", so callers can use string methods on the result
        // without a null check. For example, after setYsxy(null) this returns "" while the field
        // itself stays null.
        if(TextUtils.isEmpty(ysxy)){
            return "";
        }
        return ysxy;
    }

    public void setAmd(String amd) {
        this.amd = amd;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setAztid(String aztid) {
        this.aztid = aztid;
    }

    public void setDownlogintu(String downlogintu) {
        this.downlogintu = downlogintu;
    }

    public void setEdittype(String edittype) {
        this.edittype = edittype;
    }

    public void setFbatch(String fbatch) {
        this.fbatch = fbatch;
    }

    public void setFcell(String fcell) {
        this.fcell = fcell;
    }

    public void setFemail(String femail) {
        this.femail = femail;
    }

    public void setFgaoguan(String fgaoguan) {
        this.fgaoguan = fgaoguan;
    }

    public void setFhs(String fhs) {
        this.fhs = fhs;
    }

    public void setFinterphone(String finterphone) {
        this.finterphone = finterphone;
    }

    /**
     * The value set here is stored unchanged and is exactly what getFnickname later passes to
     * decrypt. A value that makes decrypt throw reads back as "".
     */
    public void setFnickname(String fnickname) {
        this.fnickname = fnickname;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public void setFprimail(String fprimail) {
        this.fprimail = fprimail;
    }

    public void setGgurl(String ggurl) {
        this.ggurl = ggurl;
    }

    public void setHbdl(String hbdl) {
        this.hbdl = hbdl;
    }

    public void setIsneweq(String isneweq) {
        this.isneweq = isneweq;
    }

    public void setPmd(String pmd) {
        this.pmd = pmd;
    }

    public void setPmt(String pmt) {
        this.pmt = pmt;
    }

    public void setPretyy(String pretyy) {
        this.pretyy = pretyy;
    }

    public void setRcetoken(String rcetoken) {
        this.rcetoken = rcetoken;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTxinfo(String txinfo) {
        this.txinfo = txinfo;
    }

    public void setTxtype(String txtype) {
        this.txtype = txtype;
    }

    public void setUserbm(String userbm) {
        this.userbm = userbm;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public void setUserxm(String userxm) {
        this.userxm = userxm;
    }

    public void setUserzw(String userzw) {
        this.userzw = userzw;
    }

    public void setXstime(String xstime) {
        this.xstime = xstime;
    }

    public void setYsxy(String ysxy) {
        this.ysxy = ysxy;
    }

    /**
     * Parameters follow the field declaration order, and because all thirty-two are Strings, a
     * misplaced argument compiles and lands in the wrong field. Encrypted fields are stored as
     * passed, and a null ysxy is kept here even though its getter returns "" for it.
     */
    public UserBean(String ret, String fhs, String userxm, String fnumber, String userbm, String userzw, String fcell, String femail, String sex, String fprimail, String fnickname, String finterphone, String amd, String amt, String pmd, String pmt, String retyy, String edittype, String pretyy, String aztid, String fbatch, String isneweq, String hbdl, String txtype, String txinfo, String downlogintu, String ggurl, String xstime, String ysxy, String rcetoken, String usertoken, String fgaoguan) {
        this.ret = ret;
        this.fhs = fhs;
        this.userxm = userxm;
        this.fnumber = fnumber;
        this.userbm = userbm;
        this.userzw = userzw;
        this.fcell = fcell;
        this.femail = femail;
        this.sex = sex;
        this.fprimail = fprimail;
        this.fnickname = fnickname;
        this.finterphone = finterphone;
        this.amd = amd;
        this.amt = amt;
        this.pmd = pmd;
        this.pmt = pmt;
        this.retyy = retyy;
        this.edittype = edittype;
        this.pretyy = pretyy;
        this.aztid = aztid;
        this.fbatch = fbatch;
        this.isneweq = isneweq;
        this.hbdl = hbdl;
        this.txtype = txtype;
        this.txinfo = txinfo;
        this.downlogintu = downlogintu;
        this.ggurl = ggurl;
        this.xstime = xstime;
        this.ysxy = ysxy;
        this.rcetoken = rcetoken;
        this.usertoken = usertoken;
        this.fgaoguan = fgaoguan;
    }
}
