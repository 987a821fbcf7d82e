/*
 * Describes one receiver of a PIN message: who they are, their portrait, which PIN they got, and
 * whether and when they confirmed it. It is a plain holder of paired getters and setters. The
 * optional staff record is stored as given and is not derived from the name or id fields, so the
 * two stay in step only if whoever fills them keeps them so.
 */
package cn.rongcloud.rce.lib.model;

/**
 * PIN的接收人信息
 *
 */
public class PinReceiverInfo {
    //pin消息确认时间
    private long confirm_dt;
    //pin消息是否确认
    private boolean is_confirmed;
    //接收人名字
    private String name;
    //pin消息uid
    private String pin_uid;
    //接收人头像地址
    private String portrait_url;
    //接收人id
    private String receiver_uid;
    //接收人员工信息
    private StaffInfo staffInfo;

    /**
     * Stays 0 until setConfirmTime is called, independent of the confirmed flag.
     */
    public long getConfirmTime() {
        return confirm_dt;
    }

    public boolean getConfirmed() {
        return is_confirmed;
    }

    public String getName() {
        return name;
    }

    public String getPinUid() {
        return pin_uid;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public String getReceiverUid() {
        return receiver_uid;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setConfirmTime(long confirm_dt) {
        this.confirm_dt = confirm_dt;
    }

    public void setConfirmed(boolean is_confirmed) {
        this.is_confirmed = is_confirmed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinUid(String pin_uid) {
        this.pin_uid = pin_uid;
    }

    public void setPortraitUrl(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setReceiverUid(String receiver_uid) {
        this.receiver_uid = receiver_uid;
    }

    public void setStaffInfo(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }
}
