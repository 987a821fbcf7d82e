/*
 * Reads the signed-in user's name from the common CacheManager singleton and normalises cached
 * text for use in the moments sign-in.
 */
package io.rongcloud.moment.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.manager.CacheManager;

/**
 * Reads the signed-in user's cached profile, whose name the moments sign-in sends.
 */
public class CacheUtils {

    /**
     * The cached display name of the signed-in user, "" when none is cached yet.
     */
    public static String readCache(Context context) {
        return CacheManager.getInstance().getUserName();
    }

    /**
     * Null or empty gives "", and any other text is trimmed. For example, "  a b " gives "a b".
     */
    public static String parseCache(String cached) {
        return TextUtils.isEmpty(cached) ? "" : cached.trim();
    }
}
