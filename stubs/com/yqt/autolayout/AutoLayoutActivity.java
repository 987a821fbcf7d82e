package com.yqt.autolayout;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the screen-scaling layout library's activity: a plain Activity (layouts keep the
 * sizes they are written with) with its findView shortcut.
 */
public class AutoLayoutActivity extends Activity {

    public View findView(int id) {
        return findViewById(id);
    }
}
