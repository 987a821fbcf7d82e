/*
 * Collects device and environment details for an Android app, each through a static helper that
 * takes a Context where it needs a system service. These cover an emulator label and flag, a
 * device identifier with an ANDROID_ID fallback, the local IP address, process and package names,
 * and running-task checks. findSuspiciousApps scans installed non-system apps for labels matching
 * mockAppKeywords. It is the only writer of the shared state, through matchedApps and
 * setMatchedAppsText, so getMatchedAppsText returns the result of the most recent completed scan,
 * or "" if no scan has run.
 */
package com.rallaren.oa.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfoUtils2 {
    public static String TAG = "SystemUtils";
    /**
     * Keywords matched against app labels in findSuspiciousApps, first as an exact label and then
     * as substrings.
     */
    public static String[] mockAppKeywords = {"定位", "快定", "位置", "大牛", "小丫", "anywhere", "Location", "location", "ZZ助手", "比翼多开", "钉点", "统朝", "悟空分身", "分身大师", "移形换影", "蜂行动", "天下游", "游天下", "任我行", "神行者", "点点守护","瞬秒助手"};
    /**
     * Starts as an empty mutable list; each findSuspiciousApps call replaces it with a fixed-size
     * list view of mockAppKeywords, so it holds keywords rather than found apps.
     */
    public static List<String> matchedApps = new ArrayList<>();
    /**
     * Written only through setMatchedAppsText, either as the bracketed list of matched labels or
     * as "".
     */
    public static String matchedAppsText = "";

    public static String getEmulatorName() {
        String EmulatorName = com.snail.antifake.deviceid.a.i();
        LogUtils.debugWithTag(TAG, "HandWare:" + EmulatorName);
        // 未识别的硬件名按小写原样返回
        String name = EmulatorName.toLowerCase();
        // Only known lowercase hardware names get a display label; for example "VBOX86" becomes
        // "vbox86", which shares its label with "vbox".
        switch (name) {
            case "ttvm":
                name = "天天模拟器";
                break;
            case "android_x86":
                name = "雷电模拟器";
                break;
            case "vbox":
            case "vbox86":
                name = "腾讯手游助手";
                break;
            case "nox":
                name = "夜神模拟器";
                break;
            case "cancro":
                name = "网易MUMU模拟器";
                break;
            case "intel":
                name = "逍遥模拟器";
                break;
        }
        return name;
    }

    /**
     * Returns true if any character is not '0', digit or not, so "0000" and "" give false and "0a"
     * gives true; a null argument throws.
     */
    public static boolean hasNonZeroDigit(String s) {
        boolean nonZeroFound = false;
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (!(c.equals("0"))) {
                nonZeroFound = true;
                break;
            }
        }
        return nonZeroFound;
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            // The first running process whose pid equals ours supplies the name; if none matches,
            // null is returned.
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            // An all-zero identifier such as "000000000000000" is replaced by ANDROID_ID; a null
            // identifier makes hasNonZeroDigit throw, which the catch below logs.
            if (!hasNonZeroDigit(deviceId)) {
                deviceId = getAndroidId(context);
            }
        } catch (Exception e) {
            LogUtils.errorWithTag("", e.getMessage());
        }
        // Covers both a thrown exception and an empty result by falling back to ANDROID_ID.
        if (deviceId == null || TextUtils.isEmpty(deviceId)) {
            return getAndroidId(context);
        }
        return deviceId;
    }

    public static String getMatchedAppsText() {
        return matchedAppsText;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, with no filter
                    // on address family; null means there was no such address or the interfaces
                    // could not be listed.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();

                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.errorWithTag("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public static String getPackageName(Context ctx) {
        PackageManager pack = ctx.getPackageManager();
        String PackagenName = null;
        try {
            // Looks up our own package, so the result normally equals ctx.getPackageName(); null
            // is returned only if the lookup throws NameNotFoundException.
            PackageInfo packageInfo = pack.getPackageInfo(ctx.getPackageName(), 0);

            PackagenName = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return PackagenName;
    }

    public static List<String> findSuspiciousApps(Context context) {
        matchedApps = Arrays.asList(mockAppKeywords);
        List<String> xposedApps = new ArrayList<String>();
        List<String> xposedAppsName = new ArrayList<String>();
        try {
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            for (PackageInfo pi : packs) {
                String packageName = pi.packageName;
                String appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                // System apps are skipped entirely, so a system app whose label matches a keyword
                // is never reported.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //系统应用
                } else {
                    // An exact label match adds the app once and skips the substring loop.
                    if (matchedApps.contains(appName)) {
                        xposedApps.add(packageName);
                        xposedAppsName.add(appName);
                        LogUtils.debugWithTag("HightAccuracyActivity", appName);
                    } else {
                        // Each keyword contained in the label adds the app again, so a label
                        // containing two keywords appears twice in the result.
                        for (int i = 0; i < matchedApps.size(); i++) {
                            if (appName.contains(matchedApps.get(i))) {
                                xposedApps.add(packageName);
                                xposedAppsName.add(appName);
                                LogUtils.debugWithTag("HightAccuracyActivity", appName);
                            }
                        }
                    }
                }
            }
            // For example, labels A and B give the text "[A, B]"; no match resets it to "".
            if (xposedAppsName.size() > 0) {
                setMatchedAppsText(xposedAppsName.toString());
            } else {
                setMatchedAppsText("");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return xposedAppsName;
    }


    public static synchronized int getAppUid(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
            // Any lookup failure, including an unknown package, falls through to return 0.
            return appInfo.uid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isTopActivity(Class c, Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isTopActivity = false;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        // Compares the top activity of the single most recent task with the fully qualified class
        // name.
        String cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
        isTopActivity = (cmpNameTemp.equals(c.getName()));
        return isTopActivity;
    }

    public static boolean isPackageInRecentTasks(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        if (taskList.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            // Compares the package of each task's base activity, not its top activity, for up to
            // 100 tasks.
            String topPackageName = taskInfo.baseActivity.getPackageName();
            if (topPackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getEmulatorFlag(Context context) {
        String flag = "0";
        try {
            // A call that returns false or throws leaves the flag at "0".
            if (EmulatorDetectUtil.b(context)) {
                flag = "1";
            }
        } catch (Exception e) {

        }
        return flag;
    }

    public static boolean isActivityInRecentTasks(Context ctx, Class<?> cls) {
        Intent activityIntent = new Intent(ctx, cls);
        ComponentName resolvedActivity = activityIntent.resolveActivity(ctx.getPackageManager());

        // If the class does not resolve to an activity, the result is false without querying
        // tasks.
        if (resolvedActivity != null) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo task : recentTasks) {
                LogUtils.debugWithTag("PushTargetActivity", "Activity:" + task.baseActivity.getClassName());
                // Matches only when the class is a task's base activity, within the first 10 tasks
                // returned.
                if (task.baseActivity.equals(resolvedActivity))
                    return true;
            }
        }
        return false;
    }

    public static boolean isIntentResolvable(Context ctx, Intent intent) {
        PackageManager pm = ctx.getPackageManager();
        @SuppressLint("WrongConstant") List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity can handle the intent.
        if (infos.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        Intent i = new Intent().setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        // The intent has only a package set, so the result is true only if this query returns at
        // least one activity for that package.
        List<ResolveInfo> infos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos == null || infos.size() < 1)
            return false;
        return true;
    }

    public static String md5(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {//MD5 摘要，返回小写十六进制字符串
        MessageDigest m = MessageDigest.getInstance("MD5");
        m.update(input.getBytes("utf-8"));
        byte hs[] = m.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hs.length; i++) {
            // The OR fills the upper bits with 1s so toHexString always yields 8 digits, and
            // substring(6) keeps the last two; byte 0x0A gives "ffffff0a" and then "0a", so the
            // digest is always 32 lowercase hex characters.
            sb.append(Integer.toHexString((0x000000FF & hs[i]) | 0xFFFFFF00).substring(6));
        }
        return sb.toString();
    }

    public static void setMatchedAppsText(String text) {
        // Shared static state that findSuspiciousApps overwrites on each successful scan.
        DeviceInfoUtils2.matchedAppsText = text;
    }
}
