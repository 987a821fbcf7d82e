/*
 * Wraps an AlertDialog with a message, an optional title and two buttons whose clicks are
 * forwarded to one OnPromptButtonClickedListener. The factories use the platform OK text when no
 * positive label is given. The listener and the positive text colour may be set before or after
 * show. The colour is kept in a field so that onStart can reapply it, because the button views
 * only exist once the dialog has been created.
 */
package cn.rongcloud.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A question with OK and Cancel. The listener hears which button was pressed before the dialog closes.
 */
public class PromptDialog extends AlertDialog {
    /**
     * Read when a button is clicked, so a listener set after construction or after show still
     * takes effect; when it is null a click only closes the dialog.
     */
    private OnPromptButtonClickedListener listener;
    /**
     * Boxed so that null means no colour was requested, and onStart then leaves the theme colour
     * alone.
     */
    private Integer positiveTextColor;

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    protected PromptDialog(Context context, String title, String message, String positiveText) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        // A null or empty positiveText falls back to the platform OK string; for example,
        // newInstance(ctx, "Msg") shows OK and Cancel with no title.
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeButtonClicked();
                }
            }
        });
    }

    public static PromptDialog newInstance(Context context, String message) {
        return new PromptDialog(context, null, message, null);
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        return new PromptDialog(context, title, message, null);
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveText) {
        return new PromptDialog(context, title, message, positiveText);
    }

    public PromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
        // getButton returns null before the dialog is created, so a colour set early is only
        // stored in the field and is applied later in onStart.
        if (getButton(BUTTON_POSITIVE) != null) {
            getButton(BUTTON_POSITIVE).setTextColor(color);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (positiveTextColor != null && getButton(BUTTON_POSITIVE) != null) {
            getButton(BUTTON_POSITIVE).setTextColor(positiveTextColor);
        }
    }

    /** Only the positive button remains; back and outside taps do not close the dialog. */
    public void disableCancel() {
        setButton(BUTTON_NEGATIVE, null, (OnClickListener) null);
        setCancelable(false);
    }
}
