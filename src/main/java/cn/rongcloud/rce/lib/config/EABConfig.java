/*
 * Holds three server settings for the enterprise build: the app server path, the RTC server
 * setting and the blink sniffer. Instances are created only through the nested Builder, whose
 * build() copies the builder's current values into a new object. The outer class has no setters,
 * so values are fixed once built. setAppServer is the only setter that changes its input.
 */
package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

/**
 * EAB 企业版配置类
 */
public class EABConfig {

    private String appServer;// app server 路径

    private String blinkCmp;//RTC服务器配置

    private String blinkSniffer;

    public static class Builder {
        private String appServer;// app server 路径

        private String blinkCmp;//RTC服务器配置

        private String blinkSniffer;

        public EABConfig build() {
            EABConfig eabConfig = new EABConfig();
            eabConfig.appServer = appServer;
            eabConfig.blinkCmp = blinkCmp;
            eabConfig.blinkSniffer = blinkSniffer;
            return eabConfig;
        }

        public Builder setAppServer(String appServer) {
            if(!TextUtils.isEmpty(appServer) && appServer.endsWith("/")) {
                this.appServer = appServer.substring(0, appServer.length() - 1);
            } else {
                this.appServer = appServer;
            }

            return this;
        }

        public Builder setBlinkCmp(String blinkCmp) {
            this.blinkCmp = blinkCmp;
            return this;
        }

        public Builder setBlinkSniffer(String blinkSniffer) {
            this.blinkSniffer = blinkSniffer;
            return this;
        }
    }

    public String getAppServer() {
        return appServer;
    }

    public String getBlinkCmp() {
        return blinkCmp;
    }

    public String getBlinkSniffer() {
        return blinkSniffer;
    }
}
