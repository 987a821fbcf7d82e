/*
 * Serializable record that mixes per-step fields (sprnumber, fname, shenpiriqi, flag, shenpiyj,
 * sprid) with the same code, data and msg trio that KingdeeResultBean carries, so one object can
 * hold either set or both. Every field is a String, and every accessor only reads or stores it.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.io.Serializable;

public class KingdeeProcessDetailBean implements Serializable {
    private String sprnumber;
    private String fname;
    private String shenpiriqi;
    private String flag;
    private String shenpiyj;
    private String sprid;
    private String code;
    /**
     * data is a single String here, not a list, so any structured content inside it must be parsed
     * by whoever reads it.
     */
    private String data;
    private String msg;

    public String getSprnumber() {
        return sprnumber;
    }

    public void setSprnumber(String sprnumber) {
        this.sprnumber = sprnumber;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getShenpiriqi() {
        return shenpiriqi;
    }

    public void setShenpiriqi(String shenpiriqi) {
        this.shenpiriqi = shenpiriqi;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getShenpiyj() {
        return shenpiyj;
    }

    public void setShenpiyj(String shenpiyj) {
        this.shenpiyj = shenpiyj;
    }

    public String getSprid() {
        return sprid;
    }

    public void setSprid(String sprid) {
        this.sprid = sprid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
