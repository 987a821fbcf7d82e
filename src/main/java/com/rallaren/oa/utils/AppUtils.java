/*
 * Static helpers read the package's version info, a device flag, a saved phone number and today's
 * date, and manage one shared ProgressDialog. The dialog is a single static slot: showing a new
 * one first dismisses the old one. Dismiss and cancel only hide it, while releaseProgress also
 * drops the reference.
 */
package com.rallaren.oa.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用信息与全局加载框
 */
public class AppUtils {
    /**
     * Only one loading dialog exists at a time. It keeps the Context it was built with until
     * releaseProgress clears the field.
     */
    private static ProgressDialog progressDialog;

    /**
     * Returns null when the package manager does not know this package, so the callers fall back
     * to "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 请求头fdata中上报的版本标识 */
    public static String getChangeCode(Context context) {
        return getVersionName(context);
    }

    /** 是否鸿蒙系统，"1"：是 */
    public static String getHarmonyOSFlag() {
        try {
            // Reflection avoids a compile-time dependency on this class. If the class is absent,
            // or any other exception occurs, the result is "0".
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method. A null result becomes the string "null"
            // and therefore "0".
            Object os = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(os)) ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getUserPhone(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("fcell", "");
    }

    public static String getDateStamp() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String formatDashDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    public static void showLoadingWithMessage(Context context, String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // 所属界面已关闭
            }
        }
    }

    public static void cancelProgress() {
        dismissProgress();
    }

    public static void releaseProgress() {
        dismissProgress();
        progressDialog = null;
    }
}
