/*
 * Carries only the mobile number, fixed at construction, with no setters.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Request body sent to the meeting server.
 */
public class SendCodeReq {
    private String mobile;

    public SendCodeReq(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
