package cn.rongcloud.rce.kit.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.IMLibExtensionModuleManager;

import java.util.ArrayList;
import java.util.List;

public class MomentModule {
    private static final String TAG = "MomentModule";
    private static final String MomentTask = "com.rallaren.oa.chat.MomentTask";
    private static final String MOMENT_EXTENSION_MODULE = "io.rongcloud.moment.lib.RongMomentExtensionModule";


    /**
     * Any lookup, construction or cast failure is logged and becomes null, so callers must check
     * the result.
     */
    public static ITask getTask() {
        try {
            Class<?> clazz = Class.forName(MomentTask);
            return (ITask) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            RceLog.e(TAG, "No module.");
            return null;
        }
    }

    /**
     * Because && short-circuits, the class lookup runs only when the flag is on; both must hold to
     * return true.
     */
    public static boolean isEnabled() {
        boolean enable = FeatureConfigManager.getInstance().momentEnable();
        return enable && isMounted();
    }

    /**
     * Only the task class is probed; the extension module class in MOMENT_EXTENSION_MODULE is not
     * checked here.
     */
    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(MomentTask);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps the extension module's class name in a one-element list, the form
     * registerModulesByName takes.
     */
    public static void registerMessage() {
        List<String> list = new ArrayList<>();
        list.add(MOMENT_EXTENSION_MODULE);
        IMLibExtensionModuleManager.getInstance().registerModulesByName(list);
    }

    public static void startPrivateMomentActivity(View v, String id, SimpleResultCallback<Boolean> callback) {
        Uri.Builder builder = new Uri.Builder();
        // TextUtils.isEmpty treats null and "" alike, so a staff member with no mobile gets the
        // staff number in user_mobile_phone_num.
        builder.scheme("rong")
                .authority(v.getContext().getPackageName() + ".rongcloud.moment")
                .appendPath("moment")
                .appendPath("private")
                .appendQueryParameter(Const.USER_ID, id)
                .appendQueryParameter("is_moment_open_water_mark", String.valueOf(FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
                .appendQueryParameter("user_mobile_phone_num",
                        !TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile()) ? CacheTask.getInstance().getMyStaffInfo().getMobile() : CacheTask.getInstance().getMyStaffInfo().getStaffNo()); //水印无手机号使用仅工号展示。
        String url = builder.build().toString();
        RceLog.d(TAG, "Intent Url is " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Setting the package limits resolution to activities declared by this app, so handlers in
        // other apps are not matched.
        intent.setPackage(v.getContext().getPackageName());
        // Skipping startActivity on a null resolve result avoids an ActivityNotFoundException.
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(false);
            }
            RceLog.d(TAG, "Intent Url, " + url + ", cannot be resolved.");
        }
    }

    /**
     * Same flow as the private variant but with the path moment/public and no user id; here the
     * URL is logged only when it cannot be resolved.
     */
    public static void startPublicMomentActivity(View v, SimpleResultCallback<Boolean> callback) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("rong")
                .authority(v.getContext().getPackageName() + ".rongcloud.moment")
                .appendPath("moment")
                .appendPath("public")
                .appendQueryParameter("is_moment_open_water_mark", String.valueOf(FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)))
                .appendQueryParameter("user_mobile_phone_num",
                        !TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile()) ? CacheTask.getInstance().getMyStaffInfo().getMobile() : CacheTask.getInstance().getMyStaffInfo().getStaffNo());
        String url = builder.build().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(v.getContext().getPackageName());
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(false);
            }
            RceLog.d(TAG, "Intent Url, " + url + ", cannot be resolved.");
        }
    }
}
