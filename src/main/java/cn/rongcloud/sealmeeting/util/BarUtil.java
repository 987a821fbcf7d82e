/*
 * Toggles the window's fullscreen flag to hide or show the status bar; showing also resets the
 * decor view's system UI flags to visible, so an earlier hide through those flags is undone.
 */
package cn.rongcloud.sealmeeting.util;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of a screen.
 */
public class BarUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void setStatusBarVisibility(Activity activity, boolean isVisibility) {
        if (isVisibility) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
