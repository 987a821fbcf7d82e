/*
 * The layout is inflated and wired in onStart, so it is rebuilt every time the dialog starts. Each
 * button reports to the listener, if one is set, and then dismisses the dialog. After the content
 * is set, the window width is fixed relative to the screen width and the height wraps the content.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

/**
 * Confirm dialog showing a text, with OK and cancel reported to an optional listener; the same
 * frame as ImagePromptDialog with a text in place of the picture.
 */
public class TextPromptDialog extends AlertDialog {
    private final Context mContext;
    private final String mText;
    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    public TextPromptDialog(Context context, String text) {
        super(context);
        mContext = context;
        mText = text;
    }

    /**
     * Equivalent to the constructor. It allows chaining such as newInstance(context,
     * text).setPromptButtonClickedListener(listener).show().
     */
    public static TextPromptDialog newInstance(Context context, String text) {
        return new TextPromptDialog(context, text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Inflated with a null root because the dialog window is the parent. The size is applied
        // through the window attributes below, not through layout params.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.rce_dialog_prompt_text, null);
        TextView okBtn = contentView.findViewById(R.id.popup_dialog_button_ok);
        TextView cancelBtn = contentView.findViewById(R.id.popup_dialog_button_cancel);
        TextView message = contentView.findViewById(R.id.popup_dialog_message);
        message.setText(mText);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set before or after show().
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
                // Dismisses whether or not a listener is set, so both buttons always close the
                // dialog.
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        // Leaves a margin of the dimension on each side. For example, if the dimension is 120 px
        // on a 1080 px-wide screen, the width becomes 1080 − 240 = 840 px.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - padding * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public TextPromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        mPromptButtonClickedListener = listener;
        // Returns this for chaining.
        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
