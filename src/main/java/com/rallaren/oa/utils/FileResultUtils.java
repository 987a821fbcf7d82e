/*
 * Calls the callback once per result. A null Intent, or one with no data Uri, delivers null, so
 * the callback itself must be non-null.
 */
package com.rallaren.oa.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 网页选文件的结果：把文件选择页返回的文件交给网页的回调（未选文件时交 null）。
 */
public final class FileResultUtils {
    private FileResultUtils() {
    }

    public static void deliverResult(Intent data, ValueCallback<Uri> callback) {
        callback.onReceiveValue(data == null ? null : data.getData());
    }
}
