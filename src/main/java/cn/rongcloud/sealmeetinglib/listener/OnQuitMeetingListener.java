/*
 * Quitting has an IM half and an RTC half, each reported separately as success or error.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnQuitMeetingListener {
    void onImSuccess();

    void onImError(int code, String msg);

    void onRtcSuccess();

    void onRtcError(int code, String msg);
}
