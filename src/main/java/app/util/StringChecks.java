/*
 * Reports whether any of the given strings is null or empty; with no arguments it returns false.
 */
package app.util;

import android.text.TextUtils;

public class StringChecks {
    public static boolean anyEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }

        return false;
    }
}
