/*
 * Static store for the pattern lock, kept in one preferences file per signed-in user. setPattern
 * saves a digest, and checkPattern digests a try and compares it with the saved one. The error
 * count and the allowed flag let the lock screen limit wrong tries. Every write uses commit, so
 * the value is stored when the call returns.
 */
package cn.rongcloud.rce.kit.lock.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.rongcloud.rce.lib.CacheTask;

/**
 * The pattern lock of the signed-in user, in that user's preferences: the pattern (kept as a
 * digest of the cell sequence), the count of wrong tries and whether unlocking by pattern is still
 * allowed (it stops after MAX_ERROR_COUNT wrong tries, until the next login).
 */
public class PatternLockManager {
    public static final int MAX_ERROR_COUNT = 5;
    private static final String SP_PATTERN_LOCK = "rce_pattern_lock_";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_ERROR_COUNT = "error_count";
    private static final String KEY_ALLOWED = "allowed";

    private PatternLockManager() {
    }

    private static SharedPreferences prefs(Context context) {
        // The file name ends in CacheTask's current user id, so each user has a separate pattern,
        // error count and flag.
        return context.getSharedPreferences(SP_PATTERN_LOCK + CacheTask.getInstance().getUserId(), Context.MODE_PRIVATE);
    }

    /** True when a pattern is set. */
    public static boolean isEnabled(Context context) {
        // Only the digest is stored; null or empty means no pattern is set.
        return !TextUtils.isEmpty(prefs(context).getString(KEY_PATTERN, null));
    }

    /** Sets the pattern (the cells' numbers in drawing order), or clears it with null. */
    public static void setPattern(Context context, String pattern) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null or empty pattern removes the stored digest, which makes isEnabled false.
        if (TextUtils.isEmpty(pattern)) {
            editor.remove(KEY_PATTERN);
        } else {
            editor.putString(KEY_PATTERN, digest(pattern));
        }
        editor.commit();
    }

    public static boolean checkPattern(Context context, String pattern) {
        String saved = prefs(context).getString(KEY_PATTERN, null);
        // With no stored pattern or a null try, the answer is false. Otherwise the try is digested
        // the same way and compared as a hex string.
        return saved != null && pattern != null && saved.equals(digest(pattern));
    }

    public static int getErrorCount(Context context) {
        // Returns 0 when nothing has been stored yet.
        return prefs(context).getInt(KEY_ERROR_COUNT, 0);
    }

    public static void setErrorCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_ERROR_COUNT, count).commit();
    }

    public static boolean isAllowed(Context context) {
        // Allowed by default until setIsAllowed(false) is called.
        return prefs(context).getBoolean(KEY_ALLOWED, true);
    }

    public static void setIsAllowed(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_ALLOWED, allowed).commit();
    }

    /**
     * Produces SHA-256 of the UTF-8 bytes as 64 lowercase hex characters, two per byte. If the
     * algorithm is missing, the pattern itself is used on both the save and the check side, so the
     * two still match.
     */
    private static String digest(String pattern) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return pattern;
        }
    }
}
