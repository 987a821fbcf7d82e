/*
 * Gson reads the single flag from the JSON key display_mobile; the flag is false when that key is
 * absent.
 */
package cn.rongcloud.rce.lib.config.model;

public class Privacy {
    @com.google.gson.annotations.SerializedName("display_mobile")
    private boolean displayMobile;

    public boolean isDisplayMobile() {
        return displayMobile;
    }

    public void setDisplayMobile(boolean displayMobile) {
        this.displayMobile = displayMobile;
    }
}
