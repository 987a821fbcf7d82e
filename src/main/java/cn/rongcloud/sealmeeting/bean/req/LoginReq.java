/*
 * Groups the phone number, the verification code and an Agent that describes the client into one
 * request body. All values are fixed at construction.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * Sign-in by phone number and the code the server sent, with the kind of client.
 */
public class LoginReq {
    private String mobile;
    private String verifyCode;
    private Agent agent;

    public LoginReq(String mobile, String verifyCode, Agent agent) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.agent = agent;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * A type of its own, so the client's platform sits in a separate agent object within the
     * request rather than beside the phone number.
     */
    public static class Agent {
        private String platform;

        public Agent(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
