/*
 * Shows custom-layout AlertDialogs: one with a single confirm button and one with cancel and OK
 * buttons. Both silently do nothing unless given a non-null message and a live Activity. They
 * inflate a layout, show the dialog, swap in that layout as the window content, and wire the
 * buttons so each dismisses the dialog; only the confirm or OK button calls the optional listener.
 */
package io.rongcloud.moment.kit.views.dialog;

import app.moment.kit.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


/**
 * 封装一些对话框的实现
 */
public class DialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * 显示一个确认对话框，没有取消，只能确认
     *
     * @param ctx       Context
     * @param message   消息
     * @param buttonTxt 按钮文本
     * @param listener  确认监听
     */
    public void showConfirmDialog(final Context ctx, String message,
                                  final String buttonTxt, boolean cancelable,
                                  final OnConfirmListener listener) {
        // Returns without showing anything when the message is null or the context is not an
        // Activity that is still running, since a dialog needs a live Activity window.
        if (message == null || !(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) return;

        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View dialog = LayoutInflater.from(ctx).inflate(R.layout.rcm_moment_layout_confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        // show() runs before setContentView, so the inflated layout replaces the content the
        // AlertDialog installs when it is first shown.
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialog);
        // One flag controls both the back key and touches outside the dialog.
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelable);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        content.setText(message);
        confirm.setText(buttonTxt);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; a null listener just closes it.
                alertDialog.dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
    }

    /**
     * 显示一个无标题对话框
     *
     * @param context      Context
     * @param message      消息
     * @param cancelBtnTxt 取消按钮文本
     * @param okBtnTxt     确认按钮文本
     * @param cancelable   是否可以取消
     * @param listener     确认监听
     */
    public void showTwoButtonDialog(final Context context, String message,
                                    String cancelBtnTxt, String okBtnTxt, boolean cancelable,
                                    final OnConfirmListener listener) {
        if (message == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }


        View dialog = LayoutInflater.from(context).inflate(R.layout.rcm_moment_layout_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(dialog);
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelable);
        TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView okTV = (TextView) dialog.findViewById(R.id.tv_ok);
        content.setText(message);
        cancelTV.setText(cancelBtnTxt);
        okTV.setText(okBtnTxt);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no listener is told, just as with back or an outside
                // touch.
                alertDialog.dismiss();
            }
        });
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
