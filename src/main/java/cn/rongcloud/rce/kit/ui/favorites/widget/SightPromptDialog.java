/*
 * Shows a confirmation dialog for a short video, with a thumbnail and a duration label. The Uri
 * and the duration in seconds are stored at construction. In onStart the layout is inflated, the
 * thumbnail is loaded into a FavAsyncImageView, and the duration is formatted by getSightDuration,
 * which uses unitFormat to pad each field. The window width is the screen width minus a margin on
 * each side, and both buttons call the optional listener before dismissing.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

public class SightPromptDialog extends AlertDialog {

    private Context mContext;

    private Uri mUri;

    /**
     * A count of seconds, as getSightDuration divides it by 3600 and 60.
     */
    private int mDuration;
    private int mLayoutResId;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    public SightPromptDialog(Context context, Uri uri, int duration) {
        super(context);
        mContext = context;

        mLayoutResId = R.layout.rce_dialog_prompt_sight;
        mUri = uri;
        mDuration = duration;
    }

    private int gePopupWidth() {
        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        int width = getScreenWidth() - padding * 2;

        return width;
    }

    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static SightPromptDialog newInstance(Context context, Uri uri, int duration) {

        SightPromptDialog dialog = new SightPromptDialog(context, uri, duration);

        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                mContext.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(mLayoutResId, null);

        TextView okBtn = (TextView) contentView.findViewById(R.id.popup_dialog_button_ok);
        // Unlike the other prompt dialogs, the cancel id here is resolved through this module's R
        // class.
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.popup_dialog_button_cancel);
        FavAsyncImageView image = (FavAsyncImageView) contentView.findViewById(R.id.popup_dialog_sight_thumb);
        TextView duration = (TextView) contentView.findViewById(R.id.popup_dialog_sight_duration);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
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

        // A null Uri leaves the thumbnail at its layout default.
        if (mUri != null) {
            image.setResource(mUri);
        }

        // getSightDuration returns a non-empty string on every path, so the label is always set;
        // it is called twice with the same input.
        if (!TextUtils.isEmpty(getSightDuration(mDuration))) {
            duration.setText(getSightDuration(mDuration));
        }

        setContentView(contentView);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = gePopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public SightPromptDialog setPromptButtonClickedListener(
            OnPromptButtonClickedListener listener) {

        mPromptButtonClickedListener = listener;

        return this;
    }

    /**
     * Pads 0 to 9 with a leading zero (7 becomes "07"); values from 10 up and negative values are
     * printed as they are (42 gives "42", -3 gives "-3").
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Values of 0 or less give "00:00", under 3600 give mm:ss, and larger values give hh:mm:ss.
     * For example, 125 gives "02:05", and 3725 gives hour 1, minute 62 % 60 = 2, second 3725 -
     * 3600 - 120 = 5, so "01:02:05".
     */
    public String getSightDuration(int duration) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        hour = duration / 3600;
        if (duration <= 0) {
            return "00:00";
        } else {
            minute = duration / 60;
            // minute < 60 is the same test as duration < 3600, so the output has no hour field
            // below one hour.
            if (minute < 60) {
                second = duration % 60;
                return unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // Once the hour count passes 99 (durations of 360000 seconds or more), the output
                // is capped at "99:59:59", which keeps the hour field at two digits.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = duration - hour * 3600 - minute * 60;
                return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
    }


    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
