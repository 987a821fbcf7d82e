/*
 * Static helpers for the UI layer: package and intent queries, hiding and showing the keyboard, a
 * network check, a per-key double-click guard, checks on a local video file and on changed staff
 * info, a short hash string, and two toast styles. The methods do not call each other. The only
 * shared state is the click-time map used by isFastDoubleClick.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * check if the intent can be handled.
     */
    public static boolean checkIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // queryIntentActivities with flags 0 lists the matching activities. Any match means the
        // intent can be started.
        List list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * 隐藏软键盘
     */
    public static void closeKeyBoard(Activity activity, View view) {
        IBinder iBinder = null;
        // The view's window token is preferred. Otherwise the Activity's decor view supplies one,
        // and a missing Activity, window or decor view ends the call without hiding anything.
        if (view != null && view.getWindowToken() != null) {
            iBinder = view.getWindowToken();
        } else {
            if (activity == null) return;
            Window window = activity.getWindow();
            if (window == null) return;
            View v = window.peekDecorView();
            if (v == null) return;
            iBinder = v.getWindowToken();
        }
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(iBinder, 0);
    }

    public static String getApplicationName(Context context) {
        String applicationName = null;
        // Returns null if the app's own package cannot be found. The cast assumes the label is a
        // String.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationName = null;
        }
        return applicationName;
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 signals a failed package lookup.
            return 0;
        }
        int versionCode = packageInfo.versionCode;
        return versionCode;
    }

    /**
     * Last accepted click time per key, kept for the life of the process, in a plain HashMap with
     * no locking.
     */
    private static Map<String, Long> mapLastClickTime = new HashMap<>();

    public static boolean isFastDoubleClick() {
        // All callers without a key share the "Default" slot, so fast clicks on different views
        // block each other.
        return isFastDoubleClick("Default");
    }

    public static boolean isFastDoubleClick(String key) {
        long time = System.currentTimeMillis();
        Long lastClickTimeObj = mapLastClickTime.get(key);
        long lastClickTime = lastClickTimeObj == null ? 0 : lastClickTimeObj;
        long timeD = time - lastClickTime;
        // A click within 800 ms of the last accepted one is rejected and does not refresh the
        // stored time. Example: last 10000 and now 10500 gives 500, so true and 10000 stays. Now
        // 10900 gives 900, so false and 10900 is stored. A first click compares against 0 and
        // always passes.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        mapLastClickTime.put(key, time);
        return false;
    }

    /**
     * 检查本地是否下载原视频
     */
    public static boolean isSightDownloaded(SightMessage sightMessage) {

        if (sightMessage.getLocalPath() != null && !TextUtils.isEmpty(sightMessage.getLocalPath().toString())) {
            String sightLocalPath = sightMessage.getLocalPath().toString();
            if (sightLocalPath.startsWith("file://")) {
                sightLocalPath = sightLocalPath.substring(7, sightLocalPath.length());
            }
            File localFile = new File(sightLocalPath);
            return localFile.exists();
        }
        return false;
    }

    /**
     * 检测是否有网络连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false. Otherwise the result is whether that network is
        // connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    /**
     * 校验 UserInfo 是否变化
     */
    public static boolean isUserInfoChanged(StaffInfo oldInfo, StaffInfo newInfo) {
        // Returns false only when user id and name match and the alias and portrait URL are each
        // equal or both empty. Any other difference returns true. Example: alias null versus ""
        // counts as equal, while portrait "a" versus "b" returns true.
        if (oldInfo.getUserId().equals(newInfo.getUserId())
                && oldInfo.getName().equals(newInfo.getName())) {

            if (TextUtils.isEmpty(oldInfo.getAlias())) {
                if (TextUtils.isEmpty(newInfo.getAlias())) {
                    if (TextUtils.isEmpty(oldInfo.getPortraitUrl())) {
                        if (TextUtils.isEmpty(newInfo.getPortraitUrl())) {
                            return false;
                        }
                    } else if (oldInfo.getPortraitUrl().equals(newInfo.getPortraitUrl())) {
                        return false;
                    }
                }
            } else if (oldInfo.getAlias().equals(newInfo.getAlias())) {
                if (TextUtils.isEmpty(oldInfo.getPortraitUrl())) {
                    if (TextUtils.isEmpty(newInfo.getPortraitUrl())) {
                        return false;
                    }
                } else if (oldInfo.getPortraitUrl().equals(newInfo.getPortraitUrl())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isShowImageThumb(Message message) {
        return false;
    }

    public static String shortMD5(List<String> params) {
        // The current time is prepended, so the same params give a different result in each
        // millisecond.
        String timestamp = System.currentTimeMillis() + "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(timestamp);
            for (String s : params) {
                builder.append(s);
            }
            String shortMd5 = "";
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(builder.toString().getBytes());
            // The 16-byte MD5 digest Base64-encodes to 24 characters ending in two '='. Removing
            // them and mapping '+' and '/' to '-' and '_' leaves a 22-character URL-safe string.
            byte[] bt64 = Base64.encode(md.digest(), Base64.NO_WRAP);
            shortMd5 = new String(bt64);
            shortMd5 = shortMd5.replace("=", "");
            shortMd5 = shortMd5.replace("+", "-");
            shortMd5 = shortMd5.replace("/", "_");
            shortMd5 = shortMd5.replace("\n", "");
            return shortMd5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If hashing throws, the bare timestamp string is returned instead.
        return timestamp;
    }

    public static void showErrorMessageToast(Context context, String errMsg) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rce_toast_tip, null);
        TextView tvContent = (TextView) rootView.findViewById(R.id.toast_content);
        Toast toast = new Toast(context);
        // Anchored to the bottom with a 120-pixel offset, using the rce_toast_tip layout in place
        // of the system view.
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(rootView);
        tvContent.setText(errMsg);
        toast.show();
    }

    public static void showKeyBoard(Activity activity, EditText et) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(et, 0);
    }

    public static void showToastCenter(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Looks up the system toast's message TextView by android:id/message to center its text.
        // If the toast has no default view or the id is not found, the toast shows unchanged.
        int tvid = Resources.getSystem().getIdentifier("message", "id", "android");
        View toastView = toast.getView();
        TextView v = toastView == null ? null : (TextView) toastView.findViewById(tvid);
        if (v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }
}
