/*
 * Holds the Activity it was constructed with in a final field.
 */
package com.rallaren.oa.utils;

import android.app.Activity;

/**
 * 网页中以"android"名称调用的本地对象
 */
public class JavaScriptinterface {
    private final Activity activity;

    public JavaScriptinterface(Activity activity) {
        this.activity = activity;
    }
}
