/*
 * Forwards to ToastUtils.showToast, so a null or empty message shows nothing.
 */
package com.fenmevo.util;

import android.content.Context;

/**
 * Shows a short message to the user.
 */
public class MessageUtil {

    public static void show(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
