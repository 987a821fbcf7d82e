/*
 * Decides whether the signed-in user may see or contact another user. It uses the cached StaffInfo
 * of the viewer and, in the user-id variant, the executive ids stored in the database.
 */
package cn.rongcloud.rce.lib.utils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Who may reach whom: executives (executive_level 1) are reached, called or shown only by themselves, by other
 * executives and by their friends; everybody else is open to all.
 */
public class IAM {

    private static boolean viewerIsExecutive() {
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        return me != null && me.isExecutive();
    }

    /**
     * Checks three things in order: the target is not an executive or the viewer is one; the
     * target is the viewer; the target's id is absent from the stored executive ids. The first
     * check that passes grants access, and only the last one reads the database.
     */
    public static boolean granted(String userId, boolean isExecutive) {
        if (!isExecutive || viewerIsExecutive()) {
            return true;
        }
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        if (me != null && me.getUserId() != null && me.getUserId().equals(userId)) {
            return true;
        }
        // The executive set leaves out the viewer's friends.
        return !UserTask.getInstance().getAllExecutiveIdsFromDb().contains(userId);
    }

    /**
     * Same rule for callers that already know whether the two are friends, so no database read is
     * needed.
     */
    public static boolean granted(boolean isExecutive, boolean isFriend) {
        return !isExecutive || isFriend || viewerIsExecutive();
    }
}
