/*
 * Abstract only so that it is subclassed; a tap whose step isn't overridden is ignored.
 */
package cn.rongcloud.sealmeeting.common.listener;

/**
 * Button taps of a two-button dialog; each step is empty so a caller overrides only what it needs.
 */
public abstract class OnDialogClickListener {
    public void onPositive() {
    }

    public void onNegative() {
    }
}
