/*
 * Static factories for time fences. Most build a uv from an int code, a nullable time zone and a
 * start/end pair, then wrap it with zzbhz.oa. a instead picks a tv by label and wraps it with
 * zzbhz.na, and j wraps a vv with zzbhz.pa. The int constants form one group of 1–2 and two groups
 * of 1–7.
 */
package com.google.android.gms.awareness.fence;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.internal.tv;
import com.google.android.gms.internal.uv;
import com.google.android.gms.internal.vv;
import com.google.android.gms.internal.zzbhz;

import java.util.TimeZone;

/**
 * Utility class for time-related fences.
 * <p>
 * Some of these fences require the ACCESS_FINE_LOCATION permission to be granted.
 */
public final class i_2 {
    /**
     * The values 1 and 2 match the only labels that a(int, long, long) accepts.
     */
    public static final int a = 1;
    public static final int b = 2;
    /**
     * c through i hold 1 to 7 in order.
     */
    public static final int c = 1;
    public static final int d = 2;
    public static final int e = 3;
    public static final int f = 4;
    public static final int g = 5;
    public static final int h = 6;
    public static final int i = 7;
    /**
     * j through p repeat the same 1 to 7 sequence.
     */
    public static final int j = 1;
    public static final int k = 2;
    public static final int l = 3;
    public static final int m = 4;
    public static final int n = 5;
    public static final int o = 6;
    public static final int p = 7;

    private i_2() {
    }

    /**
     * @param label     the time instant label, 1 or 2.
     * @param startInMs the start time of the fence.
     * @param endInMs   the end time of the fence.
     * @return the fence instance.
     * @throws IllegalArgumentException if the label is unknown.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence a(int label, long startInMs,
                                   long endInMs) {
        tv timeFence;
        // Label 1 uses tv.c and label 2 uses tv.d with the same bounds. Any other label throws
        // before a fence is built; for example, label 3 gives "Unknown time instant label = 3".
        switch (label) {
            case 1:
                timeFence = tv.c(startInMs, endInMs);
                break;
            case 2:
                timeFence = tv.d(startInMs, endInMs);
                break;
            default:
                // 40 is only the builder's starting capacity, and it grows if the message is
                // longer.
                StringBuilder stringBuilder = new StringBuilder(40);
                stringBuilder.append("Unknown time instant label = ");
                stringBuilder.append(label);
                throw new IllegalArgumentException(stringBuilder.toString());
        }
        return zzbhz.na(timeFence);
    }

    public static AwarenessFence b(@Nullable TimeZone timezone,
                                   long startInMs, long endInMs) {
        // Code 2 selects this uv variant. The deprecated factories reuse uv.a with codes 10, 6,
        // 11, 5, 9, 7 and 8, and the time zone is passed through even when it is null.
        return zzbhz.oa(uv.a(2, timezone, startInMs, endInMs));
    }

    @Deprecated
    public static AwarenessFence c(
            @Nullable TimeZone timezone, long startInMs, long endInMs) {
        return zzbhz.oa(
                uv.a(10, timezone, startInMs, endInMs));
    }

    public static AwarenessFence d(long beginMs, long endMs) {
        // Unlike the others, d passes no time zone and goes through uv.e with just the two bounds.
        return zzbhz.oa(uv.e(beginMs, endMs));
    }

    public static AwarenessFence e(int dayOfWeek,
                                   @Nullable TimeZone timezone, long startInMs, long endInMs) {
        // e goes through uv.c, which receives the day of week ahead of the zone and bounds.
        return zzbhz.oa(uv.c(dayOfWeek, timezone, startInMs, endInMs));

    }

    @Deprecated
    public static AwarenessFence f(@Nullable TimeZone timezone,
                                   long fromHour, long endHour) {
        return zzbhz.oa(
                uv.a(6, timezone, fromHour, endHour));
    }

    @Deprecated
    public static AwarenessFence g(@Nullable TimeZone timezone,
                                   long fromDay, long endDay) {
        return zzbhz.oa(
                uv.a(11, timezone, fromDay, endDay));
    }

    @Deprecated
    public static AwarenessFence h(@Nullable TimeZone timezone,
                                   long fromWeek, long endWeek) {
        return zzbhz.oa(
                uv.a(5, timezone, fromWeek, endWeek));
    }

    @Deprecated
    public static AwarenessFence i(@Nullable TimeZone timezone,
                                   long fromMonth, long endMonth) {
        return zzbhz.oa(
                uv.a(9, timezone, fromMonth, endMonth));
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public static AwarenessFence j(int dayLabel) {
        // vv.b receives a fixed first argument of 1, followed by the caller's day label.
        return zzbhz.pa(
                vv.b(1, dayLabel));
    }

    @Deprecated
    public static AwarenessFence k(@Nullable TimeZone timezone,
                                   long startDay, long endDay) {
        return zzbhz.oa(
                uv.a(7, timezone, startDay, endDay));
    }

    @Deprecated
    public static AwarenessFence l(
            @Nullable TimeZone timezone, long startYear, long endYear) {
        return zzbhz.oa(
                uv.a(8, timezone, startYear, endYear));
    }
}
