/*
 * Shows a short toast only when the message is non-empty; TextUtils.isEmpty treats null and an
 * empty string alike, so neither reaches Toast.
 */
package com.fenmevo.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the signing screens; an empty message shows nothing.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
