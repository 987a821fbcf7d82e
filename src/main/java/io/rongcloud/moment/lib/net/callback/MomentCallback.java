/*
 * Callback base that moves SDK results onto the main thread through MainThreadExecutor. Callers
 * override the UI-thread pair, or replace onSuccess and onFail to stay on the calling thread.
 */
package io.rongcloud.moment.lib.net.callback;

import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.util.MainThreadExecutor;

/**
 * Result of a moments SDK call. onSuccess and onFail arrive on the calling thread and hand on to
 * onSuccessOnUiThread and onFailOnUiThread on the main thread; override either pair.
 */
public abstract class MomentCallback<T> {

    public void onSuccess(final T data) {
        // When called on the main thread, this runs onSuccessOnUiThread at once, before onSuccess
        // returns. Otherwise it is posted.
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(data);
            }
        });
    }

    /**
     * Failures follow the same path as successes.
     */
    public void onFail(final MomentErrorCode code) {
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(code);
            }
        });
    }

    public void onSuccessOnUiThread(T data) {
    }

    public void onFailOnUiThread(MomentErrorCode code) {
    }
}
