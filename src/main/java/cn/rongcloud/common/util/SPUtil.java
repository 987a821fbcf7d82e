/*
 * Stores app settings in one private shared-preferences file. The type of each value is chosen at
 * run time from the value given to put, or from the default given to get. Writes use apply, so
 * they update memory at once and reach disk later.
 */
package cn.rongcloud.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * One shared-preferences file for the kit and meeting settings. get/put take the value's type from the
 * default or the value given.
 */
public class SPUtil {
    private static final String FILE_NAME = "rce_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value deletes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            // The set is copied before storing, so later changes to the caller's set are not
            // written. Its elements must all be Strings.
            editor.putStringSet(key, new HashSet<>((Set<String>) value));
        } else {
            // Any other type is stored as its toString text. Reading it back therefore needs a
            // String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String get(Context context, String key) {
        // An absent key gives "".
        return sp(context).getString(key, "");
    }

    @SuppressWarnings("unchecked")
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Set) {
            Set<String> set = sp.getStringSet(key, null);
            // Returns a copy, because the set held by SharedPreferences must not be modified.
            return set == null ? defaultValue : new HashSet<>(set);
        }
        // A null or other-typed default reads the key as a String. A null default gives null when
        // the key is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putSet(Context context, String key, Set<String> value) {
        put(context, key, value);
    }

    public static Set<String> getSet(Context context, String key) {
        Set<String> set = sp(context).getStringSet(key, null);
        // Never null: an absent key gives a new empty set, and a present key gives a copy.
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
