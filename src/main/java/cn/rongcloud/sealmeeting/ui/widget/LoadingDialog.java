/*
 * Built only through create, which lays out a spinner above a text line and returns the dialog for
 * chained calls such as setDetailLabel(...).show(). A tap outside does not close it; the back key
 * is not blocked here.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialog with a spinner and an optional line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView detailLabel;

    private LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16dp in pixels; e.g. density 2.0 gives 32 px of padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        detailLabel = new TextView(context);
        content.addView(detailLabel);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailLabel.setText(label);
        return this;
    }
}
