/*
 * A config entry holding one enable flag, false until setEnable changes it.
 */
package cn.rongcloud.rce.lib.config.model;

public class Registration {
    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
