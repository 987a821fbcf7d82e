/*
 * Builds a new stateless checker on each call, which counts a permission answer as granted only
 * when every result code is PERMISSION_GRANTED.
 */
package zenvirel.sdk.util.permission.check;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Gives the checker of permission answers: granted when every asked permission was granted.
 */
public class PermissionResultCheckerFactory {

    public static PermissionResultChecker getInstance() {
        return new PermissionResultChecker() {
            @Override
            public boolean isGranted(Activity activity, String[] permissions, int[] grantResults) {
                // A null or empty array counts as refused rather than as vacuously granted.
                if (grantResults == null || grantResults.length == 0) {
                    return false;
                }
                // The permissions array is never consulted, and one denied result fails the whole
                // request.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
