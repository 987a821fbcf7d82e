/*
 * Reports whether enough milliseconds have passed since the previous check. Both methods share one
 * static timestamp, and every call resets it, so a rejected call also restarts the wait.
 */
package com.fenmevo.util;

public class ClickThrottle {
    private static final int DEFAULT_INTERVAL = 1000; // 1秒
    private static long lastTime = 0;

    public static boolean isIntervalPassed() {
        long currentTime = System.currentTimeMillis();
        boolean isPassed = (currentTime - lastTime) >= DEFAULT_INTERVAL;
        lastTime = currentTime;
        return isPassed;
    }

    public static boolean isCustomIntervalPassed(int interval) {
        long currentTime = System.currentTimeMillis();
        boolean isPassed = (currentTime - lastTime) >= interval;
        lastTime = currentTime;
        return isPassed;
    }
}
