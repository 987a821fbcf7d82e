package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.c_2;

import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Builds a cancelable two-button alert and forwards the button taps to an optional listener.
 */
public class AlertDialogFactory {

    private OnDialogClickListener onDialogClickListener;
    private Context mContext;

    public c_2 buildDialog(Context context, String title,String positiveStr, String negativeStr) {
        mContext = context;
        c_2.a builder = new c_2.a(context);
        builder.n(title);
        builder.d(true);
        // Each button calls the listener first and then dismisses, so the listener runs while the
        // dialog is still showing.
        builder.C(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onDialogClickListener != null){
                    onDialogClickListener.onPositive();
                }
                dialog.dismiss();
            }
        });

        builder.s(negativeStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onDialogClickListener != null){
                    onDialogClickListener.onNegative();
                }
                dialog.dismiss();
            }
        });
        c_2 alertDialog = builder.a();
        // The button text color is set only after show(), because the alert's buttons do not exist
        // until the dialog has been shown.
        alertDialog.show();
        alertDialog.f(DialogInterface.BUTTON_NEGATIVE).setTextColor(androidx.core.content.c_2.e(mContext, R.color.color5C6970));
        return alertDialog;
    }

    /**
     * The listener may be set after buildDialog, because the click handlers read the field each
     * time a button is tapped.
     */
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
