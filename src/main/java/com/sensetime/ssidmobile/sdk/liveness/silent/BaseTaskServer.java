package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Owns the worker thread for T tasks plus a handler bound to the main thread.
 */
public abstract class BaseTaskServer<T extends STHandler> {

    public HandlerThread thread;

    public WorkerHandler workerHandler;

    public String threadName;

    public Handler mainHandler;

    public BaseTaskServer(String name) {
        this.threadName = name;
        // Bound to the main looper whatever thread runs this constructor, so anything posted
        // through it runs on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Post a task to the worker thread.
     *
     * @param what the message what.
     * @param task the action to do.
     */
    public void postTask(final int what, final TaskCallback<T> task) {
        // Tasks posted before start or without a thread are dropped silently.
        if (thread == null) {
            return;
        }
        // Message.obtain reuses a pooled message. what selects the action and the task travels in
        // obj.
        final Message msg = Message.obtain(workerHandler, what, task);
        workerHandler.sendMessage(msg);
    }

}
