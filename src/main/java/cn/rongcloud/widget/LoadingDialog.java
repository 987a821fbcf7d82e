/*
 * Wraps a plain Dialog rather than extending one, building its vertical content in code: a
 * ProgressBar and a hidden label on a padded backdrop. Only the wrapper's methods reach the
 * dialog. It starts non-cancellable, so the back key and outside taps do nothing until
 * setCancellable(true).
 */
package cn.rongcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional line of text, shown while a request runs. Its setters and show() hand the same
 * object back, as its callers chain them: {@code loadingDialog = LoadingDialog.create(this).show();}
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView detailLabel;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp scaled by density and truncated, for example 24 px at density 1.5.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC333333"));
        layout.addView(new ProgressBar(context));
        detailLabel = new TextView(context);
        detailLabel.setTextColor(Color.WHITE);
        // Hidden until setDetailLabel receives non-empty text, so by default the spinner shows
        // alone.
        detailLabel.setVisibility(TextView.GONE);
        layout.addView(detailLabel);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // Guarded against a null window. Making the window background transparent leaves only the
        // layout's own backdrop visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String label) {
        detailLabel.setText(label);
        // null and "" both hide the label, so setDetailLabel("") after a message removes its line.
        detailLabel.setVisibility(label == null || label.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public LoadingDialog show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
