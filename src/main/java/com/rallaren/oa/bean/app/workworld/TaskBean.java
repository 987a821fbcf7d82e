/*
 * Holds one schedule entry from a list reply as fourteen String fields. Most getters return their
 * field as stored. getPlantheme, getPlancontent and getPlancalim instead pass the stored text
 * through DesUtils.decrypt with the argument 1 on every call; when that call throws, they log the
 * exception through LogUtils.debug and return an empty string. The setters and the
 * fourteen-argument constructor store values as given, so encoded text goes in and decoded text
 * comes out.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 日程列表接口解析Bean
 */

public class TaskBean {
    /**
     * "pid":"行号ID",
     * "plantheme":"编码后的标题",->解码后为实际标题
     * "planflag":"9",
     * "plancontent":"编码后的内容",->解码后为实际内容
     * "plandate":"2017-09-25 14:35:20",
     * "planbdate":"2017-08-31",
     * "planedate":"2017-11-12",
     * "planstatus":"7",
     * "plancalim":"编码后的分类名",->解码后为分类名
     * "planrenname":"计划人姓名",
     * "planren":"计划人ID",
     * "createdate":"2017-01-01",
     * "issuedrenname":"签发人姓名",
     * "csflag":"C"
     */

    private String pid;
    /**
     * Stored in its encoded form; only getPlantheme reads it, and that getter decodes it, so no
     * getter exposes the raw value.
     */
    private String plantheme;
    private String planflag;
    private String plancontent;
    private String plandate;
    private String planbdate;
    private String planedate;
    /**
     * Kept as the raw status code string; no mapping of codes to states happens in this class.
     */
    private String planstatus;
    private String plancalim;
    private String planrenname;
    private String planren;
    private String createdate;
    private String issuedrenname;
    private String csflag;

    public TaskBean() {
    }

    public String getCreatedate() {
        return createdate;
    }
    public String getCsflag() {
        return csflag;
    }
    public String getIssuedrenname() {
        return issuedrenname;
    }
    public String getPid() {
        return pid;
    }
    public String getPlanbdate() {
        return planbdate;
    }
    /**
     * A failed decrypt is not reported to the caller. The exception is logged and an empty string
     * comes back, so an empty result can mean either an empty category or text that could not be
     * decoded.
     */
    public String getPlancalim() {
        try {
            return DesUtils.decrypt(plancalim, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }
    /**
     * Decrypts on every call with no caching, so code that reads the content repeatedly repeats
     * the decoding.
     */
    public String getPlancontent() {
        try {
            return DesUtils.decrypt(plancontent, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }
    public String getPlandate() {
        return plandate;
    }
    public String getPlanedate() {
        return planedate;
    }
    public String getPlanflag() {
        return planflag;
    }
    public String getPlanren() {
        return planren;
    }
    public String getPlanrenname() {
        return planrenname;
    }
    public String getPlanstatus() {
        return planstatus;
    }
    public String getPlantheme() {
        try {
            return DesUtils.decrypt(plantheme, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }
    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
    public void setCsflag(String csflag) {
        this.csflag = csflag;
    }
    public void setIssuedrenname(String issuedrenname) {
        this.issuedrenname = issuedrenname;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public void setPlanbdate(String planbdate) {
        this.planbdate = planbdate;
    }
    /**
     * Stores the value untouched. A later getPlancalim decrypts it, so a plain string set here
     * comes back as whatever decrypt returns for it, or as an empty string if decrypt throws.
     */
    public void setPlancalim(String plancalim) {
        this.plancalim = plancalim;
    }
    public void setPlancontent(String plancontent) {
        this.plancontent = plancontent;
    }
    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }
    public void setPlanedate(String planedate) {
        this.planedate = planedate;
    }
    public void setPlanflag(String planflag) {
        this.planflag = planflag;
    }
    public void setPlanren(String planren) {
        this.planren = planren;
    }
    public void setPlanrenname(String planrenname) {
        this.planrenname = planrenname;
    }
    public void setPlanstatus(String planstatus) {
        this.planstatus = planstatus;
    }
    public void setPlantheme(String plantheme) {
        this.plantheme = plantheme;
    }
    /**
     * Parameters follow the field order and are all Strings, so a misordered argument still
     * compiles. plantheme, plancontent and plancalim must be passed encoded, because their getters
     * decrypt them.
     */
    public TaskBean(String pid, String plantheme, String planflag, String plancontent, String plandate, String planbdate, String planedate, String planstatus, String plancalim, String planrenname, String planren, String createdate, String issuedrenname, String csflag) {
        this.pid = pid;
        this.plantheme = plantheme;
        this.planflag = planflag;
        this.plancontent = plancontent;
        this.plandate = plandate;
        this.planbdate = planbdate;
        this.planedate = planedate;
        this.planstatus = planstatus;
        this.plancalim = plancalim;
        this.planrenname = planrenname;
        this.planren = planren;
        this.createdate = createdate;
        this.issuedrenname = issuedrenname;
        this.csflag = csflag;
    }
}
