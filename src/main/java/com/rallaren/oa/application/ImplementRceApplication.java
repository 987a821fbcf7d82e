/*
 * Wraps the RceApp lifecycle behind the ContextConfigListenerC callbacks. release runs RceApp's
 * onCreate, bindContext runs attachBaseContext and onConfigChanged runs onConfigurationChanged,
 * and each logs a debug line after the superclass call returns.
 */
package com.rallaren.oa.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.rongcloud.rce.kit.RceApp;

import com.rallaren.oa.application.config.ContextConfigListenerC;
import com.rallaren.oa.utils.LogUtils;

public class ImplementRceApplication extends RceApp implements ContextConfigListenerC {
    private static final String TAG = "RceApplication";

    @Override
    public void release() {
        super.onCreate();
        LogUtils.debugWithTag(TAG, "onRceCreate");
    }

    @Override
    public void bindContext(Context base) {
        super.attachBaseContext(base);
        LogUtils.debugWithTag(TAG, "onRceAttachBaseContext");
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debugWithTag(TAG, "onRceConfigurationChanged");
    }
}
