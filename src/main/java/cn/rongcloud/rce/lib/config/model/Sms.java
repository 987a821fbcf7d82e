/*
 * The enable flag is set once by the constructor and read with getEnable.
 */
package cn.rongcloud.rce.lib.config.model;

public class Sms {
    private boolean enable;

    public Sms(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
