/*
 * Forwards app badge calls to an optional badger class looked up by name at run time. Each method
 * loads the class, finds the named method by its parameter types, creates a fresh instance through
 * the no-argument constructor and invokes the method on it. Any failure prints a stack trace, and
 * the boolean methods then return false, so false covers both a missing library and a refused
 * update.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Context;

import java.lang.reflect.Method;

public class NotificationModule {

    private static final String TAG = "NotificationMoudle";
    private static final String ShortcutBadgerClass = "io.rong.notification.shortcutbadger.ShortcutBadger";

    public static boolean applyCount(Context context, int badgeCount) {
        try {
            Class<?> clazz = Class.forName(ShortcutBadgerClass);
            Method applyCount = clazz.getMethod("applyCount", Context.class, int.class);
            Object object = clazz.newInstance();
            // The cast unboxes the Object result, so a null or non-Boolean return throws inside
            // the try and also ends as false.
            return (boolean) applyCount.invoke(object, context, badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same reflective path as applyCount, but applyPushCount's result is dropped and failures are
     * only printed, so callers get no signal either way.
     */
    public static void applyPushCount(Context context) {
        try {
            Class<?> clazz = Class.forName(ShortcutBadgerClass);
            Method applyCount = clazz.getMethod("applyPushCount", Context.class);
            Object object = clazz.newInstance();
            applyCount.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean initBadger(Context context) {
        try {
            Class<?> clazz = Class.forName(ShortcutBadgerClass);
            Method initBadger = clazz.getMethod("initBadger", Context.class);
            Object object = clazz.newInstance();
            return (boolean) initBadger.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean removeCount(Context context) {
        try {
            Class<?> clazz = Class.forName(ShortcutBadgerClass);
            Method removeCount = clazz.getMethod("removeCount", Context.class);
            Object object = clazz.newInstance();
            return (boolean) removeCount.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
