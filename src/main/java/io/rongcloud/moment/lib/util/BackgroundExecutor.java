/*
 * Static wrapper around one shared single-thread executor.
 */
package io.rongcloud.moment.lib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's database work off the main thread, one task after another.
 */
public class BackgroundExecutor {
    /**
     * A single worker runs tasks in submission order, never two at once. The thread is never shut
     * down.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
