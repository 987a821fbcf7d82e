/*
 * Implementers get no arguments; each call only marks which way the keyboard moved.
 */
package cn.rongcloud.sealmeeting.common.listener;

/**
 * Told when the soft keyboard shows or hides over the root view.
 */
public interface OnGlobalChangeLinstener {
    void onShow();

    void onBackUp();
}
