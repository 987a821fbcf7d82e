/*
 * Shared entry point for running work either on a background thread pool or on the Android main
 * thread. It is reached through the single static instance.
 */
package cn.rongcloud.common.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background pool or on the main thread.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts new threads when all are busy and reuses idle ones, so work is never
     * queued behind other work.
     */
    private final ExecutorService workExecutor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void runOnUIThread(Runnable runnable) {
        // When the caller is already on the main thread, the runnable runs at once and in order.
        // Posting it instead would defer it until the current message finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public void runOnWorkThread(Runnable runnable) {
        workExecutor.execute(runnable);
    }
}
