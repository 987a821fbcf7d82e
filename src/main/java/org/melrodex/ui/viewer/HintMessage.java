/*
 * Shows the given text in a long Toast.
 */
package org.melrodex.ui.viewer;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 *
 * 在屏幕中央显示Toast提示
 */
public class HintMessage {

    /**
     * 显示提示信息
     */
    public static void presentation(final Context context, final String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        // Gravity.CENTER with zero offsets moves it from its usual place to the middle of the
        // screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
