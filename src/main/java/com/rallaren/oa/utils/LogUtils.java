package com.rallaren.oa.utils;

import android.util.Log;

import com.rallaren.oa.application.OaApplication;

public class LogUtils {

	public static void verbose(String paramString) {
		if (OaApplication.logEnabled) {
			Log.v("oa_log", paramString);
		}
	}

	public static void debug(String paramString) {
		if (OaApplication.logEnabled) {
			Log.d("oa_log", paramString);
		}
	}

    public static void debugWithTag(String paramString,String paramString2) {
        if (OaApplication.logEnabled) {
            Log.d(paramString, paramString2);
        }
    }

    public static void verboseWithTag(String paramString,String paramString2) {
        if (OaApplication.logEnabled) {
            Log.v(paramString, paramString2);
        }
    }

    public static void infoWithTag(String paramString,String paramString2) {
        if (OaApplication.logEnabled) {
            Log.i(paramString, paramString2);
        }

    }

    public static void warnWithTag(String paramString,String paramString2) {
        if (OaApplication.logEnabled) {
            Log.w(paramString, paramString2);
        }

    }

    public static void errorWithTag(String paramString,String paramString2) {
        if (OaApplication.logEnabled) {
            Log.e(paramString, paramString2);
        }

    }

	public static void info(String paramString) {
		if (OaApplication.logEnabled) {
			Log.i("oa_log", paramString);
		}

	}

	public static void error(String paramString) {
		if (OaApplication.logEnabled) {
			Log.e("oa_log", paramString);
		}

	}
}
