/*
 * Reads and writes single strings in the private "config" preferences file, the same file
 * PushSender writes its alias flag to.
 */
package com.rallaren.oa.utils;

import android.content.Context;

/**
 * 应用设置（config）中的单个字符串值。
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString2(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString called right after already sees
        // the new value.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
