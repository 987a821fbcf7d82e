/*
 * Sets the message and both buttons in the constructor. The positive action is read from a field
 * when the button is clicked, so setPositiveClickListener works whether it is called before or
 * after show.
 */
package cn.rongcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.rongcloud.contact.R;

/**
 * A message with 确定 and 取消; 确定 calls the positive listener.
 */
public class GeneralDialog extends AlertDialog {

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    private OnPositiveClickListener positiveClickListener;

    public GeneralDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.rce_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the positive button only closes the dialog.
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
            }
        });
        // A null click listener still creates the button; tapping it only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.rce_cancel), (OnClickListener) null);
    }

    public void setPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveClickListener = listener;
    }
}
