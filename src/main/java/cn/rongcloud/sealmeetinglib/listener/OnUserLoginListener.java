/*
 * Result of the meeting-control sign-in: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnUserLoginListener {
    void onSuccess();

    void onError(int code, String msg);
}
