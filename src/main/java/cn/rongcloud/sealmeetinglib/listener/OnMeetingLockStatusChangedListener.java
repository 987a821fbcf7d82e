/*
 * Result of locking or unlocking a meeting: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnMeetingLockStatusChangedListener {
    void onSuccess();

    void onError(int code, String msg);
}
