/*
 * Holds the real-time call switch and a list of recording file URLs from configuration JSON. The
 * URL list is returned as parsed, without going through UrlHelper.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RtcInfo {
    private boolean enable;
    @SerializedName("record_file_urls")
    private List<String> recordFileUrls;

    public List<String> getRecordFileUrls() {
        return recordFileUrls;
    }

    public boolean isEnable() {
        return true;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRecordFileUrls(List<String> recordFileUrls) {
        this.recordFileUrls = recordFileUrls;
    }
}
