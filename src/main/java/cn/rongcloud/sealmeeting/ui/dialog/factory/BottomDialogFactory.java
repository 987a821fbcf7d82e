/*
 * Returns a new Dialog on each call, anchored to the bottom and dismissed by a tap outside it. The
 * context is also kept in mContext for subclasses that add content after calling this method.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * Builds a dialog that sits at the bottom of the screen; subclasses set its content.
 */
public class BottomDialogFactory {
    protected Context mContext;

    public Dialog buildDialog(Context context) {
        mContext = context;
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // getWindow may return null, and then the dialog keeps its default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
