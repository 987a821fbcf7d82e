/*
 * Login request holding a user id, a token and an extra string, with plain accessors.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

public class UserLoginReq {
    private String extra;
    private String token;
    private String userId;

    /**
     * Parameters come in the order userId, token, extra, which differs from the field
     * declarations.
     */
    public UserLoginReq(String userId,String token, String extra) {
        this.userId = userId;
        this.token = token;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
