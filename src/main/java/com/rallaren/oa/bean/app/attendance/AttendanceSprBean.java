/*
 * Holds one list entry of five string fields, as returned inside AttendanceBean.getData. Only
 * getShenpiyj transforms its field, decrypting it with DesUtils.decrypt(value, 1); the setters and
 * constructor store values as given.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class AttendanceSprBean {
    private String fnumber;
    private String spr;
    private String shenpiyj;
    private String shenpiriqi;
    private String flag;

    public String getFlag() {
        return this.flag;
    }
    public String getFnumber() {
        return this.fnumber;
    }

    public String getShenpiriqi() {
        return this.shenpiriqi;
    }

    /**
     * Any exception from decryption is logged at error level and replaced by an empty string, so a
     * blank result does not tell a missing value from one that could not be decrypted.
     */
    public String getShenpiyj() {
        try{
            return DesUtils.decrypt(this.shenpiyj,1);
        }catch (Exception e){
            LogUtils.error(e.toString());
        }
        return "";
    }

    public String getSpr() {
        return this.spr;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }
    public void setShenpiriqi(String shenpiriqi) {
        this.shenpiriqi = shenpiriqi;
    }
    /**
     * Stores the raw value; decryption happens only in getShenpiyj.
     */
    public void setShenpiyj(String shenpiyj) {
        this.shenpiyj = shenpiyj;
    }
    public void setSpr(String spr) {
        this.spr = spr;
    }

    public AttendanceSprBean(String fnumber, String spr, String shenpiyj,
                              String shenpiriqi, String flag) {
        super();
        this.fnumber = fnumber;
        this.spr = spr;
        this.shenpiyj = shenpiyj;
        this.shenpiriqi = shenpiriqi;
        this.flag = flag;
    }

    public AttendanceSprBean() {
        super();
    }
}
