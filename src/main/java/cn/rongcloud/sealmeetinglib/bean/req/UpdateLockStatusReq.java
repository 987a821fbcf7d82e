/*
 * Immutable, and the int is stored unchecked, so callers pass LockStatus.getLockStatus() to stay
 * within 0 and 1.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of locking or unlocking a meeting (1 locked, 0 open).
 */
public class UpdateLockStatusReq {
    private final int lockStatus;

    public UpdateLockStatusReq(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }
}
