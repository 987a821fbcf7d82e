/*
 * Result of setting or unsetting a speaker: success, or an error code with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

public interface OnSpeakerChangedListener {
    void onSuccess();

    void onError(int code, String msg);
}
