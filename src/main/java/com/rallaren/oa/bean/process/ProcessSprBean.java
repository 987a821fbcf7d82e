/*
 * Holds one approver record of a process as eight String fields. Values are stored exactly as set,
 * except that shenpiyj is passed through DesUtils.decrypt whenever it is read. Besides the no-arg
 * constructor there are two partial constructors. Neither of them sets sprid, so it stays null
 * unless setSprid is called.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 审批人信息
 */
public class ProcessSprBean {

    private String sprid;
    private String sprnumber;
    private String fname;
    private String shenpiriqi;
    private String flag;
    private String shenpiyj;
    private String sid;
    private String iscuiban;

    public ProcessSprBean(){
        super();
    }

    public String getFlag() {
        return flag;
    }

    public String getFname() {
        return fname;
    }

    public String getIscuiban() {
        return iscuiban;
    }

    public String getShenpiriqi() {
        return shenpiriqi;
    }

    /**
     * Decrypts shenpiyj afresh on each call via DesUtils.decrypt(shenpiyj, 1). If that throws, the
     * exception text is logged at error level and an empty string is returned instead of the
     * stored value.
     */
    public String getShenpiyj() {
        try {
            return DesUtils.decrypt(shenpiyj,1);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return "";
    }

    public String getSid() {
        return sid;
    }

    public String getSprid() {
        return sprid;
    }

    public String getSprnumber() {
        return sprnumber;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setIscuiban(String iscuiban) {
        this.iscuiban = iscuiban;
    }

    public void setShenpiriqi(String shenpiriqi) {
        this.shenpiriqi = shenpiriqi;
    }

    /**
     * Stores the value unmodified, in the same form that getShenpiyj later decrypts, so setting a
     * value already decrypted changes the getter's result.
     */
    public void setShenpiyj(String shenpiyj) {
        this.shenpiyj = shenpiyj;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSprid(String sprid) {
        this.sprid = sprid;
    }

    public void setSprnumber(String sprnumber) {
        this.sprnumber = sprnumber;
    }

    /**
     * Sets seven fields in an order that differs from their declarations, so check argument
     * positions when calling. sprid is left null.
     */
    public ProcessSprBean(String sid, String shenpiriqi, String sprnumber, String fname, String flag, String shenpiyj, String iscuiban) {
        this.sid = sid;
        this.shenpiriqi = shenpiriqi;
        this.sprnumber = sprnumber;
        this.fname = fname;
        this.flag = flag;
        this.shenpiyj = shenpiyj;
        this.iscuiban = iscuiban;
    }

    /**
     * Sets only five fields. sid, sprid and iscuiban stay null, so code that reads them after
     * using this constructor must allow for null.
     */
    public ProcessSprBean(String sprnumber, String fname, String shenpiriqi, String flag, String shenpiyj) {
        this.sprnumber = sprnumber;
        this.fname = fname;
        this.shenpiriqi = shenpiriqi;
        this.flag = flag;
        this.shenpiyj = shenpiyj;
    }
}
