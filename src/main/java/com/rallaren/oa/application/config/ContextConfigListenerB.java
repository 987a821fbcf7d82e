/*
 * Declares callbacks for receiving Configuration changes, releasing, and binding an Android
 * Context; the signatures match ContextConfigListenerA.
 */
package com.rallaren.oa.application.config;

import android.content.Context;
import android.content.res.Configuration;

public interface ContextConfigListenerB {
    void onConfigChanged(Configuration newConfig);

    void release();

    void bindContext(Context context);

}
