/*
 * Keeps the keyboard height and a writable flag in static fields only. They last for the process
 * and start at 0 and true.
 */
package com.rallaren.oa.chat.utils;

/**
 * 软键盘高度：第一次测得后记下，之后面板按此高度显示
 */
public class SharePreferenceManager {

    private static int keyboardHeight;
    private static boolean writable = true;

    public static int getCachedKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * ChatView treats 0 as not yet measured and then leaves panel heights alone.
     */
    public static void setCachedKeyboardHeight(int height) {
        keyboardHeight = height;
    }

    public static boolean getCachedWritableFlag() {
        return writable;
    }

    public static void setCachedWritableFlag(boolean flag) {
        writable = flag;
    }
}
