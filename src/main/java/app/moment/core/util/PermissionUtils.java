/*
 * Runtime-permission helpers. They check grant results, request missing permissions, build a
 * readable list of permission names from string resources, and show a confirm/cancel dialog.
 */
package app.moment.core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.moment.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtils {
    /**
     * True for an empty array; false as soon as any result is PERMISSION_DENIED.
     */
    public static boolean allGranted(int... results){
        for (int result : results) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each name maps to the string resource "rc_" + perm, formatted with argument 0. A HashSet
     * drops duplicate labels but keeps no order. Example: labels A and B give "(A B)" or "(B A)",
     * and an empty list gives "()".
     */
    public static String buildPermissionMessage(Context context, List<String> perms) {
        Set<String> permissions = new HashSet<>();
        for (String perm : perms) {
            int stringId = context.getResources().getIdentifier("rc_" +perm,
                    "string", context.getPackageName());
            String permission = context.getApplicationContext().getString(stringId,0);
            permissions.add(permission);
        }
        String text= "(";
        for (String permission : permissions) {
            text += permission + " ";
        }
        text = text.trim() + ")";
        return text;
    }

    private static boolean hasDeniedPermission(Activity activity, String... permissions) {
        for (String perm : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Before Android M, permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (permissions.length == 0) {
            return true;
        }

        // If any permission is missing, all of them are requested and false is returned; the
        // outcome arrives in the activity's onRequestPermissionsResult with requestCode.
        if (hasDeniedPermission(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void showPermissionDialog(Context context,String message, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons and must tell them apart by its which argument. The
        // dialog can't be dismissed with back or an outside touch.
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(R.string.rc_moment_confirm, listener)
                .setNegativeButton(R.string.rc_moment_cancel, listener)
                .setCancelable(false)
                .create()
                .show();
    }
}
