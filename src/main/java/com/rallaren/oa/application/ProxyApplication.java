/*
 * Hands Application lifecycle events to a delegate that is loaded by name through reflection and
 * used as ContextConfigListenerB. The delegate is created in attachBaseContext and gets the base
 * context right away. After that, configuration changes and onCreate (as release) are forwarded to
 * it, each after the superclass call. If loading fails the delegate stays null and all forwarding,
 * including initImplementation, is skipped.
 */
package com.rallaren.oa.application;

import android.content.Context;
import android.content.res.Configuration;

import cn.rongcloud.rce.kit.RceApp;

import com.rallaren.oa.application.config.ContextConfigListenerB;

public class ProxyApplication extends RceApp {

    /**
     * Null until attachBaseContext runs, and stays null if reflective creation fails.
     */
    private ContextConfigListenerB delegate;

    /**
     * Each reflection failure is printed and turned into a null return, never an exception.
     */
    private ContextConfigListenerB createDelegate() {
        try {
            return (ContextConfigListenerB) Class.forName("com.rallaren.oa.application.ImplementApplication").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        delegate = createDelegate();
        if (null != delegate) {
            delegate.bindContext(base);
        }
    }

    /**
     * Casts the delegate to ImplementApplication to reach initDeferred, so it only works when the
     * loaded class is that type.
     */
    public void initImplementation(){
        if (null != delegate) {
            ((ImplementApplication) delegate).initDeferred();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != delegate) {
            delegate.onConfigChanged(newConfig);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null != delegate) {
            delegate.release();
        }
    }
}
