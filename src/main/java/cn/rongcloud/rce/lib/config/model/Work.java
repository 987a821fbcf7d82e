/*
 * Holds the work-circle switch and its root address, which the JSON may give as a urls list or as
 * a single url.
 */
package cn.rongcloud.rce.lib.config.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//工作圈
public class Work {

    private boolean enable;

    /**
     * 工作圈功能根地址
     */
    @SerializedName("urls")
    private List<String> urls;

    private String url;

    public Work() {

    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * Uses the address that UrlHelper picks from urls, and falls back to url only when that result
     * is null or empty.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(UrlHelper.getConfigUrl(urls))) {
            return url;
        } else {
            return UrlHelper.getConfigUrl(urls);
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
