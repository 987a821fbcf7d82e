/*
 * Describes the media file server from configuration JSON: its kind, upload and download URL
 * lists, a separate upload list, and the maximum file size. The URL list getters reduce each list
 * to one string through UrlHelper.getConfigUrl. The stored int type is turned into a ServerType on
 * every call.
 */
package cn.rongcloud.rce.lib.config.model;

import cn.rongcloud.rce.lib.config.UrlHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaServer {

    private int type;
    @SerializedName("upload_urls")
    private List<String> uploadUrls;
    @SerializedName("download_urls")
    private List<String> downloadUrls;
    @SerializedName("yunchuang_upload_urls")
    private List<String> yunchuangUploadUrls;
    @SerializedName("max_file_size")
    private int maxSize;

    public String getDownloadUrls() {
        return UrlHelper.getConfigUrl(downloadUrls);
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Maps the raw code on each call. A missing type key leaves 0, which gives QINIU, while an
     * unknown code such as 7 gives NONE.
     */
    public ServerType getType() {
        return ServerType.valueOf(type);
    }

    public String getUploadUrls() {
        return UrlHelper.getConfigUrl(uploadUrls);
    }

    /**
     * Unlike the other URL lists, this one is returned as the raw list.
     */
    public List<String> getYunchuangUploadUrls() {
        return yunchuangUploadUrls;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadUrls(List<String> uploadUrls) {
        this.uploadUrls = uploadUrls;
    }

    public void setYunchuangUploadUrls(List<String> yunchuangUploadUrls) {
        this.yunchuangUploadUrls = yunchuangUploadUrls;
    }

    public enum ServerType {
        QINIU(0), PRIVATE(1), RCX(2), NONE(3);
        private int type;

        ServerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with a linear search over values(), and
         * falls back to NONE when nothing matches.
         */
        public static ServerType valueOf(int type) {
            for (ServerType serverType : values()) {
                if (type == serverType.getType()) {
                    return serverType;
                }
            }
            return NONE;
        }
    }
}
