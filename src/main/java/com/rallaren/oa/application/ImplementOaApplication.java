/*
 * Links the AppLifecycleCallback hooks to the Application lifecycle. Each hook passes straight to
 * the matching superclass method (attachBaseContext, onConfigurationChanged, onCreate), so
 * whatever OaApplication does in those methods runs when the hook is called.
 */
package com.rallaren.oa.application;

import android.content.Context;
import android.content.res.Configuration;

import com.rallaren.oa.application.lifecycle.AppLifecycleCallback;

/**
 * 应用自定义的Application类实现接口，对应用的生命周期进行复写操作，
 * 如onCreate等方法
 */

public class ImplementOaApplication extends OaApplication implements AppLifecycleCallback {
    @Override
    public void onBaseContextAttached(Context context) {
        super.attachBaseContext( context);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAppCreate() {
        super.onCreate();
    }
}
