/*
 * Holds one signing log record as flat strings covering the business and user, the file and its
 * hash, the certificate, the time and device, the seal used, and the outcome with its state and
 * failure reason. Every field has a getter and setter and starts null except sign_component, so a
 * record is built by calling setters before it is read.
 */
package com.fenmevo.bean;

import java.io.Serializable;

public class SignDriverLogBean implements Serializable {
    private String business_no;
    private String user_id;
    private String file_name;
    /**
     * Stored as given; this class computes no hash from file_name or from anything else.
     */
    private String file_hash;
    /**
     * cert, cert_serial_num and cert_thumbprint are independent fields; nothing here derives one
     * from another, so each must be set separately.
     */
    private String cert_serial_num;
    /**
     * Kept as a String, so its format is whatever the caller supplies; no parsing or validation
     * happens here.
     */
    private String sign_time;
    /**
     * Stored as given; nothing here generates or checks this value.
     */
    private String mobile_uuid;

    private String cert;
    /**
     * The only field with a default: "2" remains unless setSign_component replaces it.
     */
    private String sign_component = "2";
    private String operate_type;
    private String seal_id;

    private String seal_name;
    private String seal_type;
    private String remarks;
    /**
     * state and fail_reason are set independently; setting one does not clear or check the other.
     */
    private String state;

    private String fail_reason;
    private String cert_thumbprint;

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCert_serial_num(String cert_serial_num) {
        this.cert_serial_num = cert_serial_num;
    }

    public void setCert_thumbprint(String cert_thumbprint) {
        this.cert_thumbprint = cert_thumbprint;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public void setFile_hash(String file_hash) {
        this.file_hash = file_hash;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setMobile_uuid(String mobile_uuid) {
        this.mobile_uuid = mobile_uuid;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSeal_id(String seal_id) {
        this.seal_id = seal_id;
    }

    public void setSeal_name(String seal_name) {
        this.seal_name = seal_name;
    }

    public void setSeal_type(String seal_type) {
        this.seal_type = seal_type;
    }

    public void setSign_component(String sign_component) {
        this.sign_component = sign_component;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBusiness_no() {
        return business_no;
    }

    public String getCert() {
        return cert;
    }

    public String getCert_serial_num() {
        return cert_serial_num;
    }

    public String getCert_thumbprint() {
        return cert_thumbprint;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public String getFile_hash() {
        return file_hash;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getMobile_uuid() {
        return mobile_uuid;
    }

    public String getOperate_type() {
        return operate_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSeal_id() {
        return seal_id;
    }

    public String getSeal_name() {
        return seal_name;
    }

    public String getSeal_type() {
        return seal_type;
    }

    public String getSign_component() {
        return sign_component;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getState() {
        return state;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Works like the other setters even though it sits after the getters; business_no stays null
     * until it is called.
     */
    public void setBusiness_no(String business_no) {
        this.business_no = business_no;
    }
}
