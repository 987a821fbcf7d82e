/*
 * Hides the soft keyboard for the window that holds the given view. It does nothing when the view
 * is null or no input method service is found.
 */
package cn.rongcloud.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    public static void closeKeyBoard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the view's window token is used, so any view in that window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
