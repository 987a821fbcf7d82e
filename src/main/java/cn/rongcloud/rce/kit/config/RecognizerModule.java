/*
 * Looks up an optional recognizer task by class name, so callers can test for it and create it
 * without a compile-time dependency on it.
 */
package cn.rongcloud.rce.kit.config;

import cn.rongcloud.rce.lib.ITask;

public class RecognizerModule {
    private static final String RecognizerTask = "cn.rongcloud.rce.RecognizerTask";

    /**
     * Requires a public no-argument constructor; every failure, including a failed cast to ITask,
     * returns null silently.
     */
    public static ITask getTask() {
        try {
            Class<?> clazz = Class.forName(RecognizerTask);
            return (ITask) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMounted() {
        try {
            Class clazz = Class.forName(RecognizerTask);
            if (clazz != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
