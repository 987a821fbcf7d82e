/*
 * Result of asking a member to switch a device: success, or a code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnControlDeviceRequestListener {
    void onSuccess();

    void onError(int code, String msg);
}
