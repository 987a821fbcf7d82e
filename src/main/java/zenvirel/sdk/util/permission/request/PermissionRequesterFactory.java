/*
 * Builds a new requester on each call, which narrows the asked permissions down to those the
 * activity does not hold and asks the system for only those.
 */
package zenvirel.sdk.util.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the permission requester for this Android version.
 */
public class PermissionRequesterFactory {

    public static PermissionRequester getInstance() {
        return new PermissionRequester() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                // Below API 23 permissions are granted at install time, and the Activity methods
                // used below exist only from API 23, so nothing is asked.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return true;
                }
                List<String> missing = new ArrayList<String>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                // When every permission is already held, no dialog is shown and no callback will
                // follow, so a caller must go on at once when it gets true.
                if (missing.isEmpty()) {
                    return true;
                }
                activity.requestPermissions(missing.toArray(new String[0]), requestCode);
                return false;
            }
        };
    }
}
