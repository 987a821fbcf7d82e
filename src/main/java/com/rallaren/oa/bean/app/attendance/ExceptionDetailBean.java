/*
 * Holds one detail record of fourteen string fields. Only getApplyreason transforms its value: it
 * decrypts applyreason with DesUtils.decrypt(value, 1) and returns an empty string after a debug
 * log if that throws. Every other getter, every setter and both constructors store and return
 * fields unchanged. The fsign1 to fsign4 and xgsign1 to xgsign4 fields match those of
 * AttendanceBean, but this class carries no list and no ret or retyy fields.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 异常变更明细
 */
public class ExceptionDetailBean {
    private String id;//id
    private String fname;
    private String fdate;
    private String sqtime;  //申请时间
    /**
     * Four fsign and four xgsign slots are held as independent strings with plain accessors;
     * nothing ties a numbered fsign to its xgsign.
     */
    private String fsign1;
    private String fsign2;
    private String fsign3;
    private String fsign4;
    private String xgsign1;
    private String xgsign2;
    private String xgsign3;
    private String xgsign4;
    private String oldstate;    //修改前状态
    private String applyreason; //申请原因

    /**
     * Decrypts on every call with second argument 1. An exception is logged at debug level and
     * turned into an empty string, so callers see blank text rather than an error.
     */
    public String getApplyreason() {
        try{
            return DesUtils.decrypt(this.applyreason,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getFdate() {
        return this.fdate;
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

    public String getId() {
        return this.id;
    }

    public String getOldstate() {
        return this.oldstate;
    }

    public String getSqtime() {
        return this.sqtime;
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

    /**
     * Stores the raw value; getApplyreason decrypts it on read.
     */
    public void setApplyreason(String applyreason) {
        this.applyreason = applyreason;
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setOldstate(String oldstate) {
        this.oldstate = oldstate;
    }

    public void setSqtime(String sqtime) {
        this.sqtime = sqtime;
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

    /**
     * Takes fourteen string arguments in field declaration order, ending with oldstate and then
     * applyreason. Because all of them are strings, a misordered call compiles and silently fills
     * the wrong fields.
     */
    public ExceptionDetailBean(String id, String fname, String fdate,
                               String sqtime, String fsign1, String fsign2, String fsign3, String fsign4,
                               String xgsign1,String xgsign2,String xgsign3,String xgsign4, String oldstate,String applyreason) {
        super();
        this.id = id;
        this.fname = fname;
        this.fdate = fdate;
        this.sqtime = sqtime;
        this.fsign1 = fsign1;
        this.fsign2 = fsign2;
        this.fsign3 = fsign3;
        this.fsign4 = fsign4;
        this.xgsign1 = xgsign1;
        this.xgsign2 = xgsign2;
        this.xgsign3 = xgsign3;
        this.xgsign4 = xgsign4;
        this.oldstate = oldstate;
        this.applyreason = applyreason;
    }

    public ExceptionDetailBean() {
        super();
    }
}
