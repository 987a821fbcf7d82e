/*
 * One push message. palert stays in its stored form and is decrypted on every read through
 * DesUtils with argument 1, while the other fields come back as stored. A decryption failure is
 * logged at error level and turns into an empty string, so getPalert never throws, and an
 * undecryptable alert looks the same as an empty one.
 */
package com.rallaren.oa.bean;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class PushMessageBean {
    private String palertnew;
    private String pdatetime;
    private String palert;
    private String pid;
    private String ptype;

    /**
     * Not cached: two calls mean two decrypt calls on the same stored value.
     */
    public String getPalert() {
        try {
            return DesUtils.decrypt(palert, 1);
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return "";
        }
    }
    public String getPalertnew() {
        try {
            return palertnew;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return "";
        }
    }
    public String getPdatetime() {
        return pdatetime;
    }
    public String getPid() {
        return pid;
    }
    public String getPtype() {
        try {
            return ptype;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            return "";
        }
    }


    public void setPalert(String palert) {
        this.palert = palert;
    }
    public void setPalertnew(String palertnew) {
        this.palertnew = palertnew;
    }

    public void setPdatetime(String pdatetime) {
        this.pdatetime = pdatetime;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    /**
     * Sets only pid, pdatetime and palert; palertnew and ptype stay null until their setters run.
     */
    public PushMessageBean(String pid, String pdatetime, String palert) {
        this.pid = pid;
        this.pdatetime = pdatetime;
        this.palert = palert;
    }

    public PushMessageBean() {
    }
}
