/*
 * Holds the details of one process in nine String fields. Most getters return the stored value
 * directly. getProcessname and getProcessxq instead return DesUtils.decrypt of their fields,
 * computed again on each call, and fall back to an empty string after logging when decryption
 * throws. Setters and the full constructor store values exactly as given, so those two fields keep
 * the received form, not the decrypted text.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 流程信息
 */
public class ProcessinfoBean {

    private String pid;
    private String processname;
    private String postriqi;
    private String processxq;
    private String degree;
    private String postren;
    private String pflag;
    private String fnumber;
    private String pfenlei;

    public ProcessinfoBean(){
        super();
    }

    public String getDegree() {
        return degree;
    }

    public String getFnumber() {
        return fnumber;
    }

    public String getPfenlei() {
        return pfenlei;
    }

    public String getPflag() {
        return pflag;
    }

    public String getPid() {
        return pid;
    }

    public String getPostren() {
        return postren;
    }

    public String getPostriqi() {
        return postriqi;
    }

    /**
     * Calls DesUtils.decrypt(processname, 1) on every read with no caching, so repeated calls
     * repeat the work. On an exception the text is logged at error level and an empty string is
     * returned.
     */
    public String getProcessname() {
        try {
            return DesUtils.decrypt(processname,1);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return "";
    }

    /**
     * Same pattern as getProcessname, applied to processxq: a failed decrypt yields an empty
     * string, not the stored value.
     */
    public String getProcessxq() {
        try {
            return DesUtils.decrypt(processxq,1);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return "";
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public void setPfenlei(String pfenlei) {
        this.pfenlei = pfenlei;
    }

    public void setPflag(String pflag) {
        this.pflag = pflag;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPostren(String postren) {
        this.postren = postren;
    }

    public void setPostriqi(String postriqi) {
        this.postriqi = postriqi;
    }

    /**
     * Stores the value unmodified. Because getProcessname decrypts it on read, the value set here
     * must be in the form that the getter decrypts.
     */
    public void setProcessname(String processname) {
        this.processname = processname;
    }

    public void setProcessxq(String processxq) {
        this.processxq = processxq;
    }

    /**
     * Assigns all nine fields in declaration order, storing processname and processxq as received.
     */
    public ProcessinfoBean(String pid, String processname, String postriqi, String processxq, String degree, String postren, String pflag, String fnumber, String pfenlei) {
        this.pid = pid;
        this.processname = processname;
        this.postriqi = postriqi;
        this.processxq = processxq;
        this.degree = degree;
        this.postren = postren;
        this.pflag = pflag;
        this.fnumber = fnumber;
        this.pfenlei = pfenlei;
    }

}
