/*
 * Forwards log calls to android.util.Log only while OAApi.isDebug is true, and writes nothing
 * otherwise. The one-argument forms use the fixed tag "logistics_log".
 */
package com.rallaren.oa.utils;

import android.util.Log;

public class LogUtil
{

    public static void i(String msg)
    {
        // The flag is read on every call, so changing it at runtime takes effect at once.
        if (OAApi.isDebug)
            Log.i("logistics_log", msg);
    }

    public static void d(String msg)
    {
        if (OAApi.isDebug)
            Log.d("logistics_log", msg);
    }

    public static void e(String msg)
    {
        if (OAApi.isDebug)
            Log.e("logistics_log", msg);
    }

    public static void v(String msg)
    {
        if (OAApi.isDebug)
            Log.v("logistics_log", msg);
    }

    public static void i(String tag, String msg)
    {
        if (OAApi.isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        if (OAApi.isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        if (OAApi.isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg)
    {
        if (OAApi.isDebug)
            Log.v(tag, msg);
    }

    /**
     * log and error are aliases for d and e, so they obey the same debug switch.
     */
    public static void log(String msg)
    {
        d(msg);
    }

    public static void log(String tag, String msg)
    {
        d(tag, msg);
    }

    public static void error(String msg)
    {
        e(msg);
    }

}
