/*
 * Result of removing a member from the meeting: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnUserKickedOutListener {
    void onSuccess();

    void onError(int code, String msg);
}
