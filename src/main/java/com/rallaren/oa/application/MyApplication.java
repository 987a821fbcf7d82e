/*
 * An Application built on ProxyApplication that calls each superclass lifecycle method first, then
 * writes a debug log line. Because the log follows the call, the delegate setup in
 * ProxyApplication has already run when the line is logged.
 */
package com.rallaren.oa.application;

import android.content.Context;
import android.content.res.Configuration;

import com.rallaren.oa.utils.LogUtils;

public class MyApplication extends ProxyApplication{
    private static final String logTag = MyApplication.class.getSimpleName();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtils.debugWithTag(logTag, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debugWithTag(logTag, "onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debugWithTag(logTag, "onCreate");
    }
}
