/*
 * Gson reads the server address list from the key server_urls. The list is null when the key is
 * missing, a case UrlHelper.getConfigUrl accepts.
 */
package cn.rongcloud.rce.lib.config.model;

public class WhiteBoard {
    @com.google.gson.annotations.SerializedName("server_urls")
    private java.util.List<String> serverUrls;

    public java.util.List<String> getServerUrls() {
        return serverUrls;
    }
}
