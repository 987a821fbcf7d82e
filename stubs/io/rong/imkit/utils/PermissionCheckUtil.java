// Stand-in for the IM UI kit (io.rong.imkit, not served): checks and asks for runtime permissions.
package io.rong.imkit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (permissions == null) return true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) list.add(p);
        }
        return list.toArray(new String[0]);
    }

    /** true when all are granted already; else asks for the missing ones. */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, REQUEST_CODE_ASK_PERMISSIONS);
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] need = missing(activity, permissions);
        if (need.length == 0) return true;
        ActivityCompat.requestPermissions(activity, need, requestCode);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        return requestPermissions(fragment, permissions, REQUEST_CODE_ASK_PERMISSIONS);
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        String[] need = missing(fragment.requireContext(), permissions);
        if (need.length == 0) return true;
        fragment.requestPermissions(need, requestCode);
        return false;
    }

    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        // Shows one fixed message and ignores permissions and grantResults, whereas the kit names
        // the denied permissions and offers a way to the app's settings.
        new AlertDialog.Builder(context).setMessage(io.rong.imkit.R.string.rc_permission_grant_needed)
                .setPositiveButton(io.rong.imkit.R.string.rc_confirm, null).show();
    }
}
