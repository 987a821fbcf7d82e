/*
 * Asks the user for the phone-state runtime permission from an Activity when it has not been
 * granted yet.
 */
package app.util;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
    private static PermissionHelper instance;
    public static final String TAG = "h";
    public static final int REQUEST_CODE = 1;

    private PermissionHelper() {
    }


    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static PermissionHelper getInstance() {
        if (null == instance) {

            instance = new PermissionHelper();
        }
        return instance;
    }

    public static void requestPhoneStatePermission(Activity par) {
        if (par.checkSelfPermission(permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE 1;
            // these Activity permission calls need API level 23 or later.
            par.requestPermissions(new String[]{permission.READ_PHONE_STATE},
                    REQUEST_CODE);
        }
    }

}
