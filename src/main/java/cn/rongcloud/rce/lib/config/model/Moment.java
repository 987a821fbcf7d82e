/*
 * Holds the community feature switch and its server address, which the JSON may give as a single
 * url or as a urls list.
 */
package cn.rongcloud.rce.lib.config.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//社区
public class Moment {

    private boolean enable;

    /**社区更新服务器地址*/
    @SerializedName("url")
    private String serverAddress;

    /**社区更新服务器地址*/
    @SerializedName("urls")
    private List<String> momentApiUrls;


    public Moment(boolean enable) {
        this.enable = enable;
    }

    /**
     * Prefers the address that UrlHelper derives from the urls list. It falls back to the url
     * field only when that result is null or empty.
     */
    public String getServerAddress() {
        if (TextUtils.isEmpty(UrlHelper.getConfigUrl(momentApiUrls))) {
            return serverAddress;
        } else {
            return UrlHelper.getConfigUrl(momentApiUrls);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
