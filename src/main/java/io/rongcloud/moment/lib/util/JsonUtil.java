/*
 * One shared Gson instance used for all JSON conversion.
 */
package io.rongcloud.moment.lib.util;

import com.google.gson.Gson;

/**
 * Gson conversions for request bodies and stored feed content.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Returns Object, so callers cast to the class they passed.
     */
    public static Object fromJson(String json, Class<?> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
