/*
 * Wrappers over android.util.Log that write only while OaApplication.logEnabled is true. The flag
 * is read on every call. The untagged methods use the fixed tag "oa_log"; the WithTag variants
 * pass the caller's tag. Callers still build the message string before the call, even when logging
 * is off.
 */
package com.rallaren.oa.utils;

import android.util.Log;

import com.rallaren.oa.application.OaApplication;

public class LogUtils {

	public static void verbose(String msg) {
		if (OaApplication.logEnabled) {
			Log.v("oa_log", msg);
		}
	}

	public static void debug(String msg) {
		if (OaApplication.logEnabled) {
			Log.d("oa_log", msg);
		}
	}

    public static void debugWithTag(String tag,String msg) {
        if (OaApplication.logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void verboseWithTag(String tag,String msg) {
        if (OaApplication.logEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void infoWithTag(String tag,String msg) {
        if (OaApplication.logEnabled) {
            Log.i(tag, msg);
        }

    }

    public static void warnWithTag(String tag,String msg) {
        if (OaApplication.logEnabled) {
            Log.w(tag, msg);
        }

    }

    public static void errorWithTag(String tag,String msg) {
        if (OaApplication.logEnabled) {
            Log.e(tag, msg);
        }

    }

	public static void info(String msg) {
		if (OaApplication.logEnabled) {
			Log.i("oa_log", msg);
		}

	}

	public static void error(String msg) {
		if (OaApplication.logEnabled) {
			Log.e("oa_log", msg);
		}

	}
}
