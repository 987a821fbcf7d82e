/*
 * Holds a single token string, read-only, with no setter.
 */
package cn.rongcloud.rce.lib.model;

public class RefreshTokenInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
