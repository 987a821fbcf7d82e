/*
 * Holds the crash-reporting settings that Gson parses from configuration JSON: an app ID read from
 * android_bugly_id, and an on/off switch that stays false when its key is absent.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class BuglyInfo {
    @SerializedName("android_bugly_id")
    private String buglyId;
    private boolean enable;

    public String getBuglyId() {
        return buglyId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBuglyId(String buglyId) {
        this.buglyId = buglyId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
