/*
 * Declares callbacks for binding an Android Context, receiving Configuration changes, and
 * releasing what was bound.
 */
package com.rallaren.oa.application.config;

import android.content.Context;
import android.content.res.Configuration;

public interface ContextConfigListenerA {

    void bindContext(Context context);

    void release();

    void onConfigChanged(Configuration newConfig);
}
