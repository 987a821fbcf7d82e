/*
 * Sets the status bar's background color and whether its icons are dark; the three methods below
 * just forward the same arguments.
 */
package com.rallaren.oa.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字颜色
 */
public class StatusBarUtil {

    /**
     * @param activity  界面
     * @param setColor  是否设置状态栏颜色
     * @param color     状态栏颜色，-1表示透明
     * @param darkText  状态栏文字是否用深色
     */
    public static void setStatusBarColor(Activity activity, boolean setColor, int color, boolean darkText) {
        Window window = activity.getWindow();
        // The window draws the bar background only with this flag set, and a translucent status
        // flag would override the color, hence the clear.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (setColor) {
            // Color.WHITE is also -1 as an int, so passing it gives transparent as well.
            window.setStatusBarColor(color == -1 ? android.graphics.Color.TRANSPARENT : color);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps the other visibility flags; with
        // the bit set, the icons are dark.
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    // 以下各名称与setStatusBarColor相同
    public static void setStatusBar(Activity activity, boolean setColor, int color, boolean darkText) {
        setStatusBarColor(activity, setColor, color, darkText);
    }

    public static void setStatusBarStyle(Activity activity, boolean setColor, int color, boolean darkText) {
        setStatusBarColor(activity, setColor, color, darkText);
    }

    public static void setColor(Activity activity, boolean setColor, int color, boolean darkText) {
        setStatusBarColor(activity, setColor, color, darkText);
    }
}
