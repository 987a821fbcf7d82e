/*
 * Result of ending a meeting: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnMeetingStoppedListener {
    void onSuccess();

    void onError(int code, String msg);
}
