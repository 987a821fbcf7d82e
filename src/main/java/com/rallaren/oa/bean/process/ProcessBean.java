/*
 * Serializable record of one process item, with thirteen String fields and plain accessors and no
 * logic. Flags such as fkflag, flag, zhreadflag and dqzt are text, not booleans, so comparisons
 * against them must use equals rather than ==.
 */
package com.rallaren.oa.bean.process;

import java.io.Serializable;

public class ProcessBean implements Serializable {
    /**
     * fid, pid and sid are three separate identifiers stored independently of each other.
     */
    private String fid;
    private String filename;
    private String pid;
    private String fkflag;
    private String sid;
    private String processname;
    private String fname;
    /**
     * postriqi is a raw string, and no date parsing happens here.
     */
    private String postriqi;
    private String flag;
    private String degree;
    private String zhreadflag;
    private String named;
    private String dqzt;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFkflag() {
        return fkflag;
    }

    public void setFkflag(String fkflag) {
        this.fkflag = fkflag;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getProcessname() {
        return processname;
    }

    public void setProcessname(String processname) {
        this.processname = processname;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPostriqi() {
        return postriqi;
    }

    public void setPostriqi(String postriqi) {
        this.postriqi = postriqi;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getZhreadflag() {
        return zhreadflag;
    }

    public void setZhreadflag(String zhreadflag) {
        this.zhreadflag = zhreadflag;
    }

    public String getNamed() {
        return named;
    }

    public void setNamed(String named) {
        this.named = named;
    }

    public String getDqzt() {
        return dqzt;
    }

    public void setDqzt(String dqzt) {
        this.dqzt = dqzt;
    }
}
