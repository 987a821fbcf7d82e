/*
 * getLockStatus gives the integer form, 0 or 1, that UpdateLockStatusReq carries. Compare through
 * getLockStatus rather than ordinal(), even though the two match here.
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * Whether others may still join the meeting; 1 is locked, as the meeting control info reports it.
 */
public enum LockStatus {
    UNLOCK(0),
    LOCK(1);

    private final int lockStatus;

    LockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }
}
