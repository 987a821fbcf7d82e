/*
 * Contract for deciding, from a permission request's answer arrays, whether the request succeeded.
 */
package zenvirel.sdk.util.permission.check;

import android.app.Activity;

/**
 * Reads the answer to a permission request.
 */
public interface PermissionResultChecker {

    boolean isGranted(Activity activity, String[] permissions, int[] grantResults);
}
