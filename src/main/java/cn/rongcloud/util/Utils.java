/*
 * Static Android helpers used across the app: keyboard show and hide, dp conversion, screenshots
 * and blur, package and network queries, toasts, user-info comparison, short id hashing and
 * double-click throttling. Two pieces of static state are shared. One is the per-flag last click
 * times that isFastDoubleClick reads and writes. The other is a set of search terms built once at
 * class load from the substrings of three fixed strings, which hasFileTransferRobot checks.
 */
package cn.rongcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils {

    /**
     * Maps each flag to the time in milliseconds of its last click that isFastDoubleClick
     * accepted.
     */
    private static Map<String, Long> mapLastClickTime = new HashMap<>();
    /**
     * Built during class initialization from all substrings of three fixed strings.
     */
    private final static Set<String> ROBOT = searchFileTransferRobotResult();

    /**
     * True when at least one installed activity can handle the intent.
     */
    public static boolean checkIntent(Context context, Intent intent) {
        PackageManager m = context.getPackageManager();
        List<ResolveInfo> packages = m.queryIntentActivities(intent, 0);
        return packages.size() > 0;
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyBoard(Activity activity, View point) {
        // Prefers the window token of the given view. If that view is null or not attached, it
        // falls back to the activity's decor view. It returns without acting when the activity,
        // its window or the decor view is missing.
        IBinder iBinder = null;
        if (point != null && point.getWindowToken() != null) {
            iBinder = point.getWindowToken();
        } else {
            if (activity == null) {
                return;
            }

            Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            // peekDecorView does not create the decor, so a window not yet set up yields null
            // here.
            View decor = window.peekDecorView();
            if (decor == null) {
                return;
            }
            iBinder = decor.getWindowToken();
        }
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(iBinder, 0);
    }

    /**
     * Rounds to the nearest pixel for non-negative input: density 1.5 and 3 dp give 4.5 + 0.5 =
     * 5.0, cast to 5.
     */
    public static int dp2px(final Context ctx, final int dp) {
        final float scale = ctx.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5);
    }

    /**
     * Returns every non-empty contiguous substring once: "abc" yields a, ab, abc, b, bc, c, and an
     * empty string yields an empty set. The count grows with the square of the length.
     */
    private static Set<String> enumSubString(String inData) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < inData.length(); i++) {
            for (int j = i + 1; j <= inData.length(); j++) {
                set.add(inData.substring(i, j));
            }
        }
        return set;
    }

    /**
     * Captures the activity's content view through its drawing cache; a null activity gives null.
     */
    public static Bitmap getActivityScreenshot(Activity context) {
        if (context == null) {
            return null;
        } else {
            View view = context.findViewById(android.R.id.content);
            view.buildDrawingCache();
            // The copy is taken before destroyDrawingCache releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            return bitmap;
        }
    }

    /**
     * 获取当前应用的名称，获取失败时返回 null
     */
    public static String getApplicationName(Context context) {
        String applicationName = null;
        try {
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            android.content.pm.ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationName;
    }

    /**
     * The source is scaled by samplingLevel before blurring, and the result keeps that reduced
     * size: a 1000 by 800 source at 0.25 comes back as 250 by 200. ScriptIntrinsicBlur accepts
     * radii above 0 up to 25.
     */
    public static Bitmap getBlurryBitmap(Context context, Bitmap src, float radius, float samplingLevel) {
        RenderScript sRs = RenderScript.create(context);
        Bitmap dst = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * samplingLevel), (int) (samplingLevel * src.getHeight()), false);
        Allocation input = Allocation.createFromBitmap(sRs, dst);
        Allocation output = Allocation.createTyped(sRs, input.getType());
        ScriptIntrinsicBlur script;
        // The blur script runs only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script = ScriptIntrinsicBlur.create(sRs, Element.U8_4(sRs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
        }
        // Writes the output allocation back into the scaled bitmap, which is returned. The
        // RenderScript context is destroyed only after this copy.
        output.copyTo(dst);
        sRs.destroy();
        return dst;
    }

    /**
     * Returns 0 when the package info cannot be found.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True when name is any non-empty contiguous piece of the three fixed strings, so partial
     * search input matches. An empty string never matches.
     */
    public static boolean hasFileTransferRobot(String name) {
        return ROBOT.contains(name);
    }

    public static boolean isFastDoubleClick() {
        // All callers of this overload share one flag, so they throttle each other.
        return isFastDoubleClick("Default");
    }

    /**
     * True only when an active network exists and reports connected. Unlike isNetworkConnected, it
     * has no null-context guard.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Requires an active network that is both available and connected; a null context gives
        // false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断视频是否下载到了本地
     */
    public static boolean isSightDownloaded(SightMessage sightMessage) {
        Uri localUri = sightMessage.getLocalPath();
        if (localUri != null && !TextUtils.isEmpty(localUri.toString())) {
            String localPath = localUri.toString();
            if (localPath.startsWith("file://")) {
                localPath = localPath.substring(7);
            }

            File file = new File(localPath);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Returns false for every message.
     */
    public static boolean isShowImageThumb(Message message) {
        return false;
    }

    /**
     * 判断用户信息是否改变
     */
    public static boolean isUserInfoChanged(StaffInfo old, StaffInfo niw) {
        // Both arguments, and the old user id and name, must be non-null. A differing id or name
        // is reported as a change before anything else is compared.
        if (!old.getUserId().equals(niw.getUserId())
                || !old.getName().equals(niw.getName())) {
            return true;
        }
        // Alias and portrait treat null and empty as equal. An empty old value with an empty new
        // value is no change, while a non-empty old value against a null new value is a change.
        if (TextUtils.isEmpty(old.getAlias())) {
            if (!TextUtils.isEmpty(niw.getAlias())) {
                return true;
            }
        } else {
            if (!old.getAlias().equals(niw.getAlias())) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(old.getPortraitUrl())) {
            if (!old.getPortraitUrl().equals(niw.getPortraitUrl())) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(niw.getPortraitUrl())) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> searchFileTransferRobotResult() {
        Set<String> searchResult = new HashSet<>();
        searchResult.addAll(enumSubString("wjxzs"));
        searchResult.addAll(enumSubString("wenjianxiaozhushou"));
        searchResult.addAll(enumSubString("文件小助手"));
        return searchResult;
    }

    /**
     * Builds an id by hashing the current time in milliseconds followed by every id with MD5. The
     * 16-byte digest Base64-encodes to 24 characters, and dropping the two padding characters
     * leaves 22. The same ids in different milliseconds give different results.
     */
    public static String shortMD5(List<String> ids) {
        String timeStamp = System.currentTimeMillis() + "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(timeStamp);
            for (String id : ids) {
                sb.append(id);
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md5.update(sb.toString().getBytes());
            byte[] bytes = Base64.encode(md5.digest(), Base64.NO_WRAP);
            String shortMd5 = new String(bytes);
            // Dropping padding and swapping + and / for - and _ gives the URL alphabet of Base64.
            shortMd5 = shortMd5.replace("=", "");
            shortMd5 = shortMd5.replace("+", "-");
            shortMd5 = shortMd5.replace("/", "_");
            shortMd5 = shortMd5.replace("\n", "");
            return shortMd5;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, including a null list, the plain timestamp string is returned
            // instead of a hash.
            return timeStamp;
        }
    }

    /**
     * Shows a short toast with the custom tip layout at the bottom, raised 120 pixels; the offset
     * is in pixels, not dp.
     */
    public static void showErrorMessageToast(final Context context, String message) {
        View toastRoot = LayoutInflater.from(context).inflate(
                R.layout.rce_toast_tip, null);
        TextView tvMessage = (TextView) toastRoot.findViewById(R.id.toast_content);


        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        tvMessage.setText(message);
        toast.show();
    }

    /**
     * 显示键盘
     */
    public static void showKeyBoard(Activity activity, EditText view) {
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(view, 0);
    }

    public static void showToastCenter(Context context, String message) {
        // The application context is used, so the toast does not hold the caller's context.
        final Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Looks up the platform's message text view by name so it can be centered. When the toast
        // has no view or no such text view, it is shown unchanged.
        int messageTextId = Resources.getSystem().getIdentifier("message", "id", "android");
        View toastView = toast.getView();
        TextView messageText = toastView == null ? null : (TextView) toastView.findViewById(messageTextId);
        if (messageText != null) {
            messageText.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * True when the same flag was accepted less than 800 ms ago. A true result leaves the stored
     * time alone, so the window runs from the last accepted click. For example, with a click
     * accepted at 1000, a click at 1500 gives 500 and true, and one at 1900 gives 900, returns
     * false and stores 1900.
     */
    public static boolean isFastDoubleClick(String flag) {
        Long lastClickTime = mapLastClickTime.get(flag);
        // An unseen flag starts at 0, so its first click is accepted.
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero or negative difference, as when the clock moves back, counts as no double click
        // and overwrites the stored time.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        mapLastClickTime.put(flag, time);
        return false;
    }
}
