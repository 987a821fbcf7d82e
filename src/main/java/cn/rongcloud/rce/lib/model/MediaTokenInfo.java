/*
 * Read-only holder for a token with its domain, target and server strings; it has getters but no
 * setters.
 */
package cn.rongcloud.rce.lib.model;

public class MediaTokenInfo {

    private String token;
    private String domain;
    private String target;
    private String server;

    public String getDomain() {
        return domain;
    }

    public String getServer() {
        return server;
    }

    public String getTarget() {
        return target;
    }

    public String getToken() {
        return token;
    }
}
