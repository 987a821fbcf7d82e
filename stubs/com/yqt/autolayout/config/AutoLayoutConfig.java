package com.yqt.autolayout.config;

import android.content.Context;

/**
 * Stand-in for the screen-scaling layout library's configuration: keeps the design size and the
 * screen size it is scaled to.
 */
public class AutoLayoutConfig {

    private static final AutoLayoutConfig INSTANCE = new AutoLayoutConfig();

    private int designWidth;
    private int designHeight;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConfig getInstance() {
        return INSTANCE;
    }

    public AutoLayoutConfig setDesignSize(int width, int height) {
        this.designWidth = width;
        this.designHeight = height;
        return this;
    }

    public void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }
}
