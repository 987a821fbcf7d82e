package com.rallaren.oa.activity;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** For the screen tests: runs the main looper while the server stand-ins answer on other threads. */
public final class Screens {
    private Screens() {
    }

    public interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds. */
    public static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
