/*
 * Looks up an optional contact-card init task by class name, so callers can check for it and
 * create it without a compile-time dependency on it.
 */
package cn.rongcloud.rce.kit.config;

import cn.rongcloud.rce.lib.ITask;

public class ContactCardModule {
    private static final String ContactCardTask = "app.task.ContactCardInitTask";

    /**
     * Needs a public no-argument constructor; a missing class, failed construction or failed cast
     * all give null, with nothing logged.
     */
    public static ITask getTask() {
        try {
            Class<?> clazz = Class.forName(ContactCardTask);
            return (ITask) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMounted() {
        try {
            Class clazz = Class.forName(ContactCardTask);
            if (clazz != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
