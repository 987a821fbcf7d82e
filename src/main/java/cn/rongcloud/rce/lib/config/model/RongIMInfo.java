/*
 * Holds the IM connection settings from configuration JSON: the app key and lists of media,
 * navigation and stats server URLs. Each server getter reduces its list to one string through
 * UrlHelper.getConfigUrl. The lists have no setters, so they are set only by deserialization.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RongIMInfo {

    /**
     * app_key : YOUR_APP_KEY
     * media_urls:["1",2",3]
     * navi_urls:["1",2",3]
     */
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("media_urls")
    private List<String> mediaList;
    @SerializedName("navi_urls")
    private List<String> naviList;
    @SerializedName("stats_urls")
    private List<String> statsList;

    public String getAppKey() {
        return appKey;
    }

    public String getMediaServer() {
        return UrlHelper.getConfigUrl(mediaList);
    }

    public String getNaviServer() {
        return UrlHelper.getConfigUrl(naviList);
    }

    public String getStatsServer() {
        return UrlHelper.getConfigUrl(statsList);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
