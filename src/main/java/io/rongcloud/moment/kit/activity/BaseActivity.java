/*
 * Routes the base context of every moments screen through MomentManager's wrapContext before the
 * activity attaches it, so later lookups go through the wrapped context.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Context;

import app.moment.core.MomentManager;

/**
 * Base of the moments screens: their context comes through the host's context provider.
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MomentManager.getInstance().wrapContext(newBase));
    }
}
