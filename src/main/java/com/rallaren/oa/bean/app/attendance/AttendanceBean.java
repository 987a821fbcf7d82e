/*
 * Holds one record of string fields together with a list of AttendanceSprBean entries. Every
 * getter returns its field unchanged except getReason, which decrypts reason with
 * DesUtils.decrypt(value, 1) and turns any exception into an empty string after logging it at
 * error level. Two constructors fill the fields: the shorter one leaves tbname and the eight fsign
 * and xgsign fields null, and the longer one sets every field. The nested entries carry their own
 * decrypting getter, getShenpiyj, so a record and its list are decoded field by field as each
 * getter is read.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class AttendanceBean {
    private String aid;//id
    private String aflag;
    private String fname;   //请假人
    private String flag;    //请假状态
    private String ariqi;   //请假日期
    private String tbname;
    private String ret; //error 型回应
    private String retyy;//error回应原因
    private String postren;
    private String sqr;
    private String sqdate;
    private String adate;
    private String qjtype;
    private String jbflag;
    private String reason;
    private String applytype;
    private String zflag;
    private String skipsunday;
    /**
     * These are four numbered pairs, fsign1 to fsign4 and xgsign1 to xgsign4, each with plain
     * accessors. Only the longer constructor or the setters fill them.
     */
    private String fsign1;
    private String fsign2;
    private String fsign3;
    private String fsign4;
    private String xgsign1;
    private String xgsign2;
    private String xgsign3;
    private String xgsign4;
    private List<AttendanceSprBean> data;//json补充数据

    public String getAdate() {
        return this.adate;
    }

    public String getAflag() {
        return this.aflag;
    }

    public String getAid() {
        return this.aid;
    }

    public String getApplytype() {
        return this.applytype;
    }

    public String getAriqi() {
        return this.ariqi;
    }

    /**
     * Returns the list reference held by the bean, not a copy, so changes made through it alter
     * this record.
     */
    public List<AttendanceSprBean> getData() {
        return this.data;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getFname() {
        return this.fname;
    }

    public String getFsign1() {
        return this.fsign1;
    }

    public String getFsign2() {
        return this.fsign2;
    }

    public String getFsign3() {
        return this.fsign3;
    }

    public String getFsign4() {
        return this.fsign4;
    }

    public String getJbflag() {
        return this.jbflag;
    }

    public String getPostren() {
        return this.postren;
    }

    public String getQjtype() {
        return this.qjtype;
    }

    /**
     * Decrypts the stored reason with second argument 1 on every call. A failure is logged at
     * error level, where the decrypting getters in QrcodeResultBean and ChangeDirectorDetailBean
     * use debug. The method then returns an empty string, so an empty result can mean either no
     * reason or one that could not be decrypted.
     */
    public String getReason() {
        try{
            return DesUtils.decrypt(this.reason,1);
        }catch (Exception e){
            LogUtils.error(e.toString());
        }
        return "";
    }

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public String getSkipsunday() {
        return this.skipsunday;
    }

    public String getSqdate() {
        return this.sqdate;
    }

    public String getSqr() {
        return this.sqr;
    }

    public String getTbname() {
        return this.tbname;
    }

    public String getXgsign1() {
        return this.xgsign1;
    }

    public String getXgsign2() {
        return this.xgsign2;
    }

    public String getXgsign3() {
        return this.xgsign3;
    }

    public String getXgsign4() {
        return this.xgsign4;
    }

    public String getZflag() {
        return this.zflag;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public void setAflag(String aflag) {
        this.aflag = aflag;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApplytype(String applytype) {
        this.applytype = applytype;
    }

    public void setAriqi(String ariqi) {
        this.ariqi = ariqi;
    }

    public void setData(List<AttendanceSprBean> data) {
        this.data = data;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFsign1(String fsign1) {
        this.fsign1 = fsign1;
    }

    public void setFsign2(String fsign2) {
        this.fsign2 = fsign2;
    }

    public void setFsign3(String fsign3) {
        this.fsign3 = fsign3;
    }

    public void setFsign4(String fsign4) {
        this.fsign4 = fsign4;
    }

    public void setJbflag(String jbflag) {
        this.jbflag = jbflag;
    }

    public void setPostren(String postren) {
        this.postren = postren;
    }

    public void setQjtype(String qjtype) {
        this.qjtype = qjtype;
    }

    /**
     * Stores the value without encrypting it. Because getReason decrypts on read, a plain-text
     * value set here reads back as whatever decrypt returns, or as an empty string if decrypt
     * throws.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSkipsunday(String skipsunday) {
        this.skipsunday = skipsunday;
    }

    public void setSqdate(String sqdate) {
        this.sqdate = sqdate;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public void setTbname(String tbname) {
        this.tbname = tbname;
    }

    public void setXgsign1(String xgsign1) {
        this.xgsign1 = xgsign1;
    }

    public void setXgsign2(String xgsign2) {
        this.xgsign2 = xgsign2;
    }

    public void setXgsign3(String xgsign3) {
        this.xgsign3 = xgsign3;
    }

    public void setXgsign4(String xgsign4) {
        this.xgsign4 = xgsign4;
    }

    public void setZflag(String zflag) {
        this.zflag = zflag;
    }

    /**
     * Sets seventeen string fields and the list. tbname, fsign1 to fsign4 and xgsign1 to xgsign4
     * stay null, so their getters return null for a record built this way.
     */
    public AttendanceBean(String aid, String aflag, String fname,
                          String flag, String ariqi, String ret, String retyy, String postren, String sqr,
                          String sqdate, String adate, String qjtype, String jbflag,
                          String reason, String applytype, String zflag, String skipsunday ,
                          List<AttendanceSprBean> data) {
        super();
        this.aid = aid;
        this.aflag = aflag;
        this.fname = fname;
        this.flag = flag;
        this.ariqi = ariqi;
        this.ret = ret;
        this.retyy = retyy;
        this.postren = postren;
        this.sqr = sqr;
        this.sqdate = sqdate;
        this.adate = adate;
        this.qjtype = qjtype;
        this.jbflag = jbflag;
        this.reason = reason;
        this.applytype = applytype;
        this.zflag = zflag;
        this.skipsunday = skipsunday;
        this.data = data;
    }

    /**
     * Sets all twenty-six string fields and the list. The argument order follows the field
     * declarations, with tbname after ariqi and the fsign and xgsign arguments after skipsunday.
     * Because every argument is a string, two swapped arguments still compile but fill the wrong
     * fields.
     */
    public AttendanceBean(String aid, String aflag, String fname,
                          String flag, String ariqi,String tbname, String ret, String retyy, String postren, String sqr,
                          String sqdate, String adate, String qjtype, String jbflag,
                          String reason, String applytype, String zflag, String skipsunday ,String fsign1,String fsign2, String fsign3,
                          String fsign4,String xgsign1,String xgsign2,String xgsign3,String xgsign4,
                          List<AttendanceSprBean> data) {
        super();
        this.aid = aid;
        this.aflag = aflag;
        this.fname = fname;
        this.flag = flag;
        this.ariqi = ariqi;
        this.tbname = tbname;
        this.ret = ret;
        this.retyy = retyy;
        this.postren = postren;
        this.sqr = sqr;
        this.sqdate = sqdate;
        this.adate = adate;
        this.qjtype = qjtype;
        this.jbflag = jbflag;
        this.reason = reason;
        this.applytype = applytype;
        this.zflag = zflag;
        this.skipsunday = skipsunday;
        this.fsign1 = fsign1;
        this.fsign2 = fsign2;
        this.fsign3 = fsign3;
        this.fsign4 = fsign4;
        this.xgsign1 = xgsign1;
        this.xgsign2 = xgsign2;
        this.xgsign3 = xgsign3;
        this.xgsign4 = xgsign4;
        this.data = data;
    }

    /**
     * Leaves every field null, including data. getReason then returns whatever decrypt yields for
     * a null input, or an empty string if it throws.
     */
    public AttendanceBean() {
        super();
    }
}
