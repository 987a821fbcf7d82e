/*
 * Wraps a title-less Dialog that shows a spinning view and an optional message over a dimmed,
 * transparent background. Options are kept on the wrapper and read by the inner dialog in
 * onCreate, which runs on the first show, so setMessage and setCancelable2 must be called before
 * the first show() to take effect.
 */
package io.rongcloud.moment.kit.views.dialog;

import app.moment.kit.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.rongcloud.moment.kit.views.SpinView;

/**
 * 通用的loading弹窗
 */
public class LoadingDialog2 {

    private boolean cancelable;
    private String message;
    /**
     * Created once in the constructor and reused by every show and dismiss.
     */
    private LoadingDialogView dialog;

    /**
     * 创建实例
     *
     * @param context Context
     * @return LoadingDialog2
     */
    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context);
    }

    private LoadingDialog2(Context context) {
        dialog = new LoadingDialogView(context);
    }

    /**
     * dismiss LoadingDialog2
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * LoadingDialog2 is showing
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public LoadingDialog2 setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * set loading dialog message
     */
    public LoadingDialog2 setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * show loading dialog
     */
    public LoadingDialog2 show() {
        // Showing an already visible dialog is skipped.
        if (!isShowing()) dialog.show();
        return this;
    }

    /**
     * Non-static, so it reads message and cancelable straight from the enclosing LoadingDialog2.
     */
    private class LoadingDialogView extends Dialog {

        LoadingDialogView(Context context) {
            super(context);
        }

        // 设置界面元素
        private void setupViews() {
            FrameLayout container = findViewById(R.id.rcm_container);

            SpinView spinView = new SpinView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(spinView, params);

            // Without a message the label keeps whatever visibility the layout gives it.
            if (null != message) {
                TextView label = findViewById(R.id.rcm_details_label);
                label.setVisibility(View.VISIBLE);
                label.setText(message);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The window feature is requested before setContentView, the order Android requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rcm_moment_loading_dialog);

            Window window = getWindow();
            // A fully transparent window background, with FLAG_DIM_BEHIND darkening the screen
            // under it.
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Outside touches never close it; only the back key, when cancelable is true.
            setCanceledOnTouchOutside(false);
            setCancelable(cancelable);

            setupViews();
        }
    }
}
