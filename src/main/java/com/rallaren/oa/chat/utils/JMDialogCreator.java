/*
 * Builds a modal loading dialog in code, with a progress spinner and a message side by side and a
 * style looked up by name.
 */
package com.rallaren.oa.chat.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 聊天的加载对话框
 */
public class JMDialogCreator {

    public static Dialog createLoadingDialog(Context context, String message) {
        // The style id comes from IdHelper, so it is 0 if the named style is absent.
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(24, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // Pressing back does not close it, so the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
