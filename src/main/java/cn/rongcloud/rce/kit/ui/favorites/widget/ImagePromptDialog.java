/*
 * Shows a confirmation dialog with an image thumbnail. In onStart it inflates the layout, checks
 * the image address against NetIsolationUtil and then either loads it into a FavAsyncImageView or
 * shows a grey placeholder. The window width is the screen width minus a margin on each side. Both
 * buttons call the optional listener and then dismiss the dialog.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

public class ImagePromptDialog extends AlertDialog {

    private Context mContext;

    private int mLayoutResId;

    private Uri mUri;
    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    public ImagePromptDialog(Context context, Uri uri) {
        super(context);
        mContext = context;

        mLayoutResId = R.layout.rce_dialog_prompt_image;
        mUri = uri;
    }

    /**
     * Same sizing as the other prompt dialogs: the display width minus twice the rce_dimen_size_40
     * dimension, in pixels.
     */
    private int gePopupWidth() {
        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        int width = getScreenWidth() - padding * 2;

        return width;
    }

    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static ImagePromptDialog newInstance(Context context, Uri uri) {

        ImagePromptDialog dialog = new ImagePromptDialog(context, uri);

        return dialog;
    }

    /**
     * Everything is built again on each start, so a listener set while the dialog is hidden is
     * used the next time it is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                mContext.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(mLayoutResId, null);

        TextView okBtn = (TextView) contentView.findViewById(R.id.popup_dialog_button_ok);
        TextView cancelBtn = (TextView) contentView.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        FavAsyncImageView image = (FavAsyncImageView) contentView.findViewById(R.id.popup_dialog_image_thumb);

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

        // A null Uri leaves the thumbnail at its layout default and skips the isolation check.
        if (mUri != null) {
            NetIsolationUtil.IsolationResult result =
                    NetIsolationUtil.isIMIsolationDetection(mUri.toString());
            // An intercepted address gets a grey placeholder instead of the image; otherwise the
            // image is loaded from the URL the check returns, which is used in place of the
            // original string.
            if (result.isIntercept()) {
                image.setImageDrawable(ContextCompat.getDrawable(image.getContext(), R.drawable.rce_fg_grey_isolation));
            } else {
                image.setResource(Uri.parse(result.getUrl()));
            }
        }

        setContentView(contentView);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = gePopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Fluent setter; the listener may stay null, in which case the buttons only dismiss the
     * dialog.
     */
    public ImagePromptDialog setPromptButtonClickedListener(
            OnPromptButtonClickedListener listener) {

        mPromptButtonClickedListener = listener;

        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
