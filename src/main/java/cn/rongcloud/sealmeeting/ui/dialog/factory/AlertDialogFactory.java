/*
 * Builds, shows and returns a two-button AlertDialog whose taps are forwarded to one
 * OnDialogClickListener before the dialog is dismissed. The listener field is read at tap time, so
 * setOnDialogClickListener may be called before or after buildDialog.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeetingkit.R;

public class AlertDialogFactory {

    private OnDialogClickListener onDialogClickListener;
    private Context mContext;

    /**
     * Shows the dialog itself before returning, so the caller gets an already visible dialog.
     * Pressing back cancels it without calling either listener method.
     */
    public AlertDialog buildDialog(Context context, String title,String positiveStr, String negativeStr) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(title);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onDialogClickListener != null){
                    onDialogClickListener.onPositive();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(onDialogClickListener != null){
                    onDialogClickListener.onNegative();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton only returns a button once the dialog has been created, which show() does, so
        // this recoloring must stay after show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.color5C6970));
        return alertDialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
