package zenvirel.sdk.util.permission.request;

import android.app.Activity;

/**
 * Asks for runtime permissions.
 */
public interface PermissionRequester {

    /**
     * True when every permission is granted already; otherwise asks for the missing ones (the
     * answer comes to the activity's onRequestPermissionsResult with requestCode) and gives false.
     */
    boolean requestPermissions(Activity activity, String[] permissions, int requestCode);
}
