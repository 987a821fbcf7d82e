/*
 * Two-way result of one moments server request, with a MomentErrorCode on failure.
 */
package io.rongcloud.moment.lib.net.callback;

import io.rongcloud.moment.lib.net.MomentErrorCode;

/**
 * Result of one request to the moments server, called on the network thread.
 */
public interface NetCallback<T> {

    void onSuccess(T data);

    void onFail(MomentErrorCode code);
}
