/*
 * Holds an id string and a token string, both read-only.
 */
package cn.rongcloud.rce.lib.model;

public class RegisterInfo {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
