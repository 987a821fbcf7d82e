/*
 * Exposes AnySignApp's protected lifecycle steps through the ContextConfigListenerB callbacks and
 * logs each step, so another object can drive attach, create and configuration changes.
 * initDeferred runs the inherited SDK setup whenever the caller chooses.
 */
package com.rallaren.oa.application;

import android.content.Context;
import android.content.res.Configuration;

import com.rallaren.oa.application.config.ContextConfigListenerB;
import com.rallaren.oa.utils.LogUtils;

import org.melrodex.AnySignApp;

public class ImplementApplication extends AnySignApp implements ContextConfigListenerB {
    /**
     * The log tag is taken from AnySignApp, not from this subclass.
     */
    private static final String TAG = AnySignApp.class.getSimpleName();

    @Override
    public void bindContext(Context base) {
        super.attachBaseContext(base);
        LogUtils.debugWithTag(TAG, "onAnySignAttachBaseContext");
    }

    @Override
    public void release() {
        // Despite the method's name, this runs the superclass onCreate.
        super.onCreate();
        LogUtils.debugWithTag(TAG, "onOaCreate");
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debugWithTag(TAG, "onAnySignConfigurationChanged");
    }

    public void initDeferred() {
        initSDK();
    }
}
