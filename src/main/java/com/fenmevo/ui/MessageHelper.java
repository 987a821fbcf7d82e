/*
 * Passes the message unchanged to ToastUtils.showToast, using the given context.
 */
package com.fenmevo.ui;

import android.content.Context;

import com.fenmevo.util.ToastUtils;

/**
 * Shows a short message to the user.
 */
public class MessageHelper {

    public static void showMessage(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
