/*
 * Holds the pin settings from configuration JSON: an on/off switch, a list of image root URLs, and
 * a per-message limit and a per-pin limit, all filled by Gson.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 点赞Pin
 */
public class Pin {

    private boolean enable;

    /**
     * 点赞功能图片根地址
     */
    @SerializedName("download_urls")
    private List<String> downloadUrls;

    /**
     * 单条消息点赞上限
     */
    @SerializedName("max_receiver_count")
    private int maxReceiverCount;

    /**
     * 每次点赞的图片个数
     */
    @SerializedName("max_attachment_count")
    private int maxAttachmentCount;

    /**
     * Gson uses this explicit no-arg constructor, so fields not present in the JSON keep their
     * defaults of false, 0 and null.
     */
    public Pin() {

    }

    /**
     * Returns the raw list, not a single URL chosen through UrlHelper as some other models do.
     */
    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public boolean getEnable() {
        return enable;
    }

    public int getMaxAttachmentCount() {
        return maxAttachmentCount;
    }

    public int getMaxReceiverCount() {
        return maxReceiverCount;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxAttachmentCount(int maxAttachmentCount) {
        this.maxAttachmentCount = maxAttachmentCount;
    }

    public void setMaxReceiverCount(int maxReceiverCount) {
        this.maxReceiverCount = maxReceiverCount;
    }
}
