/*
 * Holds the speech-to-text settings from configuration JSON: an on/off switch, audio capture
 * parameters (rate, bit depth, channel count, format), a vendor name and a vendor app ID. The
 * getters come before the field declarations, which Java allows because member order does not
 * matter. Gson fills every field, so absent numbers read as 0 and absent strings as null.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * 音转文设置
 */
public class Rcsr {

    public boolean isEnable() {
        return enable;
    }

    public int getConfigBitdepth() {
        return configBitdepth;
    }

    public int getConfigChannel() {
        return configChannel;
    }

    public int getConfigRate() {
        return configRate;
    }

    public String getConfigFormat() {
        return configFormat;
    }

    public String getVendor() {
        return vendor;
    }

    public String getXunfeiAppid() {
        return xunfeiAppid;
    }

    /**
     * enable : true
     * config_rate : 16000
     * config_bitdepth : 16
     * config_channel : 1
     * config_format : pcm
     * vendor : ifly
     * xunfei_appid : YOUR_XUNFEI_APPID
     */

    private boolean enable;
    /**
     * With the sample values above, 16000 samples per second at 16 bits on 1 channel gives 16000 ×
     * 2 × 1 = 32000 bytes of PCM per second.
     */
    @SerializedName("config_rate")
    private int configRate;
    @SerializedName("config_bitdepth")
    private int configBitdepth;
    @SerializedName("config_channel")
    private int configChannel;
    @SerializedName("config_format")
    private String configFormat;
    private String vendor;
    @SerializedName("xunfei_appid")
    private String xunfeiAppid;

    public void setConfigBitdepth(int configBitdepth) {
        this.configBitdepth = configBitdepth;
    }

    public void setConfigChannel(int configChannel) {
        this.configChannel = configChannel;
    }

    public void setConfigFormat(String configFormat) {
        this.configFormat = configFormat;
    }

    public void setConfigRate(int configRate) {
        this.configRate = configRate;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setXunfeiAppid(String xunfeiAppid) {
        this.xunfeiAppid = xunfeiAppid;
    }
}
