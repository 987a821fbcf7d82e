/*
 * Implements all three send steps (attached, success, error) as no-ops, so a subclass that
 * overrides only onError still compiles and ignores the other two steps.
 */
package cn.rongcloud.sealmeetinglib.adapter;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Send callback with empty steps, so a caller overrides only the ones it needs.
 */
public class SendMessageAdapter implements IRongCallback.ISendMessageCallback {
    @Override
    public void onAttached(Message message) {
    }

    @Override
    public void onSuccess(Message message) {
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    }
}
