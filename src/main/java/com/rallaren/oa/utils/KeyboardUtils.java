/*
 * Shows or hides the IME for a given view. Hiding goes through the view's window token, so any
 * attached view will do.
 */
package com.rallaren.oa.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

    public static void setSoftInputVisible(Context context, View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Focus is requested first because showSoftInput acts on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 收起界面上的软键盘 */
    public static void toggleSoftInput2(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no view to hide through, so the call is skipped.
        if (focus != null) {
            setSoftInputVisible(activity, focus, false);
        }
    }
}
