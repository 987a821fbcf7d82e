/*
 * Same shape as cn.rongcloud.rce.lib.Callback, except that the failure carries a
 * ConferenceCallErrorCode instead of an RceErrorCode.
 */
package cn.rongcloud.rce.lib.conference.net;

import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;

/**
 * Result of a conference server call.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(ConferenceCallErrorCode errorCode);
}
