/*
 * Two entry points, the back key and the on-screen back button, each returning whether it consumed
 * the event.
 */
package cn.rongcloud.searchx.common;

/**
 * A fragment that handles back itself; true means it was used.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();

    boolean onBackClick();
}
