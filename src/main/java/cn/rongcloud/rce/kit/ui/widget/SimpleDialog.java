/*
 * Shows a message dialog whose title, icon, message and up to two buttons are set through a
 * Builder that fills one DialogParams object, and build() hands that object to a new SimpleDialog.
 * When the fragment creates its view, it inflates the layout, looks up the child views and calls
 * DialogParams.apply. That call makes visible only the parts that have content and wires each
 * button to its listener or to dismiss. onStart then sizes the window to 80% of the screen width.
 * The public setters on the dialog change views afterwards and work only once onCreateView has
 * filled the view fields.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.rongcloud.rce.kit.R;

/**
 * 通用风格的消息提示框
 */
public class SimpleDialog extends DialogFragment {
    /*标题*/
    private TextView titleTextView;
    /*消息文本*/
    private TextView messageTextView;
    /*图标*/
    private ImageView iconImageView;

    private Button positiveButton;
    private Button negativeButton;
    /**
     * Should be visible only while both buttons are visible; both apply and the button setters
     * keep this rule.
     */
    private View verticalDivider;
    private View horizontalDivider;
    /**
     * Settings and listeners from the Builder; null when the fragment was created by the system
     * rather than by build().
     */
    private DialogParams mParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment uses it when it creates the dialog,
        // which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Recreated by the system (after a rotation, say), the dialog has lost the Builder's
        // settings and listeners, so it closes; its screen shows a new one.
        if (mParams == null) {
            dismiss();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Clearing the window background leaves only the inflated layout's own background visible
        // around the content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.rce_dialog_simple, container, false);

        titleTextView = view.findViewById(R.id.simple_dialog_title);
        messageTextView = view.findViewById(R.id.simple_dialog_message);
        iconImageView = view.findViewById(R.id.simple_dialog_icon);
        positiveButton = view.findViewById(R.id.simple_dialog_btn_positive);
        negativeButton = view.findViewById(R.id.simple_dialog_btn_negative);
        verticalDivider = view.findViewById(R.id.simple_dialog_divider_vertical);
        horizontalDivider = view.findViewById(R.id.simple_dialog_divider_horizontal);

        // mParams is only ever set by Builder.build(); a SimpleDialog recreated by the system
        // without it was dismissed in onCreate. Views must be looked up before this call, because
        // apply() reads the fields above.
        mParams.apply(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width is 80% of the screen width, truncated to int: a screen 1080 px wide gives
                // 864 px, while the height wraps the content. This runs each time the fragment
                // starts, once the dialog window exists.
                window.setLayout((int) (metrics.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Null or empty text hides the message instead of leaving a blank line; messageTextView is
     * null until onCreateView has run.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the negative button for empty text, then recomputes the vertical divider from both
     * buttons; for example, clearing this text while the positive button shows hides the divider.
     */
    public void setNegativeButton(String message, SimpleDialog.OnClickListener okListener) {
        if (TextUtils.isEmpty(message)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(message);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            verticalDivider.setVisibility(View.VISIBLE);
        } else {
            verticalDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a color resource id and resolves it through the fragment's context, so the fragment
     * must be attached and its views created.
     */
    public void setNegativeTextColor(@ColorRes int id) {
        negativeButton.setTextColor(getContext().getResources().getColor(id));
    }

    /**
     * Mirror of setNegativeButton: updates text and visibility, then shows the vertical divider
     * only if both buttons end up visible.
     */
    public void setPositiveButton(String message, SimpleDialog.OnClickListener okListener) {
        if (TextUtils.isEmpty(message)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(message);
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            verticalDivider.setVisibility(View.VISIBLE);
        } else {
            verticalDivider.setVisibility(View.GONE);
        }
    }

    public void setPositiveTextColor(@ColorRes int id) {
        positiveButton.setTextColor(getContext().getResources().getColor(id));
    }

    /**
     * Null or empty text hides the title row rather than showing an empty one.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the dialog itself so the handler can dismiss it; once a listener is given, a click no
     * longer dismisses the dialog by itself.
     */
    public interface OnClickListener {
        void onClick(SimpleDialog dialog);
    }

    /**
     * Each setter writes into the one DialogParams and returns the builder for chaining; the
     * resource-id variants resolve their text right away through the builder's context.
     */
    public static class Builder {

        private DialogParams mParams;

        public Builder(Context context) {
            mParams = new DialogParams(context);
        }

        public SimpleDialog build() {
            SimpleDialog dialog = new SimpleDialog();
            // The dialog keeps a reference to the builder's DialogParams, not a copy, so two
            // build() calls give dialogs that share settings, and later setter calls still reach a
            // dialog whose view is not yet created.
            dialog.mParams = mParams;
            return dialog;
        }

        /**
         * 设置消息提示框整体是否可以取消，这里的可以取消是指，点击到消息提示框外部是否可以取消显示
         * <p>
         * 默认可以取消设置
         */
        public Builder setCancelable(boolean cancelable) {
            // Stored until apply, which passes it to DialogFragment.setCancelable after the views
            // are filled.
            mParams.mCancelable = cancelable;
            return this;
        }


        /**
         * 设置图标 Resource
         */
        public Builder setIcon(@DrawableRes int iconId) {
            mParams.mIconId = iconId;
            // Clearing the drawable keeps a single icon source, so apply shows this resource.
            mParams.mIcon = null;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            // getText keeps any styled spans in the string resource, which is why the field is a
            // CharSequence.
            mParams.mMessage = mParams.mContext.getText(messageId);
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            // Null or empty text makes apply leave the button as laid out; a null listener makes a
            // click simply dismiss.
            mParams.mNegativeText = text;
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonBackgroundColor(@ColorRes int negativeBtnBackgroundColor) {
            // A color resource id; zero means the layout's own background is kept.
            mParams.mNegativeBtnBackgroundColorId = negativeBtnBackgroundColor;
            return this;
        }

        public Builder setNegativeTextColor(@ColorRes int color) {
            mParams.mNegativeTextColorId = color;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mParams.mPositiveText = text;
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonBackgroundColor(@ColorRes int positiveBtnBackgroundColor) {
            mParams.mPositiveBtnBackgroundColorId = positiveBtnBackgroundColor;
            return this;
        }

        public Builder setPositiveTextColor(@ColorRes int color) {
            mParams.mPositiveTextColor = color;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(@StringRes int titleId) {
            mParams.mTitle = mParams.mContext.getText(titleId);
            return this;
        }


        /**
         * 设置消息内容
         */
        public Builder setMessage(String message) {
            mParams.mMessage = message;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            mParams.mTitle = title;
            return this;
        }

        /**
         * 设置图标 Drawable
         */
        public Builder setIcon(Drawable icon) {
            mParams.mIcon = icon;
            // Zeroing the id keeps a single icon source, so apply uses only this drawable.
            mParams.mIconId = 0;
            return this;
        }


        public Builder setNegativeButton(@StringRes int textId, OnClickListener listener) {
            mParams.mNegativeText = mParams.mContext.getText(textId);
            mParams.mNegativeButtonClickListener = listener;
            return this;
        }


        public Builder setPositiveButton(@StringRes int textId, OnClickListener listener) {
            mParams.mPositiveText = mParams.mContext.getText(textId);
            mParams.mPositiveButtonClickListener = listener;
            return this;
        }


    }

    /**
     * Holds everything the Builder collects. Int fields use zero as "not set", so apply leaves the
     * matching view attribute as the layout defines it.
     */
    private static class DialogParams {
        public Context mContext;
        public CharSequence mTitle;
        public int mTitleTextColorId;
        public int mTitleTextSize;

        public Drawable mIcon;
        public int mIconId;

        public CharSequence mMessage;
        public int mMessageTextColorId;
        public int mMessageTextSize;

        public CharSequence mNegativeText;
        public int mNegativeBtnBackgroundColorId;
        public int mNegativeTextColorId;
        public OnClickListener mNegativeButtonClickListener;

        public CharSequence mPositiveText;
        public int mPositiveBtnBackgroundColorId;
        public int mPositiveTextColor;
        public OnClickListener mPositiveButtonClickListener;

        /**
         * Defaults to true, so a dialog built without setCancelable can be cancelled.
         */
        public boolean mCancelable = true;

        public LinearLayout.LayoutParams mIconLayoutParams;


        public DialogParams(Context context) {
            this.mContext = context;
        }

        /**
         * Each section checks that its view was found and that there is content, and only ever
         * turns views visible. Anything left unset keeps the visibility the layout gives it.
         */
        public void apply(SimpleDialog dialog) {
            if (dialog.titleTextView != null && !TextUtils.isEmpty(mTitle)) {
                dialog.titleTextView.setVisibility(View.VISIBLE);
                dialog.titleTextView.setText(mTitle);
                if (mTitleTextColorId != 0) {
                    dialog.titleTextView.setTextColor(mTitleTextColorId);
                }
                if (mTitleTextSize != 0) {
                    dialog.titleTextView.setTextSize(mTitleTextSize);
                }
            }

            if (dialog.iconImageView != null) {
                // The Builder's icon setters each clear the other source; if both were set anyway,
                // the resource id, applied last, would replace the drawable.
                if (mIcon != null || mIconId != 0) {
                    dialog.iconImageView.setVisibility(View.VISIBLE);
                }
                if (mIcon != null) {
                    dialog.iconImageView.setImageDrawable(mIcon);
                }
                if (mIconId != 0) {
                    dialog.iconImageView.setImageResource(mIconId);
                }

                if (mIconLayoutParams != null) {
                    dialog.iconImageView.setLayoutParams(mIconLayoutParams);
                }
            }

            if (dialog.messageTextView != null && !TextUtils.isEmpty(mMessage)) {
                dialog.messageTextView.setVisibility(View.VISIBLE);
                dialog.messageTextView.setText(mMessage);
                if (mMessageTextColorId != 0) {
                    dialog.messageTextView.setTextColor(mMessageTextColorId);
                }
                if (mMessageTextSize != 0) {
                    dialog.messageTextView.setTextSize(mMessageTextSize);
                }
            }

            if (dialog.negativeButton != null && !TextUtils.isEmpty(mNegativeText)) {
                dialog.negativeButton.setVisibility(View.VISIBLE);
                dialog.negativeButton.setText(mNegativeText);
                if (mNegativeBtnBackgroundColorId != 0) {
                    dialog.negativeButton.setBackgroundColor(mContext.getResources().getColor(mNegativeBtnBackgroundColorId));
                }
                if (mNegativeTextColorId != 0) {
                    dialog.negativeButton.setTextColor(mContext.getResources().getColor(mNegativeTextColorId));
                }
                // The listener field is read at click time. With a listener, the dialog stays open
                // unless that listener dismisses it; without one, the click dismisses.
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNegativeButtonClickListener != null) {
                            mNegativeButtonClickListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }

            if (dialog.positiveButton != null && !TextUtils.isEmpty(mPositiveText)) {
                dialog.positiveButton.setVisibility(View.VISIBLE);
                dialog.positiveButton.setText(mPositiveText);
                if (mPositiveBtnBackgroundColorId != 0) {
                    dialog.positiveButton.setBackgroundColor(mContext.getResources().getColor(mPositiveBtnBackgroundColorId));
                }
                if (mPositiveTextColor != 0) {
                    dialog.positiveButton.setTextColor(mContext.getResources().getColor(mPositiveTextColor));
                }
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPositiveButtonClickListener != null) {
                            mPositiveButtonClickListener.onClick(dialog);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }


            // The vertical divider needs both button texts, while the horizontal one below needs
            // either; for example, positive text "OK" with no negative text shows only the
            // horizontal divider.
            if (!TextUtils.isEmpty(mPositiveText) && !TextUtils.isEmpty(mNegativeText)) {
                if (dialog.verticalDivider != null) {
                    dialog.verticalDivider.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(mPositiveText) || !TextUtils.isEmpty(mNegativeText)) {
                if (dialog.horizontalDivider != null) {
                    dialog.horizontalDivider.setVisibility(View.VISIBLE);
                }
            }

            // Set here rather than in build(), because the fragment exists only now and this is
            // where the stored choice reaches it.
            dialog.setCancelable(mCancelable);
        }
    }
}
