/*
 * Holds one entry of a feedback record's hfinfo list: hid, fname, repeattime and repeatcontent as
 * strings, with decryption applied only to repeatcontent.
 */
package com.rallaren.oa.bean.app.feedback;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class FeedbackCotentBean {
    private String hid;
    private String fname;
    private String repeattime;
    private String repeatcontent;

    public String getFname() {
        return fname;
    }

    public String getHid() {
        return hid;
    }

    /**
     * Decrypts repeatcontent on each call with DesUtils.decrypt and argument 1, the same rule
     * CustomerFeedbackBean uses; if it throws, the exception text is logged at debug level and an
     * empty string is returned instead.
     */
    public String getRepeatcontent() {
        try {
            return DesUtils.decrypt(repeatcontent,1);

        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getRepeattime() {
        return repeattime;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    /**
     * Stores the text unchanged, so getRepeatcontent returns not what was set here but its
     * decrypted form.
     */
    public void setRepeatcontent(String repeatcontent) {
        this.repeatcontent = repeatcontent;
    }

    public void setRepeattime(String repeattime) {
        this.repeattime = repeattime;
    }

    public FeedbackCotentBean(String hid, String fname, String repeattime, String repeatcontent) {
        this.hid = hid;
        this.fname = fname;
        this.repeattime = repeattime;
        this.repeatcontent = repeatcontent;
    }

    public FeedbackCotentBean() {
    }
}
