/*
 * Exposes one enable flag through isEnable and offers no way to set it.
 */
package cn.rongcloud.rce.lib.config.model;

public class LockAccount {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
