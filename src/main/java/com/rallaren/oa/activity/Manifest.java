/*
 * Holds the application's custom push-message permission name as a string constant.
 */
package com.rallaren.oa.activity;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.rallaren.oa.activity.permission.JPUSH_MESSAGE";
    }
}
