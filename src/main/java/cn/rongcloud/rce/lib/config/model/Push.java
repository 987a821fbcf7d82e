/*
 * The enable flag is fixed by the only constructor and cannot be changed afterwards.
 */
package cn.rongcloud.rce.lib.config.model;

public class Push {
    private boolean enable;

    public Push(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
