/*
 * Shows a confirmation dialog with a portrait-style image and a title. The URL and title are
 * stored at construction, the default image comes from setDefaultImageRes, and all three are
 * applied in onStart through RceGlideManager.loadPortrait and the title view. The window width is
 * the screen width minus a margin on each side. Both buttons call the optional listener and then
 * dismiss the dialog.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

public class ImageTextPromptDialog extends AlertDialog {

    private Context mContext;

    private int mLayoutResId;

    private String mUri;
    private String mTitle;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    /**
     * Stays 0 unless setDefaultImageRes is called; it is read only in onStart, so it has to be set
     * before the dialog is shown to take effect.
     */
    private int mDefaultResId;

    public ImageTextPromptDialog(Context context, String uri, String title) {
        super(context);
        mContext = context;

        mLayoutResId = R.layout.rce_dialog_prompt_image_text;

        mUri = uri;
        mTitle = title;
    }

    /**
     * The display width minus twice the rce_dimen_size_40 dimension; for example, 720 px - 2 × 80
     * px = 560 px.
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

    public static ImageTextPromptDialog newInstance(Context context, String uri, String title) {

        ImageTextPromptDialog dialog = new ImageTextPromptDialog(context, uri, title);

        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                mContext.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(mLayoutResId, null);

        TextView okBtn = (TextView) contentView.findViewById(R.id.popup_dialog_button_ok);
        TextView cancelBtn = (TextView) contentView.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        ImageView image = (ImageView) contentView.findViewById(R.id.popup_dialog_image);
        TextView title = (TextView) contentView.findViewById(R.id.popup_dialog_title);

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

        // With a null URL nothing is loaded, the image keeps its layout default, and mDefaultResId
        // is not used.
        if (mUri != null) {
            RceGlideManager.getInstance().loadPortrait(mUri, image, mDefaultResId);
        }

        // An empty or null title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }

        setContentView(contentView);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = gePopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setDefaultImageRes(int resId) {
        mDefaultResId = resId;
    }

    /**
     * Returns this for chaining; with no listener the buttons simply dismiss the dialog.
     */
    public ImageTextPromptDialog setPromptButtonClickedListener(
            OnPromptButtonClickedListener listener) {

        mPromptButtonClickedListener = listener;

        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
