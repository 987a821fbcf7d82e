/*
 * Static factories for activity fences. Each one builds an xu from a fixed mode code and the
 * caller's activity types, then wraps it with zzbhz.ia. The public int constants hold 0 through 4,
 * 7 and 8, skipping 5 and 6.
 */
package com.google.android.gms.awareness.fence;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.internal.xu;
import com.google.android.gms.internal.zzbhz;

/**
 * Utility class for activity-related fences.
 * <p>
 * These fences require the activity recognition permission to be granted.
 */
public final class b {
    private b() {
    }

    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
    public static final int d = 3;
    public static final int e = 4;
    public static final int f = 7;
    public static final int g = 8;

    @RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    public static AwarenessFence a(int... activityTypes) {
        return zzbhz.ia(
                xu.a(1, activityTypes));
    }

    @RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    public static AwarenessFence b(int... activityTypes) {
        return zzbhz.ia(
                xu.a(2, activityTypes));
    }

    @RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    public static AwarenessFence c(int... activityTypes) {
        return zzbhz.ia(
                xu.a(3, activityTypes));
    }
}
