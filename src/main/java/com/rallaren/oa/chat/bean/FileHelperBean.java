package com.rallaren.oa.chat.bean;

import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.DesUtils;

/**
 * 文件助手的文件实体类
 */
public class FileHelperBean {

    private String fid; //文件或目录ID
    private String ftype; //文件类型
    private String passedinfo; //文件名称 | 目录名称
    private String fdate; //文件(目录)创建时间
    private String fsyuan; //文件(目录)来源

    public FileHelperBean() {
    }

    public String getFdate() {
        return fdate;
    }

    public String getFid() {
        return fid;
    }

    public String getFsyuan() {
        return fsyuan;
    }

    public String getFtype() {
        return ftype;
    }

    /**
     * Returns the stored name passed through DesUtils.decrypt with flag 1; any exception is
     * logged and an empty string returned, so callers never see the exception.
     */
    public String getPassedinfo() {

        try {
            return DesUtils.decrypt(passedinfo, 1);
        } catch (Exception e) {
            LogUtil.log(e.toString());
            return "";
        }
    }

    public void setFdate(String fdate) {
        this.fdate = fdate;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFsyuan(String fsyuan) {
        this.fsyuan = fsyuan;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    /**
     * Stores the raw value; decoding happens only on read in getPassedinfo.
     */
    public void setPassedinfo(String passedinfo) {
        this.passedinfo = passedinfo;
    }

    public FileHelperBean(String fid, String ftype, String passedinfo, String fdate, String fsyuan) {
        this.fid = fid;
        this.ftype = ftype;
        this.passedinfo = passedinfo;
        this.fdate = fdate;
        this.fsyuan = fsyuan;
    }
}
