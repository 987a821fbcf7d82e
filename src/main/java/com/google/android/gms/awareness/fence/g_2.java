/*
 * Static factories that wrap a yu value with zzbhz.ja; a forwards its int state, while b and c
 * take no input.
 */
package com.google.android.gms.awareness.fence;

import com.google.android.gms.internal.yu;
import com.google.android.gms.internal.zzbhz;

public final class g_2 {
    private g_2() {
    }

    public static AwarenessFence a(int state) {
        return zzbhz.ja(yu.e(state));
    }

    public static AwarenessFence b() {
        return zzbhz.ja(yu.b());
    }

    public static AwarenessFence c() {
        return zzbhz.ja(yu.c());
    }
}
