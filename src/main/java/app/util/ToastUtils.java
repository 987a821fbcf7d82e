/*
 * Shows toasts, either short from a string resource id at the default position, or from text
 * centered on screen in short or long duration.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context c, int msgId) {
        Toast.makeText(c, msgId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, android.widget.Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast at the exact center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenterLongToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
