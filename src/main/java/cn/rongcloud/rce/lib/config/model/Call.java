/*
 * Carries the conference-call settings parsed by Gson from configuration JSON: a display number
 * plus separate on/off switches for staff and visitor users. The getters return the fields
 * unchanged.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * RCE-隐私通讯服务-会议通话
 */
public class Call {
    /**
     * 会议展示号码
     */
    @SerializedName("conference_display_number")
    private String displayNum;
    /**
     * 员工是否开启隐私通讯-会议通话功能
     */
    @SerializedName("enable")
    private boolean staff_enable;
    /**
     * 游客是否开启隐私通讯-会议通话功能
     */
    private boolean visitor_enable;

    public String getDisplayNum() {
        return displayNum;
    }

    /**
     * The staff switch is read from the JSON key enable, not from a key named staff_enable.
     */
    public boolean getStaffEnable() {
        return staff_enable;
    }

    /**
     * Has no annotation, so Gson reads it from the key visitor_enable by field name.
     */
    public boolean getVisitorEnable() {
        return visitor_enable;
    }

    public void setDisplayNum(String displayNum) {
        this.displayNum = displayNum;
    }

    public void setStaffEnable(boolean staff_enable) {
        this.staff_enable = staff_enable;
    }

    public void setVisitorEnable(boolean visitor_enable) {
        this.visitor_enable = visitor_enable;
    }
}
