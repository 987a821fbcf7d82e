/*
 * Read-only holder for the IM token that the server returns when a token refresh is requested.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * A new IM token for the signed-in user.
 */
public class RefreshIMTokenRepo {
    private String imToken;

    public String getImToken() {
        return imToken;
    }
}
