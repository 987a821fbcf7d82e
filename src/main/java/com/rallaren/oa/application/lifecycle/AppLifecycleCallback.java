/*
 * Implementers receive each Application step separately. Nothing here enforces order, though
 * Application itself attaches the base context before onCreate.
 */
package com.rallaren.oa.application.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 应用生命周期回调：对应Application的attachBaseContext、onConfigurationChanged和onCreate
 */
public interface AppLifecycleCallback {
    void onBaseContextAttached(Context context);

    void onAppConfigurationChanged(Configuration newConfig);

    void onAppCreate();
}
