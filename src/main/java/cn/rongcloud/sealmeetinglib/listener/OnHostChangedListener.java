/*
 * Result of handing over the host role: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnHostChangedListener {
    void onSuccess();

    void onError(int code, String msg);
}
