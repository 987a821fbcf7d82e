package com.runtime.core.context;

import android.content.Context;

/**
 * Stand-in for the device-id SDK's runtime context holder: keeps the application context.
 */
public final class ContextInit {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
