/*
 * Holds one int, unread_count, read through getUnreadCount; it defaults to 0.
 */
package cn.rongcloud.rce.lib.model.internal;

public class InternalGroupUnreadCountInfo {
    private int unread_count;

    public int getUnreadCount() {
        return unread_count;
    }
}
