/*
 * Keeps the running Application in a static field so code with no Context at hand can reach it
 * through getApp or getContext. Both return the same object, and both return null until the
 * framework has attached the base context.
 */
package cn.rongcloud.common.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance for code that has no context at hand.
 */
public class MultiDexApp extends Application {
    private static MultiDexApp app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in attachBaseContext rather than onCreate, so the instance is reachable earlier,
        // including from content providers, which are created before Application.onCreate.
        app = this;
    }

    public static MultiDexApp getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }
}
