/*
 * A Handler on a given Looper whose message handling is native. It keeps its STHandler only
 * through a WeakReference, so the reference can later read null.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WorkerHandler<T extends STHandler> extends Handler {

    public WeakReference<T> handlerRef;

    public WorkerHandler(Looper looper, T handler) {
        super(looper);
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public native void handleMessage(Message message);
}
