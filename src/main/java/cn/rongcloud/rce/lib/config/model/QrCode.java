/*
 * Holds the QR code settings from configuration JSON: the share URL list and the scan-to-login
 * switch.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 创建二维码相关接口 /qrcode/*
 */
public class QrCode {
    /**
     * 分享、支持创建二维码功能
     */
    @SerializedName("share_urls")
    private List<String> shareUrls;
    /**
     * 是否开启扫码登录功能
     */
    @SerializedName("login_enable")
    private boolean loginEnable;

    /**
     * Collapses the share_urls list into a single string through UrlHelper. No getter exposes the
     * list itself.
     */
    public String getShareUrl() {
        return UrlHelper.getConfigUrl(shareUrls);
    }

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public void setLoginEnable(boolean loginEnable) {
        this.loginEnable = loginEnable;
    }

    public void setShareUrls(List<String> shareUrls) {
        this.shareUrls = shareUrls;
    }
}
