/*
 * checkUpdate reads the installed version code, passes it to ThemeTask's getAppVersion and handles
 * the answer on the UI thread. A server version counts as newer only when its code is greater. The
 * dialog appears only for an Activity that is not finishing, while the callback hears the result
 * for any Context. A plain Context therefore gets the answer with no dialog.
 */
package cn.rongcloud.rce.kit.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

/**
 * Asks the app server whether a newer version than the installed one exists. When one does, the
 * screen shows its release note with "update" (opens the download address) and, unless the
 * version is a forced upgrade, "later". The callback, when given, hears the answer.
 */
public class UpdateApp {
    public interface Callback {
        /** newVersion is null when the installed version is the newest or the check failed. */
        void onResult(AppVersionInfo newVersion);
    }

    private UpdateApp() {
    }

    public static void checkUpdate(final Context context, final Callback callback) {
        final int current = currentVersionCode(context);
        ThemeTask.getInstance().getAppVersion(current, new SimpleResultCallback<AppVersionInfo>() {
            @Override
            public void onSuccessOnUiThread(AppVersionInfo info) {
                // Example: installed 27 and server 28 passes the info on; 28 against 28, or a null
                // answer, gives null.
                AppVersionInfo newer = info != null && info.getVersionCode() > current ? info : null;
                // isFinishing keeps the dialog off an activity that is already closing.
                if (newer != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    showUpdateDialog((Activity) context, newer);
                }
                if (callback != null) {
                    callback.onResult(newer);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, final AppVersionInfo info) {
        // With getForceUpgrade equal to 1, neither back nor an outside touch closes the dialog;
        // any other value allows both.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rce_update_title, info.getVersionName()))
                .setMessage(info.getReleaseNote())
                .setCancelable(info.getForceUpgrade() != 1)
                .setPositiveButton(R.string.rce_update_now, (dialog, which) -> {
                    // An empty download address leaves the button only closing the dialog.
                    if (!TextUtils.isEmpty(info.getDownloadUrl())) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                    }
                });
        // Only an update that is not forced gets 'later', and its null listener just closes the
        // dialog.
        if (info.getForceUpgrade() != 1) {
            builder.setNegativeButton(R.string.rce_update_later, null);
        }
        builder.show();
    }

    /**
     * A missing package gives 0, so any server version code above 0 counts as newer.
     */
    private static int currentVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
