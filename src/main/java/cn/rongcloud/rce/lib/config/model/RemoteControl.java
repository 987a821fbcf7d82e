/*
 * The enable flag is given at construction and read through getEnable; there is no setter to
 * change it.
 */
package cn.rongcloud.rce.lib.config.model;

public class RemoteControl {
    private boolean enable;

    public RemoteControl(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
