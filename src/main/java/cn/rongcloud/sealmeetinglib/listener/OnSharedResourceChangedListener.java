/*
 * Result of starting or stopping a shared resource: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnSharedResourceChangedListener {
    void onSuccess();

    void onError(int code, String msg);
}
